// Stand-in for Android-PickerView 4.x (no registry here serves it): the date/time picker dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Columns for year, month, day, hour, minute and second (those switched on by the type),
 * each limited so the chosen moment stays within the range. Fields without a column keep the
 * value of the opening date.
 */
public class TimePickerView extends PickerDialog {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar current;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] shownMin = new int[6];
    private final int[] shownMax = new int[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, String title, boolean[] type,
                          Calendar start, Calendar end, Calendar date) {
        super(context, title, false);
        this.listener = listener;
        this.start = start != null ? start : new GregorianCalendar(1900, Calendar.JANUARY, 1, 0, 0, 0);
        this.end = end != null ? end : new GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        this.current = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (i < type.length && type[i]) {
                final int field = i;
                pickers[i] = addColumn();
                pickers[i].setOnValueChangedListener((p, oldValue, newValue) -> {
                    set(field, newValue);
                    refresh();
                });
                shownMin[i] = -1;
            }
        }
        refresh();
    }

    @Override
    void onConfirm(View v) {
        if (listener != null) {
            listener.onTimeSelect(current.getTime(), v);
        }
    }

    /** Sets one field; a new year or month keeps the day within that month. */
    private void set(int index, int value) {
        if (index <= 1) {
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(FIELDS[index], value);
        }
    }

    /** Clamps the moment to the range and gives each column the values its higher fields allow. */
    private void refresh() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int value = current.get(field);
            int min = atStart ? start.get(field) : current.getActualMinimum(field);
            int max = atEnd ? end.get(field) : current.getActualMaximum(field);
            atStart &= value == start.get(field);
            atEnd &= value == end.get(field);
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            if (min != shownMin[i] || max != shownMax[i]) {
                String[] labels = new String[max - min + 1];
                for (int k = 0; k < labels.length; k++) {
                    // Every entry carries its unit here, such as "5月"; the library draws the unit
                    // as a separate label beside the wheel.
                    labels[k] = (min + k + (i == 1 ? 1 : 0)) + UNITS[i];
                }
                setValues(picker, min, labels, value);
                shownMin[i] = min;
                shownMax[i] = max;
            } else if (picker.getValue() != value) {
                picker.setValue(value);
            }
        }
    }
}
