/*
 * Shows a product submission's detail page in an AgentWeb view that loads the intent's url, and
 * exposes an AndroidInterface object to the page as submitAndroid. The intent's status decides
 * which action buttons are visible. Edit and change open ProductPresentActivity and close this
 * screen. Withdraw and delete ask for confirmation, post a recall request with type 2 or 1, and
 * finish once the success dialog is dismissed. Every action except closing needs a non-empty
 * presentID.
 */
package com.dorvazo.cailgou.ui_mg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.AndroidInterface;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;

public class PresentDetailsWebActivity extends BaseActivity {

    private LinearLayout parentLayout;
    private TextView titleView;
    private TextView editBtn;//编辑按钮
    private TextView withdrawBtn;//撤回按钮
    private TextView quoteBtn;//报价通知
    private TextView changeBtn; //修改按钮
    private TextView deleteBtn; //删除按钮

    private AgentWeb agentWeb;

    //从第一个界面传递过来的商品id
    private String presentID = "";
    //status -1 未上传草稿箱商品，0 草稿，1待发布，2撤回中，3报价中
    private int status = 0;

    /**
     * Only read when status is -1, and passed on unchanged to the edit screen.
     */
    private String barDataStr = ""; //扫码传递过来的条码数据

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mg_present_details_web);
        setStatusBarColor(PresentDetailsWebActivity.this);
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            presentID = getIntent().getStringExtra("presentID");
            status = getIntent().getIntExtra("status", 0);
            // The barcode data matters only for scanned products that have not been uploaded yet,
            // so other statuses leave it empty.
            if (status == -1) {
                barDataStr = getIntent().getStringExtra("barDataStr");
            }
        }
        parentLayout = findViewById(R.id.mgProductDetails_webParent);
        titleView = findViewById(R.id.common_titleView);
        editBtn = findViewById(R.id.presentDetailsWeb_editBtn);
        withdrawBtn = findViewById(R.id.presentDetailsWeb_withdrawBtn);
        quoteBtn = findViewById(R.id.presentDetailsWeb_quoteBtn);
        changeBtn = findViewById(R.id.presentDetailsWeb_changeBtn);
        deleteBtn = findViewById(R.id.presentDetailsWeb_deleteBtn);

        titleView.setText("商品详情");
        //可能存在的按钮默认不显示，根据状态显示
        editBtn.setVisibility(View.GONE);
        withdrawBtn.setVisibility(View.GONE);
        quoteBtn.setVisibility(View.GONE);
        changeBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);

        switch (status) {
            case -1: //未上传草稿箱
                editBtn.setVisibility(View.VISIBLE);
                quoteBtn.setVisibility(View.VISIBLE);
                break;
            case 0: //草稿箱
                changeBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
                break;
            case 1: //待发布

                break;
            case 2: //撤回中
                withdrawBtn.setVisibility(View.VISIBLE);
                break;
            case 3: //报价中
                editBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
                break;
        }
        // This runs after the views are bound, because the web view is attached to parentLayout.
        initWeb();
    }

    /**
     * 获取页面传递的url
     */
    private String getUrl() {
        // Returns an empty string only when there is no intent; a missing url extra gives null.
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        return url;
    }

    private void initWeb() {
        // The progress indicator uses the theme color for merchants and blue otherwise; when the
        // flag has never been stored, it counts as a merchant.
        boolean isMerchant = SharedUtils.readBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, true);
        int indicatorColor = ContextCompat.getColor(context, isMerchant ? R.color.themeColor : R.color.colorBlue);

        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(parentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 。
                .useDefaultIndicator(indicatorColor, 3)// 使用默认的进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //param @ 错误页的布局，错误页布局中的id必须为主键id_error_layout  ，id_reload，id_reload
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式 Android 4.2.2 以下会放弃注入对象
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//support open app url scheme
                .interceptUnkownUrl()//拦截找不到相关应用程序的Url 比如协议招商 alipays://  weixin：//
                .createAgentWeb()//创建AgentWeb。
                .ready()//设置 WebSettings。
                .go(getUrl()); //WebView载入该url地址的页面并显示。

        // Page scripts reach the AndroidInterface object under the name submitAndroid.
        agentWeb.getJsInterfaceHolder().addJavaObject("submitAndroid", new AndroidInterface(this));
    }

    /**
     * WebViewClient ， 与 WebView 一起使用，帮助WebView处理各种通知、请求等事件
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to AgentWeb's default handling, which includes the ASK policy for links that
            // open other apps.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }
    };


    /**
     * WebViewChrome
     * 帮助WebView处理Javascript的对话框,网站图标,网站标题等等。
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
        }
    };

    /**
     * xUtils binds these view ids to this method; common_rightImg only closes the screen.
     */
    @Event({R.id.common_rightImg, R.id.presentDetailsWeb_editBtn, R.id.presentDetailsWeb_withdrawBtn, R.id.presentDetailsWeb_quoteBtn, R.id.presentDetailsWeb_changeBtn, R.id.presentDetailsWeb_deleteBtn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_rightImg:
                finish();
                break;
            case R.id.presentDetailsWeb_editBtn:
                if (isEmpty(presentID)) {
                    toast("商品ID获取失败，请重试");
                    return;
                }
                goChangePresent();
                break;
            case R.id.presentDetailsWeb_withdrawBtn:
                if (isEmpty(presentID)) {
                    toast("商品ID获取失败，请重试");
                    return;
                }
                // In the confirmation dialog, left is the 确定 button, which sends the recall as
                // type 2; the other callbacks do nothing, so cancelling leaves the submission
                // unchanged.
                DialogUtils.twoDialog((Activity) context, "提示",
                        "确认撤回该商品提报？", "确定", "取消", new DialogUtils.ButtomCallBack() {
                            @Override
                            public void left() {
                                recallDelete(2, presentID);
                            }

                            @Override
                            public void right() {

                            }

                            @Override
                            public void min() {

                            }
                        });
                break;
            case R.id.presentDetailsWeb_quoteBtn:
                if (isEmpty(presentID)) {
                    toast("商品ID获取失败，请重试");
                    return;
                }
                break;
            case R.id.presentDetailsWeb_changeBtn:
                if (isEmpty(presentID)) {
                    toast("商品ID获取失败，请重试");
                    return;
                }
                goChangePresent();
                break;
            case R.id.presentDetailsWeb_deleteBtn:
                if (isEmpty(presentID)) {
                    toast("商品ID获取失败，请重试");
                    return;
                }
                // Confirming deletion sends type 1 through the same recall endpoint.
                DialogUtils.twoDialog((Activity) context, "提示",
                        "确认删除该商品提报？", "确定", "取消", new DialogUtils.ButtomCallBack() {
                            @Override
                            public void left() {
                                recallDelete(1, presentID);
                            }

                            @Override
                            public void right() {

                            }

                            @Override
                            public void min() {

                            }
                        });
                break;
        }
    }

    //编辑，修改，扫码未上传时点编辑按钮
    private void goChangePresent() {
        Intent intent = new Intent(context, ProductPresentActivity.class);
        intent.putExtra("presentID", presentID);
        // Scanned products that were never uploaded go to the editor in barcode mode with their
        // scan data, while every other status opens it in edit mode.
        if (status == -1) {
            intent.putExtra("isBarCode", true);
            intent.putExtra("barDataStr", barDataStr);
        } else {
            intent.putExtra("isEdit", true);
        }
        context.startActivity(intent);
        // Finishing here means that going back from the editor skips this details page.
        finish();
    }

    //撤回商品和删除商品提报
    private void recallDelete(int type, String id) {
        //撤回type=2，删除type=1
        JSONObject postData = new JSONObject();
        JSONArray idArr = new JSONArray();
        idArr.add(id);
        postData.put("type", type);
        postData.put("proIds", idArr);
        httpUtils.post("/centerCore/productMain/recallProSubmit")
                .setPostData(postData.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // Only a recall broadcasts refPresentDraft on EventBus; a deletion posts
                        // no event.
                        if (type == 2) {
                            EventBus.getDefault().post(new EventMessage("refPresentDraft"));
                        }
                        // The activity finishes when the success dialog is dismissed, so the user
                        // sees the confirmation before the screen closes.
                        DialogUtils.singleDialog((Activity) context, "提示",
                                "操作成功", "确定", null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                    }
                });
    }
}
