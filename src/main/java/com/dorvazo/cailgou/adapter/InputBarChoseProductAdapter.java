/*
 * Binds product rows for a product-picker list. Each bind resets the alias and promotion views,
 * then fills in the name, the online price and the crossed-out market price, the specification
 * joined with its unit, and an event label when the row has one. It also loads the product image
 * with a placeholder. It handles no clicks, and its only state is the hosting activity, used for
 * empty checks and as Glide's context.
 */
package com.dorvazo.cailgou.adapter;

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

public class InputBarChoseProductAdapter extends BaseQuickAdapter<PlaceProductChoseBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    private BaseActivity context;

    public InputBarChoseProductAdapter(BaseActivity context, List<PlaceProductChoseBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_mg_chose_product, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaceProductChoseBean.ResultObjectBean.RowsBean bean) {

        TextView marketPrice = helper.getView(R.id.itemChoseProductMarketPrice);
        ImageView image = helper.getView(R.id.itemChoseProductImage);

        // Recycled views are reset first so that only rows with an alias or an activity label show
        // those views.
        helper.setGone(R.id.itemChoseProductAlisa, true);
        helper.setVisible(R.id.itemChoseProductPromotion, false);

        //商品名称
        helper.setText(R.id.itemChoseProductName, bean.getProName());

        //别名
        if (context.notEmpty(bean.getProAlias())) {
            helper.setGone(R.id.itemChoseProductAlisa, false);
            helper.setText(R.id.itemChoseProductAlisa, "[" + bean.getProAlias() + "]");
        }

        //折扣价格
        if (context.notEmpty(bean.getOnlinePrice())) {
            // Formatted by SpannableUtils with the activity as context.
            helper.setText(R.id.itemChoseProductOnlinePrice, SpannableUtils.getSpannable(context, bean.getOnlinePrice()));
        }

        //市场价格
        if (context.notEmpty(bean.getMarketPrice())) {
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线
            helper.setText(R.id.itemChoseProductMarketPrice, "\uffe5"+bean.getMarketPrice());
        }

        //规格
        String spec = bean.getSpecification();
        // The unit is appended after a slash, e.g. specification "500g" and unit "bag" give
        // "500g/bag"; without a unit the specification is shown alone.
        if (context.notEmpty(bean.getUnitName())) spec += "/"+bean.getUnitName();
        helper.setText(R.id.itemChoseProductSpec, spec);

        //商品事件
        if (bean.getActivityLabel() > 0) {
            // Any label above zero is turned into display text by EnumUtils.getShopEventStr; zero
            // or negative keeps the view hidden.
            helper.setVisible(R.id.itemChoseProductPromotion, true);
            helper.setText(R.id.itemChoseProductPromotion, EnumUtils.getShopEventStr(bean.getActivityLabel()));
        }

        //图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.product_image_empty);
        // Unlike the grid card, no corner transform is applied; the empty-product drawable covers
        // both loading and failure.
        Glide.with(context)
                .load(AppConfig.qiUrl(bean.getProductImage()))
                .apply(options.error(R.drawable.product_image_empty))
                .into(image);

    }

}
