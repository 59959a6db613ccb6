/* Stand-in for RxEasyHttp's GetRequest (com.zhouyou.http.request), not served here: the parameters
 * go into the query. */
package com.zhouyou.http.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        return requestBuilder(urlWithQuery(params)).get().build();
    }
}
