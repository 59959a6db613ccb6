/* Stand-in for AgentWeb (com.just.agentweb), not served here: the WebChromeClient callers extend; a plain android.webkit.WebChromeClient subclass, so every override a caller writes is an ordinary WebView callback. */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
