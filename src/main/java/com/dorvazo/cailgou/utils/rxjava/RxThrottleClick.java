/*
 * Declares one callback that receives the clicked View as its only argument.
 */
package com.dorvazo.cailgou.utils.rxjava;

import android.view.View;

public interface RxThrottleClick {
     void onClick(View view);
}
