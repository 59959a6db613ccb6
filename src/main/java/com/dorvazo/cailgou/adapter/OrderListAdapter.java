/*
 * Binds one order row per list entry. It first hides every action button, then reveals buttons
 * from the order's status number, payment and receive flags, and return type. Each button opens a
 * confirm dialog, a payment dialog or a screen, or sends a server request. Each row builds its own
 * nested product adapter, which shares the outer activity as its context. The request helpers send
 * GET or POST calls through the activity's httpUtils and, on success, post EventBus messages. The
 * adapter does not modify its own list data after a request; refreshing is left to the receivers
 * of those messages.
 */
package com.dorvazo.cailgou.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.OrderListBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mc.CreateReturnOrderActivity;
import com.dorvazo.cailgou.ui_mc.OrderDetailsActivity;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.weight.dialog.DialogPaymentType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderListAdapter extends BaseQuickAdapter<OrderListBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Activity that supplies notEmpty, toast and httpUtils. It is the context for colors, Glide
     * loads, dialogs and Intents, and the inner product adapter reads it too.
     */
    private BaseActivity context;

    public OrderListAdapter(BaseActivity context, List<OrderListBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_merchant_order_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderListBean.ResultObjectBean.RowsBean item) {
        // The row's click target. It also receives touches forwarded from the product list below.
        LinearLayout parentLayout = helper.getView(R.id.itemMerchantOrderListParent);
        RecyclerView order_recycler = helper.getView(R.id.itemMerchantOrderListRecycler);

        TextView status = helper.getView(R.id.itemMerchantOrder_status);
        TextView cancelBtn = helper.getView(R.id.itemMerchantOrderListCancelBtn);
        TextView buyAgainBtn = helper.getView(R.id.itemMerchantOrderList_buyAgainBtn);
        TextView payBtn = helper.getView(R.id.itemMerchantOrderList_payBtn);
        TextView receivingGoodsBtn = helper.getView(R.id.itemMerchantOrderList_ReceivingGoodsBtn);
        TextView returnBtn = helper.getView(R.id.itemMerchantOrderList_returnBtn);

        // The button bar and every button start hidden on each bind because row views are
        // recycled. Without this reset a row could keep buttons from a previous order. The checks
        // further down only un-hide views, so several buttons can show at once.
        helper.setGone(R.id.itemMerchantOrder_btnLayout, true)
                .setGone(R.id.itemMerchantOrderListCancelBtn, true)
                .setGone(R.id.itemMerchantOrderList_buyAgainBtn, true)
                .setGone(R.id.itemMerchantOrderList_payBtn, true)
                .setGone(R.id.itemMerchantOrderList_ReceivingGoodsBtn, true)
                .setGone(R.id.itemMerchantOrderList_returnBtn, true);

        // The deposit label stays hidden when the deposit field is empty. Otherwise an exact text
        // match on the field picks the green paid label, and any other non-empty value gets the
        // red unpaid label.
        helper.setGone(R.id.itemMerchantOrder_depositView, true);
        if (context.notEmpty(item.getDepositIsPayed())) {
            helper.setGone(R.id.itemMerchantOrder_depositView, false);
            if (item.getDepositIsPayed().equals("已支付")) {
                helper.setText(R.id.itemMerchantOrder_depositView, "已付定金");
                helper.setTextColor(R.id.itemMerchantOrder_depositView, ContextCompat.getColor(context, R.color.color_green));
            } else {
                helper.setText(R.id.itemMerchantOrder_depositView, "未付定金");
                helper.setTextColor(R.id.itemMerchantOrder_depositView, ContextCompat.getColor(context, R.color.color_red));
            }
        }

        /**
         * 赋值
         */
        status.setTextColor(ContextCompat.getColor(context, getStatusColor(item.getOrdStatus())));
        // The status text comes from EnumUtils. Its color was set just above from getStatusColor,
        // whose resource ID ContextCompat turns into a color value.
        helper.setText(R.id.itemMerchantOrder_shopName, item.getOrdSellerShopName())
                .setText(R.id.itemMerchantOrder_status, EnumUtils.getOrderStatusStr(item.getOrdStatus()))
                .setText(R.id.itemMerchantOrder_productPrice, "￥" + item.getOrdPrice());

        /**
         * 点击跳转到订单详情
         */
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order number is passed under the key orderID. The return screen below
                // receives it under the same key.
                Intent productIntent = new Intent(context, OrderDetailsActivity.class);
                productIntent.putExtra("orderID", item.getOrdNo());
                context.startActivity(productIntent);
            }
        });
        /**
         * 根据状态判断显示按钮
         */
        /**
         * 小于等于20，显示取消订单按钮
         */
        if (item.getOrdStatus() <= 20) {
            // Example: status 20 with ordIsPayed 0 shows both cancel and pay. Status 50 unpaid
            // shows buy-again and pay, because the pay check includes 50 while cancel stops at 20.
            helper.setGone(R.id.itemMerchantOrder_btnLayout, false)
                    .setGone(R.id.itemMerchantOrderListCancelBtn, false);
        }
        /**
         * 大于等于50，显示再次购买按钮
         */
        if (item.getOrdStatus() >= 50) {
            helper.setGone(R.id.itemMerchantOrder_btnLayout, false)
                    .setGone(R.id.itemMerchantOrderList_buyAgainBtn, false);
        }
        /**
         * 未付款，显示去支付按钮
         */
        if (item.getOrdIsPayed() == 0 && item.getOrdStatus() <= 50) {
            // Pay needs both the unpaid flag 0 and a status no higher than 50.
            helper.setGone(R.id.itemMerchantOrder_btnLayout, false)
                    .setGone(R.id.itemMerchantOrderList_payBtn, false);
        }
        /**
         *  确认收货状态
         */
        if (item.getOrdIsReceive() == 0 && item.getOrdStatus() == EnumUtils.OrderType.ORDER_IS_SETOUT) {
            // Receive needs an unreceived flag of 0 and a status equal to ORDER_IS_SETOUT. The
            // return button below needs a status equal to ORDER_FINISH and any return type other
            // than 1.
            helper.setGone(R.id.itemMerchantOrder_btnLayout, false)
                    .setGone(R.id.itemMerchantOrderList_ReceivingGoodsBtn, false);
        }
        /**
         * 售后状态，根据订单退货状态判断
         */
        if (item.getOrdIsBackType() != 1 && item.getOrdStatus() == EnumUtils.OrderType.ORDER_FINISH) {
            helper.setGone(R.id.itemMerchantOrder_btnLayout, false)
                    .setGone(R.id.itemMerchantOrderList_returnBtn, false);
        }
        /**
         * 取消订单
         */
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only left() sends the cancel request; right() and min() do nothing. The row
                // changes only after listeners of the posted events reload the data.
                DialogUtils.twoDialog(context, "提示", "确认取消该订单？", "确定", "取消", new DialogUtils.ButtomCallBack() {
                    @Override
                    public void left() {
                        cancelOrder(item.getOrdNo());
                    }

                    @Override
                    public void right() {

                    }

                    @Override
                    public void min() {

                    }
                });
            }
        });

        /**
         * 再次购买
         */
        buyAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the buy-again request straight away, with no confirm dialog.
                orderBuyAgain(item.getOrdNo());
            }
        });
        /**
         * 去付款
         */
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built per click. It is given the order's price, number, and
                // seller, buyer and shop IDs, plus the fixed payment type CAPP, before show().
                DialogPaymentType dialog = new DialogPaymentType(context);
                dialog.setPayPrice(item.getOrdPrice());
                dialog.setOrderNo(item.getOrdNo());
                dialog.setSellerID(item.getOrdSellerMid());
                dialog.setBuyerID(item.getOrdBuyerMid());
                dialog.setShopID(item.getOrdSellerShopId());
                dialog.setPaymentType("CAPP");
                dialog.setOnConfirmClickListener(new DialogPaymentType.OnConfirmClickListener() {
                    @Override
                    public void onSuccess(boolean isOnlinePay, String outOrderNo) {
                        // Only a non-online payment posts refOrderPayStatus, carrying the returned
                        // outOrderNo. An online payment posts nothing from here.
                        if (!isOnlinePay) {
                            /**
                             * 支付成功，通知刷新支付状态
                             */
                            EventBus.getDefault().post(new EventMessage("refOrderPayStatus", outOrderNo));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // A failure shows its message in a single-button dialog; the dismiss
                        // listener does nothing.
                        DialogUtils.singleDialog(context, "提示", message, "确定", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        /**
         * 确认收货
         */
        receivingGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.twoDialog(context,
                        "提示",
                        "请确保商品已送达，是否确认收货？",
                        "确定",
                        "取消",
                        new DialogUtils.ButtomCallBack() {
                            @Override
                            public void left() {
                                // Runs only from left(), after the user has seen the confirm
                                // prompt.
                                orderReceivingGoods(item.getOrdNo());
                            }

                            @Override
                            public void right() {

                            }

                            @Override
                            public void min() {

                            }
                        });
            }
        });
        /**
         * 退款/售后申请
         */
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the return screen for this order by its order number.
                Intent intent = new Intent(context, CreateReturnOrderActivity.class);
                intent.putExtra("orderID", item.getOrdNo());
                context.startActivity(intent);
            }
        });

        /**
         * 赋值数据
         */
        OrderListProductAdapter adapter = new OrderListProductAdapter(item.getOrderProductVoList());
        order_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is off so the product list does not scroll on its own inside the outer
        // list.
        order_recycler.setNestedScrollingEnabled(false);
        order_recycler.setAdapter(adapter);
        // Touches on the product list are handed to the parent layout's onTouchEvent, so tapping a
        // product still runs the row click that opens order details. The returned value tells the
        // RecyclerView whether the parent consumed the event.
        order_recycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return parentLayout.onTouchEvent(event);
            }
        });
    }

    /**
     * Non-static inner class, so it can use the outer adapter's context for Glide and notEmpty. It
     * binds each product's image, purchase badge, name, alias, spec and count.
     */
    private class OrderListProductAdapter extends BaseQuickAdapter<OrderListBean.ResultObjectBean.RowsBean.OrderProductVoListBean, BaseViewHolder> {

        public OrderListProductAdapter(List<OrderListBean.ResultObjectBean.RowsBean.OrderProductVoListBean> data) {
            super(R.layout.item_merchant_order_list_product, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean.ResultObjectBean.RowsBean.OrderProductVoListBean item) {
            ImageView image = helper.getView(R.id.itemMerchantOrderListProduct_image);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.product_image_empty)
                    .error(R.drawable.product_image_empty);

            Glide.with(context)
                    .load(AppConfig.qiUrl(item.getOrdProductImage()))
                    .apply(options)
                    .into(image);

            // Same rules as the order details product row: the badge shows only when isJc equals
            // "1", the brand goes in brackets before the name, the alias is hidden when empty, and
            // the unit follows a slash.
            helper.setGone(R.id.itemMerchantOrderListProduct_purchaseView, true);
            if (item.getIsJc().equals("1")) {
                helper.setGone(R.id.itemMerchantOrderListProduct_purchaseView, false);
            }
            String productName = item.getOrdProductName();
            if (context.notEmpty(item.getOrdProductBrandName())) {
                productName = "[" + item.getOrdProductBrandName() + "]" + productName;
            }

            helper.setGone(R.id.itemMerchantOrderListProductAlias, true);
            if(context.notEmpty(item.getOrdProductAliasName())){
                helper.setGone(R.id.itemMerchantOrderListProductAlias, false);
                helper.setText(R.id.itemMerchantOrderListProductAlias, "[" + item.getOrdProductAliasName() + "]");
            }

            String productDesc = item.getOrdProductSpecName();
            if (context.notEmpty(item.getOrdProductUnitName())) {
                productDesc += "/" + item.getOrdProductUnitName();
            }
            // The count and price are set bare here, without the x and ￥ prefixes used in the
            // order details row.
            helper.setText(R.id.itemMerchantOrderListProduct_name, productName)
                    .setText(R.id.itemMerchantOrderListProduct_spec, productDesc)
                    .setText(R.id.itemMerchantOrderListProduct_num, String.valueOf(item.getOrdProductNum()))
                    .setText(R.id.itemMerchantOrderListProduct_price, item.getOrdProductPrice());

        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final String orderNo) {
        // GET with ordNo passed via setParams. The response body is not parsed. Success shows a
        // toast and posts three refresh messages: all, cash and cancel.
        context.httpUtils
                .get("/centerCore/orderBack/orderCancel")
                .setParams("ordNo", orderNo)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        context.toast("订单取消成功");
                        EventBus.getDefault().post(new EventMessage("refMerchantOrderAll"));
                        EventBus.getDefault().post(new EventMessage("refMerchantOrderCash"));
                        EventBus.getDefault().post(new EventMessage("refMerchantOrderCancel"));
                    }
                });
    }

    /**
     * 再次购买
     */
    private void orderBuyAgain(final String orderNo) {
        context.httpUtils
                .get("/centerCore/shoppingCart/buyAgain")
                .setParams("ordNo", orderNo)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // The server's message field becomes the toast text whatever it says.
                        // refShopCartData is then posted for cart listeners.
                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        EventBus.getDefault().post(new EventMessage("refShopCartData"));
                    }
                });
    }

    /**
     * 确认收货
     */
    private void orderReceivingGoods(final String orderNo) {
        // The body is a JSON object holding ordNo and finishType RECEIVE, sent as a string via
        // setPostData.
        JSONObject postData = new JSONObject();
        postData.put("ordNo", orderNo);
        postData.put("finishType", "RECEIVE");

        context.httpUtils
                .post("/centerCore/orderMain/orderFinish")
                .setPostData(postData.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        // Success posts five messages: the all, cash, goods and finish order keys
                        // and the personal order count key.
                        EventBus.getDefault().post(new EventMessage("refMerchantOrderAll"));
                        EventBus.getDefault().post(new EventMessage("refMerchantOrderCash"));
                        EventBus.getDefault().post(new EventMessage("refMerchantOrderGoods"));
                        EventBus.getDefault().post(new EventMessage("refMerchantOrderFinish"));
                        EventBus.getDefault().post(new EventMessage("refPersonalOrderNum"));
                    }
                });
    }

    /**
     * Maps a status code to a color resource ID, not a color value, so the caller must resolve it
     * with ContextCompat.getColor. Only the seven multiples of ten from 10 to 70 have their own
     * entry. Any other code, for example 45, falls to the default and gets themeColor, the same as
     * 40.
     */
    private int getStatusColor(int status) {
        int color;
        switch (status) {
            case 10: {
                color = R.color.color_green;
                break;
            }
            case 20: {
                color = R.color.colorBlue;
                break;
            }
            case 30: {
                color = R.color.color_Orange;
                break;
            }
            case 40: {
                color = R.color.themeColor;
                break;
            }
            case 50: {
                color = R.color.color_666;
                break;
            }
            case 60: {
                color = R.color.color_ccc;
                break;
            }
            case 70: {
                color = R.color.color_999;
                break;
            }
            default: {
                color = R.color.themeColor;
                break;
            }
        }
        return color;
    }
}
