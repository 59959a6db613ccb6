/*
 * Binds each order row of a management order list into a card: it fills the text fields, colours
 * the status, shows an order-source chip, and reveals only the action buttons that the order's
 * status and its paid and arrived flags allow. Each action button opens a confirmation dialog, or
 * a payment-type dialog, and then calls a private request method. That method posts the order
 * number as JSON through the host activity's httpUtils. On success it toasts the server's message
 * and posts EventBus refresh messages, so the list is reloaded by whoever listens rather than
 * changed here.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.OrderListBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.MgEditOrderActivity;
import com.dorvazo.cailgou.ui_mg.MgOrderDetailsActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.TimeUtils;
import com.dorvazo.cailgou.weight.dialog.DialogManagePaymentType;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MgDeliveryOrderListAdapter extends BaseQuickAdapter<OrderListBean.ResultObjectBean.RowsBean, BaseViewHolder> {
    /**
     * Host activity, used as the Context for intents, dialogs and colours, and as the source of
     * toast, isEmpty and httpUtils for every request.
     */
    private BaseActivity context;

    /**
     * Every row inflates item_mg_order_list, and the given list becomes the adapter's backing
     * data.
     */
    public MgDeliveryOrderListAdapter(BaseActivity context, List<OrderListBean.ResultObjectBean.RowsBean> dataList) {
        super(R.layout.item_mg_order_list, dataList);
        this.context = context;
    }

    /**
     * Runs on every bind of a recycled row, so all listeners are set again here; each one captures
     * the bean now shown, so a tap always acts on the current row's order.
     */
    @Override
    protected void convert(BaseViewHolder holder,
                           final OrderListBean.ResultObjectBean.RowsBean bean) {
        LinearLayout parentLayout = holder.getView(R.id.itemMgOrderList_parentLayout);
        //订单状态
        final TextView statusText = holder.getView(R.id.itemMgOrderList_orderStatus);
        final TextView voidBtn = holder.getView(R.id.itemMgOrderList_voidBtn);
        final TextView editBtn = holder.getView(R.id.itemMgOrderList_editBtn);
        final TextView adoptBtn = holder.getView(R.id.itemMgOrderList_adoptBtn);
        final TextView leaveBtn = holder.getView(R.id.itemMgOrderList_leaveBtn);
        final TextView payBtn = holder.getView(R.id.itemMgOrderList_payBtn);
        final TextView deliverBtn = holder.getView(R.id.itemMgOrderList_deliverBtn);

        // Widths are recomputed on every bind from the current screen width, so all six buttons
        // share one width.
        setBtnWidth(voidBtn);
        setBtnWidth(editBtn);
        setBtnWidth(adoptBtn);
        setBtnWidth(leaveBtn);
        setBtnWidth(payBtn);
        setBtnWidth(deliverBtn);

        // Resets every optional view before applying this row's state, because a recycled holder
        // still carries the visibility of whatever order it showed before.
        holder.setGone(R.id.itemMgOrderList_orderSource, true);
        holder.setGone(R.id.itemMgOrderList_sourceReturn, true);
        holder.setGone(R.id.itemMgOrderList_noPayText, true);
        // setVisible(false) makes the void button INVISIBLE, which keeps its space in the row,
        // while the other buttons use setGone and take no space when hidden.
        holder.setVisible(R.id.itemMgOrderList_voidBtn, false);
        holder.setGone(R.id.itemMgOrderList_editBtn, true);
        holder.setGone(R.id.itemMgOrderList_adoptBtn, true);
        holder.setGone(R.id.itemMgOrderList_leaveBtn, true);
        holder.setGone(R.id.itemMgOrderList_payBtn, true);
        holder.setGone(R.id.itemMgOrderList_deliverBtn, true);

        // A new SimpleDateFormat is built on each bind; createTime is rendered as year/month/day
        // hour:minute:second, and totalNum goes through String.valueOf because setText would treat
        // an int as a resource id.
        holder.setText(R.id.itemMgOrderList_orderCode, bean.getOrdNo())
                .setText(R.id.itemMgOrderList_sellerShopName, bean.getOrdSellerShopName())
                .setText(R.id.itemMgOrderList_buyerName, bean.getOrdBuyerName())
                .setText(R.id.itemMgOrderList_buyerAddress, bean.getOrdAddressName())
                .setText(R.id.itemMgOrderList_productNum, String.valueOf(bean.getTotalNum()))
                .setText(R.id.itemMgOrderList_createTime,
                        TimeUtils.getTime(bean.getCreateTime(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")));

        // The status text comes from EnumUtils, and its colour resource id from getStatusColor is
        // resolved to a colour int by ContextCompat.
        statusText.setText(EnumUtils.getOrderStatusStr(bean.getOrdStatus()));
        statusText.setTextColor(ContextCompat.getColor(context, getStatusColor(bean.getOrdStatus())));

        // Order types 10, 20, 30 and 40 each show the source chip with their own label and
        // background; only one check can match, and any other type leaves the chip gone from the
        // reset.
        if (bean.getOrdType() == 10) {
            //自主
            holder.setGone(R.id.itemMgOrderList_orderSource, false);
            holder.setText(R.id.itemMgOrderList_orderSource, "自主");
            holder.setBackgroundResource(R.id.itemMgOrderList_orderSource, R.drawable.shape_green_2);
        }

        if (bean.getOrdType() == 20) {
            //代下单
            holder.setGone(R.id.itemMgOrderList_orderSource, false);
            holder.setText(R.id.itemMgOrderList_orderSource, "代");
            holder.setBackgroundResource(R.id.itemMgOrderList_orderSource, R.drawable.shape_green_2);
        }

        if (bean.getOrdType() == 30) {
            //零售
            holder.setGone(R.id.itemMgOrderList_orderSource, false);
            holder.setText(R.id.itemMgOrderList_orderSource, "零");
            holder.setBackgroundResource(R.id.itemMgOrderList_orderSource, R.drawable.shape_orange_2);
        }
        if (bean.getOrdType() == 40) {
            //在线
            holder.setGone(R.id.itemMgOrderList_orderSource, false);
            holder.setText(R.id.itemMgOrderList_orderSource, "在线");
            holder.setBackgroundResource(R.id.itemMgOrderList_orderSource, R.drawable.shape_green_2);
        }
        // Any non-zero ordIsBackType shows the return-source marker; zero leaves it gone.
        if (bean.getOrdIsBackType() != 0) {
            //退货来源
            holder.setGone(R.id.itemMgOrderList_sourceReturn, false);
        }

        //订单状态
        if (bean.getOrdStatus() < 50) {
            // Every status code below 50 shows the void button; for example, 40 shows it and 50
            // keeps it invisible.
            holder.setVisible(R.id.itemMgOrderList_voidBtn, true);
        }
        // The status checks below are independent ifs against EnumUtils constants, so a row shows
        // the union of every branch that matches.
        if (bean.getOrdStatus() == EnumUtils.OrderType.ORDER_EXAMINE) {
            //待审核
            holder.setGone(R.id.itemMgOrderList_editBtn, false);
            holder.setGone(R.id.itemMgOrderList_adoptBtn, false);
        }
        if (bean.getOrdStatus() == EnumUtils.OrderType.ORDER_NO_SETOUT) {
            //待出库
            holder.setGone(R.id.itemMgOrderList_leaveBtn, false);
        }
        // When the status is ORDER_IS_SETOUT and both ordIsPayed and ordIsArrvie are 0, the pay
        // and deliver buttons both show; each flag hides only its own button once it is non-zero.
        if (bean.getOrdStatus() == EnumUtils.OrderType.ORDER_IS_SETOUT && bean.getOrdIsPayed() == 0) {
            //出库状态下 未收款
            holder.setGone(R.id.itemMgOrderList_payBtn, false);
        }
        if (bean.getOrdStatus() == EnumUtils.OrderType.ORDER_IS_SETOUT && bean.getOrdIsArrvie() == 0) {
            //出库状态下未完成
            holder.setGone(R.id.itemMgOrderList_deliverBtn, false);
        }

        // A row tap opens the details screen; a blank order number shows a toast and stops, so no
        // screen starts without an order.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context.isEmpty(bean.getOrdNo())) {
                    context.toast("订单信息获取失败");
                    return;
                }
                Intent intent = new Intent(context, MgOrderDetailsActivity.class);
                // The detail screen receives the literal "BAPPWL" as payType together with the
                // order number.
                intent.putExtra("payType", "BAPPWL");
                intent.putExtra("orderNo", bean.getOrdNo());
                context.startActivity(intent);
            }
        });
        // The left button ("确定") confirms and calls orderDrop; the right and min callbacks do
        // nothing, so cancelling leaves the order untouched.
        voidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.twoDialog(context, "提示", "该订单确认作废？", "确定",
                        "取消", new DialogUtils.ButtomCallBack() {
                            @Override
                            public void left() {
                                orderDrop(bean.getOrdNo());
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
        // Like the row tap, this guards against a blank order number, but it passes the number
        // under the key "orderID" rather than "orderNo".
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context.isEmpty(bean.getOrdNo())) {
                    context.toast("订单信息获取失败");
                    return;
                }
                Intent intent = new Intent(context, MgEditOrderActivity.class);
                intent.putExtra("orderID", bean.getOrdNo());
                context.startActivity(intent);
            }
        });
        // Confirming approval sends the order to orderApproved; the dialog's other two callbacks
        // do nothing.
        adoptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.twoDialog(context, "提示", "该订单确认通过？", "确定",
                        "取消", new DialogUtils.ButtomCallBack() {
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
        // Confirming departure calls orderDeparture; cancelling does nothing.
        leaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.twoDialog(context, "提示", "该订单确认出发？", "确定",
                        "取消", new DialogUtils.ButtomCallBack() {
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
        // The payment dialog is preset with "BAPPWL"; whatever type the user confirms is sent to
        // orderFinish as the payment method with finishType "PAYED".
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManagePaymentType paymentDialog = new DialogManagePaymentType(context);
                paymentDialog.setPaymentType("BAPPWL");
                paymentDialog.setOnConfirmClickListener(new DialogManagePaymentType.OnConfirmClickListener() {
                    @Override
                    public void confirm(String paymentType) {
                        orderFinish(bean.getOrdNo(), "PAYED", paymentType);
                    }
                });
                paymentDialog.show();
            }
        });
        // Confirming arrival calls orderFinish with "ARRIVE" and an empty payment method, which
        // orderFinish does not put in the body for that type.
        deliverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.twoDialog(context, "提示", "该订单已送达？", "确定",
                        "取消", new DialogUtils.ButtomCallBack() {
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
    }

    /**
     * Maps status codes in steps of 10 to colour resource ids: 10 and 20 share green, 30 and 40
     * are orange shades, 50 to 70 are greys, and any other code, such as 0 or 80, falls to blue.
     * It returns a resource id, not a colour int.
     */
    private int getStatusColor(int status) {
        switch (status) {
            case 10:
                return R.color.color_green;
            case 20:
                return R.color.color_green;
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
            default:
                return R.color.colorBlue;
        }
    }


    /**
     * Posts {"ordNo": orderID} to the drop endpoint; on success it toasts the server message and
     * posts two refresh events for the deliver screens, while errors go to the base callback's
     * onError.
     */
    private void orderDrop(String orderID) {
        JSONObject postData = new JSONObject();
        postData.put("ordNo", orderID);

        context.httpUtils
                .post("/centerCore/orderBack/orderDrop")
                .setPostData(postData.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSucceed(String data) {
                        // The response is parsed only to read its message; the refresh events
                        // below are posted whatever that message says.
                        BaseBean baseBean = JsonUtils
                                .parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        //刷新
                        EventBus.getDefault().post(new EventMessage("refDeliverOrderActivity"));
                        EventBus.getDefault().post(new EventMessage("refDeliverActivityNum"));
                    }
                });
    }

    /**
     * Same request shape as orderDrop, but on success the refresh events target the management
     * order screens named all, examine and warehouse.
     */
    private void orderApproved(String orderID) {
        JSONObject postData = new JSONObject();
        postData.put("ordNo", orderID);

        context.httpUtils
                .post("/centerCore/orderMain/orderApproved")
                .setPostData(postData.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSucceed(String data) {
                        BaseBean baseBean = JsonUtils
                                .parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        //刷新
                        EventBus.getDefault().post(new EventMessage("refManageOrderAll"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderExamine"));
                        EventBus.getDefault().post(new EventMessage("refManageOrderWarehouse"));

                    }
                });
    }

    /**
     * Same as orderApproved except that it adds a fixed deliverType of "default" and sends the
     * deliver-screen refresh events.
     */
    private void orderDeparture(String orderID) {
        JSONObject postData = new JSONObject();
        postData.put("ordNo", orderID);
        postData.put("deliverType", "default");

        context.httpUtils
                .post("/centerCore/orderMain/orderDeparture")
                .setPostData(postData.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSucceed(String data) {
                        BaseBean baseBean = JsonUtils
                                .parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        //刷新
                        EventBus.getDefault().post(new EventMessage("refDeliverOrderActivity"));
                        EventBus.getDefault().post(new EventMessage("refDeliverActivityNum"));
                    }
                });
    }

    /**
     * Builds the body by finishType: "ARRIVE" gives {ordNo, isAllDeliver: "Y", finishType},
     * "PAYED" gives {ordNo, ordPaymentMethod, finishType}, and any other value sends only ordNo
     * and finishType.
     */
    private void orderFinish(String ordNo, String finishType, String ordPaymentMethod) {
        JSONObject postData = new JSONObject();
        postData.put("ordNo", ordNo);
        // equals is called on finishType itself, so a null would throw; both callers pass string
        // literals.
        if (finishType.equals("ARRIVE")) {
            postData.put("isAllDeliver", "Y");
        } else if (finishType.equals("PAYED")) {
            postData.put("ordPaymentMethod", ordPaymentMethod);
        }
        postData.put("finishType", finishType);

        // This callback overrides only onSucceed, so a failure is left to the base
        // HttpUtilsRequestCallBack behaviour.
        context.httpUtils
                .post("/centerCore/orderMain/orderFinish")
                .setPostData(postData.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        BaseBean baseBean = JsonUtils
                                .parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());

                        //刷新
                        EventBus.getDefault().post(new EventMessage("refDeliverOrderActivity"));
                        EventBus.getDefault().post(new EventMessage("refDeliverActivityNum"));
                    }
                });
    }

    /**
     * Gives a button a quarter of the screen width left after seven 12dp gaps; for example, with a
     * 1080px screen and dip2px returning 36, the result is (1080 - 252) / 4 = 207px.
     */
    private void setBtnWidth(TextView btnView) {
        // The cast requires each button to sit directly inside a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnView.getLayoutParams();
        int mixWidth = DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 12.0F) * 7;
        // Integer division drops any remainder, so the four widths together can fall a few pixels
        // short of the space they share.
        layoutParams.width = mixWidth / 4;
        btnView.setLayoutParams(layoutParams);
    }
}
