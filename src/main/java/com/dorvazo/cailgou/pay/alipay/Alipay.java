/*
 * Each doPay call starts its own thread, which waits on the Alipay SDK and then posts the result
 * to the main thread. Every run ends in exactly one callback method, picked from resultStatus. The
 * callback comes from the constructor and is not null-checked.
 */
package com.dorvazo.cailgou.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程调起支付，按 resultStatus 在主线程回调结果
 */
public class Alipay {
    /**
     * Passed as error_code so callers can tell status 6002 from any other failure status.
     */
    public static final int ERROR_PAY = 2;      //支付失败
    public static final int ERROR_NETWORK = 3;  //网络连接错误

    private Activity context;
    private String orderInfo;
    private AlipayResultCallBack callback;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread doPay is called
     * from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public Alipay(Activity context, String orderInfo, AlipayResultCallBack callback) {
        this.context = context;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    //开始支付
    public void doPay() {
        new Thread(() -> {
            // payV2 blocks until the cashier closes; true asks the SDK to show its loading view.
            Map<String, String> result = new PayTask(context).payV2(orderInfo, true);
            handler.post(() -> {
                // A missing status turns into the string "null", which falls to default and
                // reports ERROR_PAY.
                switch (String.valueOf(result.get("resultStatus"))) {
                    case "9000":
                        callback.onSuccess(result);
                        break;
                    case "8000":
                    case "6004":
                        callback.onDealing();
                        break;
                    case "6001":
                        callback.onCancel();
                        break;
                    case "6002":
                        callback.onError(result, ERROR_NETWORK);
                        break;
                    default:
                        callback.onError(result, ERROR_PAY);
                        break;
                }
            });
        }).start();
    }

    //支付宝支付结果回调
    public interface AlipayResultCallBack {
        void onSuccess(Map<String, String> result);  //支付成功

        void onDealing();  //正在处理中

        void onError(Map<String, String> result, int error_code);  //支付失败

        void onCancel();  //支付取消
    }
}
