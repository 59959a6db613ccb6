/*
 * Starts an Alipay or WeChat payment and turns each SDK's outcome into calls on
 * OnPayCallbackListener. doPay picks the route from the payType string. The Alipay path maps
 * numeric error codes to messages for onFail. The WeChat path also unregisters its WXPay as soon
 * as a result arrives.
 */
package com.dorvazo.cailgou.pay;

import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.pay.alipay.Alipay;
import com.dorvazo.cailgou.pay.weixin.WXPay;

import java.util.Map;

import org.xutils.common.util.LogUtil;

public class PayUtils {

    /**
     * The activity passed to both payment wrappers; it also shows the processing toast.
     */
    private BaseActivity context;

    public PayUtils(BaseActivity context) {
        this.context = context;
    }

    /**
     * 开始支付
     *
     * @param payType
     * @param pay_param
     * @param callbackListener
     */
    public void doPay(String payType, String pay_param, OnPayCallbackListener callbackListener) {
        // Only the exact strings WXPAY and ALIPAY start a payment. Any other value returns with no
        // listener call. A null payType throws NullPointerException from the string switch.
        switch (payType) {
            case "WXPAY":
                doWXPay(pay_param, callbackListener);
                break;
            case "ALIPAY":
                doAlipay(pay_param, callbackListener);
                break;
        }
    }

    /**
     * 支付宝支付
     *
     * @param alipay_param
     * @param callbackListener
     */
    public void doAlipay(String alipay_param, OnPayCallbackListener callbackListener) {

        // The Alipay object is created and started in one expression, so no reference to it is
        // kept.
        new Alipay(context, alipay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess(Map<String, String> result) {
                LogUtil.i("打印result:" + result);
                callbackListener.onSuccess();
            }

            @Override
            public void onDealing() {
                context.toast("支付处理中...");
            }

            @Override
            public void onError(Map<String, String> result, int error_code) {
                LogUtil.i("打印result:" + result);
                // Code 1 is matched as a literal alongside Alipay's named constants. Any code not
                // matched falls through to the generic 支付错误 message.
                switch (error_code) {
                    case 1:
                        callbackListener.onFail("支付失败:支付结果解析错误");
                        break;
                    case Alipay.ERROR_PAY:
                        callbackListener.onFail("支付失败");
                        break;
                    case Alipay.ERROR_NETWORK:
                        callbackListener.onFail("支付失败:网络连接错误");
                        break;
                    default:
                        callbackListener.onFail("支付错误");
                        break;
                }
            }

            @Override
            public void onCancel() {
                callbackListener.onCancel();
            }
        }).doPay();
    }

    /**
     * 微信支付
     *
     * @param WXPay_param
     * @param callbackListener
     * @return
     */
    public WXPay doWXPay(String WXPay_param, OnPayCallbackListener callbackListener) {

        WXPay wxPay = new WXPay(context);
        // The payment reports one outcome, after which its WXPay leaves the EventBus, so a later
        // payment's result reaches only that payment.
        wxPay.doPay(WXPay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                wxPay.unregister();
                callbackListener.onSuccess();
            }

            @Override
            public void onError(int error_code) {
                wxPay.unregister();
                LogUtil.i("*****************微信支付失败:" + error_code);
                // Only the three known codes reach onFail. For any other code the WXPay is
                // unregistered and the code logged, but the listener gets no call.
                switch (error_code) {
                    case WXPay.NO_OR_LOW_WX:
                        callbackListener.onFail("未安装微信或微信版本过低");
                        break;
                    case WXPay.ERROR_PAY_PARAM:
                        callbackListener.onFail("参数错误");
                        break;
                    case WXPay.ERROR_PAY:
                        callbackListener.onFail("支付失败");
                        break;
                }
            }

            @Override
            public void onCancel() {
                wxPay.unregister();
                callbackListener.onCancel();
            }
        });

        // Returned so the caller can keep the WXPay, which has already been asked to pay by this
        // point.
        return wxPay;
    }

    /**
     * 支付回调
     */
    public interface OnPayCallbackListener {
        void onSuccess();

        void onFail(String msg);

        void onCancel();
    }
}
