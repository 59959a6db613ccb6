/* Stand-in for AgentWeb (com.just.agentweb), not served here: adds Java objects to the page's JavaScript
 * through WebView.addJavascriptInterface. */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.webkit.WebView;

public class JsInterfaceHolder {
    private final WebView webView;

    JsInterfaceHolder(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("JavascriptInterface")
    public JsInterfaceHolder addJavaObject(String name, Object obj) {
        webView.addJavascriptInterface(obj, name);
        return this;
    }
}
