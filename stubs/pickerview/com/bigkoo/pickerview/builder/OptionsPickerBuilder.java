/* Stand-in for the picker library's OptionsPickerBuilder (com.bigkoo.pickerview), not served here: collects the settings and builds an OptionsPickerView. */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.PickerSettings;

public class OptionsPickerBuilder {
    private final PickerSettings settings = new PickerSettings();
    private final OnOptionsSelectListener listener;
    private final int[] select = new int[3];

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        settings.context = context;
        this.listener = listener;
    }

    /** Inflates layoutRes as the picker's panel and hands it to customListener when built. */
    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        settings.layoutRes = layoutRes;
        settings.customListener = customListener;
        return this;
    }

    /** Index selected first on the first wheel (clamped to the list). */
    public OptionsPickerBuilder setSelectOptions(int option1) {
        select[0] = option1;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        settings.outSideCancelable = cancelable;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        settings.decorView = decorView;
        return this;
    }

    /** Background colour of the wheel area. */
    public OptionsPickerBuilder setBgColor(int bgColor) {
        settings.bgColor = bgColor;
        return this;
    }

    /** Title of the built-in bar (not used with a custom layout). */
    public OptionsPickerBuilder setTitleText(String title) {
        settings.titleText = title;
        return this;
    }

    /** Accepted; the framework NumberPicker has no divider colour setter. */
    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    /** Wheel text colour (applied on API 29+). */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        settings.textColorCenter = color;
        return this;
    }

    /** Colour (an ARGB value) of the built-in confirm text. */
    public OptionsPickerBuilder setSubmitColor(int color) {
        settings.submitColor = color;
        return this;
    }

    /** Colour (an ARGB value) of the built-in cancel text. */
    public OptionsPickerBuilder setCancelColor(int color) {
        settings.cancelColor = color;
        return this;
    }

    /** Wheel text size in sp (applied on API 29+). */
    public OptionsPickerBuilder setContentTextSize(int size) {
        settings.contentTextSize = size;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<T>(settings, listener, select.clone());
    }
}
