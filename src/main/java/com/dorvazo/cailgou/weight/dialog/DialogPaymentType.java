/*
 * Shows a payment-method picker for one order, loads the available methods from the server and
 * starts the chosen payment. The caller sets the order number, buyer, seller, shop and price, then
 * calls setPaymentType. The setters must come first: the request body reads orderNo, shopID and
 * sellerID when it is built, and the reply handler reads payPrice. When the reply arrives, payList
 * is filled, one entry is checked and the adapter is built or refreshed. payList is shared by the
 * adapter, the row click handler, checkPrice and the pay button. Tapping pay passes the first
 * checked entry to doPayAgain, which does one of three things: hands the choice back through
 * OnPayTypeClickListener, opens the WeChat mini program, or posts payAgain and routes the reply to
 * doPay by channel.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.PayAgainBean;
import com.dorvazo.cailgou.bean.PaymentTypeBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.pay.AlipayWebActivity;
import com.dorvazo.cailgou.pay.PayUtils;
import com.dorvazo.cailgou.ui_public.SettlementWebActivity;
import com.dorvazo.cailgou.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogPaymentType extends Dialog {
    /**
     * Host activity. It supplies toasts, emptiness checks, the HTTP client and the login token,
     * and it receives the startActivityForResult result for web Alipay.
     */
    private BaseActivity context;
    private LayoutInflater inflater;
    private TextView largeAmountTip, payBtn;
    private RecyclerView payTypeRecycler;
    private PaymentTypeAdapter payTypeAdapter;
    private OnConfirmClickListener onConfirmClickListener;
    private OnPayTypeClickListener onPayTypeClickListener;

    /**
     * Compared with the 50000 threshold in setPaymentType and checkPrice. It stays 0 unless
     * setPayPrice is called, so by default the large-amount rules never apply.
     */
    double payPrice = 0;
    String orderNo = "";
    private String sellerID, buyerID, shopID;
    /**
     * Starts empty, so tapping pay before the reply arrives only shows the failure toast. Each
     * successful reply replaces it with the server's list.
     */
    List<PaymentTypeBean.ResultObjectBean> payList = new ArrayList<>();

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setOnPayTypeClickListener(OnPayTypeClickListener onPayTypeClickListener) {
        this.onPayTypeClickListener = onPayTypeClickListener;
    }

    public DialogPaymentType(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    private void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_payment_type, null);

        largeAmountTip = mView.findViewById(R.id.dialog_xxxxxxxxxxx);
        payTypeRecycler = mView.findViewById(R.id.dialog_payTypeRecycler);
        payBtn = mView.findViewById(R.id.dialog_payBtn);

        // Hidden until checkPrice decides from payPrice whether the large-amount notice applies.
        largeAmountTip.setVisibility(View.GONE);

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.isEmpty(payList)) {
                    context.toast("支付方式获取失败");
                    return;
                }
                // Only the first checked entry is used. If no entry is checked, the tap does
                // nothing.
                for (int i = 0; i < payList.size(); i++) {
                    if (payList.get(i).isCheck()) {
                        String payType = payList.get(i).getPtEnum();
                        String payChannel = payList.get(i).getPcEnum();
                        doPayAgain(payType, payChannel);
                        break;
                    }
                }
            }
        });

        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    //未支付订单，重新支付，请求接口
    private void doPayAgain(String paymentMethod, String payChannel) {
        //直接返回数据
        if (onPayTypeClickListener != null) {
            // When a pay-type listener is set, the dialog only reports the chosen method and
            // channel and closes. No request is made and onConfirmClickListener is never called on
            // this path.
            onPayTypeClickListener.onClick(paymentMethod, payChannel);
            dismiss();
            return;
        }
        
        // The mini-program channel never reaches payAgain. The order details go as JSON, with the
        // login token, to SettlementWebActivity.goWxMini, which is why doPay has nothing to do for
        // ALLINPAY_WX.
        if (payChannel != null && payChannel.equals("ALLINPAY_WX")) {
            JSONObject miniOb = new JSONObject();
            miniOb.put("xbuyer", buyerID);
            miniOb.put("xseller", sellerID);
            miniOb.put("ordNo", orderNo);
            miniOb.put("ordPaymentMethod", paymentMethod);
            SettlementWebActivity.goWxMini(context, miniOb.toJSONString(), context.app.getToken());
            dismiss();
            return;
        }

        // Body for payAgain: the order number and method at top level, plus a nested object that
        // repeats the order number (under key orderNo) together with buyer and seller.
        JSONObject paremeterJson = new JSONObject();
        JSONObject chatOrderJson = new JSONObject();
        chatOrderJson.put("orderNo", orderNo);
        chatOrderJson.put("xbuyer", buyerID);
        chatOrderJson.put("xseller", sellerID);

        //组装参数
        paremeterJson.put("ordNo", orderNo);
        paremeterJson.put("ordPaymentMethod", paymentMethod);
        paremeterJson.put("orderChatOrdernoAo", chatOrderJson);

        context.httpUtils
                .post("/centerCore/orderMain/payAgain")
                .setPostData(paremeterJson.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // Success needs both a parsed bean and a non-empty result object. Anything
                        // else shows a failure toast and leaves the dialog open.
                        PayAgainBean againBean = JsonUtils.parseJson(data, PayAgainBean.class);

                        if (context.notEmpty(againBean) && context.notEmpty(againBean.getResultObject())) {
                            //调起支付，成功！
                            if (paymentMethod.equals("EMPTY")) {
                                //空支付，即挂单，默认支付成功即可
                                if (onConfirmClickListener != null) {
                                    // An EMPTY method has no third-party step, so success is
                                    // reported at once with isEmptyPay true and an empty order
                                    // number.
                                    onConfirmClickListener.onSuccess(true, "");
                                }
                            } else {
                                //第三方支付
                                doPay(payChannel, againBean.getResultObject());
                            }
                            // Dismissed as soon as payment is launched, not when it finishes.
                            // Later outcomes arrive only through onConfirmClickListener, or
                            // through the activity result for ALLINPAY_ALI.
                            dismiss();
                        } else {
                            context.toast("调取支付失败");
                        }
                    }
                });
    }

    //调取支付类型
    private void doPay(String payChannel, PayAgainBean.ResultObjectBean payBean) {
        PayUtils payUtils = new PayUtils(context);
        // The three Alipay channels share one case and split inside it. A channel not listed here
        // falls through the switch with no action and no toast.
        switch (payChannel) {
            case "ALLINPAY_ALI_OPEN":
            case "PROTO_ALI":
            case "ALLINPAY_ALI":
                // ALLINPAY_ALI pays in a web page. The data is passed as a URL string, and the
                // outcome returns to the host activity's onActivityResult with request code 22,
                // not through onConfirmClickListener.
                if (payChannel.equals("ALLINPAY_ALI")) {
                    //通联支付.支付宝
                    if (context.isEmpty(payBean.getCheckoutPaymentResult())
                            || context.isEmpty(payBean.getCheckoutPaymentResult().getData())) {
                        context.toast("获取支付信息失败");
                        return;
                    }
                    Intent intent = new Intent(context, AlipayWebActivity.class);
                    intent.putExtra("payUrl", payBean.getCheckoutPaymentResult().getData().toString());
                    intent.putExtra("outOrderNum", payBean.getCheckoutPaymentResult().getOrderOutNum());
                    context.startActivityForResult(intent, 22);
                } else {
                    //开放平台支付宝
                    if (context.isEmpty(payBean.getCheckoutPaymentResult())
                            || context.isEmpty(payBean.getCheckoutPaymentResult().getData())) {
                        context.toast("获取支付信息失败");
                        return;
                    }
                    // Open-platform Alipay takes the data as plain text, so the object is
                    // converted with String.valueOf.
                    Object alipayOb = payBean.getCheckoutPaymentResult().getData();
                    payUtils.doAlipay(String.valueOf(alipayOb), new PayUtils.OnPayCallbackListener() {
                        @Override
                        public void onSuccess() {
                            if (onConfirmClickListener != null) {
                                // Reports isEmptyPay false, with the outside order number taken
                                // from the payAgain reply.
                                onConfirmClickListener.onSuccess(false, payBean.getCheckoutPaymentResult().getOrderOutNum());
                            }
                        }

                        @Override
                        public void onFail(String fail) {
                            if (onConfirmClickListener != null) {
                                onConfirmClickListener.onFailed(fail);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling only shows a toast; neither listener method is called.
                            context.toast("您已取消支付");
                        }
                    });
                }
                break;
            case "PROTO_WX"://微信支付
            case "ALLINPAY_WX_OPEN":
                if (context.isEmpty(payBean.getCheckoutPaymentResult())
                        || context.isEmpty(payBean.getCheckoutPaymentResult().getData())) {
                    context.toast("获取支付信息失败");
                    return;
                }
                Object wxPayOb = payBean.getCheckoutPaymentResult().getData();
                // WeChat app pay receives the data serialized as JSON, unlike the Alipay branch,
                // which uses String.valueOf.
                payUtils.doWXPay(JsonUtils.Object2Json(wxPayOb), new PayUtils.OnPayCallbackListener() {
                    @Override
                    public void onSuccess() {
                        if (onConfirmClickListener != null) {
                            onConfirmClickListener.onSuccess(false, payBean.getCheckoutPaymentResult().getOrderOutNum());
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        if (onConfirmClickListener != null) {
                            onConfirmClickListener.onFailed(fail);
                        }
                    }

                    @Override
                    public void onCancel() {
                        context.toast("您已取消支付");
                    }
                });
                break;
            case "ALLINPAY_WX"://微信小程序支付
                //已在上方处理
                break;
        }
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSellerID(String sellerID) {
        this.sellerID = sellerID;
    }

    public void setBuyerID(String buyerID) {
        this.buyerID = buyerID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    /**
     * userType is always sent, and ordNo only when it is set. The shop and merchant filters are
     * added only when both shopID and sellerID are non-empty, and then both must be numeric
     * strings, because Long.valueOf throws otherwise. The shop goes as a one-element array: shopID
     * "12" becomes shopId [12].
     */
    public void setPaymentType(String userType) {
        JSONObject paremeterJson = new JSONObject();
        paremeterJson.put("userType", userType);

        if (context.notEmpty(orderNo)) {
            paremeterJson.put("ordNo", orderNo);
        }
        if (context.notEmpty(shopID) && context.notEmpty(sellerID)) {
            JSONArray shopArr = new JSONArray();
            shopArr.add(Long.valueOf(shopID));
            paremeterJson.put("shopId", shopArr);
            paremeterJson.put("mid", Long.valueOf(sellerID));
        }

        context.httpUtils
                .post("/centerCalculate/paymentType/getPaymentType")
                .setPostData(paremeterJson.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        PaymentTypeBean typeBean = JsonUtils.parseJson(data, PaymentTypeBean.class);

                        if (context.notEmpty(typeBean.getResultObject())) {
                            payList = typeBean.getResultObject();

                            // Above 50000, only EMPTY and CASH entries survive. Walking backwards
                            // means a removal never shifts an entry that has not been visited yet.
                            // Example: payPrice 60000 with [A, CASH, B] leaves [CASH]; a price of
                            // exactly 50000 keeps all three.
                            if (payPrice > 50000) {
                                for (int i = payList.size() - 1; i >= 0; i--) {
                                    if (!payList.get(i).getPtEnum().equals("EMPTY")
                                            && !payList.get(i).getPtEnum().equals("CASH")) {
                                        payList.remove(i);
                                    }
                                }
                            }

                            // default to the first remaining payment type
                            if (!payList.isEmpty()) {
                                payList.get(0).setCheck(true);
                            }

                            // The adapter, layout manager and click handler are created once, on
                            // the first successful reply. Later replies only hand the adapter the
                            // new list.
                            if (payTypeAdapter == null) {
                                payTypeAdapter = new PaymentTypeAdapter(payList);
                                payTypeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                payTypeRecycler.setNestedScrollingEnabled(false);
                                payTypeRecycler.setAdapter(payTypeAdapter);
                                payTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                        // Tapping the checked entry changes nothing. Otherwise the
                                        // tapped entry becomes the only checked one, the pay
                                        // button is re-evaluated and the rows are redrawn.
                                        if (payList.get(position).isCheck()) {
                                            return;
                                        }
                                        for (int i = 0; i < payList.size(); i++) {
                                            payList.get(i).setCheck(i == position);
                                        }
                                        checkPrice();
                                        payTypeAdapter.setList(payList);
                                    }
                                });
                            } else {
                                payTypeAdapter.setList(payList);
                            }

                            // Runs on every successful reply, so the tip and button match the
                            // current price and list.
                            checkPrice();
                        }
                    }
                });
    }

    /**
     * Uses the same 50000 threshold as the filter. Above it, largeAmountTip is shown and the pay
     * button appears only if an EMPTY or CASH entry exists; after filtering, that means only if
     * the list is non-empty. INVISIBLE keeps the button's space in the layout.
     */
    private void checkPrice() {
        // Starts from the state with the button hidden and the tip shown, then relaxes it. A
        // button hidden by an earlier call comes back only when the rules allow.
        largeAmountTip.setVisibility(View.VISIBLE);
        payBtn.setVisibility(View.INVISIBLE);

        if (payPrice <= 50000) {
            largeAmountTip.setVisibility(View.GONE);
        }

        //大额支持
        if (payPrice > 50000) {
            // Any single EMPTY or CASH entry is enough. Later matches just set VISIBLE again.
            for (int i = 0; i < payList.size(); i++) {
                if (payList.get(i).getPtEnum().equals("EMPTY")
                        || payList.get(i).getPtEnum().equals("CASH")) {
                    payBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            payBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Sets the width to 80% of the screen width after showing; for example, a 1080 px wide
        // screen gives 864. The height keeps whatever the window already has.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);

        dialogWindow.setAttributes(lp);
    }

    public interface OnConfirmClickListener {
        /**
         * isEmptyPay is true only for the EMPTY method, and then outOrderNum is empty. Otherwise
         * outOrderNum is the outside order number from payAgain.
         */
        void onSuccess(boolean isEmptyPay, String outOrderNum);

        void onFailed(String fail);
    }

    public interface OnPayTypeClickListener {
        void onClick(String paymentMethod, String payChannel);
    }

    /**
     * Binds one payment method per row. The check mark follows the flags in payList, which the
     * click handler and setPaymentType change before calling setList.
     */
    private class PaymentTypeAdapter extends BaseQuickAdapter<PaymentTypeBean.ResultObjectBean, BaseViewHolder> {

        public PaymentTypeAdapter(List<PaymentTypeBean.ResultObjectBean> data) {
            super(R.layout.item_payment_type, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, PaymentTypeBean.ResultObjectBean bean) {
            ImageView typeImage = holder.getView(R.id.itemPaymentType_image);
            TextView typeText = holder.getView(R.id.itemPaymentType_text);
            ImageView checkImage = holder.getView(R.id.itemPaymentType_checkImage);

            // AppConfig.qiUrl turns the icon path into a full URL. The same placeholder image is
            // used while loading and on load errors.
            Glide.with(context)
                    .load(AppConfig.qiUrl(bean.getPtImage()))
                    .apply(new RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                    .into(typeImage);
            typeText.setText(bean.getPtName());

            // The default box is set first because rows are recycled; without it, a reused row
            // could keep the checked image.
            checkImage.setImageResource(R.drawable.icon_box_default_20_e6);
            if (bean.isCheck()) {
                checkImage.setImageResource(R.drawable.icon_box_check_red_20);
            }
        }
    }

}
