/* Stand-in for the LogUtils of the zxing scanner module (com.hyy.zxing.util), not served here: info and error logging through android.util.Log under one tag. */
package com.hyy.zxing.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";
    /** logcat cuts a line at about 4000 bytes; longer messages are logged in pieces. */
    private static final int CHUNK = 2000;

    private LogUtils() {
    }

    public static void i(String msg) {
        log(Log.INFO, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, msg);
    }

    private static void log(int priority, String msg) {
        String text = msg == null ? "null" : msg;
        if (text.length() <= CHUNK) {
            Log.println(priority, TAG, text);
            return;
        }
        for (int start = 0; start < text.length(); start += CHUNK) {
            Log.println(priority, TAG, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }
}
