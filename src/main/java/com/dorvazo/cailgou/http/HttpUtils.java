/*
 * Builds and runs one EasyHttp GET or POST request at a time for a BaseActivity and passes the
 * reply to an HttpUtilsRequestCallBack. A caller first calls get or post, which records the method
 * in HTTP_TYPE and creates the request object. The caller then adds headers, parameters or a JSON
 * body, and finally calls execute, which adds the session token as a header and attaches a
 * ProgressDialogCallBack. That callback drops every result once the activity is finishing and
 * hides the loading dialog. It sorts successful replies by the result code parsed into BaseBean:
 * -1 and -2 show a notice dialog, -4 shows a logout dialog, and any other code goes to onSucceed.
 */
package com.dorvazo.cailgou.http;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.weight.loading.LoadingDialog;
import com.hyy.zxing.util.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 网络请求工具类，对网络请求方式，以及数据回调的进行复杂的处理
 * 1、页面关闭的时候，不再处理网络请求的结果
 * 2、根据参数，可自动控制Loading的显示
 * 3、登录过期处理
 * 4、错误信息处理，有些错误需要显示数据对话框，有些错误只需要给出toast即可
 * <p>
 * -1、-2 弹出提示对话框
 * -4 登录失效，弹出退出登录对话框
 *
 */

public class HttpUtils {
    /**
     * Selects which of getRequest or postRequest the setters and execute act on. It starts as
     * HTTP_GET although getRequest stays null until get is called, so get or post must come before
     * any other builder call.
     */
    private int HTTP_TYPE = 100;
    private final int HTTP_GET = 100;
    private final int HTTP_POST = 200;

    private String url;

    /**
     * Supplies the session token, the empty checks, the toasts, the finishing state and the host
     * for every dialog shown on a reply.
     */
    private BaseActivity context;
    private GetRequest getRequest;
    private PostRequest postRequest;
    protected LoadingDialog loading;
    /**
     * Built lazily by getIpd and then kept for the life of this object.
     */
    private IProgressDialog ipd;

    private Disposable disposable;

    /**
     * Read twice: when execute builds the callback, to decide whether a dialog is passed at all,
     * and again in loadMiss, to decide whether to dismiss it.
     */
    private boolean showLoading = true;
    /**
     * Stays set once the first logout dialog is built, so this object builds at most one, however
     * many replies carry result -4.
     */
    private AlertDialog logOutDialog;

    public HttpUtils(BaseActivity context, LoadingDialog loading) {
        this.context = context;
        // The dialog passed in is used; without one, a default is built from context.
        this.loading = loading != null ? loading : new LoadingDialog(context);
    }

    /**
     * 接口请求过程中的显示对象
     *
     * @return
     */
    protected IProgressDialog getIpd() {
        // The anonymous adapter reads the loading field each time getDialog runs, so a later
        // setLoading still changes which dialog appears without rebuilding ipd.
        if (ipd == null) {
            ipd = new IProgressDialog() {
                @Override
                public Dialog getDialog() {
                    return loading;
                }
            };
        }
        return ipd;
    }

    public HttpUtils get(String url) {
        HTTP_TYPE = HTTP_GET;
        // Each call replaces the request, so headers or params added before it stay on the
        // discarded object. Calling get after post switches HTTP_TYPE but leaves the old
        // postRequest in place.
        getRequest = EasyHttp.get(url);
        return this;
    }

    public HttpUtils post(String url) {
        HTTP_TYPE = HTTP_POST;
        postRequest = EasyHttp.post(url);
        return this;
    }

    /**
     * 是否显示loading
     *
     * @param show
     * @return
     */
    public HttpUtils showLoading(boolean show) {
        // Must be called before execute, because the callback is created with or without the
        // dialog at that moment.
        this.showLoading = show;
        return this;
    }

    /**
     * 设置自定义的loading
     *
     * @param loading
     * @return
     */
    public HttpUtils setLoading(LoadingDialog loading) {
        // A null here makes getIpd hand out a null dialog; loadMiss tolerates that through its
        // null check.
        this.loading = loading;
        return this;
    }

