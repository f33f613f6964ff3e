package bf.medical.vclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this screen (by its name, in the app's wxapi package) with the answer to a sign-in
 * request; the answer goes to WechatManager and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatManager.getInstance().getWxAPI().handleIntent(getIntent(), this);
        // The screen has no content of its own and closes at once; WeChat's answer comes in
        // through handleIntent.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest answer, not the one that first started the
        // screen.
        setIntent(intent);
        WechatManager.getInstance().getWxAPI().handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatManager.getInstance().onRespAuth(resp);
    }
}
