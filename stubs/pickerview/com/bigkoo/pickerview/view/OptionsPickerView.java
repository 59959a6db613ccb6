/*
 * Stand-in for the picker library's OptionsPickerView (com.bigkoo.pickerview), not served here: one to three
 * linked NumberPicker wheels, one per list level passed to setPicker. An item shows its getPickerViewText()
 * if it has one, else its toString().
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.lang.reflect.Method;
import java.util.List;

public class OptionsPickerView<T> extends PickerPanel {
    private final OnOptionsSelectListener listener;
    private final int[] initial;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final List<?>[] levels = new List<?>[3];

    public OptionsPickerView(PickerSettings settings, OnOptionsSelectListener listener, int[] initial) {
        super(settings, "optionspicker");
        this.listener = listener;
        this.initial = initial;
        for (int i = 0; i < 3; i++) {
            wheels[i] = addWheel();
            wheels[i].setVisibility(View.GONE);
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh(1, new int[3]);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refresh(2, new int[3]);
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        levels[0] = options1Items;
        levels[1] = options2Items;
        levels[2] = options3Items;
        refresh(0, initial);
    }

    /** Refills the wheels from the given level down, each on the given index. */
    private void refresh(int from, int[] select) {
        for (int l = from; l < 3; l++) {
            wheels[l].setVisibility(levels[l] == null ? View.GONE : View.VISIBLE);
            if (levels[l] != null) {
                fill(wheels[l], texts(itemsAt(l)), select[l]);
            }
        }
    }

    /** The items the wheel of a level shows for the current selection above it. */
    private List<?> itemsAt(int level) {
        List<?> list = levels[level];
        for (int l = 0; l < level && list != null; l++) {
            int i = wheels[l].getValue();
            list = i < list.size() ? (List<?>) list.get(i) : null;
        }
        return list;
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = text(items.get(i));
        }
        return out;
    }

    private static String text(Object item) {
        if (item == null) {
            return "";
        }
        if (!(item instanceof CharSequence)) {
            try {
                Method m = item.getClass().getMethod("getPickerViewText");
                m.setAccessible(true);
                Object t = m.invoke(item);
                return t == null ? "" : t.toString();
            } catch (Exception ignored) {
                // no such method: fall back to toString()
            }
        }
        return item.toString();
    }

    private int selected(int level) {
        List<?> items = levels[level] == null ? null : itemsAt(level);
        return items == null || items.isEmpty() ? 0 : wheels[level].getValue();
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(selected(0), selected(1), selected(2), panel);
        }
    }
}
