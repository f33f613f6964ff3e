// Stand-in for Taobao Agoo in Umeng push 6.0.1 (it can't run here: push service): a no-op.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {

    private TaobaoRegister() {
    }

    public static void setAccsConfigTag(Context context, String tag) {
    }
}
