/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), not served here. Payment is a service that
 * no machine here has: no payment is made and nothing is contacted; payV2 answers as a failed payment. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝支付不可用");
        result.put("result", "");
        return result;
    }
}
