/*
 * Binds the browsable product list of the add-product dialog, showing each product's details,
 * stock and promotion labels. A row shows its quantity controls only when the dialog's chosen list
 * holds an entry with the same spec-unit id, and the number shown comes from that entry. The +
 * button builds a fresh bean with quantity 1 and hands it to DialogMgAddProduct.addProduct. The −
 * button passes only the id to subtractProduct. The adapter never changes quantities itself; after
 * the dialog changes its selection, reSetChoseList swaps in the list and rebinds every row.
 */
package com.dorvazo.cailgou.adapter;

import android.graphics.Paint;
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
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.PlaceProductChoseBean;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.weight.dialog.DialogMgAddProduct;

import java.util.List;

public class MgAddProductListAdapter extends BaseQuickAdapter<PlaceProductChoseBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    private BaseActivity context;
    private DialogMgAddProduct dialogAddProduct;
    /**
     * Read only; quantities and control visibility come from here, not from the row's own bean.
     */
    private List<PlaceProductChoseBean.ResultObjectBean.RowsBean> choseProductList;

    public MgAddProductListAdapter(BaseActivity context, List<PlaceProductChoseBean.ResultObjectBean.RowsBean> data,
                                   DialogMgAddProduct dialogAddProduct) {
        super(R.layout.item_mg_add_product_list, data);
        this.context = context;
        this.dialogAddProduct = dialogAddProduct;
        // Captured once from the dialog, so if the dialog later replaces its list, reSetChoseList
        // must be called or rows keep reading the old one.
        this.choseProductList = dialogAddProduct.getChoseProduct();
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlaceProductChoseBean.ResultObjectBean.RowsBean product) {
        final TextView marketPrice = helper.getView(R.id.itemMgAddProductList_MarketPrice);
        ImageView productImage = helper.getView(R.id.itemMgAddProductList_Image);
        // Optional labels start hidden and are revealed below only when their data is present, so
        // recycled rows do not carry over another product's labels.
        helper.setGone(R.id.itemMgAddProductList_Alisa, true);
        helper.setGone(R.id.itemMgAddProductList_purchaseView, true);
        helper.setGone(R.id.itemMgAddProductList_BrandName, true);
        helper.setVisible(R.id.itemMgAddProductList_Promotion, false);
        LinearLayout hideLayout = helper.getView(R.id.itemMgAddProductList_HideBtnLayout);
        ImageView subtractBtn = helper.getView(R.id.itemMgAddProductList_SubtractBtn);
        ImageView addBtn = helper.getView(R.id.itemMgAddProductList_AddBtn);
        // The quantity controls are collapsed by default and reopened only by the chosen-list
        // match further down.
        hideLayout.setVisibility(View.GONE);
        //处理库存
        helper.setText(R.id.itemMgAddProductList_residueStock, "实际库存：" + NumUtils.getDoubleStr(Double.valueOf(product.getInventory())))
                .setText(R.id.itemMgAddProductList_availableStock, "可用库存：" + NumUtils.getDoubleStr(Double.valueOf(product.getCanUseInventory())))
                .setText(R.id.itemMgAddProductList_occupiedStock, "占用库存：" + NumUtils.getDoubleStr(Double.valueOf(product.getTakeUpInventory())));

        //   产品有促销活动时不显示添加按钮
        helper.setGone(R.id.itemMgAddProductList_AddBtn, true);
        // Short-circuit order matters: Long.parseLong runs only when an activity id is present.
        // For example, an empty id or "0" shows the add button, while "12" keeps it hidden.
        if (context.isEmpty(product.getActivityId()) || Long.parseLong(product.getActivityId()) <= 0) {
            helper.setGone(R.id.itemMgAddProductList_AddBtn, false);
        }

        //  满件赠送积分提醒
        helper.setGone(R.id.itemMgAddProductList_IntegralText, true);
        // Same rule as the dialog row: both values must be positive for the points hint to appear.
        if (context.notEmpty(product.getDptCumPro()) && product.getDptCumPro().getNum() > 0 && product.getDptCumPro().getCum() > 0) {
            helper.setGone(R.id.itemMgAddProductList_IntegralText, false)
                    .setText(R.id.itemMgAddProductList_IntegralText, "每满" + product.getDptCumPro().getNum() + "件，赠送" + product.getDptCumPro().getCum() + "积分");
        }
        //判断是否集采
        if (product.getIsJc() == 1) {
            helper.setGone(R.id.itemMgAddProductList_purchaseView, false);
        }
        //金额
        helper.setText(R.id.itemMgAddProductList_PriceText, "￥" + product.getOnlinePrice());

        //删除线
        if (context.notEmpty(product.getMarketPrice())) {
            // The paint flag is added with OR so any other flags already on the paint are kept.
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.itemMgAddProductList_MarketPrice, "￥" + product.getMarketPrice());
        }

        //数量数值处理 ------------------------------
        for (int i = 0; i < choseProductList.size(); i++) {
            if (choseProductList.get(i).getProSpecificationUnitId().equals(product.getProSpecificationUnitId())) {
                hideLayout.setVisibility(View.VISIBLE);
                // The quantity shown is the chosen entry's, not the listed product's, because the
                // two are separate objects.
                helper.setText(R.id.itemMgAddProductList_NumText, NumUtils.getDoubleStr(choseProductList.get(i).getProductNum()));
                break;
            }
        }

        helper.setText(R.id.itemMgAddProductList_Name, product.getProName());

        if (context.notEmpty(product.getProAlias())) {
            helper.setGone(R.id.itemMgAddProductList_Alisa, false);
            helper.setText(R.id.itemMgAddProductList_Alisa, "[" + product.getProAlias() + "]");
        }
        if (context.notEmpty(product.getProBrandName())) {
            helper.setGone(R.id.itemMgAddProductList_BrandName, false);
            helper.setText(R.id.itemMgAddProductList_BrandName, "[" + product.getProBrandName() + "]");
        }
        // The spec is used as given; a unit, when present, is appended after "/", for example
        // "1kg/箱".
        String specStr = product.getSpecification();
        if (context.notEmpty(product.getUnitName()))
            specStr = specStr + "/" + product.getUnitName();
        helper.setText(R.id.itemMgAddProductList_Spec, specStr);
        // Only a positive label shows the promotion text, which EnumUtils.getShopEventStr maps
        // from the label value.
        if (product.getActivityLabel() > 0) {
            helper.setVisible(R.id.itemMgAddProductList_Promotion, true);
            helper.setText(R.id.itemMgAddProductList_Promotion, EnumUtils.getShopEventStr(product.getActivityLabel()));
        }
        Glide.with(context).load(AppConfig.qiUrl(product.getProductImage()))
                .apply(new RequestOptions().placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                .into(productImage);

        //增加数量
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding goes through a copy so the listed product object never enters the chosen
                // list.
                addProduct(product);
            }
        });
        //减少数量
        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is sent; the dialog decides how to lower or remove the chosen entry.
                dialogAddProduct.subtractProduct(product.getProSpecificationUnitId());
            }
        });
    }

    /**
     * Replaces the list reference and rebinds all rows, so every row's controls and quantity match
     * the new selection.
     */
    public void reSetChoseList(List<PlaceProductChoseBean.ResultObjectBean.RowsBean> choseProductList) {
        this.choseProductList = choseProductList;
        notifyDataSetChanged();
    }

    /**
     * 增加产品
     */
    private void addProduct(PlaceProductChoseBean.ResultObjectBean.RowsBean product) {

        // Only the fields below are copied; activity id, activity label and brand name are not
        // carried over to the chosen entry.
        PlaceProductChoseBean.ResultObjectBean.RowsBean productBean = new PlaceProductChoseBean.ResultObjectBean.RowsBean();
        productBean.setProSpecificationUnitId(product.getProSpecificationUnitId());
        // A newly added product always starts at quantity 1.
        productBean.setProductNum(1.0);
        productBean.setIsJc(product.getIsJc());
        productBean.setProductImage(product.getProductImage());
        productBean.setProName(product.getProName());
        productBean.setDptCumPro(product.getDptCumPro());
        productBean.setProAlias(product.getProAlias());
        productBean.setSpecification(product.getSpecification());
        productBean.setUnitName(product.getUnitName());
        productBean.setOnlinePrice(product.getOnlinePrice());
        productBean.setMarketPrice(product.getMarketPrice());
        productBean.setInventory(product.getInventory());
        productBean.setCanUseInventory(product.getCanUseInventory());
        productBean.setTakeUpInventory(product.getTakeUpInventory());
        // Everything from here, including merging with an existing entry, is up to the dialog.
        dialogAddProduct.addProduct(productBean);
    }
}
