/*
 * Binds each hot-product row into a grid card. On every bind it first resets the optional alias,
 * promotion and points views, then shows them according to the row. It loads the rounded image and
 * composes the name, specification and prices. It attaches two taps: the cart icon opens an
 * add-to-cart dialog fed with the row as JSON, and tapping the card opens product details using
 * the token and merchant id held by the host activity's app object. Last, it forces the card to
 * full cell width with 6dp margins and sizes the image so two columns fit the screen.
 */
package com.dorvazo.cailgou.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.HomePageBoomBean;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.utils.SpannableUtils;
import com.dorvazo.cailgou.utils.rxjava.RxClick;
import com.dorvazo.cailgou.utils.rxjava.RxThrottleClick;
import com.dorvazo.cailgou.views.CornersTransform;
import com.dorvazo.cailgou.weight.dialog.DialogAddShopCart;

import java.util.List;

/**
 * Rows come from the nested RowsBean of HomePageBoomBean; the shared item_product_grid layout is
 * reused, so width, margins, background and image height are all set in code on each bind.
 */
public class HomePageBoomProductAdapter extends BaseQuickAdapter<HomePageBoomBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * The hosting activity serves as Glide context, dialog owner, source of the notEmpty checks
     * and holder of the app object with token and merchant id.
     */
    private BaseActivity context;
    public HomePageBoomProductAdapter(BaseActivity context, List<HomePageBoomBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_product_grid, data);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, final HomePageBoomBean.ResultObjectBean.RowsBean bean) {

        LinearLayout parentLayout = helper.getView(R.id.itemProductGridParentLayout);
        LinearLayout layout = helper.getView(R.id.itemProductGridLayout);
        ImageView image = helper.getView(R.id.itemProductGridImage);
        ImageView shopCartImage = helper.getView(R.id.itemProductGridShopCartImage);
        TextView marketPrice = helper.getView(R.id.itemProductGridMarketPrice);

        // Views are recycled between rows, so every optional view is put back into its hidden
        // state before the row decides what to show; otherwise a previous row's alias or badge
        // would linger.
        helper.setGone(R.id.itemProductGridAlias, true);
        helper.setVisible(R.id.itemProductGridPromotionLayout, false);
        helper.setVisible(R.id.itemProductGridPromotionShow, false);
        helper.setGone(R.id.itemProductGridIntegralImage, true);
        helper.setGone(R.id.itemProductGridIntegralTip, true);

        //可兑换积分商品
        if (context.notEmpty(bean.getIsCumScorePro()) && bean.getIsCumScorePro().equals("Y")) {
            // Points-exchange rows show the promotion container with the points icon and tip but
            // hide the promotion text itself.
            helper.setVisible(R.id.itemProductGridPromotionLayout, true);
            helper.setGone(R.id.itemProductGridPromotionShow, true);
            helper.setGone(R.id.itemProductGridIntegralImage, false);
            helper.setGone(R.id.itemProductGridIntegralTip, false);
        }
        //活动规则
        if (context.notEmpty(bean.getMinEventRule())) {
            // Runs after the points block, so a non-empty event rule shows the container and its
            // text again even for points rows, and both the icon and the rule appear together.
            helper.setGone(R.id.itemProductGridPromotionLayout, false);
            helper.setGone(R.id.itemProductGridPromotionShow, false);
            helper.setText(R.id.itemProductGridPromotionShow, bean.getMinEventRule());
        }

        //图片
        RequestOptions options = new RequestOptions()
                .transform(new CornersTransform(context, DensityUtils.dip2px(context, 8)))
                .placeholder(R.drawable.product_image_empty);
        // The 8dp rounded-corner transform and the empty-product placeholder apply while loading,
        // and the same drawable is shown if loading fails; the URL is built from the row's image
        // path by AppConfig.qiUrl.
        Glide.with(context)
                .load(AppConfig.qiUrl(bean.getMinImgUrl()))
                .apply(options.error(R.drawable.product_image_empty))
                .into(image);

        //商品名称（品牌+商品名称）
        String productName = "";
        // Brand goes in square brackets before the name, e.g. brand "A" and name "Rice" give
        // "[A]Rice"; without a brand only the name is shown.
        if (context.notEmpty(bean.getBrand())) productName += "[" + bean.getBrand() + "]";
        productName += bean.getName();
        helper.setText(R.id.itemProductGridName, productName);

        //别名
        if (context.notEmpty(bean.getAlias())) {
            helper.setGone(R.id.itemProductGridAlias, false);
            helper.setText(R.id.itemProductGridAlias, "[" + bean.getAlias() + "]");
        }

        //规格
        if (context.notEmpty(bean.getSpecifications())) {
            // Only the first specification is shown.
            helper.setText(R.id.itemProductGridSpecs, bean.getSpecifications().get(0).getSpecificationName());
        } else {
            // Cleared explicitly so a recycled view does not keep the previous row's
            // specification.
            helper.setText(R.id.itemProductGridSpecs, "");
        }

        //市场价格
        if (context.notEmpty(bean.getMinMarketPricing())) {
            // ORs the strike-through flag into the existing paint flags, keeping the others, so
            // the market price is drawn crossed out.
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线
            helper.setText(R.id.itemProductGridMarketPrice, "\uffe5"+bean.getMinMarketPricing());
        }
        //折扣价格
        if (context.notEmpty(bean.getMinGradePricing()) && context.notEmpty(bean.getMaxGradePricing()) && bean.getMinGradePricing() != bean.getMaxGradePricing()) {
            // When the minimum and maximum grade prices are both present and the != check between
            // them passes, SpannableUtils.getSpannableDouble formats the text; otherwise
            // getSpannable formats only the minimum price.
            helper.setText(R.id.itemProductGridOnlinePrice, SpannableUtils.getSpannableDouble(context, bean.getMinGradePricing()));
        } else {
            helper.setText(R.id.itemProductGridOnlinePrice, SpannableUtils.getSpannable(context, bean.getMinGradePricing()));
        }

        //加入购物车按钮
        RxClick.proxyOnClickListener(2, shopCartImage, new RxThrottleClick() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, given the row converted by
                // JsonUtils.Object2Json, and shown.
                DialogAddShopCart dialog = new DialogAddShopCart(context);
                dialog.setCustomView();
                dialog.setData(JsonUtils.Object2Json(bean));
                dialog.setOnConfirmClickListener(new DialogAddShopCart.OnConfirmClickListener() {
                    @Override
                    public void onClick(String num, String mergeScore, int type) {

                    }
                });
                dialog.show();
            }
        });

        //点击商品
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens product details with the current token from the activity's app object, the
                // row's product and shop ids, and the app's merchant id.
                OtherUtils.productDetailsH5(context, context.app.getToken(), bean.getProId(), bean.getShopId(), context.app.getShopMchID());
            }
        });

        //设置宽度
        ViewGroup.LayoutParams parentLP = parentLayout.getLayoutParams();
        // Forces the outer item to fill the grid cell's width whatever width the layout declares.
        parentLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parentLayout.setLayoutParams(parentLP);

        //页边距
        int cm = DensityUtils.dip2px(context, 6);
        LinearLayout.LayoutParams layoutLP = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // 6dp on every side gives 12dp between neighbouring cards; the white 8dp-rounded
        // background is applied again on each bind.
        layoutLP.setMargins(cm, cm, cm, cm);
        layoutLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(layoutLP);
        layout.setBackgroundResource(R.drawable.shape_white_8);

        //图片大小
        RelativeLayout.LayoutParams imageLP = (RelativeLayout.LayoutParams) image.getLayoutParams();
        imageLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Width of one of two columns: screen width minus three 12dp gaps, halved. Example: with a
        // 1080px screen where 12dp converts to 36px, height is (1080 - 108) / 2 = 486px.
        imageLP.height = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 12)*3)/2;
        image.setLayoutParams(imageLP);
    }
}
