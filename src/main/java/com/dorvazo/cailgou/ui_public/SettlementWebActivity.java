/*
 * Hosts an H5 web page in a WebView for cart checkout, product details and order printing, and
 * connects it to native screens and payment. getUrl reads the intent's url, showType and h5Data
 * extras and sets the title and progress colour. initWeb then configures the WebView, exposes this
 * activity to the page as submitAndroid and loads the url, and each finished page load sends
 * h5Data back through getFromAndroid. The page calls the JavascriptInterface methods to open cart,
 * address, product-report or profile screens, or to start payment, where shopCartAndroid keeps
 * payBean for the later result callbacks. onActivityResult ties the request codes together, and
 * EventBus events, registered from onStart until onDestroy, reopen the payment check or reload the
 * page.
 */
package com.dorvazo.cailgou.ui_public;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.CommonVerifyBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.MerchantUserInfoBean;
import com.dorvazo.cailgou.bean.SettlementPayBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.pay.AlipayWebActivity;
import com.dorvazo.cailgou.pay.PayReturnDialogActivity;
import com.dorvazo.cailgou.pay.PaySuccessActivity;
import com.dorvazo.cailgou.pay.PayUtils;
import com.dorvazo.cailgou.pay.weixin.WXPay;
import com.dorvazo.cailgou.ui_mc.OrderListActivity;
import com.dorvazo.cailgou.ui_mc.PersonalAddressActivity;
import com.dorvazo.cailgou.ui_mc.ShopCartActivity;
import com.dorvazo.cailgou.ui_mg.ProductPresentActivity;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.PackageUtils;
import com.dorvazo.cailgou.weight.LollipopFixedWebView;
import com.dorvazo.cailgou.weight.WebProgress;
import com.hyy.zxing.util.LogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class SettlementWebActivity extends BaseActivity {
    private WebProgress webProgress;
    private LollipopFixedWebView baseWebView;
    private TextView includeTitle;
    private ImageView includeBack;
    private TextView printBtn;

    //信息审核相关
    private boolean verifyData = false;
    /**
     * Set together with verifyData from the first three labels of the verify response; they stay
     * false until that request succeeds with a result object.
     */
    private boolean verifyPay = false;
    private boolean verifyAddress = false;

    /**
     * Taken from the showType extra in getUrl, falling back to TYPE_CART when the extra is absent;
     * it decides the title, the progress colour, whether h5Data is read and whether the print
     * button shows.
     */
    public int SHOW_TYPE = TYPE_CART;
    private String loadUrl = "";
    /**
     * JSON text passed in through the h5Data extra; for TYPE_ORDER_PRINT it is never read and
     * stays empty, so onPageFinished sends nothing to the page.
     */
    private String h5Data = "";

    /**
     * Request codes for onActivityResult; with REQUEST_OPEN_PAY (11) the three values differ, so
     * each branch there matches exactly one launched screen.
     */
    public static final int REQUEST_ALLINPAY = 22;
    public static final int REQUEST_CHOSE_ADDRESS = 33;

    public static final int TYPE_CART = 1;//购物车 结算
    public static final int TYPE_MERCHANT_DETAILS = 2;//商户商品信息
    public static final int TYPE_MANAGE_DETAILS = 3;//商品经营详情
    public static final int TYPE_ORDER_PRINT = 4;//订单打印
    /**
     * Returned by doWXPay and held so that onDestroy can call unregister on it.
     */
    private WXPay wxPay;
    /**
     * Parsed payment response from the page, read later by the pay callbacks, the REQUEST_ALLINPAY
     * result, paySucceedMethod and payFailMethod; those last three just finish when it is still
     * null.
     */
    private SettlementPayBean payBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        setStatusBarColor(this);

        // initView ends in getUrl, which reads the intent and loads the page, so all view lookups
        // must come first.
        initView();
    }

    private void initView() {
        includeBack = findViewById(R.id.main_includeTitle_back);
        includeTitle = findViewById(R.id.main_includeTitle_title);
        webProgress = findViewById(R.id.webView_progress);
        baseWebView = findViewById(R.id.baseWebView);
        printBtn = findViewById(R.id.baseWebView_printBtn);

        // Hidden by default; only TYPE_ORDER_PRINT makes it visible in getUrl.
        printBtn.setVisibility(View.GONE);

        includeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the page's own sendHtml function; the button does nothing native beyond
                // that call.
                baseWebView.loadUrl("javascript:sendHtml()");
            }
        });

        getUrl();
    }


    /************************
     *资料完善校验
     ************************/
    private void commonVerify() {
        // Posts with no body; only the success callback acts, and the error branch just defers to
        // the base callback, leaving the verify flags false and showing no prompt.
        httpUtils.post("/base/dpt/dptCommonVerify").execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onSucceed(String data) {
                CommonVerifyBean commonVerifyBean = JsonUtils.parseJson(data, CommonVerifyBean.class);
                // Both the bean and its result object must be present, otherwise the response is
                // ignored and no prompt appears.
                if (notEmpty(commonVerifyBean) && notEmpty(commonVerifyBean.getResultObject())) {
                    verifyData = commonVerifyBean.getResultObject().isLabel_1();
                    verifyPay = commonVerifyBean.getResultObject().isLabel_2();
                    verifyAddress = commonVerifyBean.getResultObject().isLabel_3();
                    boolean verifyAll = commonVerifyBean.getResultObject().isLabel_all();//true.通过验证 false.未通过

                    // The prompt appears only when label_all is false; its left callback opens
                    // InformationPerfectActivity, the other callbacks do nothing, and the checkout
                    // page stays open either way.
                    if (!verifyAll) {
                        String msg = "为了更好的为您服务，请先完善资料";

                        DialogUtils.twoDialog((Activity) context, "提示", msg, "确定", "取消", new DialogUtils.ButtomCallBack() {
                            @Override
                            public void left() {
                                Intent intent = new Intent(context, InformationPerfectActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void right() {

                            }

                            @Override
                            public void min() {

                            }
                        });
                    }
                }
            }
        });
    }


    private void initWeb() {
        WebSettings webSettings = baseWebView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);

        // 设置显示缩放按钮
        webSettings.setBuiltInZoomControls(true);
        //让JavaScript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        // Pages are fetched from the network rather than the cache, so a reload triggered by
        // refH5Data gets fresh data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        // Exposes this activity to page scripts as window.submitAndroid; on API 17 and later only
        // methods marked @JavascriptInterface can be called from the page.
        baseWebView.addJavascriptInterface(this, "submitAndroid");  //h5调用android时使用的名称

        //支持https  http混合(本机)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http sub-resources in compatibility mode; the setting exists
            // only from Lollipop, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Set WebViewClient
        // 重写WebViewClient，当H5页面中有链接打开，点击时，由WebView继续加载
        // 若将WebViewClient设置为null默认会调用Android自带的浏览器打开
        // Only the app's own H5 pages are loaded, as the page has the native bridge; a link to
        // any other address is not followed.
        baseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading drops the navigation; a matching URL is loaded by
                // this WebView with progress shown. Example: BASE_WEB_URL + "/pay" loads, while
                // BASE_WEB_URL + "x/pay" is dropped because the slash after the base is required.
                if (!url.startsWith(AppConfig.BASE_WEB_URL + "/")) return true;
                LogUtil.d(url + "准备加载");
                view.loadUrl(url);
                webProgress.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.i("**************************onPageFinished传递数据：" + h5Data);
                // Runs after every page load, including reloads and in-site navigations, so the
                // page receives h5Data each time. JSONObject.quote turns the text into a
                // JavaScript string literal, so {"a":1} is sent as getFromAndroid("{\"a\":1}").
                if (notEmpty(h5Data)) {
                    baseWebView.loadUrl("javascript:getFromAndroid(" + JSONObject.quote(h5Data) + ")");
                }

                // The bar is hidden here only when no network is active; otherwise it is left to
                // the progress updates from the chrome client.
                if (!isNetworkConnected()) {
                    webProgress.hide();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书验证失败时取消加载
                handler.cancel();
            }
        });

        baseWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards the 0 to 100 load progress to the progress bar.
                webProgress.setWebProgress(newProgress);
            }
        });
        LogUtil.d("初始化加载" + loadUrl);
        // Starts the first load only after every setting, client and the bridge are in place, so
        // the first page can already call submitAndroid and receive h5Data.
        baseWebView.loadUrl(loadUrl);
        webProgress.show();
    }

    private void getUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            loadUrl = intent.getStringExtra("url");
            // A value other than the four types sets no title or colour and reads no h5Data, but
            // the page still loads.
            SHOW_TYPE = intent.getIntExtra("showType", TYPE_CART);
            switch (SHOW_TYPE) {
                case TYPE_CART:
                    webProgress.setColor(ContextCompat.getColor(context, R.color.themeColor));
                    includeTitle.setText("确认订单");
                    h5Data = intent.getStringExtra("h5Data");
                    // Only cart checkout runs the profile verify request, alongside the page load.
                    commonVerify();
                    break;
                case TYPE_MERCHANT_DETAILS:
                    webProgress.setColor(ContextCompat.getColor(context, R.color.themeColor));
                    includeTitle.setText("商品详情");
                    h5Data = intent.getStringExtra("h5Data");
                    break;
                case TYPE_MANAGE_DETAILS:
                    webProgress.setColor(ContextCompat.getColor(context, R.color.colorBlue));
                    includeTitle.setText("商品详情");
                    h5Data = intent.getStringExtra("h5Data");
                    break;

                case TYPE_ORDER_PRINT:
                    webProgress.setColor(ContextCompat.getColor(context, R.color.colorBlue));
                    includeTitle.setText("订单打印");
                    // Opens the print page at 100 percent scale and shows the print button.
                    baseWebView.setInitialScale(100);
                    printBtn.setVisibility(View.VISIBLE);
                    break;
            }

            // Called for every type after title, colour and h5Data are set, so onPageFinished
            // already sees h5Data.
            initWeb();//根据链接进行加载

        }
    }

    // 是否存在网络
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when the system service is unavailable or there is no active network; a network
        // that is still connecting counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    //h5调用android
    @JavascriptInterface
    public void orderPrintAndroid(String data) {
        // Expects a JSON object with a message field and shows that message as a toast.
        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
        toast(baseBean.getMessage());
        LogUtils.i("订单打印返回的数据：" + data);
    }

    @JavascriptInterface
    public void choseAddress_Android(String data) {
        LogUtils.i("选择地址H5返回的数据：" + data);
        // The page's data is only logged; the address picker opens after getUserData fetches the
        // current user's mid, and the chosen address returns under REQUEST_CHOSE_ADDRESS.
        getUserData();
    }

    @JavascriptInterface
    public void shopCart_Android(String data) {
        LogUtils.i("跳转去购物车：" + data);
        // Opens the cart screen without closing this page.
        goIntent(ShopCartActivity.class);
    }

    @JavascriptInterface
    public void settlement_Android(String data) {
        LogUtils.i("结算去购物车：" + data);
        try {
            // Both shopId and speunit must be present; a missing key or malformed JSON throws
            // JSONException, which is printed, and nothing opens. Example:
            // {"shopId":"7","speunit":"3"} starts ShopCartActivity in settlement mode with those
            // two ids.
            JSONObject object = new JSONObject(data);
            String shopID = object.getString("shopId");
            String specUnitID = object.getString("speunit");
            Intent intent = new Intent(context, ShopCartActivity.class);
            intent.putExtra("isSettlement", true);
            intent.putExtra("shopID", shopID);
            intent.putExtra("specUnitID", specUnitID);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void presentEdit_Android(String proID) {
        LogUtils.i("商品提报详情编辑：" + proID);
        // Opens the product report editor for this id in edit mode; this page stays open.
        Intent intent = new Intent(context, ProductPresentActivity.class);
        intent.putExtra("presentID", proID);
        intent.putExtra("isEdit", true);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void presentDelete_Android(String proID) {
        LogUtils.i("商品提报详情删除：" + proID);
        DialogUtils.twoDialog((Activity) context, "提示", "确认删除该商品提报？", "确定", "取消", new DialogUtils.ButtomCallBack() {
            @Override
            public void left() {
                // For one id the body becomes {"type":1,"proIds":["42"]}, built only after the
                // user confirms through the left callback.
                com.alibaba.fastjson.JSONObject postData = new com.alibaba.fastjson.JSONObject();
                JSONArray idArr = new JSONArray();
                idArr.add(proID);
                postData.put("type", 1);
                postData.put("proIds", idArr);

                httpUtils.post("/centerCore/productMain/recallProSubmit")
                        .setPostData(postData.toString())
                        .showLoading(false)
                        .execute(new HttpUtilsRequestCallBack() {
                            @Override
                            public void onSucceed(String data) {
                                // On success the three report lists are told to refresh through
                                // EventBus before this detail page closes; a failed request leaves
                                // the page open.
                                EventBus.getDefault().post(new EventMessage("refPresentDraft"));
                                EventBus.getDefault().post(new EventMessage("refPresentAdopt"));
                                EventBus.getDefault().post(new EventMessage("refPresentExamine"));
                                finish();
                            }
                        });
            }

            @Override
            public void right() {

            }

            @Override
            public void min() {

            }
        });

    }


    private void getUserData() {
        httpUtils.post("/base/user/getNowUserInfo")
                .showLoading(false)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        MerchantUserInfoBean userInfo = JsonUtils.parseJson(data, MerchantUserInfoBean.class);
                        // Without a result object the picker is not opened and a toast reports the
                        // failure.
                        if (notEmpty(userInfo.getResultObject())) {
                            String userMiD = userInfo.getResultObject().getMid();
                            Intent intent = new Intent(context, PersonalAddressActivity.class);
                            intent.putExtra("isSelect", true);
                            intent.putExtra("buyerMid", userMiD);
                            startActivityForResult(intent, REQUEST_CHOSE_ADDRESS);
                        } else {
                            toast("用户信息获取失败");
                        }
                    }
                });
    }

    @JavascriptInterface
    public void shopCartMiniAndroid(String data) {
        // Hands the raw page data and the app token to goWxMini, then refreshes the cart, opens
        // the order list with refShop set and closes this page without waiting for the mini
        // program.
        goWxMini(this, data, app.getToken());
        EventBus.getDefault().post(new EventMessage("refShopCartData"));
        EventBus.getDefault().post(new EventMessage("refShopCartTip"));
        //跳入订单列表
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("refShop", true);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void shopCartAndroid(String data) {
        LogUtils.i("H5结算页选择支付后返回数据:" + data);
        // Empty data skips payment, but the two cart refresh events after this block are still
        // posted.
        if (notEmpty(data)) {
            payBean = JsonUtils.parseJson(data, SettlementPayBean.class);
            if (notEmpty(payBean.getCheckoutPaymentResult())) {
                SettlementPayBean.CheckoutPaymentResultBean resultBean = payBean.getCheckoutPaymentResult();

                // A payment type of EMPTY needs no payment step: a dialog confirms the order, and
                // dismissing it finishes this page.
                if (resultBean.getPaymentTypeEnum().equals("EMPTY")) {//货到付款
                    AlertDialog alertDialog = DialogUtils.singleDialog((Activity) context, "下单成功", "货到付款下单成功", "确定", null);
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    PayUtils payUtils = new PayUtils(this);
                    // ALLINPAY_WX_OPEN and PROTO_WX go through doWXPay with the data serialized
                    // back to JSON. ALLINPAY_ALI_OPEN and PROTO_ALI go through doAlipay with the
                    // data as text. ALLINPAY_ALI opens the pay link in AlipayWebActivity.
                    // ALLINPAY_WX or an unknown channel starts nothing.
                    switch (resultBean.getPaymentChannl()) {
                        case "ALLINPAY_WX_OPEN":
                        case "PROTO_WX":
                            String wxPayStr = JsonUtils.Object2Json(resultBean.getData());
                            wxPay = payUtils.doWXPay(wxPayStr, new PayUtils.OnPayCallbackListener() {
                                @Override
                                public void onSuccess() {
                                    // A reported success goes on to PayReturnDialogActivity with
                                    // the order's out number, and its answer arrives under
                                    // REQUEST_OPEN_PAY.
                                    Intent intent = new Intent(context, PayReturnDialogActivity.class);
                                    intent.putExtra("outOrderNo", payBean.getCheckoutPaymentResult().getOrderOutNum());
                                    startActivityForResult(intent, REQUEST_OPEN_PAY);
                                }

                                @Override
                                public void onFail(String fail) {
                                    // Failure and cancel both end in payFailMethod, which opens
                                    // the result screen with isSuccess false and closes this page.
                                    payFailMethod();
                                }

                                @Override
                                public void onCancel() {
                                    payFailMethod();
                                }
                            });
                            break;

                        case "ALLINPAY_WX":
                            break;

                        case "ALLINPAY_ALI_OPEN":
                        case "PROTO_ALI":
                            // String.valueOf passes the text form of the data object to doAlipay;
                            // success and failure follow the same paths as the WeChat case.
                            payUtils.doAlipay(String.valueOf(resultBean.getData()), new PayUtils.OnPayCallbackListener() {
                                @Override
                                public void onSuccess() {
                                    Intent intent = new Intent(context, PayReturnDialogActivity.class);
                                    intent.putExtra("outOrderNo", payBean.getCheckoutPaymentResult().getOrderOutNum());
                                    startActivityForResult(intent, REQUEST_OPEN_PAY);
                                }

                                @Override
                                public void onFail(String fail) {
                                    payFailMethod();
                                }

                                @Override
                                public void onCancel() {
                                    payFailMethod();
                                }
                            });
                            break;

                        case "ALLINPAY_ALI": //通联支付宝网页链接跳转
                            Intent intent = new Intent(context, AlipayWebActivity.class);
                            intent.putExtra("payUrl", payBean.getCheckoutPaymentResult().getData().toString());
                            // The result returns under REQUEST_ALLINPAY, where RESULT_PAY leads to
                            // the same PayReturnDialogActivity check as the app payments.
                            startActivityForResult(intent, REQUEST_ALLINPAY);
                            break;
                    }
                }
            }
        }
        EventBus.getDefault().post(new EventMessage("refShopCartData"));
        EventBus.getDefault().post(new EventMessage("refShopCartTip"));
    }


    @JavascriptInterface
    public void userInfoAndroid() {
        //完善用户信息
        Intent intent = new Intent(context, InformationPerfectActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the WeChat pay handle if a WX payment was started, and ends the EventBus
        // subscription begun in onStart.
        if (wxPay != null) wxPay.unregister();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Launches the configured WeChat mini program at its third-payment page using only the passed
     * context, data and session id, with no state of this activity.
     */
    public static void goWxMini(BaseActivity context, String payData, String sessionID) {
        LogUtil.i("****跳转小程序传递的参数****：\n" + payData);
        String appId = AppConfig.WX_APPID;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppConfig.WX_MINIID; // 填小程序原始id
        // payData and sessionID are appended to the path exactly as given, as the data and
        // sessionID query values.
        req.path = "pages/thirdpayment/thirdpayment?data=" + payData + "&sessionID=" + sessionID;//拉起小程序页面的可带参路径，不填默认拉起小程序首页

        // 可选打开 开发版，体验版和正式版
        if (PackageUtils.getVersionName(context).contains("bate")) {
            req.miniprogramType = 1;
        } else if (PackageUtils.getVersionName(context).contains("dev")) {
            req.miniprogramType = 2;
        } else {
            req.miniprogramType = 0;
        }
        api.sendReq(req);
    }

    public static final int REQUEST_OPEN_PAY = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked by its own if, so only the branch for the returned code
        // runs.
        if (requestCode == REQUEST_OPEN_PAY) {
            switch (resultCode) {
                // The dialog's right callback opens the success screen, and dismissing the dialog
                // finishes this page; paySucceedMethod also finishes, so either path closes the
                // checkout.
                case RESULT_OK://支付完成
                    AlertDialog alertDialog = DialogUtils.singleDialog((Activity) context, "提示", "支付成功,请您 \"稍后\"刷新订单查看", "好的", new DialogUtils.ButtomCallBack() {
                        @Override
                        public void left() {

                        }

                        @Override
                        public void right() {
                            paySucceedMethod();
                        }


                        @Override
                        public void min() {

                        }
                    });
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });

                    break;

                // RESULT_DIS skips the success screen and goes straight to the order list.
                case PayReturnDialogActivity.RESULT_DIS:
                    startActivity(new Intent(context, OrderListActivity.class));
                    finish();
                    break;
            }
        }

        if (requestCode == REQUEST_ALLINPAY) {
            switch (resultCode) {
                case AlipayWebActivity.RESULT_PAY:
                    // payBean is null when no payment data was parsed in this instance, for
                    // example after the activity is recreated, and then the page just closes.
                    if (payBean == null) {
                        LogUtils.i("*****************************REQUEST_ALLINPAY  payBean==null");
                        finish();
                        return;
                    }
                    Intent intent = new Intent(context, PayReturnDialogActivity.class);
                    intent.putExtra("outOrderNo", payBean.getCheckoutPaymentResult().getOrderOutNum());
                    // Same check as the app payments, with sleepCount 5 passed along for the web
                    // payment.
                    intent.putExtra("sleepCount", 5);
                    startActivityForResult(intent, REQUEST_OPEN_PAY);
                    break;
            }
        }

        if (requestCode == REQUEST_CHOSE_ADDRESS) {
            // A cancelled picker or missing data leaves the page unchanged; the address JSON is
            // quoted into a JavaScript string for setAddress_Android.
            if (resultCode == RESULT_OK && data != null) {
                String addressJson = data.getStringExtra("addressJson");
                baseWebView.loadUrl("javascript:setAddress_Android(" + JSONObject.quote(addressJson) + ")");
            }
        }

    }


    /**
     * Both result methods send the same extras (price, payment type, order numbers as JSON and
     * create time) to PaySuccessActivity, differ only in isSuccess, and close this page
     * afterwards; with no payBean there is nothing to show, so they just close.
     */
    public void paySucceedMethod() {
        if (payBean == null) {
            LogUtils.i("*****************************paySucceedMethod  payBean==null");
            finish();
            return;
        }
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("isSuccess", true);
        intent.putExtra("payPrice", payBean.getCheckoutPaymentResult().getPrice());
        intent.putExtra("payType", payBean.getCheckoutPaymentResult().getPaymentTypeEnum());
        intent.putExtra("orderNos", JsonUtils.Object2Json(payBean.getOrderNo()));
        intent.putExtra("createTime", payBean.getOrderCreateTime());
        startActivity(intent);
        finish();
    }

    public void payFailMethod() {
        if (payBean == null) {
            LogUtils.i("*****************************payFailMethod  payBean==null");
            finish();
            return;
        }
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("isSuccess", false);
        intent.putExtra("payPrice", payBean.getCheckoutPaymentResult().getPrice());
        intent.putExtra("payType", payBean.getCheckoutPaymentResult().getPaymentTypeEnum());
        intent.putExtra("orderNos", JsonUtils.Object2Json(payBean.getOrderNo()));
        intent.putExtra("createTime", payBean.getOrderCreateTime());

        startActivity(intent);
        finish();
    }

    /**
     * EventBus delivers this on the main thread, so the activity launch and the reload happen on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        String code = message.getMessageCode();
        // The event text carries the out order number from the mini program payment and reopens
        // the same result check used by the app payments.
        if (code.equals("WxPayReturn_Mini")) {
            //微信小程序支付返回后，打开支付结果弹窗
            String outOrderNo = message.getMessageText();
            Intent intent = new Intent(context, PayReturnDialogActivity.class);
            intent.putExtra("outOrderNo", outOrderNo);
            startActivityForResult(intent, REQUEST_OPEN_PAY);
        }

        if (code.equals("refH5Data")) {//刷新请求接口，重新加载数据
            // Reloading fetches the page again, and onPageFinished then sends h5Data to it once
            // more.
            baseWebView.reload();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册eventBus(订阅者)
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }
}
