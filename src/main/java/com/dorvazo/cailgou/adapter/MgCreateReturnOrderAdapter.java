/*
 * Binds each ordered product into a row used to build a return order, showing its name with a
 * brand prefix, alias, spec/unit, ordered quantity, price, image, a checkbox and the return
 * quantity. The return quantity defaults to the ordered quantity unless the bean's changeNum is
 * positive. Tapping the quantity opens a number dialog capped at the ordered quantity, and a
 * positive entry is saved into changeNum before the activity recomputes the bottom total. Tapping
 * the check area flips the bean's check flag, redraws every row, then has the activity refresh
 * select-all and the total.
 */
package com.dorvazo.cailgou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.OrderDetailsBean;
import com.dorvazo.cailgou.ui_mg.MgCreateReturnOrderActivity;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;

import java.util.List;

public class MgCreateReturnOrderAdapter extends BaseQuickAdapter<OrderDetailsBean.ResultObjectBean.OrderProductVoBean, BaseViewHolder> {

    /**
     * The concrete activity type is needed because the click handlers call its showBoomPrice and
     * showAllCheck.
     */
    private MgCreateReturnOrderActivity context;

    public MgCreateReturnOrderAdapter(MgCreateReturnOrderActivity context, List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> data) {
        super(R.layout.item_mg_create_return_order, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderDetailsBean.ResultObjectBean.OrderProductVoBean bean) {
        LinearLayout checkLayout = helper.getView(R.id.itemMgCreateReturnOrder_checkLayout);
        final ImageView checkImage = helper.getView(R.id.itemMgCreateReturnOrder_checkImage);
        ImageView productImage = helper.getView(R.id.itemMgCreateReturnOrder_image);
        final TextView returnNum = helper.getView(R.id.itemMgCreateReturnOrder_returnNum);
        String productName = bean.getOrdProductName();
        //品牌
        if (context.notEmpty(bean.getOrdProductBrandName())) {
            // The brand goes in front in brackets; brand "A" with name "B" becomes "[A]B".
            productName = "[" + bean.getOrdProductBrandName() + "]" + productName;
        }
        //默认退货数量
        double returnNums = bean.getOrdProductNum();
        // A positive changeNum overrides the default; ordered 5 with changeNum 0 shows "5.0", and
        // with changeNum 2 shows "2.0".
        if (bean.getChangeNum() > 0)
            returnNums = bean.getChangeNum();
        //处理别名
        helper.setGone(R.id.itemMgCreateReturnOrder_aliasText, true);
        if (context.notEmpty(bean.getOrdProductAliasName())) {
            helper.setGone(R.id.itemMgCreateReturnOrder_aliasText, false);
            helper.setText(R.id.itemMgCreateReturnOrder_aliasText, "[" + bean.getOrdProductAliasName() + "]");
        }
        // Unit is appended after "/" only when present; the spec name is used as given.
        String specStr = bean.getOrdProductSpecName();
        if (context.notEmpty(bean.getOrdProductUnitName())) {
            specStr = specStr + "/" + bean.getOrdProductUnitName();
        }
        helper.setText(R.id.itemMgCreateReturnOrder_name, productName)
                .setText(R.id.itemMgCreateReturnOrder_specText, specStr)
                .setText(R.id.itemMgCreateReturnOrder_productNumText, String.valueOf(bean.getOrdProductNum()))
                .setText(R.id.itemMgCreateReturnOrder_priceText, "￥" + bean.getOrdProductPrice());
        returnNum.setText(String.valueOf(returnNums));

        Glide.with(context).load(AppConfig.qiUrl(bean.getOrdProductImage()))
                .apply(new RequestOptions().placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty)).into(productImage);

        // The unchecked image is set first so a recycled row shows unchecked unless this bean is
        // checked.
        checkImage.setImageResource(R.drawable.icon_box_default_16_e6);
        if (bean.isCheck())
            checkImage.setImageResource(R.drawable.icon_box_check_red_16);

        returnNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                dialog.setCustomView();
                // The dialog caps entry at the ordered quantity and allows decimals only for
                // products that are not standard.
                dialog.setMaxNum(bean.getOrdProductNum());
                dialog.setIsDecimal(!bean.getIsStandardProduct());
                dialog.setTitleStr(bean.getOrdProductName());
                // Prefilled with the ordered quantity, not the current return quantity.
                dialog.setEditStr(String.valueOf(bean.getOrdProductNum()));
                dialog.show();
                dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                    @Override
                    public void onOkClick(String value) {
                        if (context.isEmpty(value)) {
                            context.toast("请输入数量");
                            return;
                        }
                        double num = Double.parseDouble(value);
                        // Zero or negative entries are ignored and the dialog stays open.
                        if (num <= 0)
                            return;
                        returnNum.setText(value);
                        // Saved in the bean so later binds show it through the changeNum check
                        // above.
                        bean.setChangeNum(num);
                        // 更新金额
                        context.showBoomPrice();
                        dialog.dismiss();
                    }
                });
            }
        });

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives in the bean, so redrawing every row and then refreshing the
                // activity keeps the checkbox, select-all state and total in agreement.
                bean.setCheck(!bean.isCheck());
                notifyDataSetChanged();
                context.showAllCheck();
                context.showBoomPrice();
            }
        });
    }
}
