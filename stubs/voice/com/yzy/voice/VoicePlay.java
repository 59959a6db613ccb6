/* Stand-in for the payment voice announcer (com.yzy.voice), not served here: no sound files exist, so
 * play() plays nothing; it only logs the announcement that would have been spoken. */
package com.yzy.voice;

import android.content.Context;
import android.util.Log;

public class VoicePlay {

    private static final String TAG = "VoicePlay";

    private VoicePlay() {
    }

    /** context is not needed: nothing is played. */
    public static VoicePlay with(Context context) {
        return new VoicePlay();
    }

    /** type 1: WeChat payment, 2: Alipay payment; amount in yuan, e.g. "12.50". Silent here. */
    public void play(int type, String amount) {
        String channel = type == 1 ? "微信" : type == 2 ? "支付宝" : "";
        Log.i(TAG, "(silent) " + channel + "收款" + amount + "元");
    }
}
