/*
 * Binds home-page advertisement rows, each a banner image with rounded corners above a two-column
 * grid of at most four of that banner's products. Tapping the banner opens BannerDetailsActivity
 * with the banner's name, id and image URL. The inner BillboardProductAdapter fills each product
 * card with name, alias, first specification, prices and promotion or points badges, and sizes the
 * card to its grid cell. A card tap passes the session token, product id, shop id and merchant id
 * to OtherUtils.productDetailsH5, and the cart icon opens DialogAddShopCart. Both adapters share
 * the outer BaseActivity for its emptiness helpers and its app-level token and shop ids.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.HomeBannerBean;
import com.dorvazo.cailgou.ui_mc.BannerDetailsActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.utils.SpannableUtils;
import com.dorvazo.cailgou.utils.rxjava.RxClick;
import com.dorvazo.cailgou.utils.rxjava.RxThrottleClick;
import com.dorvazo.cailgou.views.CornersTransform;
import com.dorvazo.cailgou.weight.dialog.DialogAddShopCart;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：首页—广告位适配器
 */
public class MerchantHomeBillboardAdapter extends BaseQuickAdapter<HomeBannerBean.ResultObjectBean.AdvertisementListBean, BaseViewHolder> {

    //上下文
    private BaseActivity context;

    /**
     * A BaseActivity is required rather than a plain Context because both adapters call its
     * notEmpty/isEmpty helpers and read context.app for the token and merchant id.
     */
    public MerchantHomeBillboardAdapter(BaseActivity context, List<HomeBannerBean.ResultObjectBean.AdvertisementListBean> lists) {
        super(R.layout.item_merchant_home_billboard, lists);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeBannerBean.ResultObjectBean.AdvertisementListBean item) {
        //标题图
        ImageView titleImage = helper.getView(R.id.itemHomeBillboard_title);
        //商品recycler
        RecyclerView rv = helper.getView(R.id.itemHomeBillboard_recycler);
        //设置标题图
        if (context.notEmpty(item.getBannerAppImageUrl())) {
            // The load runs only when the banner URL is non-empty; the 8dp corner radius is
            // converted to pixels, and the same empty-billboard drawable is used while loading and
            // on failure.
            Glide.with(context)
                    .load(AppConfig.qiUrl(item.getBannerAppImageUrl()))
                    .apply(new RequestOptions().transform(new CornersTransform(context, DensityUtils.dip2px(context, 8))).placeholder(R.drawable.icon_empty_billboard).error(R.drawable.icon_empty_billboard))
                    .into(titleImage);
        }
        //点击事件
        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without an id has nothing for the detail screen to look up, so the tap
                // does nothing.
                if (context.isEmpty(item.getId())) {
                    return;
                }
                // The detail screen reads these three extras under the keys "bannerName",
                // "bannerID" and "bannerImage".
                Intent intent = new Intent(context, BannerDetailsActivity.class);
                intent.putExtra("bannerName", item.getBannerName());
                intent.putExtra("bannerID", item.getId());
                intent.putExtra("bannerImage", item.getBannerAppImageUrl());
                context.startActivity(intent);
            }
        });
        //商品recyclerView，最多展示4个
        List<HomeBannerBean.ResultObjectBean.AdvertisementListBean.AppProductVosBean> list = new ArrayList<>();
        // With four or more products the first four are copied into a new list, e.g. 7 products
        // show indices 0 to 3. With fewer than four, or a null list, the original reference is
        // passed through unchanged, so 3 products show 3 cards.
        if (item.getAppProductVos() != null && item.getAppProductVos().size() >= 4) {
            list.add(item.getAppProductVos().get(0));
            list.add(item.getAppProductVos().get(1));
            list.add(item.getAppProductVos().get(2));
            list.add(item.getAppProductVos().get(3));
        } else {
            list = item.getAppProductVos();
        }
        // A new adapter and layout manager are created on every bind, so a recycled row replaces
        // its previous grid instead of reusing it.
        BillboardProductAdapter adapter = new BillboardProductAdapter(list);
        // Two columns lay four products out as a 2x2 grid.
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        // Nested scrolling is off so the inner grid does not take scroll gestures from the outer
        // home list.
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);
    }

    /**
     * 私有类：广告位商品适配器
     */
    private class BillboardProductAdapter extends BaseQuickAdapter<HomeBannerBean.ResultObjectBean.AdvertisementListBean.AppProductVosBean, BaseViewHolder> {

        /**
         * Uses the product grid item layout; the outer class's context field is read directly from
         * inside this inner class.
         */
        public BillboardProductAdapter(List<HomeBannerBean.ResultObjectBean.AdvertisementListBean.AppProductVosBean> lists) {
            super(R.layout.item_product_grid, lists);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HomeBannerBean.ResultObjectBean.AdvertisementListBean.AppProductVosBean item) {
            //设置产品信息
            LinearLayout parentLayout = helper.getView(R.id.itemProductGridParentLayout);
            LinearLayout gridLayout = helper.getView(R.id.itemProductGridLayout);
            final ImageView productImage = helper.getView(R.id.itemProductGridImage);
            ImageView shopcartImage = helper.getView(R.id.itemProductGridShopCartImage);
            TextView marketPrice = helper.getView(R.id.itemProductGridMarketPrice);
            // Holders are recycled, so every badge is reset first: alias gone, promotion layout
            // and text invisible, points icon and tip gone. The branches below turn on only what
            // this product needs.
            helper.setGone(R.id.itemProductGridAlias, true);
            helper.setVisible(R.id.itemProductGridPromotionLayout, false);
            helper.setVisible(R.id.itemProductGridPromotionShow, false);
            helper.setGone(R.id.itemProductGridIntegralImage, true);
            helper.setGone(R.id.itemProductGridIntegralTip, true);
            // A points product ("Y") shows the promotion layout with the points icon and tip, and
            // hides the promotion text.
            if (context.notEmpty(item.getIsCumScorePro()) && item.getIsCumScorePro().equals("Y")) {
                helper.setVisible(R.id.itemProductGridPromotionLayout, true);
                helper.setGone(R.id.itemProductGridPromotionShow, true);
                helper.setGone(R.id.itemProductGridIntegralImage, false);
                helper.setGone(R.id.itemProductGridIntegralTip, false);
            }
            // An event rule shows its text in the promotion layout. It runs after the points
            // branch, so a points product with a rule shows both the rule text and the points
            // icon.
            if (context.notEmpty(item.getMinEventRule())) {
                helper.setGone(R.id.itemProductGridPromotionLayout, false);
                helper.setGone(R.id.itemProductGridPromotionShow, false);
                helper.setText(R.id.itemProductGridPromotionShow, item.getMinEventRule());
            }
            Glide.with(context)
                    .load(AppConfig.qiUrl(item.getMinImgUrl()))
                    .apply(new RequestOptions().transform(new CornersTransform(context, DensityUtils.dip2px(context, 8))).placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                    .into(productImage);
            // The brand is bracketed in front of the name, e.g. brand "Acme" and name "Rice" give
            // "[Acme]Rice"; without a brand only "Rice" is shown.
            String nameStr = "";
            if (context.notEmpty(item.getBrand())) {
                nameStr = nameStr +
                        "[" + item.getBrand() + "]";
            }
            nameStr = nameStr + item.getName();
            helper.setText(R.id.itemProductGridName, nameStr);
            if (context.notEmpty(item.getAlias())) {
                helper.setGone(R.id.itemProductGridAlias, false);
                helper.setText(R.id.itemProductGridAlias, "[" + item.getAlias() + "]");
            }
            // Only the first specification's name is displayed; with none, the text is set empty
            // so a recycled card does not keep an old specification.
            if (context.notEmpty(item.getSpecifications())) {
                helper.setText(R.id.itemProductGridSpecs, item.getSpecifications().get(0).getSpecificationName());
            } else {
                helper.setText(R.id.itemProductGridSpecs, "");
            }
            // The strike-through flag is ORed into the existing paint flags, so flags already set
            // on the paint are kept.
            if (context.notEmpty(item.getMinMarketPricing())) {
                marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                helper.setText(R.id.itemProductGridMarketPrice, String.valueOf(item.getMinMarketPricing()));
            }
            // When both grade prices exist and differ, the minimum is formatted with
            // getSpannableDouble as a multi-SKU price. Equal prices such as 5 and 5, or a missing
            // one, use getSpannable.
            if (context.notEmpty(item.getMinGradePricing()) && context.notEmpty(item.getMaxGradePricing()) &&
                    item.getMinGradePricing() != item.getMaxGradePricing()) {
                //存在SKU
                helper.setText(R.id.itemProductGridOnlinePrice, SpannableUtils.getSpannableDouble(context, item.getMinGradePricing()));
            } else {
                //单个SKU
                helper.setText(R.id.itemProductGridOnlinePrice, SpannableUtils.getSpannable(context, item.getMinGradePricing()));
            }
            //产品加入购物车事件
            RxClick.proxyOnClickListener(2, shopcartImage, new RxThrottleClick() {

                @Override
                public void onClick(View view) {
                    // The dialog receives the product serialized to JSON, and setCustomView is
                    // called before setData and show.
                    DialogAddShopCart dialog = new DialogAddShopCart(context);
                    dialog.setCustomView();
                    dialog.setData(JsonUtils.Object2Json(item));
                    dialog.setOnConfirmClickListener(new DialogAddShopCart.OnConfirmClickListener() {
                        @Override
                        public void onClick(String productID, String spec, int num) {
                        }
                    });
                    dialog.show();
                }
            });
            //产品点击事件
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token and merchant id come from the activity's app object; the product
                    // and shop ids come from this item.
                    OtherUtils.productDetailsH5(context, context.app.getToken(), item.getProId(), item.getShopId(), context.app.getShopMchID());
                }
            });
            //调整网格项布局尺寸
            ViewGroup.LayoutParams parentLp = parentLayout.getLayoutParams();
            // The parent fills its grid cell so both columns get equal-width cards.
            parentLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            parentLayout.setLayoutParams(parentLp);
            // 6dp on every side of each card, so two neighbouring cards sit 12dp apart.
            int padding = DensityUtils.dip2px(context, 6);
            LinearLayout.LayoutParams gridLayoutPrams = (LinearLayout.LayoutParams) gridLayout.getLayoutParams();
            gridLayoutPrams.setMargins(padding, padding, padding, padding);
            gridLayoutPrams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            gridLayout.setLayoutParams(gridLayoutPrams);
            gridLayout.setBackgroundResource(R.drawable.shape_white_8);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Image height is (screen width minus 3 x 12dp) / 2, i.e. about one column's width.
            // For example, a 1080px screen where 12dp is 36px gives (1080 - 108) / 2 = 486px.
            lp.height = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 12) * 3) / 2;
            productImage.setLayoutParams(lp);
        }
    }

}
