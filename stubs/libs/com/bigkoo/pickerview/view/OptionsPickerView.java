// Stand-in for Android-PickerView 4.x (no registry here serves it): the options picker dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * One column, or three linked columns (the second lists the entries of the first's choice, the
 * third those of the second's). An item shows getPickerViewText() if it has that method, else
 * its toString().
 */
public class OptionsPickerView<T> extends PickerDialog {
    private final OnOptionsSelectListener listener;
    private final int[] selectOptions;
    private final NumberPicker column1;
    private final NumberPicker column2;
    private final NumberPicker column3;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int[] selectOptions, boolean isDialog) {
        super(context, title, isDialog);
        this.listener = listener;
        this.selectOptions = selectOptions;
        column1 = addColumn();
        column2 = addColumn();
        column3 = addColumn();
        column1.setOnValueChangedListener((p, oldValue, newValue) -> fill2(column2.getValue()));
        column2.setOnValueChangedListener((p, oldValue, newValue) -> fill3(column3.getValue()));
    }

    public void setPicker(List<T> options) {
        setPicker(options, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        column2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        column3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        setValues(column1, 0, labels(options1), selectOptions[0]);
        fill2(selectOptions[1]);
        fill3(selectOptions[2]);
    }

    @Override
    void onConfirm(View v) {
        if (listener != null) {
            listener.onOptionsSelect(column1.getValue(),
                    items2 == null ? 0 : column2.getValue(), items3 == null ? 0 : column3.getValue(), v);
        }
    }

    private void fill2(int select) {
        if (items2 != null) {
            setValues(column2, 0, labels(at(items2, column1.getValue())), select);
            fill3(column3.getValue());
        }
    }

    private void fill3(int select) {
        if (items3 != null) {
            setValues(column3, 0, labels(at(at(items3, column1.getValue()), column2.getValue())), select);
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static String[] labels(List<?> items) {
        int size = items == null ? 0 : items.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; i++) {
            labels[i] = text(items.get(i));
        }
        return labels;
    }

    private static String text(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // Any item with a public no-argument getPickerViewText method gets its label from that
            // method here, while the library reads getPickerViewText only from items that
            // implement its IPickerViewData interface and labels every other item with toString().
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (ReflectiveOperationException | RuntimeException e) {
            String text = item.toString();
            return text == null ? "" : text;
        }
    }
}
