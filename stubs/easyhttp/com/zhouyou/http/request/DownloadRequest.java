/* Stand-in for RxEasyHttp's DownloadRequest (com.zhouyou.http.request), not served here: a GET whose
 * body is written to savePath/saveName, with the progress and the saved path on the main thread. */
package com.zhouyou.http.request;

import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a GET response's body to savePath/saveName, or under the URL's last path segment when no
 * name is set. It streams the body in 8 KB chunks on the io scheduler and sends each running byte
 * count with the content length to the callback on the main thread, then the file's absolute path.
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    @Override
    protected Request buildRequest() {
        return requestBuilder(urlWithQuery(params)).get().build();
    }

    public <T> Disposable execute(final DownloadProgressCallBack<T> callBack) {
        final File file = new File(savePath, saveName != null ? saveName : url.substring(url.lastIndexOf('/') + 1));
        return Observable.<long[]>create(emitter -> {
            try (Response response = call()) {
                ResponseBody body = response.body();
                long contentLength = body.contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        emitter.onNext(new long[]{read, contentLength});
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<long[]>() {
                    @Override
                    protected void onStart() {
                        callBack.onStart();
                    }

                    @Override
                    public void onNext(long[] progress) {
                        callBack.update(progress[0], progress[1], progress[0] == progress[1]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(ApiException.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                        callBack.onComplete(file.getAbsolutePath());
                    }
                });
    }
}
