/* Stand-in for AgentWeb (com.just.agentweb), not served here: builds an android.webkit.WebView inside
 * the given parent, with a thin top progress bar, an error view for failed main-frame loads, handling
 * of links into other apps, and the caller's WebViewClient/WebChromeClient; the WebView follows the
 * activity's pause/resume/destroy. */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.net.URISyntaxException;

public class AgentWeb {

    static final String TAG = "AgentWeb";

    /** STRICT_CHECK refuses JavaScript objects that expose no @JavascriptInterface method. */
    public enum SecurityType {
        DEFAULT_CHECK,
        STRICT_CHECK
    }

    private final Activity activity;
    private final WebView webView;
    private final FrameLayout container;
    private final View indicator;
    private final View errorView;
    private final SecurityType securityType;
    private final DefaultWebClient.OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private final android.webkit.WebViewClient userViewClient;
    private final android.webkit.WebChromeClient userChromeClient;
    private JsInterfaceHolder jsInterfaceHolder;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(AgentBuilder b) {
        activity = b.activity;
        securityType = b.securityType;
        openOtherPageWays = b.openOtherPageWays;
        interceptUnknownUrl = b.interceptUnknownUrl;
        userViewClient = b.webViewClient != null ? b.webViewClient : new android.webkit.WebViewClient();
        userChromeClient = b.webChromeClient != null ? b.webChromeClient : new android.webkit.WebChromeClient();

        container = new FrameLayout(activity);
        webView = new WebView(activity);
        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        errorView = b.errorLayoutRes != 0 ? buildErrorView(b.errorLayoutRes, b.reloadViewId) : null;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            container.addView(errorView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (b.useIndicator) {
            indicator = new View(activity);
            indicator.setBackgroundColor(b.indicatorColor);
            indicator.setPivotX(0f);
            indicator.setScaleX(0f);
            indicator.setVisibility(View.GONE);
            int height = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    b.indicatorHeightDp, activity.getResources().getDisplayMetrics())));
            container.addView(indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        } else {
            indicator = null;
        }

        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());

        ViewGroup.LayoutParams lp = b.layoutParams != null ? b.layoutParams : new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        b.parent.addView(container, lp);
        followLifecycle();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        if (jsInterfaceHolder == null) {
            jsInterfaceHolder = new JsInterfaceHolder(webView, securityType);
        }
        return jsInterfaceHolder;
    }

    private void applySettings() {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void load(String url) {
        webView.loadUrl(url == null || url.isEmpty() ? "about:blank" : url);
    }

    private View buildErrorView(int layoutRes, int reloadViewId) {
        View view;
        try {
            view = LayoutInflater.from(activity).inflate(layoutRes, container, false);
        } catch (Resources.NotFoundException e) {
            TextView text = new TextView(activity);
            text.setText("页面加载失败，点击重试");
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.GRAY);
            text.setBackgroundColor(Color.WHITE);
            view = text;
        }
        // Swallow touches so the failed page below cannot be clicked.
        view.setClickable(true);
        View reload = reloadViewId != -1 ? view.findViewById(reloadViewId) : null;
        (reload != null ? reload : view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                webView.reload();
            }
        });
        return view;
    }

    private void showProgress(int progress) {
        if (indicator == null) {
            return;
        }
        if (progress >= 100) {
            indicator.setScaleX(1f);
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setScaleX(Math.max(0, progress) / 100f);
        }
    }

    /** Links the WebView cannot show (alipays://, weixin://, tel:, intent:...) go to other apps. */
    private boolean handleOtherScheme(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("file") || scheme.equals("data")
                || scheme.equals("blob")) {
            return false;
        }
        final Intent intent;
        try {
            intent = scheme.equals("intent")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            Log.w(TAG, "bad url " + url);
            return true;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // No app for it: either drop it, or let the WebView try (and show its error page).
            return interceptUnknownUrl;
        }
        switch (openOtherPageWays) {
            case DIRECT:
                startOther(intent);
                break;
            case ASK:
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage("是否离开当前页面，打开其他应用？")
                            .setPositiveButton("打开", (dialog, which) -> startOther(intent))
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
            case DISALLOW:
            default:
                break;
        }
        return true;
    }

    private void startOther(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "cannot open " + intent, e);
        }
    }

    /** Pauses, resumes and finally destroys the WebView with its activity. */
    private void followLifecycle() {
        final Application app = activity.getApplication();
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    webView.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    webView.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                webView.stopLoading();
                ViewParent p = webView.getParent();
                if (p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(webView);
                }
                webView.destroy();
            }
        });
    }

    /** Runs the stand-in's own handling, then the caller's client. */
    private class ViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.isForMainFrame() && handleOtherScheme(request.getUrl().toString())) {
                return true;
            }
            return userViewClient.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleOtherScheme(url)) {
                return true;
            }
            return userViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            showProgress(10);
            userViewClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            showProgress(100);
            userViewClient.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
            userViewClient.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        android.webkit.WebResourceResponse errorResponse) {
            userViewClient.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler,
                                       android.net.http.SslError error) {
            userViewClient.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            userViewClient.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            userViewClient.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    private class ChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            showProgress(newProgress);
            userChromeClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            userChromeClient.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            userChromeClient.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            return userChromeClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
            return userChromeClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
            return userChromeClient.onConsoleMessage(consoleMessage);
        }
    }

    /** The settings collected by AgentWeb.with(activity)...; createAgentWeb() builds the view. */
    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        private int indicatorColor;
        private int indicatorHeightDp;
        private android.webkit.WebViewClient webViewClient;
        private android.webkit.WebChromeClient webChromeClient;
        private int errorLayoutRes;
        private int reloadViewId = -1;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean interceptUnknownUrl;

        AgentBuilder(Activity activity) {
            if (activity == null) {
                throw new NullPointerException("activity");
            }
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** A progress bar of this colour and height (dp) along the top while a page loads. */
        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            this.useIndicator = true;
            this.indicatorColor = color;
            this.indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        /**
         * Layout shown over the page when the main frame fails to load; a tap on the view with
         * reloadViewId (or anywhere on it when -1) reloads.
         */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int reloadViewId) {
            this.errorLayoutRes = layoutRes;
            this.reloadViewId = reloadViewId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            this.securityType = type != null ? type : SecurityType.DEFAULT_CHECK;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways != null ? ways : DefaultWebClient.OpenOtherPageWays.ASK;
            return this;
        }

        /** Links into apps that are not installed are dropped instead of shown as a load error. */
        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            if (parent == null) {
                throw new IllegalStateException("setAgentWebParent was not called");
            }
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** The built AgentWeb before its first load: ready() applies the WebSettings, go(url) loads. */
    public static class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!ready) {
                agentWeb.applySettings();
                ready = true;
            }
            return this;
        }

        /** Loads url (about:blank when null or empty) and returns the AgentWeb. */
        public AgentWeb go(String url) {
            ready();
            agentWeb.load(url);
            return agentWeb;
        }
    }
}
