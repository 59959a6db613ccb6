/*
 * Binds order rows for a management-side order list and runs the actions offered on each row. For
 * every bound row, convert first resets all optional tags and buttons, then shows them again from
 * the order's type, status, payment, arrival, return and deposit fields, and wires click handlers
 * to the bean of that row. The confirm, pay and deliver handlers go through a dialog to one of
 * four private methods, which post the order number as JSON and then post EventBus refresh
 * messages. Other handlers start detail, edit or return screens with the order number as an extra,
 * or share the order through WxMiniUtils.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.OrderListBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.MgCreateReturnOrderActivity;
import com.dorvazo.cailgou.ui_mg.MgEditOrderActivity;
import com.dorvazo.cailgou.ui_mg.MgOrderDetailsActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.TimeUtils;
import com.dorvazo.cailgou.utils.WxMiniUtils;
import com.dorvazo.cailgou.weight.dialog.DialogManagePaymentType;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MgOrderListAdapter extends BaseQuickAdapter<OrderListBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Host activity used for colors, toasts, empty checks, the shared httpUtils client and
     * starting screens; every click handler and network callback created here reaches it through
     * this field.
     */
    private BaseActivity context;

    /**
     * Rows are inflated from item_mg_order_list, and data becomes the adapter's backing list.
     */
    public MgOrderListAdapter(BaseActivity context, List<OrderListBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_mg_order_list, data);
        this.context = context;
    }

    /**
     * Runs on every bind of a possibly recycled row, so every view whose state depends on the bean
     * is set here, including the handlers, which are replaced so they capture the current bean.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final OrderListBean.ResultObjectBean.RowsBean bean) {

        final LinearLayout parentLayout = (LinearLayout) holder.getView(R.id.itemMgOrderList_parentLayout);
        final TextView statusText = (TextView) holder.getView(R.id.itemMgOrderList_orderStatus);
        final TextView voidBtn = (TextView) holder.getView(R.id.itemMgOrderList_voidBtn);
        final TextView editBtn = (TextView) holder.getView(R.id.itemMgOrderList_editBtn);
        final TextView adoptBtn = (TextView) holder.getView(R.id.itemMgOrderList_adoptBtn);
        final TextView leaveBtn = (TextView) holder.getView(R.id.itemMgOrderList_leaveBtn);
        final TextView payBtn = (TextView) holder.getView(R.id.itemMgOrderList_payBtn);
        final TextView deliverBtn = (TextView) holder.getView(R.id.itemMgOrderList_deliverBtn);
        final TextView returnOrderBtn = (TextView) holder.getView(R.id.itemMgOrderList_returnOrderBtn);

        // Reset recycled views to their default state
        holder.setGone(R.id.itemMgOrderList_orderSource, true);
        holder.setGone(R.id.itemMgOrderList_sourceReturn, true);
        holder.setGone(R.id.itemMgOrderList_noPayText, true);
        holder.setVisible(R.id.itemMgOrderList_voidBtn, false);
        holder.setGone(R.id.itemMgOrderList_editBtn, true);
        holder.setGone(R.id.itemMgOrderList_adoptBtn, true);
        holder.setGone(R.id.itemMgOrderList_leaveBtn, true);
        holder.setGone(R.id.itemMgOrderList_payBtn, true);
        holder.setGone(R.id.itemMgOrderList_deliverBtn, true);
        holder.setGone(R.id.itemMgOrderList_returnOrderBtn, true);
        // Button widths are recomputed from the screen width on each bind; see setBtnWidth for the
        // arithmetic.
        setBtnWidth(voidBtn);
        setBtnWidth(editBtn);
        setBtnWidth(adoptBtn);
        setBtnWidth(leaveBtn);
        setBtnWidth(payBtn);
        setBtnWidth(deliverBtn);
        setBtnWidth(returnOrderBtn);


        holder.setText(R.id.itemMgOrderList_orderCode, bean.getOrdNo())
                .setText(R.id.itemMgOrderList_sellerShopName, bean.getOrdSellerShopName())
                .setText(R.id.itemMgOrderList_buyerName, bean.getOrdBuyerName())
                .setText(R.id.itemMgOrderList_buyerAddress, bean.getOrdAddressName())
                .setText(R.id.itemMgOrderList_productNum, bean.getTotalNum())
                .setText(R.id.itemMgOrderList_createTime, TimeUtils.getTime(bean.getCreateTime(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")));
        // Status text and status color both come from getOrdStatus, so a new status code needs an
        // entry in EnumUtils and in getStatusColor.
        statusText.setText(EnumUtils.getOrderStatusStr(bean.getOrdStatus()));
        statusText.setTextColor(ContextCompat.getColor(context, getStatusColor(bean.getOrdStatus())));
        // Order source tag
        if (bean.getOrdType() == 10) {
            holder.setGone(R.id.itemMgOrderList_orderSource, false);
            holder.setText(R.id.itemMgOrderList_orderSource, "\u81ea\u4e3b");
            holder.setBackgroundResource(R.id.itemMgOrderList_orderSource, R.drawable.shape_green_2);
        }

        // Type 20 gets its tag only when the buyer id is not "-69". Types 10, 20, 30 and 40 are
        // distinct, so at most one of these blocks sets the source tag.
        if (!bean.getOrdBuyerMid().equals("-69")) {
            if (bean.getOrdType() == 20) {
                holder.setGone(R.id.itemMgOrderList_orderSource, false);
                holder.setText(R.id.itemMgOrderList_orderSource, "\u4ee3");
                holder.setBackgroundResource(R.id.itemMgOrderList_orderSource, R.drawable.shape_green_2);
            }
        }

        if (bean.getOrdType() == 30) {
            holder.setGone(R.id.itemMgOrderList_orderSource, false);
            holder.setText(R.id.itemMgOrderList_orderSource, "\u96f6");
            holder.setBackgroundResource(R.id.itemMgOrderList_orderSource, R.drawable.shape_orange_2);
        }

        if (bean.getOrdType() == 40) {
            holder.setGone(R.id.itemMgOrderList_orderSource, false);
            holder.setText(R.id.itemMgOrderList_orderSource, "\u5728\u7ebf");
            holder.setBackgroundResource(R.id.itemMgOrderList_orderSource, R.drawable.shape_green_2);
        }

        // Any nonzero return type shows the return marker. The value 1 also keeps the return
        // button hidden below, while other nonzero values still allow it.
        if (bean.getOrdIsBackType() != 0) {
            holder.setGone(R.id.itemMgOrderList_sourceReturn, false);
        }
        // Action buttons depending on order status
        if (bean.getOrdStatus() < 50) {
            holder.setVisible(R.id.itemMgOrderList_voidBtn, true);
        }
        if (bean.getOrdStatus() == EnumUtils.OrderType.ORDER_EXAMINE) {
            holder.setGone(R.id.itemMgOrderList_editBtn, false);
            holder.setGone(R.id.itemMgOrderList_adoptBtn, false);
        }
        if (bean.getOrdStatus() == EnumUtils.OrderType.ORDER_NO_SETOUT) {
            holder.setGone(R.id.itemMgOrderList_leaveBtn, false);
        }
        // Pay and deliver are checked separately, so a departed order that is neither paid nor
        // arrived shows both buttons.
        if ((bean.getOrdStatus() == EnumUtils.OrderType.ORDER_IS_SETOUT && bean.getOrdIsPayed() == 0)) {
            holder.setGone(R.id.itemMgOrderList_payBtn, false);
        }
        if ((bean.getOrdStatus() == EnumUtils.OrderType.ORDER_IS_SETOUT && bean.getOrdIsArrvie() == 0)) {
            holder.setGone(R.id.itemMgOrderList_deliverBtn, false);
        }
        // The return button first needs a finished or departed status, a type other than 30, a
        // buyer id other than "-69" and a return type other than 1.
        if (bean.getOrdStatus() == EnumUtils.OrderType.ORDER_FINISH || bean.getOrdStatus() == EnumUtils.OrderType.ORDER_IS_SETOUT) {
            if (bean.getOrdType() != 30 && !bean.getOrdBuyerMid().equals("-69")) {
                if (bean.getOrdIsBackType() != 1) {
                    holder.setGone(R.id.itemMgOrderList_returnOrderBtn, false);
                }
            }
        }
        // For departed orders, this replaces the result above. The button is hidden when the order
        // is paid or the deposit text equals the paid marker string, and shown otherwise, whatever
        // the type, buyer or return checks decided.
        if (bean.getOrdStatus() == EnumUtils.OrderType.ORDER_IS_SETOUT) {
            holder.setGone(R.id.itemMgOrderList_returnOrderBtn, bean.getOrdIsPayed() == 1 || "\u5df2\u652f\u4ed8".equals(bean.getDepositIsPayed()));

        }
        // A row tap opens the detail screen with the order number and the fixed pay type "BAPP".
        // An empty order number stops with a toast instead.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.isEmpty(bean.getOrdNo())) {
                    context.toast("\u8ba2\u5355\u4fe1\u606f\u83b7\u53d6\u5931\u8d25");
                    return;
                }
                Intent intent = new Intent(context, MgOrderDetailsActivity.class);
                intent.putExtra("orderNo", bean.getOrdNo());
                intent.putExtra("payType", "BAPP");
                context.startActivity(intent);
            }
        });

        // Voiding is confirmed through the dialog's left button. The current status is passed so
        // orderDrop can refresh the tab the order came from.
        voidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.twoDialog(context, "\u63d0\u793a", "\u8be5\u8ba2\u5355\u786e\u8ba4\u4f5c\u5e9f\uff1f", "\u786e\u5b9a", "\u53d6\u6d88", new DialogUtils.ButtomCallBack() {
                    @Override
                    public void left() {
                        orderDrop(bean.getOrdNo(), bean.getOrdStatus());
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

        // The edit screen receives the order number under the key "orderID", not "orderNo".
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.isEmpty(bean.getOrdNo())) {
                    context.toast("\u8ba2\u5355\u4fe1\u606f\u83b7\u53d6\u5931\u8d25");
                    return;
                }
                Intent intent = new Intent(context, MgEditOrderActivity.class);
                intent.putExtra("orderID", bean.getOrdNo());
                context.startActivity(intent);
            }
        });

        adoptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.twoDialog(context, "\u63d0\u793a", "\u8be5\u8ba2\u5355\u786e\u8ba4\u901a\u8fc7\uff1f", "\u786e\u5b9a", "\u53d6\u6d88", new DialogUtils.ButtomCallBack() {
                    @Override
                    public void left() {
                        orderApproved(bean.getOrdNo());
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

        leaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.twoDialog(context, "\u63d0\u793a", "\u8be5\u8ba2\u5355\u786e\u8ba4\u51fa\u53d1\uff1f", "\u786e\u5b9a", "\u53d6\u6d88", new DialogUtils.ButtomCallBack() {
                    @Override
                    public void left() {
                        orderDeparture(bean.getOrdNo());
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

        // The dialog is preset to "BAPP". The payment type it returns on confirm becomes
        // ordPaymentMethod in a PAYED finish request.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogManagePaymentType pop = new DialogManagePaymentType(context);

                pop.setPaymentType("BAPP");

                pop.setOnConfirmClickListener(new DialogManagePaymentType.OnConfirmClickListener() {
                    @Override
                    public void confirm(String payType) {
                        orderFinish(bean.getOrdNo(), "PAYED", payType);
                    }
                });

                pop.show();
            }
        });

        // Arrival is sent as an ARRIVE finish with an empty payment method, which orderFinish does
        // not put in the request for this type.
        deliverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.twoDialog(context, "\u63d0\u793a", "\u8be5\u8ba2\u5355\u5df2\u9001\u8fbe\uff1f", "\u786e\u5b9a", "\u53d6\u6d88", new DialogUtils.ButtomCallBack() {
                    @Override
                    public void left() {
                        orderFinish(bean.getOrdNo(), "ARRIVE", "");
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

        // The return screen gets the order number and the numeric status, which it can use to tell
        // finished orders from departed ones.
        returnOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MgCreateReturnOrderActivity.class);
                intent.putExtra("orderID", bean.getOrdNo());
                intent.putExtra("orderStatus", bean.getOrdStatus());
                context.startActivity(intent);
            }
        });

        holder.setGone(R.id.itemMgOrderList_purchaseView, true);
        // The purchase marker is hidden on every bind and shown again only when getIsJc is exactly
        // "1".
        if (bean.getIsJc().equals("1")) {
            holder.setGone(R.id.itemMgOrderList_purchaseView, false);
        }
        // Deposit status
        holder.setGone(R.id.itemMgOrderList_depositView, true);
        // Any non-empty deposit text shows the deposit label. Only an exact match with the paid
        // marker gives the green text, and any other value gives the red one.
        if (context.notEmpty(bean.getDepositIsPayed())) {
            holder.setGone(R.id.itemMgOrderList_depositView, false);
            if (bean.getDepositIsPayed().equals("\u5df2\u652f\u4ed8")) {
                holder.setText(R.id.itemMgOrderList_depositView, "\u5df2\u4ed8\u5b9a\u91d1");
                holder.setTextColor(R.id.itemMgOrderList_depositView, ContextCompat.getColor(context, R.color.color_green));
            } else {
                holder.setText(R.id.itemMgOrderList_depositView, "\u672a\u4ed8\u5b9a\u91d1");
                holder.setTextColor(R.id.itemMgOrderList_depositView, ContextCompat.getColor(context, R.color.color_red));
            }
        }


        // Both guest views are hidden on every bind before the buyer check, so a recycled row
        // never keeps a previous order's guest state.
        TextView touristView = holder.getView(R.id.itemMgOrderList_touristView);
        TextView touristInvite = holder.getView(R.id.itemMgOrderList_touristInvite);
        touristView.setVisibility(View.GONE);
        touristInvite.setVisibility(View.GONE);
        // "-69" marks a tourist (guest) buyer
        if (bean.getOrdBuyerMid().equals("-69")) {
            touristView.setVisibility(View.VISIBLE);
            // The invite button appears only for guest orders that are still unpaid.
            if (bean.getOrdIsPayed() == 0) {
                touristInvite.setVisibility(View.VISIBLE);
            }
        }
        // Share the order to the WeChat mini program
        touristInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the order number, seller id, shop id and a non-empty product list.
                // Only the first product's name and image are used.
                if (context.isEmpty(bean.getOrdNo()) || context.isEmpty(bean.getOrdSellerMid())
                        || context.isEmpty(bean.getOrdSellerShopId()) || context.isEmpty(bean.getOrderProductVoList())) {
                    context.toast("\u8ba2\u5355\u4fe1\u606f\u83b7\u53d6\u5931\u8d25");
                    return;
                }
                // With no product image, a bundled drawable is decoded and the share starts at
                // once.
                if (context.isEmpty(bean.getOrderProductVoList().get(0).getOrdProductImage())) {
                    Bitmap productImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_empty_banner);
                    new WxMiniUtils(context).setData(bean.getOrdNo(), bean.getOrdSellerMid(), bean.getOrdSellerShopId())
                            .setProductData(bean.getOrderProductVoList().get(0).getOrdProductName(), productImage).goMini();
                } else {
                    // Glide loads the image asynchronously, so the mini program is opened only
                    // from onResourceReady once the bitmap arrives. If the load fails,
                    // onResourceReady is not called and nothing is shared.
                    Glide.with(context).asBitmap()
                            .load(AppConfig.qiUrl(bean.getOrderProductVoList().get(0).getOrdProductImage()))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    new WxMiniUtils(context).setData(bean.getOrdNo(), bean.getOrdSellerMid(), bean.getOrdSellerShopId())
                                            .setProductData(bean.getOrderProductVoList().get(0).getOrdProductName(), resource).goMini();
                                }
                            });
                }
            }
        });

    }


    /**
     * Maps status codes in steps of 10 to color resource ids, and convert resolves the id with
     * ContextCompat. A code outside 10 to 70, for example 45, falls through to colorBlue, the same
     * color as status 20.
     */
    private int getStatusColor(int status) {
        switch (status) {

            case 10:
                return R.color.color_green;
            case 20:
                return R.color.colorBlue;
            case 30:
                return R.color.color_OrangeLight;
            case 40:
                return R.color.color_Orange_Dark;
            case 50:
                return R.color.color_333;
            case 60:
                return R.color.color_ccc;
            case 70:
                return R.color.color_999;
        }

        return R.color.colorBlue;
    }

    /**
     * Posts the void request for one order. On success it toasts the server message, refreshes the
     * all and finished lists, and then refreshes the one list that matches the status the order
     * had when voided.
     */
    private void orderDrop(String orderID, final int orderStatus) {
        JSONObject object = new JSONObject();
        object.put("ordNo", orderID);
        context.httpUtils.post("/centerCore/orderBack/orderDrop")
                .setPostData(object.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onError(String e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSucceed(String data) {
                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        EventBus.getDefault().post(new EventMessage("refManageOrderAll"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderFinish"));
                        // Statuses 10 to 40 each map to one list refresh. Other values add no
                        // extra refresh, and the void button is only shown for statuses below 50.
                        switch (orderStatus) {
                            case 10:
                                EventBus.getDefault().post(new EventMessage("refManageOrderExamine"));
                                break;
                            case 20:
                                EventBus.getDefault().post(new EventMessage("refManageOrderWarehouse"));
                                break;
                            case 30:
                                EventBus.getDefault().post(new EventMessage("refManageOrderLeave"));
                                break;
                            case 40:
                                EventBus.getDefault().post(new EventMessage("refManageOrderDelivery"));
                                break;
                        }

                    }
                });
    }

    /**
     * Approval posts only the order number. On success it refreshes the all, examine and warehouse
     * lists, which covers both the list the order leaves and the one it enters.
     */
    private void orderApproved(String orderID) {
        JSONObject object = new JSONObject();
        object.put("ordNo", orderID);
        context.httpUtils.post("/centerCore/orderMain/orderApproved")
                .setPostData(object.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onError(String e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSucceed(String data) {
                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        EventBus.getDefault().post(new EventMessage("refManageOrderAll"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderExamine"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderWarehouse"));
                    }
                });
    }

    /**
     * Departure always sends deliverType "default" along with the order number. On success it
     * refreshes the all and leave lists.
     */
    private void orderDeparture(String orderID) {
        JSONObject object = new JSONObject();
        object.put("ordNo", orderID);
        object.put("deliverType", "default");
        context.httpUtils.post("/centerCore/orderMain/orderDeparture")
                .setPostData(object.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onError(String e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSucceed(String data) {
                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        EventBus.getDefault().post(new EventMessage("refManageOrderAll"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderLeave"));
                    }
                });
    }

    /**
     * Builds one request for both finish kinds. "ARRIVE" adds isAllDeliver "Y", "PAYED" adds the
     * chosen payment method, and any other value sends only ordNo and finishType.
     */
    private void orderFinish(String orderID, String finishType, String ordPaymentMethod) {
        JSONObject object = new JSONObject();
        object.put("ordNo", orderID);
        if (finishType.equals("ARRIVE")) {
            object.put("isAllDeliver", "Y");
        } else if (finishType.equals("PAYED")) {
            object.put("ordPaymentMethod", ordPaymentMethod);
        }
        object.put("finishType", finishType);
        context.httpUtils.post("/centerCore/orderMain/orderFinish")
                .setPostData(object.toString())
                .execute(new HttpUtilsRequestCallBack() {

                    // No onError override is given here, so failures get the default
                    // HttpUtilsRequestCallBack handling. A success refreshes all four affected
                    // lists, whichever finish kind was sent.
                    @Override
                    public void onSucceed(String data) {
                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        EventBus.getDefault().post(new EventMessage("refManageOrderAll"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderLeave"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderDelivery"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderFinish"));
                    }
                });
    }

    /**
     * Sets each button to a quarter of the screen width left after subtracting seven 12 dp gaps.
     * For example, if getScreenW returns 1080 and dip2px(12) returns 36, the width is (1080 - 252)
     * / 4 = 207 px, with the integer division dropping any remainder.
     */
    private void setBtnWidth(TextView btnView) {
        // The cast needs the button's parent to be a LinearLayout, because only
        // LinearLayout.LayoutParams are accepted here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnView.getLayoutParams();
        int mixWidth = DensityUtils.getScreenW(context) - (DensityUtils.dip2px(context, 12) * 7);
        params.width = mixWidth / 4;
        btnView.setLayoutParams(params);
    }

}
