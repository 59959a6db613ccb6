/*
 * Binds merchant rows in one of two modes chosen at construction. Order-placing mode shows a
 * place-order button that opens the order screen. Attestation mode shows either an attested badge
 * or a button that starts merchant verification. The shop name and ids passed through setShopData
 * are shared by all rows and must be set before a place-order tap, or the tap only shows a toast;
 * tapping the row itself opens a merchant details dialog, except in order-placing mode.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.MerchantListBean;
import com.dorvazo.cailgou.ui_mg.PlaceOrderActivity2;
import com.dorvazo.cailgou.ui_public.PayVerificationActivity;
import com.dorvazo.cailgou.weight.dialog.DialogMerchantDetails;

import java.util.List;

public class MerchantAdapter extends BaseQuickAdapter<MerchantListBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Mode values compared against showType in convert; any other value leaves all three action
     * views hidden and the row still opens the details dialog.
     */
    public static int TYPE_PLACE_ORDER = 0x0001; //下单商户
    public static int TYPE_ATTESTATION = 0x0002;
    private BaseActivity context;
    private int showType;

    /**
     * Shop context forwarded to the order screen; null until setShopData is called.
     */
    private String shopName;
    private String shopID;
    private String shopMid;

    /**
     * showType picks the mode for every row and is fixed for the adapter's lifetime.
     */
    public MerchantAdapter(BaseActivity context, int showType, List<MerchantListBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_manage_merchant, data);
        this.context = context;
        this.showType = showType;
    }

    /**
     * Stores shop details for later place-order taps; rows already bound see them too, because the
     * listeners read these fields at click time.
     */
    public void setShopData(String shopName, String shopID, String shopMid){
        this.shopName = shopName;
        this.shopID = shopID;
        this.shopMid = shopMid;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MerchantListBean.ResultObjectBean.RowsBean bean) {

        helper.setText(R.id.itemMerchantName, bean.getDptName());
        helper.setText(R.id.itemMerchant_userName, bean.getDptContactName());
        helper.setText(R.id.itemMerchant_userMobile, bean.getDptContactPhone());

        // Region name and street are joined with two spaces, e.g. "X" and "Y" give "X  Y"; either
        // part alone is used as is, and with neither the address stays empty.
        String address = "";
        if (context.notEmpty(bean.getDptPcaname())) address = bean.getDptPcaname();
        if (context.notEmpty(bean.getDptAddress())) {
            if (context.notEmpty(address)) address += "  "+bean.getDptAddress();
            else address = bean.getDptAddress();
        }
        helper.setText(R.id.itemMerchantAddress, address);

        LinearLayout parentLayout = helper.getView(R.id.itemMerchantParent);
        TextView placeOrderBtn = helper.getView(R.id.itemMerchant_placeOrderBtn);
        TextView attestationBtn = helper.getView(R.id.itemMerchant_attestationBtn);
        TextView isAttestation = helper.getView(R.id.itemMerchant_isAttestation);

        // All three action views start hidden, since views are recycled across rows.
        placeOrderBtn.setVisibility(View.GONE);
        attestationBtn.setVisibility(View.GONE);
        isAttestation.setVisibility(View.GONE);

        if (showType == TYPE_PLACE_ORDER) {
            placeOrderBtn.setVisibility(View.VISIBLE);
        }

        else if (showType == TYPE_ATTESTATION) {

            //认证商户
            if (bean.getDptrz().equals("Y")) {
                // A Dptrz value of "Y" marks an attested merchant; any other value shows the
                // attest button instead.
                isAttestation.setVisibility(View.VISIBLE);
            }
            //未认证商户
            else {
                attestationBtn.setVisibility(View.VISIBLE);
            }
        }

        //点击下单
        placeOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, each failure showing its own toast: first the shop ids from
                // setShopData, then the row's mid and name, then its group id.
                if (!context.isEmpty(shopID) && !context.isEmpty(shopMid)) {
                    if (!context.isEmpty(bean.getMid()) && !context.isEmpty(bean.getDptName())) {
                        if (!context.isEmpty(bean.getGroupId())) {
                            Intent intent = new Intent(context, PlaceOrderActivity2.class);
                            intent.putExtra("merchantName", bean.getDptName());
                            // The phone extra is only added when present, so the order screen sees
                            // it as absent rather than empty.
                            if (context.notEmpty(bean.getDptContactPhone())) {
                                intent.putExtra("merchantPhone", bean.getDptContactPhone());
                            }
                            intent.putExtra("merchantMid", bean.getMid());
                            intent.putExtra("groupID", bean.getGroupId());
                            intent.putExtra("shopName", shopName);
                            intent.putExtra("shopID", shopID);
                            intent.putExtra("shopMid", shopMid);
                            context.startActivity(intent);
                        }
                        else context.toast("用户分级获取失败");
                    }
                    else context.toast("用户信息获取失败");
                }
                else context.toast("店铺信息获取失败");
            }
        });

        //点击认证
        attestationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = "";
                // A head phone of "NOT_BINDING" is treated like no phone, so an empty string is
                // passed instead.
                if (context.notEmpty(bean.getDptHeadphone()) && !bean.getDptHeadphone().equals("NOT_BINDING")) {
                    phone = bean.getDptHeadphone();
                }

                Intent intent = new Intent(context, PayVerificationActivity.class);
                intent.putExtra(PayVerificationActivity.KEY_TYPE, PayVerificationActivity.TYPE_MERCHANT);
                intent.putExtra("mchID", bean.getId());
                intent.putExtra("mchPhone", phone);
                // Started for a result with request code 1001, so the outcome reaches the hosting
                // activity's onActivityResult.
                context.startActivityForResult(intent, 1001);
            }
        });

        //点击查看详情
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In order-placing mode the row tap does nothing, leaving the button as the only
                // action.
                if (showType == TYPE_PLACE_ORDER) return;
                new DialogMerchantDetails(context).setData(bean).show();
            }
        });
    }

}
