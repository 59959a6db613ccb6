/*
 * Binds frequently purchased products into cards, each card about the screen width divided by 1.3.
 * Each card shows the image, brand-prefixed name, alias, first specification, struck-through
 * market price and grade price. It also shows points or event-rule badges. A card tap passes
 * token, product, shop and merchant ids to OtherUtils.productDetailsH5, and the cart icon opens
 * DialogAddShopCart with the product as JSON. The BaseActivity context supplies the emptiness
 * checks and the app-level token and merchant id.
 */
package com.dorvazo.cailgou.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvazo.cailgou.bean.BaseProductBean;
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
 * 类描述：首页—常购清单商品列表适配器
 */
public class MerchantHomeFrequentPurchaseAdapter extends BaseQuickAdapter<BaseProductBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    //上下文
    private BaseActivity context;

    /**
     * Holds the same list reference that is handed to the base adapter.
     */
    private List<BaseProductBean.ResultObjectBean.RowsBean> datas;

    public MerchantHomeFrequentPurchaseAdapter(BaseActivity context, List<BaseProductBean.ResultObjectBean.RowsBean> lists) {
        super(R.layout.item_home_frequent_purchase, lists);
        this.context = context;
        datas = lists;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseProductBean.ResultObjectBean.RowsBean item) {
        // Card width is the screen width divided by 1.3 and truncated to int, e.g. 1080 / 1.3 =
        // 830.77, giving 830px; height wraps content. The item view's layout params are replaced
        // on every bind.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (DensityUtils.getScreenW(context) / 1.3), ViewGroup.LayoutParams.WRAP_CONTENT);
        helper.itemView.setLayoutParams(lp);
        //重置别名、促销、积分的显示状态
        helper.setGone(R.id.itemHomeFrequentPurchase_productAlias, true)
                .setVisible(R.id.itemHomeFrequentPurchase_promotionLayout, false)
                .setVisible(R.id.itemHomeFrequentPurchase_promotion, false)
                .setGone(R.id.itemHomeFrequentPurchaseIntegralImage, true)
                .setGone(R.id.itemHomeFrequentPurchase_IntegralTip, true);
        // A points product ("Y") shows the promotion layout, hides the promotion text, and shows
        // the points icon and tip, undoing the reset above.
        if (context.notEmpty(item.getIsCumScorePro()) && item.getIsCumScorePro().equals("Y")) {
            helper.setGone(R.id.itemHomeFrequentPurchase_promotionLayout, false)
                    .setGone(R.id.itemHomeFrequentPurchase_promotion, true)
                    .setGone(R.id.itemHomeFrequentPurchaseIntegralImage, false)
                    .setGone(R.id.itemHomeFrequentPurchase_IntegralTip, false);
        }
        // An event rule shows its text in the promotion layout and runs after the points branch,
        // so both badges can appear on one card.
        if (context.notEmpty(item.getMinEventRule())) {
            helper.setGone(R.id.itemHomeFrequentPurchase_promotionLayout, false)
                    .setGone(R.id.itemHomeFrequentPurchase_promotion, false)
                    .setText(R.id.itemHomeFrequentPurchase_promotion, item.getMinEventRule());
        }
        // The image keeps the width the layout gives it; only the 8dp corner transform and the
        // empty-product placeholder and error drawables are applied.
        ImageView productImg = (ImageView) helper.getView(R.id.itemHomeFrequentPurchase_productImage);
        Glide.with(context)
                .load(AppConfig.qiUrl(item.getMinImgUrl()))
                .apply(new RequestOptions().transform(new CornersTransform(context, DensityUtils.dip2px(context, 8))).placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                .into(productImg);
        // The name reads "[brand]name" when a brand exists, e.g. "[Acme]Oil", and is the bare name
        // otherwise.
        String nameStr = "";
        if (context.notEmpty(item.getBrand())) {
            nameStr = nameStr +
                    "[" + item.getBrand() + "]";
        }
        nameStr = nameStr + item.getName();
        //设置产品名称
        helper.setText(R.id.itemHomeFrequentPurchase_productName, nameStr);
        // The alias stays gone from the reset unless present, in which case it is shown in
        // brackets.
        if (context.notEmpty(item.getAlias())) {
            helper.setGone(R.id.itemHomeFrequentPurchase_productAlias, false);
            helper.setText(R.id.itemHomeFrequentPurchase_productAlias, "[" + item.getAlias() + "]");
        }
        //设置规格列表
        if (context.notEmpty(item.getSpecifications())) {
            // Only the first specification name is shown; with none, the text is cleared so a
            // recycled card does not keep an old value.
            helper.setText(R.id.itemHomeFrequentPurchase_productSpec, item.getSpecifications().get(0).getSpecificationName());
        } else {
            helper.setText(R.id.itemHomeFrequentPurchase_productSpec, "");
        }
        if (context.notEmpty(item.getMinMarketPricing())) {
            TextView marketPrice = helper.getView(R.id.itemHomeFrequentPurchaseMarketPrice);
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            marketPrice.setText("\uffe5" + item.getMinMarketPricing());
        }
        TextView onlinePrice = helper.getView(R.id.itemHomeFrequentPurchaseOnlinePrice);
        // Differing min and max grade prices use getSpannableDouble for the multi-SKU minimum;
        // otherwise the single price goes through getSpannable.
        if (context.notEmpty(item.getMinGradePricing()) && context.notEmpty(item.getMaxGradePricing()) &&
                item.getMinGradePricing() != item.getMaxGradePricing()) {
            //存在SKU
            onlinePrice.setText(SpannableUtils.getSpannableDouble(context, item.getMinGradePricing()));
        } else {
            //单个SKU
            onlinePrice.setText(SpannableUtils.getSpannable(context, item.getMinGradePricing()));
        }
        //产品加入购物车事件
        ImageView shopcartImage = helper.getView(R.id.itemHomeFrequentPurchaseShopCartImage);
        // The cart icon's click goes through RxClick.proxyOnClickListener with an RxThrottleClick
        // callback instead of a plain View listener.
        RxClick.proxyOnClickListener(2, shopcartImage, new RxThrottleClick() {

            @Override
            public void onClick(View view) {
                // setCustomView runs before setData and show; the dialog gets the whole product
                // serialized by JsonUtils.Object2Json.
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
        LinearLayout parentLayout = helper.getView(R.id.itemHomeFrequentPurchase_parentLayout);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token and merchant id are read from the activity's app object at click time,
                // not at bind time.
                OtherUtils.productDetailsH5(context, context.app.getToken(), item.getProId(), item.getShopId(), context.app.getShopMchID());
            }
        });
    }
}
