/*
 * Hosts a payment page in a WebView and hands off to the Alipay app. Once the views are bound, the
 * intent's payUrl is loaded. The WebViewClient keeps http and https links in the page, opens .apk
 * links with the system, and sends any other scheme to an external app when Alipay resolves.
 * Leaving by the back key, or coming back after the activity was stopped, ends the screen with
 * RESULT_PAY and the order number, so the caller can check the payment next.
 */
package com.dorvazo.cailgou.pay;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.weight.LollipopFixedWebView;
import com.dorvazo.cailgou.weight.WebProgress;
import com.hyy.zxing.util.LogUtils;

import org.xutils.common.util.LogUtil;

public class AlipayWebActivity extends BaseActivity {

    /**
     * 支付结果回调
     */
    public static final int RESULT_PAY = 1026;

    private LollipopFixedWebView baseWebView;
    private WebProgress webProgress;
    private ImageView includeBack;
    private TextView includeTitle;

    private String loadUrl = "";  //加载的url

    /**
     * Stays empty unless the starting intent's extra passes notEmpty. It is returned unchanged in
     * the result intent.
     */
    private String outOrderNum = "";  //外部订单号

    /**
     * Runs whenever the activity resumes after being stopped. That includes coming back from the
     * Alipay app or from any other app. It reports the order number and closes without checking
     * whether payment happened.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = new Intent();
        intent.putExtra("outOrderNum", outOrderNum);
        setResult(RESULT_PAY, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_base_web);
        setStatusBarColor(this);

        initView();
    }

    private void initView() {
        includeBack = findViewById(R.id.include_back);
        includeTitle = findViewById(R.id.include_title);
        webProgress = findViewById(R.id.webView_progress);
        baseWebView = findViewById(R.id.baseWebView);

        includeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlipayWebActivity.this.finish();
            }
        });
        // Must follow the findViewById calls, because getUrl writes to webProgress and
        // includeTitle and then starts the page load.
        getUrl();
    }


    private void initWeb() {

        WebSettings settings = baseWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from API 21. Compatibility mode lets an https page pull
        // some http content, such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        baseWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden here only when offline. When online, it is only updated
                // through setWebProgress in onProgressChanged.
                if (!isNetworkConnected()) {
                    webProgress.hide();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                webProgress.show();
                LogUtil.e(url + "准备加载");
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    webProgress.hide();
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    //支付宝支付
                    //判断支付包是否安装
                    if (!checkAliPayInstalled(context)) {
                        Toast.makeText(context, "您未安装支付宝，无法进行支付", Toast.LENGTH_SHORT).show();
                        webProgress.hide();
                        return false;
                    }
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.i("************************************AlipayWebActivity 进入支付宝支付失败");
                        Toast.makeText(context, "进入支付宝支付失败", Toast.LENGTH_SHORT).show();
                        webProgress.hide();
                    }
                    // Returns true even after a failed startActivity, so the WebView never tries
                    // to load the non-web scheme.
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

        });

        baseWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Empty titles are skipped, so the placeholder set in getUrl stays until the page
                // supplies a title.
                if (!TextUtils.isEmpty(title))
                    includeTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webProgress.setWebProgress(newProgress);
                // At full progress the title is set from the WebView even when it is empty,
                // replacing the placeholder.
                if (newProgress == 100) {
                    includeTitle.setText(view.getTitle());
                }
            }
        });
        LogUtil.d("初始化加载" + loadUrl);
        baseWebView.loadUrl(loadUrl);
        webProgress.show();
    }

    private void getUrl() {

        Intent intent = getIntent();
        // Without an intent nothing is configured and no page loads. Otherwise loadUrl comes from
        // the payUrl extra and initWeb runs once.
        if (intent != null) {
            loadUrl = intent.getStringExtra("payUrl");
            if (notEmpty(intent.getStringExtra("outOrderNum")))
                outOrderNum = intent.getStringExtra("outOrderNum");
            webProgress.setColor(ContextCompat.getColor(context, R.color.themeColor));
            includeTitle.setText("正在打开支付宝...");
            initWeb();
        }
    }

    /**
     * 检测网络连接状态
     *
     * @return true为已连接，false为未连接
     */
    public boolean isNetworkConnected() {
        // Returns false when the service is unavailable or there is no active network. A network
        // that is still connecting counts as connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        if (cm != null) {
            ni = cm.getActiveNetworkInfo();
        }
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 判断支付宝客户端是否已安装，建议调用代码前先执行此判断
     *
     * @param context 上下文
     * @return 支付宝客户端是否已安装的标志
     */
    public static boolean checkAliPayInstalled(Context context) {
        // Installed here means some app can handle a VIEW intent on this alipays URI. No intent is
        // started.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key-down is consumed, so the WebView's history is never walked back. The
        // screen closes with the same result as onRestart.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putExtra("outOrderNum", outOrderNum);
            setResult(RESULT_PAY, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
