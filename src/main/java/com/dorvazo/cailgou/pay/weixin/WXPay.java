/*
 * Starts a WeChat payment from a JSON parameter string and reports the outcome to one
 * caller-supplied callback. doPay stores the callback, checks that WeChat is installed and
 * supports payment, checks the parameters, then builds a PayReq and hands it to the WeChat API.
 * The result arrives later, either as an EventBus message or as a broadcast, both keyed
 * "WxPayReturn_default". Both result paths map 0 to success, -1 to error and -2 to cancel, then
 * clear the stored callback, so a payment is reported at most once. The constructor registers with
 * EventBus, so the owner must call unregister when done.
 */
package com.dorvazo.cailgou.pay.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.WxPayBean;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

public class WXPay {
    /**
     * Codes passed to onError: doPay raises the first two before any request is sent, and the
     * result handlers raise ERROR_PAY.
     */
    public static final int NO_OR_LOW_WX = 1;  //未安装微信或微信版本过低
    public static final int ERROR_PAY_PARAM = 2;  //支付参数错误
    public static final int ERROR_PAY = 3;  //支付失败

    private BaseActivity context;
    /**
     * Callback of the payment in flight; doPay sets it, and the first delivered result clears it,
     * so a new doPay replaces any callback not yet reported.
     */
    private WXPayResultCallBack mCallback;

    private String mPayParam;

    private static WXPay mWXPay;

    public WXPay(BaseActivity context) {
        this.context = context;
        // The guard keeps a second registration of the same instance from making EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Only the payment-result message is handled; other EventMessage codes on the bus are
        // ignored.
        if (message.getMessageCode().equals("WxPayReturn_default")) {
            int payCode = message.getReturnCode();

            // No pending payment, for example because the broadcast already reported this result,
            // so the message is dropped.
            if (mCallback == null) return;

            if (payCode == 0) {  //成功
                mCallback.onSuccess();
            } else if (payCode == -1) {  //错误
                mCallback.onError(ERROR_PAY);
            } else if (payCode == -2) {  //取消
                mCallback.onCancel();
            }
            // Clearing turns any duplicate result into a no-op; codes other than 0, -1 and -2 also
            // end here without any callback call.
            mCallback = null;
        }
    }

    private BroadcastReceiver wxPayReturnBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //接收微信支付结果的广播
            if ("WxPayReturn_default".equals(intent.getAction())) {
                // The receiver removes itself on its first matching broadcast, so each
                // registration handles one result.
                if (WXPay.this.wxPayReturnBroadcast != null) context.unregisterReceiver(this);

                // A missing payCode extra defaults to 0 and is reported as success.
                int payCode = intent.getIntExtra("payCode", 0);
                String payError = intent.getStringExtra("payError");

                if (mCallback == null) return;

                if (payCode == 0) {  //成功
                    mCallback.onSuccess();
                } else if (payCode == -1) {  //错误
                    mCallback.onError(ERROR_PAY);
                    LogUtil.i("***********WXPay收到支付错误的广播：" + payError);
                } else if (payCode == -2) {  //取消
                    mCallback.onCancel();
                }
                mCallback = null;
            }
        }
    };

    /**
     * EventBus holds this instance until it is unregistered, so the owner must call this once
     * payment handling is over.
     */
    public void unregister(){
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    //开始微信支付
    public void doPay(String pay_param, WXPayResultCallBack callback) {
        mPayParam = pay_param;
        mCallback = callback;

        // A new API instance is created for each payment and registered with the app id before any
        // check or request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(AppConfig.WX_APPID);  //初始化api并注册appId

        //检测是否安装微信
        if (!check(api)) {
            if (mCallback != null) mCallback.onError(NO_OR_LOW_WX);
            return;
        }

        //检测支付参数是否为空
        if (TextUtils.isEmpty(mPayParam)) {
            if (mCallback != null) mCallback.onError(ERROR_PAY_PARAM);
            return;
        }

        // Each parsed field is copied one-to-one into the PayReq below, and all seven must be
        // non-empty or no request is sent.
        WxPayBean wxInfo = JsonUtils.parseJson(mPayParam, WxPayBean.class);

        //检测参数值是否为空
        if (TextUtils.isEmpty(wxInfo.appid)
                || TextUtils.isEmpty(wxInfo.partnerid)
                || TextUtils.isEmpty(wxInfo.prepayid)
                || TextUtils.isEmpty(wxInfo.packageValue)
                || TextUtils.isEmpty(wxInfo.noncestr)
                || TextUtils.isEmpty(wxInfo.timestamp)
                || TextUtils.isEmpty(wxInfo.sign)) {
            if (mCallback != null) mCallback.onError(ERROR_PAY_PARAM);
            return;
        }

        PayReq request = new PayReq();
        request.appId = wxInfo.appid;
        request.partnerId = wxInfo.partnerid;
        request.prepayId = wxInfo.prepayid;
        request.packageValue = wxInfo.packageValue;
        request.nonceStr = wxInfo.noncestr;
        request.timeStamp = wxInfo.timestamp;
        request.sign = wxInfo.sign;
        // sendReq only hands the request to WeChat; the outcome comes back later through onEvent
        // or the receiver, not from this call.
        api.sendReq(request);
    }

    //检测是否安装微信且版本支持支付
    private boolean check(IWXAPI api) {
        // Both conditions must hold: WeChat is installed, and the support level it reports is at
        // least this fixed minimum.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;  //安装微信且微信支持支付api
    }

    //微信支付结果回调
    public interface WXPayResultCallBack {
        void onSuccess();  //支付成功回调
        void onCancel();  //支付取消回调
        void onError(int error_code);  //支付失败回调（错误码）
    }
}