    /**
     * 设置请求头
     *
     * @param key
     * @param value
     * @return
     */
    public HttpUtils setHeaders(String key, String value) {
        // Applies to whichever request the latest get or post created; the other setters repeat
        // the same dispatch.
        switch (HTTP_TYPE) {
            case HTTP_GET:
                getRequest.headers(key, value);
                break;
            case HTTP_POST:
                postRequest.headers(key, value);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 设置请求头
     *
     * @param headers
     * @return
     */
    public HttpUtils setHeaders(HttpHeaders headers) {
        switch (HTTP_TYPE) {
            case HTTP_GET:
                getRequest.headers(headers);
                break;
            case HTTP_POST:
                postRequest.headers(headers);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 设置请求参数
     *
     * @param keyValues
     * @return
     */
    public HttpUtils setParams(Map<String, String> keyValues) {
        switch (HTTP_TYPE) {
            case HTTP_GET:
                getRequest.params(keyValues);
                break;
            case HTTP_POST:
                postRequest.params(keyValues);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 设置请求参数
     *
     * @param key
     * @param value
     * @return
     */
    public HttpUtils setParams(String key, String value) {
        switch (HTTP_TYPE) {
            case HTTP_GET:
                getRequest.params(key, value);
                break;
            case HTTP_POST:
                postRequest.params(key, value);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 设置请求参数
     *
     * @param params
     * @return
     */
    public HttpUtils setParams(HttpParams params) {
        switch (HTTP_TYPE) {
            case HTTP_GET:
                getRequest.params(params);
                break;
            case HTTP_POST:
                postRequest.params(params);
                break;
            default:
                break;
        }

        return this;
    }

    /**
     * 设置post上送字符串形式的data
     *
     * @param json
     * @return
     */
    public HttpUtils setPostData(String json) {
        // HTTP_TYPE defaults to HTTP_GET, so this throws unless post was the latest builder call.
        if (HTTP_TYPE != HTTP_POST) {
            throw new RuntimeException("this request is not POST");
        }
        postRequest.upJson(json);
        return this;
    }

    /**
     * {@link EasyHttp} 执行请求
     *
     * @param httpUtilsRequestCallBack
     * @return
     */
    public Disposable execute(HttpUtilsRequestCallBack httpUtilsRequestCallBack) {
        switch (HTTP_TYPE) {
            case HTTP_GET:
                // The token is read from the application at execute time and sent as the sessionID
                // header only when it is non-empty, so requests made without a token carry no
                // session header.
                if (context.notEmpty(context.app.getToken())) {
                    getRequest.headers("sessionID", context.app.getToken());
                }
                return execute(getRequest, httpUtilsRequestCallBack);
            case HTTP_POST:
                if (context.notEmpty(context.app.getToken())) {
                    postRequest.headers("sessionID", context.app.getToken());
                }
                return execute(postRequest, httpUtilsRequestCallBack);
            default:
                return null;
        }
    }

    public Disposable execute(PostRequest postRequest, HttpUtilsRequestCallBack httpUtilsRequestCallBack) {
        // Passing null instead of getIpd() means no dialog is shown for this request when
        // showLoading is false.
        Disposable disposable = postRequest.execute(new ProgressDialogCallBack<String>(showLoading ? getIpd() : null) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Once the activity is finishing, neither onFinish nor loadMiss runs for this
                // reply.
                if (isActivityFinish()) {
                    return;
                }
                httpUtilsRequestCallBack.onFinish();
                loadMiss();
            }

            @Override
            public void onError(ApiException e) {
                if (isActivityFinish()) {
                    return;
                }
                // The caller gets the exception message and then onFinish, and the same message is
                // also shown as a toast, so callers need not toast it again.
                httpUtilsRequestCallBack.onError(e.getMessage());
                httpUtilsRequestCallBack.onFinish();
                LogUtil.i("POST请求" + " error :" + "\n" + "message:" + e.getMessage() + "\n" + "code:" + e.getCode());
                context.toast(e.getMessage());
                loadMiss();
            }

            @Override
            public void onSuccess(final String data) {

                if (isActivityFinish()) {
                    return;
                }

                // An empty body is reported as an error with a fixed message and is never parsed.
                if (context.isEmpty(data)) {
                    httpUtilsRequestCallBack.onError("数据错误");
                    return;
                }
                final BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                // For example, result -2 shows a notice with the server message and calls onError
                // with the whole raw JSON after the user dismisses it. Result -4 shows the logout
                // dialog and calls neither onError nor onSucceed. Result 0, or any code other than
                // these three, passes the raw JSON to onSucceed.
                if (baseBean.getResult() == -1 || baseBean.getResult() == -2 || baseBean.getResult() == -4) {
                    if (baseBean.getResult() == -4) {
                        showLogOutDialog(baseBean.getMessage());
                        return;
                    }
                    Dialog dialog = DialogUtils.singleDialog(context, "提示", baseBean.getMessage(), "确定", null);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            httpUtilsRequestCallBack.onError(data);
                        }
                    });
                    return;
                }
                httpUtilsRequestCallBack.onSucceed(data);
            }
        });
        return disposable;
    }

    /**
     * Handles replies the same way as the POST version and differs only in the log label, so a
     * change to reply handling has to be made in both.
     */
    public Disposable execute(GetRequest getRequest, HttpUtilsRequestCallBack httpUtilsRequestCallBack) {
        Disposable disposable = getRequest.execute(new ProgressDialogCallBack<String>(showLoading ? getIpd() : null) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (isActivityFinish()) {
                    return;
                }
                httpUtilsRequestCallBack.onFinish();
                loadMiss();
            }

            @Override
            public void onError(ApiException e) {
                if (isActivityFinish()) {
                    return;
                }
                httpUtilsRequestCallBack.onError(e.getMessage());
                httpUtilsRequestCallBack.onFinish();
                LogUtil.i("GET 请求" + " error :" + "\n" + "message:" + e.getMessage() + "\n" + "code:" + e.getCode());
                context.toast(e.getMessage());
                loadMiss();
            }

            @Override
            public void onSuccess(final String data) {
                if (isActivityFinish()) {
                    return;
                }
                if (context.isEmpty(data)) {
                    httpUtilsRequestCallBack.onError("数据错误");
                    return;
                }
                final BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                if (baseBean.getResult() == -1 || baseBean.getResult() == -2 || baseBean.getResult() == -4) {
                    if (baseBean.getResult() == -4) {
                        showLogOutDialog(baseBean.getMessage());
                        return;
                    }
                    Dialog dialog = DialogUtils.singleDialog(context, "提示", baseBean.getMessage(), "确定", null);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            httpUtilsRequestCallBack.onError(data);
                        }
                    });
                    return;
                }
                httpUtilsRequestCallBack.onSucceed(data);
            }
        });
        return disposable;
    }

    private void showLogOutDialog(String message) {
        if (logOutDialog != null) {
            return;
        }
        // Of the button callbacks, right logs the user out through the activity, while left and
        // min do nothing.
        logOutDialog = DialogUtils.singleDialog(context, "提示", message, "退出登录", new DialogUtils.ButtomCallBack() {
            @Override
            public void left() {
            }

            @Override
            public void right() {
                context.loginOut();
            }

            @Override
            public void min() {
            }
        });
        // Stops a touch outside from dismissing the dialog, so the user has to leave it through
        // its button.
        logOutDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 消失Loading控件
     */
    private void loadMiss() {
        // When loading was turned off, nothing is dismissed here, so a dialog the caller showed
        // itself is left alone.
        if (!showLoading) {
            return;
        }
        // The null check covers setLoading(null), and isShowing avoids dismissing a dialog that is
        // already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * 逻辑层来判断当前页面得活跃状态，
     * 当页面已经关闭，则不进行后续操作
     *
     * @return
     */
    private boolean isActivityFinish() {
        // A null context counts as active, so the reply is still handled.
        if (context != null && context.isFinishing()) {
            LogUtils.i("*********************************当前界面已经关闭了,网络请求截止");
            return true;
        } else {
            return false;
        }
    }

}
