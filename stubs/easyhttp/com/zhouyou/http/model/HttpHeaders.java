/* Stand-in for RxEasyHttp's HttpHeaders (com.zhouyou.http.model), not served here: request headers
 * in the order they were put. */
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
