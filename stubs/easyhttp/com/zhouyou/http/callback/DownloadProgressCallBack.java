/* Stand-in for RxEasyHttp's DownloadProgressCallBack (com.zhouyou.http.callback), not served here:
 * update reports the bytes written so far (contentLength is -1 when the server gives none), and
 * onComplete the saved file's path. */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class DownloadProgressCallBack<T> extends CallBack<T> {
    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    @Override
    public abstract void onError(ApiException e);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onSuccess(T t) {
    }
}
