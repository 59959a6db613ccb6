/* Stand-in for RxEasyHttp's BaseRequest (com.zhouyou.http.request), not served here: URL, headers and
 * parameters of one request, sent through OkHttp on RxJava's io scheduler; the callback runs on the
 * main thread. A relative URL is resolved against EasyHttp's base URL. */
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds one request from a URL plus headers and parameters, each kept in insertion order, with a
 * later put of the same key replacing the earlier value. Subclasses turn these into an OkHttp
 * Request through urlWithQuery and requestBuilder. execute runs that request on the io scheduler
 * and reports to the callback on the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    BaseRequest(String url) {
        this.url = url;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.putAll(httpHeaders.headersMap);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> keyValues) {
        params.putAll(keyValues);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    /** The URL with the given parameters as its query. */
    protected HttpUrl.Builder urlWithQuery(Map<String, String> query) {
        String full = url.startsWith("http://") || url.startsWith("https://") ? url : EasyHttp.getInstance().getBaseUrl() + url;
        HttpUrl.Builder builder = HttpUrl.get(full).newBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    protected Request.Builder requestBuilder(HttpUrl.Builder urlBuilder) {
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder;
    }

    protected abstract Request buildRequest();

    /** Opens the response; an HTTP error status fails as an ApiException with that status. */
    Response call() throws Exception {
        Response response = EasyHttp.getOkHttpClient().newCall(buildRequest()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new ApiException(response.code(), "HTTP " + response.code() + " " + response.message());
        }
        return response;
    }

    public <T> Disposable execute(final CallBack<T> callBack) {
        return Observable.fromCallable(() -> {
            try (Response response = call()) {
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    protected void onStart() {
                        callBack.onStart();
                    }

                    @Override
                    public void onNext(String body) {
                        // The body string is handed over by an unchecked cast, unlike RxEasyHttp,
                        // which parses the response into T. A callback typed other than String
                        // therefore fails with a ClassCastException when onSuccess is reached.
                        callBack.onSuccess((T) body);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(ApiException.handleException(e));
                        if (callBack instanceof ProgressDialogCallBack) {
                            ((ProgressDialogCallBack<T>) callBack).dismissProgress();
                        }
                    }

                    @Override
                    public void onComplete() {
                        callBack.onCompleted();
                    }
                });
    }
}
