/*
 * Stand-in for the picker library's TimePickerView (com.bigkoo.pickerview), not served here: six NumberPicker
 * wheels (year, month, day, hour, minute, second); the type flags choose which are shown. Hidden wheels keep
 * the value of the start date. Years run from 1900 to 2100 (widened to take the start date).
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Each wheel's index is its value minus base (month shown 1 to 12), and a change of year or month
 * refills the day wheel for that month. The picker library draws its own WheelView widgets where
 * this stub uses framework NumberPickers.
 */
public class TimePickerView extends PickerPanel {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final String[] labels;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] base = new int[6];

    public TimePickerView(PickerSettings settings, OnTimeSelectListener listener, Calendar date,
                          boolean[] type, String[] labels) {
        super(settings, "timepicker");
        this.listener = listener;
        this.date = (Calendar) date.clone();
        this.labels = labels;
        int year = date.get(Calendar.YEAR);
        int firstYear = Math.min(1900, year);
        int lastYear = Math.max(2100, year);
        int[][] ranges = {{firstYear, lastYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            wheels[i] = addWheel();
            base[i] = ranges[i][0];
            boolean shown = type == null ? i < 3 : i < type.length && type[i];
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            fill(wheels[i], texts(i, ranges[i][0], ranges[i][1]), value - base[i]);
        }
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshDays();
            }
        };
        wheels[0].setOnValueChangedListener(monthChange);
        wheels[1].setOnValueChangedListener(monthChange);
        refreshDays();
    }

    private String[] texts(int wheel, int from, int to) {
        String label = labels != null && wheel < labels.length && labels[wheel] != null ? labels[wheel] : "";
        String[] out = new String[to - from + 1];
        for (int v = from; v <= to; v++) {
            out[v - from] = (wheel == 0 ? String.valueOf(v) : String.format("%02d", v)) + label;
        }
        return out;
    }

    /** Day wheel length follows the picked year and month. */
    private void refreshDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(base[0] + wheels[0].getValue(), wheels[1].getValue(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = wheels[2].getValue();
        fill(wheels[2], texts(2, 1, days), day);
    }

    @Override
    public void returnData() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            int value = base[i] + wheels[i].getValue() - (i == 1 ? 1 : 0);
            c.set(FIELDS[i], value);
        }
        if (listener != null) {
            // The picker library gives the listener the submit button that was tapped; this stub
            // passes panel instead.
            listener.onTimeSelect(c.getTime(), panel);
        }
    }
}
