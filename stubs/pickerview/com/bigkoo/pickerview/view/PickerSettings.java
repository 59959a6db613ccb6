/* Stand-in helper for the picker library (com.bigkoo.pickerview), not served here: the settings a builder hands to its picker view. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;

public class PickerSettings {
    public Context context;
    public int layoutRes;
    public CustomListener customListener;
    /** Parent the picker is drawn into; null means the activity's content view (or a Dialog). */
    public ViewGroup decorView;
    public boolean outSideCancelable = true;
    public int bgColor = 0xFFFFFFFF;
    public String titleText;
    public int submitColor = 0xFF1E88E5;
    public int cancelColor = 0xFF1E88E5;
    public int textColorCenter = 0xFF2A2A2A;
    /** Wheel text size in sp; 0 keeps the framework's size. */
    public int contentTextSize;
}
