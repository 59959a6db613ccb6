/*
 * Binds each product row of a product-choosing list: name, optional alias, online and market
 * prices, specification with unit, promotion label and image. Every bind first resets the alias
 * and promotion views to hidden. Each optional field is then shown only when the row's data has a
 * value for it. The activity passed in serves both for the emptiness checks and as the Glide
 * context.
 */
package com.dorvazo.cailgou.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.widget.ImageView;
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
import com.dorvazo.cailgou.utils.SpannableUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlaceChoseProductAdapter extends BaseQuickAdapter<PlaceProductChoseBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    private BaseActivity context;

    public PlaceChoseProductAdapter(BaseActivity context, @Nullable List<PlaceProductChoseBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_mg_chose_product, data);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NotNull BaseViewHolder helper, PlaceProductChoseBean.ResultObjectBean.RowsBean item) {
        TextView marketPrice = helper.getView(R.id.itemChoseProductMarketPrice);
        ImageView productImage = helper.getView(R.id.itemChoseProductImage);

        // Rows are recycled, so alias and promotion start hidden on every bind and are shown again
        // only if this item has them.
        helper.setGone(R.id.itemChoseProductAlisa, true);
        helper.setVisible(R.id.itemChoseProductPromotion, false);

        helper.setText(R.id.itemChoseProductName, item.getProName());
        if (context.notEmpty(item.getProAlias())) {
            helper.setGone(R.id.itemChoseProductAlisa, false);
            helper.setText(R.id.itemChoseProductAlisa, "[" + item.getProAlias() + "]");
        }

        if (context.notEmpty(item.getOnlinePrice())) {
            // The online price goes through SpannableUtils with the activity as context, not as
            // plain text like the market price.
            helper.setText(R.id.itemChoseProductOnlinePrice, SpannableUtils.getSpannable(context, item.getOnlinePrice()));
        }

        if (context.notEmpty(item.getMarketPrice())) {
            // OR-ing the flag adds strike-through while keeping the paint's other flags.
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.itemChoseProductMarketPrice, "￥" + item.getMarketPrice());
        }

        // Unit is appended after a slash, e.g. specification "500g" and unit "box" give
        // "500g/box"; with no unit the specification is shown alone.
        String specStr = item.getSpecification();
        if (context.notEmpty(item.getUnitName())) {
            specStr += ("/" + item.getUnitName());
        }
        helper.setText(R.id.itemChoseProductSpec, specStr);

        // Only a positive activity label shows the promotion tag, with text from
        // EnumUtils.getShopEventStr.
        if (item.getActivityLabel() > 0) {
            helper.setVisible(R.id.itemChoseProductPromotion, true);
            helper.setText(R.id.itemChoseProductPromotion, EnumUtils.getShopEventStr(item.getActivityLabel()));
        }

        // The image URL is built by AppConfig.qiUrl, and the same empty-product drawable is used
        // while loading and on failure.
        Glide.with(context).load(AppConfig.qiUrl(item.getProductImage())).apply(new RequestOptions()
                .placeholder(R.drawable.product_image_empty)
                .error(R.drawable.product_image_empty))
                .into(productImage);
    }

}
