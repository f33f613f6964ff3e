/*
 * Stand-in for JTabLayout's Tab (no registry here serves it): one tab of a JTabLayout, a
 * TextView built in code; the selected tab is bold and dark, the others plain and grey.
 */
package com.liang.jtablayout.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class Tab extends TextView {

    private static final int COLOR_SELECTED = 0xFF222222;
    private static final int COLOR_NORMAL = 0xFF888888;

    public Tab(Context context) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setSingleLine(true);
        setSelected(false);
    }

    public Tab setTitle(String title) {
        setText(title);
        return this;
    }

    /** Index of this tab in its JTabLayout, or -1 before it is added. */
    public int getPosition() {
        return getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
