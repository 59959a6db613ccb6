/*
 * Gives every screen fragment the same setup path, tied to a host BaseActivity. onAttach copies
 * the activity's app, httpUtils and loadingDialog into fields. onCreateView inflates getLayoutId()
 * and binds annotated views with xUtils, and onViewCreated then passes the view to initView.
 * sendMsg schedules delayed messages on a main-thread Handler that calls msgManagement, and
 * onDestroy clears any that are still pending. goIntent, toast and the empty checks just forward
 * to the activity.
 */
package com.dorvazo.cailgou.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvazo.cailgou.http.HttpUtils;
import com.dorvazo.cailgou.weight.loading.LoadingDialog;

import org.xutils.x;

/**
 * 所有 Fragment 的基类：布局由 getLayoutId 给出，initView 里初始化；公用方法交给所在的 BaseActivity
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach by casting the Context, so the host must be a BaseActivity or attaching
     * throws ClassCastException.
     */
    protected BaseActivity activity;
    protected Context context;
    protected MyApplication app;
    protected HttpUtils httpUtils;
    /**
     * Copied from the activity, so the fragment and its host share one dialog instance.
     */
    protected LoadingDialog loadingDialog;

    /**
     * Bound to the main Looper, so msgManagement always runs on the UI thread; returning true
     * marks each message as handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        msgManagement(msg.what);
        return true;
    });

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Must run before any helper below, because every delegating method dereferences activity.
        activity = (BaseActivity) context;
        this.context = context;
        app = activity.app;
        httpUtils = activity.httpUtils;
        loadingDialog = activity.loadingDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Injection happens here so annotated fields are bound before initView runs in
        // onViewCreated.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A null token matches every message, so nothing queued by sendMsg reaches msgManagement
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void sendMsg(int what, int seconds) {
        // Converts seconds to milliseconds with a long factor; for example 3 becomes 3000 ms. 0
        // posts the message at once.
        handler.sendEmptyMessageDelayed(what, seconds * 1000L);
    }

    /**
     * Does nothing by default; subclasses override it to act on the what codes they passed to
     * sendMsg.
     */
    public void msgManagement(int what) {
    }

    public void goIntent(Class<?> cls) {
        activity.goIntent(cls);
    }

    public void goIntent(Class<?> cls, String key, String value) {
        activity.goIntent(cls, key, value);
    }

    public void goIntent(Class<?> cls, String key, int value) {
        activity.goIntent(cls, key, value);
    }

    public void toast(String message) {
        activity.toast(message);
    }

    public boolean isEmpty(Object object) {
        return activity.isEmpty(object);
    }

    public boolean notEmpty(Object object) {
        return activity.notEmpty(object);
    }
}
