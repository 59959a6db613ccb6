/*
 * Binds each return-order row into the item layout and shows its status, with review or cancel
 * actions that depend on the user's role. Each bind first resets the three action buttons and the
 * status text colour. It then turns them back on from the app's merchant flag and the row's
 * status, so a reused view never keeps an earlier row's buttons. A row tap opens the detail
 * screen, and reject or adopt opens the examine dialog for the row's return number. Cancel asks
 * for confirmation and then calls cancelReturnOrder, which sends the request and posts a refresh
 * event on success.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.ReturnOrderListBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.ReturnOrderDetailsActivity;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.TimeUtils;
import com.dorvazo.cailgou.weight.dialog.DialogReturnOrderExamine;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReturnOrderListAdapter extends BaseQuickAdapter<ReturnOrderListBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Typed as BaseActivity because the adapter uses its app, httpUtils and toast members, not
     * only a Context.
     */
    private BaseActivity context;

    public ReturnOrderListAdapter(BaseActivity context, List<ReturnOrderListBean.ResultObjectBean.RowsBean> datas) {
        super(R.layout.item_mg_return_order_list, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReturnOrderListBean.ResultObjectBean.RowsBean bean) {
        LinearLayout parentLayout = helper.getView(R.id.itemMgReturnOrderList_parentLayout);
        TextView statusText = helper.getView(R.id.itemMgReturnOrderList_orderStatus);

        TextView rejectBtn = helper.getView(R.id.itemMgReturnOrderList_rejectBtn);
        TextView adoptBtn = helper.getView(R.id.itemMgReturnOrderList_adoptBtn);
        TextView cancelBtn = helper.getView(R.id.itemMgReturnOrderList_cancelBtn);

        // Reject is made invisible, so it keeps its space, while adopt and cancel are removed from
        // the layout; all three start hidden on every bind because item views are reused.
        helper.setVisible(R.id.itemMgReturnOrderList_rejectBtn, false);
        helper.setGone(R.id.itemMgReturnOrderList_adoptBtn, true);
        helper.setGone(R.id.itemMgReturnOrderList_cancelBtn, true);

        helper.setText(R.id.itemMgReturnOrderList_orderCode, bean.getOrdBackNo())
                .setText(R.id.itemMgReturnOrderList_buyerName, bean.getOrdBuyerName())
                .setText(R.id.itemMgReturnOrderList_buyerAddress, bean.getOrdAddressName())
                .setText(R.id.itemMgReturnOrderList_createTime, TimeUtils.getTime(bean.getOrdBackTime(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")));
        // Label and background both come from EnumUtils, keyed by the numeric return status.
        statusText.setText(EnumUtils.getReturnOrderStatusStr(bean.getOrdBackStatus()));
        statusText.setBackgroundResource(EnumUtils.getReturnOrderStatusBack(bean.getOrdBackStatus()));
        // White is set on every bind so that a reused view that last showed status 40 does not
        // keep the color_b3 text.
        statusText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
        if (bean.getOrdBackStatus() == 40) {
            statusText.setTextColor(ContextCompat.getColor(context, R.color.color_b3));
        }

        // Status 10 is the only status with actions: a non-merchant gets reject and adopt, and a
        // merchant gets cancel. For example, status 10 with isMerchant() false shows reject and
        // adopt and leaves cancel gone.
        if (!context.app.isMerchant() && bean.getOrdBackStatus() == 10) {
            helper.setVisible(R.id.itemMgReturnOrderList_rejectBtn, true);
            helper.setGone(R.id.itemMgReturnOrderList_adoptBtn, false);
        }
        if (context.app.isMerchant() && bean.getOrdBackStatus() == 10) {
            helper.setGone(R.id.itemMgReturnOrderList_cancelBtn, false);
        }

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReturnOrderDetailsActivity.class);
                // The detail screen receives the return number under the key returnOrderID.
                intent.putExtra("returnOrderID", bean.getOrdBackNo());
                context.startActivity(intent);
            }
        });

        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogReturnOrderExamine examineDialog = new DialogReturnOrderExamine(context);
                // The type is set before setCustomView, and the return number before show(); the
                // adopt handler below follows the same order.
                examineDialog.setType(DialogReturnOrderExamine.REJECT);
                examineDialog.setCustomView();
                examineDialog.setBackOrderNum(bean.getOrdBackNo());
                examineDialog.show();
            }
        });
        adoptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogReturnOrderExamine examineDialog = new DialogReturnOrderExamine(context);
                examineDialog.setType(DialogReturnOrderExamine.ADOPT);
                examineDialog.setCustomView();
                // Adopt pre-fills the dialog with the row's return price converted by
                // String.valueOf, so a price of 12.5 appears as "12.5".
                examineDialog.setDefaultPrice(String.valueOf(bean.getOrdBackPrice()));
                examineDialog.setBackOrderNum(bean.getOrdBackNo());
                examineDialog.show();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only left(), tied to the first button label passed here, cancels the return;
                // right() and min() leave the order untouched.
                DialogUtils.twoDialog(context, "提示", "确定取消该退单？", "确定", "取消", new DialogUtils.ButtomCallBack() {
                    @Override
                    public void left() {
                        cancelReturnOrder(bean.getOrdBackNo());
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
     * Sends the cancel as a GET with ordBackNo as its only parameter; only the success callback is
     * handled.
     */
    private void cancelReturnOrder(String ordBackNo) {
        context.httpUtils.get("/centerCore/orderBack/OrderBackCancel")
                .setParams("ordBackNo", ordBackNo)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // The server's message is toasted, then an EventMessage with the key
                        // refMerchantReturnOrderPending is posted so subscribers to that key can
                        // reload. This adapter does not change its own data.
                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                        context.toast(baseBean.getMessage());
                        EventBus.getDefault().post(new EventMessage("refMerchantReturnOrderPending"));
                    }
                });
    }
}
