/* Stand-in for the picker library's OnTimeSelectListener (com.bigkoo.pickerview), not served here: receives the picked date. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
