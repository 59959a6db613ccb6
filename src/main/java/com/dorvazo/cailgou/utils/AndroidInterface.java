/*
 * Exposes sendMsg to JavaScript in a WebView; each message string is shown as a toast by the
 * stored BaseActivity.
 */
package com.dorvazo.cailgou.utils;

import android.webkit.JavascriptInterface;

import com.dorvazo.cailgou.app.BaseActivity;

public class AndroidInterface {
    private BaseActivity activity;

    public AndroidInterface(BaseActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void sendMsg(String string) {
        activity.toast(string);
    }
}
