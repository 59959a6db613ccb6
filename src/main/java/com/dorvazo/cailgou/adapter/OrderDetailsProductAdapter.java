/*
 * Binds one product from an order's details to a row. The row shows an optional brand and alias in
 * brackets, the spec with its unit, the quantity prefixed with x, the price with a currency sign,
 * a purchase badge and a Glide-loaded image. The activity passed in supplies the notEmpty checks
 * and is Glide's context. Each bind hides the optional views before showing them again, so a
 * recycled row does not keep values from another product.
 */
package com.dorvazo.cailgou.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.OrderDetailsBean;

import java.util.List;

public class OrderDetailsProductAdapter extends BaseQuickAdapter<OrderDetailsBean.ResultObjectBean.OrderProductVoBean, BaseViewHolder> {

    /**
     * Activity that provides notEmpty for the optional fields and is the context for the Glide
     * request.
     */
    private BaseActivity context;

    public OrderDetailsProductAdapter(BaseActivity context, List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> data) {
        super(R.layout.item_order_details_product, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsBean.ResultObjectBean.OrderProductVoBean item) {
        ImageView image = helper.getView(R.id.itemOrderDetailsProduct_image);
        // The online price is shown on every bind. The purchase badge is hidden first and shown
        // again only when isJc equals "1".
        helper.setGone(R.id.itemOrderDetailsProduct_onlinePrice, false);
        helper.setGone(R.id.itemOrderDetailsProduct_purchaseView, true);
        if (item.getIsJc().equals("1")) {
            helper.setGone(R.id.itemOrderDetailsProduct_purchaseView, false);
        }
        String productName = item.getOrdProductName();
        // Example: brand Acme and name Rice become "[Acme]Rice". With an empty brand the bare name
        // is used.
        if (context.notEmpty(item.getOrdProductBrandName())) {
            productName = "[" + item.getOrdProductBrandName() + "]" + productName;
        }
        helper.setText(R.id.itemOrderDetailsProduct_productName, productName);

        helper.setGone(R.id.itemOrderDetailsProduct_productAlias, true);
        // The alias label stays hidden unless the alias is non-empty; then it is shown in brackets
        // as its own line.
        if (context.notEmpty(item.getOrdProductAliasName())) {
            helper.setGone(R.id.itemOrderDetailsProduct_productAlias, false);
            helper.setText(R.id.itemOrderDetailsProduct_productAlias, "[" + item.getOrdProductAliasName() + "]");
        }

        // Example: spec 5kg and unit bag give "5kg/bag". An empty unit leaves just the spec.
        String productDesc = item.getOrdProductSpecName();
        if (context.notEmpty(item.getOrdProductUnitName())) {
            productDesc += "/" + item.getOrdProductUnitName();
        }
        helper.setText(R.id.itemOrderDetailsProduct_productDesc, productDesc)
                .setText(R.id.itemOrderDetailsProduct_productNum, "x" + item.getOrdProductNum())
                .setText(R.id.itemOrderDetailsProduct_onlinePrice, "￥" + item.getOrdProductPrice());

        // The same empty-product drawable shows while the image loads and if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.product_image_empty)
                .error(R.drawable.product_image_empty);

        Glide.with(context)
                .load(AppConfig.qiUrl(item.getOrdProductImage()))
                .apply(options)
                .into(image);
    }
}
