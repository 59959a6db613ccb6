/* Stand-in for AgentWeb (com.just.agentweb), not served here: adds Java objects to the page's JavaScript through WebView.addJavascriptInterface. */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class JsInterfaceHolder {

    private final WebView webView;
    private final AgentWeb.SecurityType securityType;

    JsInterfaceHolder(WebView webView, AgentWeb.SecurityType securityType) {
        this.webView = webView;
        this.securityType = securityType;
    }

    /**
     * Makes obj reachable from the page as window.name. Under STRICT_CHECK an object with no
     * public @JavascriptInterface method is refused (the page could call nothing on it).
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsInterfaceHolder addJavaObject(String name, Object obj) {
        if (name == null || obj == null) {
            Log.w(AgentWeb.TAG, "addJavaObject: name and object are required");
            return this;
        }
        if (securityType == AgentWeb.SecurityType.STRICT_CHECK && !hasJsMethod(obj)) {
            Log.w(AgentWeb.TAG, "addJavaObject: " + obj.getClass().getName()
                    + " has no @JavascriptInterface method, not added as " + name);
            return this;
        }
        webView.addJavascriptInterface(obj, name);
        return this;
    }

    private static boolean hasJsMethod(Object obj) {
        for (Method m : obj.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }
}
