/* Stand-in for RxEasyHttp's PostRequest (com.zhouyou.http.request), not served here: the parameters
 * go as a form body, or, with upJson, the JSON is the body and the parameters go into the query. */
package com.zhouyou.http.request;

import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request buildRequest() {
        if (json != null) {
            RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
            return requestBuilder(urlWithQuery(params)).post(body).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return requestBuilder(urlWithQuery(Collections.<String, String>emptyMap())).post(form.build()).build();
    }
}
