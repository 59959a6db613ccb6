/*
 * Binds the products of an order on the create-return screen. Each row shows the name with its
 * brand prefix, the spec with its unit, the ordered quantity, the price, and a return quantity.
 * The return quantity is taken from the bean's changeNum once it is above zero, and is the full
 * ordered quantity before that. Tapping the quantity opens ShopCartNumDialog capped at the ordered
 * quantity; it allows decimals only for non-standard products. Confirming writes changeNum into
 * the bean and asks the activity to recompute the total through showBoomPrice. The check box flips
 * the bean's check flag, rebinds the rows, and then has the activity refresh its select-all state
 * and its total.
 */
package com.dorvazo.cailgou.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.dorvazo.cailgou.ui_mc.CreateReturnOrderActivity;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;

import java.util.List;

public class CreateReturnOrderAdapter extends BaseQuickAdapter<OrderDetailsBean.ResultObjectBean.OrderProductVoBean,BaseViewHolder> {
    private CreateReturnOrderActivity context;
    public CreateReturnOrderAdapter(CreateReturnOrderActivity context, List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> datas) {
        super(R.layout.item_return_order,datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderDetailsBean.ResultObjectBean.OrderProductVoBean bean) {
        LinearLayout checkLayout = holder.getView(R.id.itemReturnOrder_checkLayout);
        ImageView checkImage = holder.getView(R.id.itemReturnOrder_checkImage);
        ImageView productImage = holder.getView(R.id.itemReturnOrder_image);
        TextView numEditText = holder.getView(R.id.itemReturnOrder_numEditText);

        String productName = bean.getOrdProductName();
        if (context.notEmpty(bean.getOrdProductBrandName())){
            productName = "["+bean.getOrdProductBrandName()+"]"+productName;
        }

        // A changeNum of zero means no return quantity has been chosen yet. For example, with 5
        // ordered and changeNum 0 the field shows 5.0; with changeNum 2 it shows 2.0.
        double productNum = bean.getOrdProductNum();
        if (bean.getChangeNum()>0){
            productNum = bean.getChangeNum();
        }

        // The alias text is hidden by default on every bind so recycled rows don't keep an alias
        // from an earlier product.
        holder.setGone(R.id.itemReturnOrder_aliasText,true);
        if (context.notEmpty(bean.getOrdProductAliasName())){
            holder.setGone(R.id.itemReturnOrder_aliasText,false)
                    .setText(R.id.itemReturnOrder_aliasText,"["+ bean.getOrdProductAliasName() + "]");
        }

        String specName = bean.getOrdProductSpecName();
        if (context.notEmpty(bean.getOrdProductUnitName())){
            specName = specName + "/" + bean.getOrdProductUnitName();
        }

        holder.setText(R.id.itemReturnOrder_name,productName)
                .setText(R.id.itemReturnOrder_specText,specName)
                .setText(R.id.itemReturnOrder_numText, String.valueOf(bean.getOrdProductNum()))
                .setText(R.id.itemReturnOrder_priceText,"￥"+bean.getOrdProductPrice());
        numEditText.setText(String.valueOf(productNum));

        // The image URL is built by AppConfig.qiUrl. The placeholder is shown while loading and
        // stays if the load fails.
        Glide.with(context)
                .load(AppConfig.qiUrl(bean.getOrdProductImage()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                .into(productImage);

        checkImage.setImageResource(R.drawable.icon_box_default_18);
        if (bean.isCheck()){
            checkImage.setImageResource(R.drawable.icon_box_check_red_18);
        }

        numEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                dialog.setCustomView();
                // The dialog is capped at, and prefilled with, the full ordered quantity, even if
                // a smaller changeNum was already chosen.
                dialog.setMaxNum(bean.getOrdProductNum());
                dialog.setIsDecimal(!bean.getIsStandardProduct());
                dialog.setTitleStr(bean.getOrdProductName());
                dialog.setEditStr(String.valueOf(bean.getOrdProductNum()));
                dialog.show();
                dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                    @Override
                    public void onOkClick(String remark) {
                        if (context.isEmpty(remark)){
                            context.toast("请输入数量");
                            return;
                        }

                        double changeNum = Double.parseDouble(remark);
                        // A zero or negative value returns without dismissing the dialog, so the
                        // user stays in it and changeNum is left as it was.
                        if (changeNum<=0){
                            return;
                        }
                        numEditText.setText(remark);
                        bean.setChangeNum(changeNum);
                        context.showBoomPrice();
                        dialog.dismiss();
                    }
                });
            }
        });

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, not only this one. The activity then
                // refreshes the select-all box before the total.
                bean.setCheck(!bean.isCheck());
                notifyDataSetChanged();
                context.showAllCheck();
                context.showBoomPrice();
            }
        });
    }

    /**
     * Watches a quantity field. It drops one leading zero, caps the value at the ordered quantity,
     * and then stores it as changeNum and refreshes the activity total.
     */
    private class NumTextWatcher implements TextWatcher{
        OrderDetailsBean.ResultObjectBean.OrderProductVoBean productVoBean;
        EditText numEdit;

        public NumTextWatcher(EditText editText, OrderDetailsBean.ResultObjectBean.OrderProductVoBean productVoBean) {
            this.productVoBean = productVoBean;
            this.numEdit = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text returns early and leaves the bean's previous changeNum in place.
            if (s == null || s.toString().equals("")){
                return;
            }

            // Text such as "05" becomes "5" and the cursor moves to the end. Calling setText on a
            // watched field fires the watchers again.
            if (s.toString().length()>1){
                if (s.toString().substring(0,1).equals("0")){
                    s = s.toString().substring(1);
                    numEdit.setText(s.toString());
                    numEdit.setSelection(numEdit.getText().toString().length());
                }
            }

            // With 3 ordered and 7 typed, the user gets a toast, the field is reset to "3.0" and
            // changeNum becomes 3.0.
            double changeNum = Double.valueOf(s.toString());
            if (changeNum>productVoBean.getOrdProductNum()){
                context.toast("超出最大商品数量");
                changeNum = productVoBean.getOrdProductNum();
                numEdit.setText(String.valueOf(productVoBean.getOrdProductNum()));
                numEdit.setSelection(numEdit.getText().toString().length());
            }

            productVoBean.setChangeNum(changeNum);
            context.showBoomPrice();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
