/* Stand-in for the picker library's OnOptionsSelectListener (com.bigkoo.pickerview), not served here: receives the picked indices. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
