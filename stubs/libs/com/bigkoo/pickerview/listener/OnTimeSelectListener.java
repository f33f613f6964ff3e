// Stand-in for Android-PickerView 4.x (no registry here serves it): the time picker's callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called on confirm with the chosen moment. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
