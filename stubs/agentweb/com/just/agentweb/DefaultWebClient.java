/* Stand-in for AgentWeb (com.just.agentweb), not served here: the choices for a link into another app
 * (the stand-in leaves such links to the WebView). */
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        DIRECT, ASK, DISALLOW
    }
}
