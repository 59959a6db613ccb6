/* Stand-in for AgentWeb (com.just.agentweb), not served here: holds the choice of what happens when a page navigates to a URL that belongs to another app (alipays://, weixin://, tel:, intent: ...). */
package com.just.agentweb;

public class DefaultWebClient {

    private DefaultWebClient() {
    }

    /** How a link into another app is handled. */
    public enum OpenOtherPageWays {
        /** Start the other app straight away. */
        DIRECT,
        /** Ask the user first, then start the other app. */
        ASK,
        /** Never start another app; the link is dropped. */
        DISALLOW
    }
}
