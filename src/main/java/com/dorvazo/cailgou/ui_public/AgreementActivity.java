/*
 * Shows either the user agreement or the privacy policy page in a WebView, chosen by the int extra
 * type, with a back button that finishes the activity. The chrome client feeds load progress into
 * a WebProgress bar, and links open inside the same WebView.
 */
package com.dorvazo.cailgou.ui_public;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.weight.LollipopFixedWebView;
import com.dorvazo.cailgou.weight.WebProgress;

public class AgreementActivity extends BaseActivity {
	/**
	 * Both URLs are built from configured base addresses, and only the one picked in initView is
	 * loaded.
	 */
	public String AGREEMENT_URL = AppConfig.BASE_NET_URL+"/pages/agreement.html";
	public String PRIVACY_POLICY_URL = AppConfig.BASE_WEB_URL+"/clgPlusRule";
	private String showUrl = "";

	private LollipopFixedWebView webView;
	private WebProgress webProgress;

	private ImageView includeBack;
	private TextView includeTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_agreement);
		setStatusBarColor(this);
		initView();
	}

	private void initView() {
		webView = findViewById(R.id.setAgreementWebView);
		webProgress = findViewById(R.id.webView_progress);
		includeBack = findViewById(R.id.includeProductBack);
		includeTitle = findViewById(R.id.includeProductTitle);

		includeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// type defaults to 1, so a missing extra shows the agreement, and any other value shows
		// the privacy policy.
		int showType = getIntent().getIntExtra("type",1);
		if (showType ==1){
			showUrl = AGREEMENT_URL;
			includeTitle.setText("协议说明");
		}else {
			showUrl = PRIVACY_POLICY_URL;
			includeTitle.setText("隐私政策");
		}

		initWeb();
	}

	private void initWeb() {
		// 不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 允许混合内容
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//启用 JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		//支持自动加载图片
		webView.getSettings().setLoadsImagesAutomatically(true);
		//不保存表格数据
		webView.getSettings().setSaveFormData(false);

		MyWebChromeClient webChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(webChromeClient);

		// History, form data and cache are cleared before loading, which together with
		// LOAD_NO_CACHE makes each opening fetch the page again.
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);

		MyWebViewClient webViewClient = new MyWebViewClient();
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(showUrl);
		webProgress.show();
	}

	/**
	 * WebViewClient---用于处理各种事件
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this WebView, and returning true tells it that the url
			// has been handled here; the progress bar is shown again for the new page.
			view.loadUrl(url);
			webProgress.show();
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The bar is hidden here only when offline. While connected, this callback leaves the
			// bar to the progress values that MyWebChromeClient passes to setWebProgress.
			if (!isNetworkConnected()) {
				webProgress.hide();
			}
		}

	}


	/**
	 * WebChromeClient--处理一些页面视图相关
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			//输出当前页面加载进度,100表示加载完毕,可动态更新进度条的数值
			webProgress.setWebProgress(newProgress);
		}
	}


	/**
	 * 检查网络是否连接
	 *
	 * @return true:以连接；false:未连接
	 */
	@SuppressWarnings("deprecation")
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = null;
		if (cm != null) {
			ni = cm.getActiveNetworkInfo();
		}
		// A network that is still connecting counts as connected, and a missing
		// ConnectivityManager or no active network gives false.
		return ni != null && ni.isConnectedOrConnecting();
	}
}
