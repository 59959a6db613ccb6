/* Stand-in for RxEasyHttp's HttpParams (com.zhouyou.http.model), not served here: request
 * parameters in the order they were put. */
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
