/*
 * Binds product rows for the category page. Each bind resets the optional widgets, loads the
 * thumbnail, and builds the name, alias, spec, points badge, promotion text and prices from the
 * row bean, then attaches two click handlers. Tapping the row opens the product detail page
 * through OtherUtils, using the token and shop ids from the activity's application object. Tapping
 * the cart icon builds a DialogAddShopCart from the bean serialized to JSON. The BaseActivity
 * passed in supplies Glide's lifecycle, the notEmpty checks and that application object.
 */
package com.dorvazo.cailgou.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.CategoryProductBean;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.utils.SpannableUtils;
import com.dorvazo.cailgou.utils.rxjava.RxClick;
import com.dorvazo.cailgou.utils.rxjava.RxThrottleClick;
import com.dorvazo.cailgou.weight.dialog.DialogAddShopCart;

import java.util.List;

/**
 * 分类页右侧的商品列表：点整行进详情，点购物车图标弹出加购。
 */
public class CategoryProductAdapter extends BaseQuickAdapter<CategoryProductBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Typed as BaseActivity rather than Context because binding uses its notEmpty helper and its
     * app field.
     */
    private BaseActivity context;

    public CategoryProductAdapter(BaseActivity context, List<CategoryProductBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_category_product, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryProductBean.ResultObjectBean.RowsBean item) {
        ImageView productImage = holder.getView(R.id.itemCategoryProductImage);
        TextView marketPrice = holder.getView(R.id.itemCategoryProductMarketPrice);

        // 复用的行先把可选内容隐藏、清空
        holder.setGone(R.id.itemCategoryProductAlias, true)
                .setGone(R.id.itemCategoryProductPromotion, true)
                .setGone(R.id.itemCategoryProductIntegral, true)
                .setText(R.id.itemCategoryProductSpec, "")
                .setText(R.id.itemCategoryProductMarketPrice, "");

        // Relative image keys become full addresses through AppConfig.qiUrl. The 6 dp corner
        // radius is converted to pixels for the current density, and the center crop runs first,
        // so the rounding applies to the cropped image.
        Glide.with(context)
                .load(AppConfig.qiUrl(item.getMinImgUrl()))
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(context, 6)))
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                .into(productImage);

        // 品牌放在名称前面，如 [品牌]名称
        String nameStr = "";
        // Example: brand B and name N give "[B]N"; with no brand the text is just N.
        if (context.notEmpty(item.getBrand())) {
            nameStr += "[" + item.getBrand() + "]";
        }
        nameStr += item.getName();
        holder.setText(R.id.itemCategoryProductName, nameStr);

        if (context.notEmpty(item.getAlias())) {
            holder.setGone(R.id.itemCategoryProductAlias, false);
            holder.setText(R.id.itemCategoryProductAlias, "[" + item.getAlias() + "]");
        }

        if (context.notEmpty(item.getSpecifications())) {
            // Only the first specification's name is shown; notEmpty guards the list, so get(0) is
            // never reached on a null or empty list.
            holder.setText(R.id.itemCategoryProductSpec, item.getSpecifications().get(0).getSpecificationName());
        }

        // "Y".equals treats a null flag as no points badge instead of throwing.
        if ("Y".equals(item.getIsCumScorePro())) {
            holder.setGone(R.id.itemCategoryProductIntegral, false);
        }

        if (context.notEmpty(item.getMinEventRule())) {
            holder.setGone(R.id.itemCategoryProductPromotion, false);
            holder.setText(R.id.itemCategoryProductPromotion, item.getMinEventRule());
        }

        // 最低、最高等级价不同时显示区间价
        if (item.getMinGradePricing() != item.getMaxGradePricing() && item.getMaxGradePricing() > 0) {
            // Example: min 5.0 with max 8.0 takes the range form that getSpannableDouble builds
            // from the minimum. Min 5.0 with max 0, or with max equal to min, takes the
            // single-price form.
            holder.setText(R.id.itemCategoryProductOnlinePrice, SpannableUtils.getSpannableDouble(context, item.getMinGradePricing()));
        } else {
            holder.setText(R.id.itemCategoryProductOnlinePrice, SpannableUtils.getSpannable(context, item.getMinGradePricing()));
        }

        if (item.getMinMarketPricing() > 0) {
            // The strike-through flag is OR'd into the existing paint flags, so any other flags
            // already on the text paint are kept.
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.setText(R.id.itemCategoryProductMarketPrice, "￥" + item.getMinMarketPricing());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so a recycled row always opens the product
                // now bound to it, which is captured here as item.
                OtherUtils.productDetailsH5(context, context.app.getToken(), item.getProId(), item.getShopId(), context.app.getShopMchID());
            }
        });

        RxClick.proxyOnClickListener(2, holder.getView(R.id.itemCategoryProductShopCartImage), new RxThrottleClick() {
            @Override
            public void onClick(View view) {
                DialogAddShopCart dialogAddShopCart = new DialogAddShopCart(context);
                dialogAddShopCart.setCustomView();
                // The dialog receives the whole row as a JSON string rather than the bean itself.
                dialogAddShopCart.setData(JsonUtils.Object2Json(item));
                dialogAddShopCart.setOnConfirmClickListener(new DialogAddShopCart.OnConfirmClickListener() {
                    @Override
                    public void onClick(String specName, String unitName, int num) {
                    }
                });
                dialogAddShopCart.show();
            }
        });
    }
}
