/* Stand-in for AgentWeb (com.just.agentweb), not served here: the WebViewClient callers extend; a plain android.webkit.WebViewClient subclass, so every override a caller writes is an ordinary WebView callback. */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
