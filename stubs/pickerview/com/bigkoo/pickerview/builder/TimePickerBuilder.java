/* Stand-in for the picker library's TimePickerBuilder (com.bigkoo.pickerview), not served here: collects the settings and builds a TimePickerView. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.PickerSettings;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerSettings settings = new PickerSettings();
    private final OnTimeSelectListener listener;
    private Calendar date;
    private boolean[] type;
    private String[] labels;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        settings.context = context;
        this.listener = listener;
    }

    /** Date the wheels open on; default now. */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /** Inflates layoutRes as the picker's panel and hands it to customListener when built. */
    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        settings.layoutRes = layoutRes;
        settings.customListener = customListener;
        return this;
    }

    /** Wheel text size in sp (applied on API 29+). */
    public TimePickerBuilder setContentTextSize(int size) {
        settings.contentTextSize = size;
        return this;
    }

    /** Which wheels show: year, month, day, hour, minute, second. Default: the date only. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /** Text put after each wheel's values. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins,
                                      String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Accepted; the framework NumberPicker has fixed row spacing. */
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    /** Accepted; the wheels are laid out evenly. */
    public TimePickerBuilder setTextXOffset(int year, int month, int day, int hours, int mins, int seconds) {
        return this;
    }

    /** Accepted; labels are shown beside every value. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /** Accepted; the framework NumberPicker has no divider colour setter. */
    public TimePickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(settings, listener, date != null ? date : Calendar.getInstance(), type, labels);
    }
}
