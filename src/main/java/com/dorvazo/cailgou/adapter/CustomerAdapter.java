/*
 * Binds customer list rows. Each row shows client, head and contact names, the phone numbers
 * passed through OtherUtils.resetMobile, the last update time, a joined address, and a condition
 * tag coloured by EnumUtils.customerTypeColor. The record button opens
 * CustomerFollowRecordActivity with the customer id and a flag for whether the customer is the
 * user's own. Tapping the row opens a DialogCustomerDetails for the bean. setShadow builds a white
 * card background with a drop shadow through ShadowHelper.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.CustomerListBean;
import com.dorvazo.cailgou.ui_mg.CustomerFollowRecordActivity;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.views.shadow.ShadowConfig;
import com.dorvazo.cailgou.views.shadow.ShadowHelper;
import com.dorvazo.cailgou.weight.dialog.DialogCustomerDetails;

import java.util.List;

public class CustomerAdapter extends BaseQuickAdapter<CustomerListBean.ResultObjectBean.RowsBean, BaseViewHolder> {
    private BaseActivity context;

    public CustomerAdapter(BaseActivity context, List<CustomerListBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_manage_customer,data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CustomerListBean.ResultObjectBean.RowsBean bean) {
        holder.setText(R.id.itemCustomerName,bean.getClientName())
                .setText(R.id.itemCustomer_chargeName,bean.getClientHeadName())
                .setText(R.id.itemCustomer_chargePhone, OtherUtils.resetMobile(bean.getClientHeadPhone()))
                .setText(R.id.itemCustomer_contactName,bean.getClientContactName())
                .setText(R.id.itemCustomer_contactPhone,OtherUtils.resetMobile(bean.getClientContactPhone()))
                .setText(R.id.itemCustomer_timeText,bean.getLastUpTime());

        // Each non-empty region part is added with a trailing space. The street address is then
        // added after one more space, for example province "P", city "C", no area and address "X"
        // gives "P C  X".
        String addressName = "";
        if (context.notEmpty(bean.getPname())){
            addressName = bean.getPname()+" ";
        }

        if (context.notEmpty(bean.getCname())){
            addressName = addressName + bean.getCname() +" ";
        }

        if (context.notEmpty(bean.getAname())){
            addressName = addressName + bean.getAname() +" ";
        }

        // With no region parts, the address is used on its own, with no leading space.
        if (context.notEmpty(bean.getAddress())){
            if (context.notEmpty(addressName)){
                addressName = addressName + " " + bean.getAddress();
            }else {
                addressName = bean.getAddress();
            }
        }

        holder.setText(R.id.itemCustomerAddress,addressName);

        // The tag is hidden on every bind, so a recycled row without a condition does not show the
        // previous customer's tag.
        holder.setGone(R.id.itemCustomer_typeText,true);
        if (context.notEmpty(bean.getClientCondition())){
            holder.setGone(R.id.itemCustomer_typeText,false)
                    .setText(R.id.itemCustomer_typeText,bean.getClientCondition())
                    .setTextColor(R.id.itemCustomer_typeText, ContextCompat.getColor(context, EnumUtils.customerTypeColor(bean.getClientCondition())));
        }

        LinearLayout parentLayout = holder.getView(R.id.itemCustomerParent);
        TextView recordBtn = holder.getView(R.id.itemCustomer_recordBtn);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerFollowRecordActivity.class);
                intent.putExtra("customerID",bean.getId());
                // The "mine" flag is true only when the operate value is exactly "Y".
                intent.putExtra("isMineCustomer",bean.getOperate().equals("Y"));
                context.startActivity(intent);
            }
        });

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCustomerDetails(context).setData(bean).show();
            }
        });
    }
    /**
     * Sets a white background with a shadow colour of #d6000000 (black at alpha 0xd6), radius 4,
     * no horizontal offset and 3 down.
     */
    private void setShadow(LinearLayout shadowView){
        ShadowConfig.Builder config = new ShadowConfig.Builder()
                .setColor(ContextCompat.getColor(context, R.color.color_white))
                .setShadowColor(Color.parseColor("#d6000000"))
                .setRadius(4)
                .setOffsetX(0)
                .setOffsetY(3);

        ShadowHelper.setShadowBgForView(shadowView, config);
    }
}
