/*
 * Binds product rows into grid cards showing image, name, spec and prices, adds promotion badges,
 * and wires taps to a product detail page and an add-to-cart dialog. convert runs for each bound
 * holder. It first hides every optional badge and then reveals the ones the row's fields call for,
 * so a recycled holder never keeps views from an earlier row. Each card's margins come from the
 * holder's adapter position checked against the list kept in datas, so the first and last cards
 * differ from the rest. The BaseActivity passed in supplies the emptiness checks and the image
 * loading context, and it also holds the session token and shop merchant id read on click.
 */
package com.dorvazo.cailgou.adapter;

import android.graphics.Paint;
import android.view.View;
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

@Deprecated
public class MerchantHomeHotNewAdapter extends BaseQuickAdapter<BaseProductBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Kept as BaseActivity rather than a plain Context because convert calls its notEmpty checks
     * and reads app for the token and shop merchant id.
     */
    private BaseActivity context;
    /**
     * The same list handed to the base adapter. It is read only to tell whether a holder is the
     * last item, and a null list just skips the right margin.
     */
    private List<BaseProductBean.ResultObjectBean.RowsBean> datas;

    public MerchantHomeHotNewAdapter(BaseActivity context, List<BaseProductBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_product_grid, data);
        this.context = context;
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseProductBean.ResultObjectBean.RowsBean item) {

        LinearLayout itemLin = helper.getView(R.id.itemProductGridLayout);
        ImageView imageView = helper.getView(R.id.itemProductGridImage);
        TextView nameView = helper.getView(R.id.itemProductGridName);
        TextView aliasView = helper.getView(R.id.itemProductGridAlias);
        TextView specsView = helper.getView(R.id.itemProductGridSpecs);
        TextView showView = helper.getView(R.id.itemProductGridPromotionShow);
        ImageView shopCartView = helper.getView(R.id.itemProductGridShopCartImage);
        TextView onlinePriceView = helper.getView(R.id.itemProductGridOnlinePrice);
        TextView priceView = helper.getView(R.id.itemProductGridMarketPrice);

        // Baseline for every bind: the alias, integral image and integral tip are gone, and the
        // promotion layout and event text are hidden.
        helper.setGone(R.id.itemProductGridAlias, true);
        helper.setVisible(R.id.itemProductGridPromotionLayout, false);
        helper.setVisible(R.id.itemProductGridPromotionShow, false);
        helper.setGone(R.id.itemProductGridIntegralImage, true);
        helper.setGone(R.id.itemProductGridIntegralTip, true);
        // Score-earning products, marked "Y", show the promotion layout with the integral icon and
        // tip but drop the event text.
        if (context.notEmpty(item.getIsCumScorePro()) && item.getIsCumScorePro().equals("Y")) {
            helper.setVisible(R.id.itemProductGridPromotionLayout, true);
            helper.setGone(R.id.itemProductGridPromotionShow, true);
            helper.setGone(R.id.itemProductGridIntegralImage, false);
            helper.setGone(R.id.itemProductGridIntegralTip, false);
        }
        // Runs after the score block, so a product with both a score flag and an event rule keeps
        // the integral parts and also shows the rule text.
        if (context.notEmpty(item.getMinEventRule())) {
            helper.setGone(R.id.itemProductGridPromotionLayout, false);
            helper.setGone(R.id.itemProductGridPromotionShow, false);
            helper.setText(R.id.itemProductGridPromotionShow, item.getMinEventRule());
        }

        // The image is forced to a 107dp square whatever the layout file says. It gets 8dp rounded
        // corners and uses one placeholder for both loading and error.
        RelativeLayout.LayoutParams imageP = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageP.width = DensityUtils.dip2px(context, 107);
        imageP.height = DensityUtils.dip2px(context, 107);
        imageView.setLayoutParams(imageP);
        Glide.with(context).load(AppConfig.qiUrl(item.getMinImgUrl())).apply(new RequestOptions()
                .transform(new CornersTransform(context, DensityUtils.dip2px(context, 8))
                )
                .placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty)).into(imageView);


        // The name becomes "[brand]name" when a brand exists; for example, brand A and name B give
        // "[A]B", and with no brand it is just "B".
        String nameStr = "";
        if (context.notEmpty(item.getBrand())) {
            nameStr += "[" + item.getBrand() + "]";
        }
        nameStr += item.getName();
        helper.setText(R.id.itemProductGridName, nameStr);

        if (context.notEmpty(item.getAlias())) {
            helper.setGone(R.id.itemProductGridAlias, false);
            helper.setText(R.id.itemProductGridAlias, "[" + item.getAlias() + "]");
        }

        if (context.notEmpty(item.getSpecifications())) {
            // Only the first specification's name is shown. With no specifications the text is
            // cleared so a recycled holder does not keep an old value.
            helper.setText(R.id.itemProductGridSpecs, item.getSpecifications().get(0).getSpecificationName());
        } else {
            helper.setText(R.id.itemProductGridSpecs, "");
        }

        if (context.notEmpty(item.getMinMarketPricing())) {
            // Strike-through is OR'd into the existing paint flags, so the flags already set on
            // the paint stay on.
            priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.itemProductGridMarketPrice, "￥" + item.getMinMarketPricing());
        } else {
            helper.setText(R.id.itemProductGridMarketPrice, "");
        }
        // When both grade prices are present and differ, the min price goes through
        // getSpannableDouble. Otherwise, including when either price is empty, the min price alone
        // goes through getSpannable.
        if (context.notEmpty(item.getMinGradePricing()) && context.notEmpty(item.getMaxGradePricing()) && item.getMinGradePricing() != item.getMaxGradePricing()) {
            helper.setText(R.id.itemProductGridOnlinePrice, SpannableUtils.getSpannableDouble(context, item.getMinGradePricing()));
        } else {
            helper.setText(R.id.itemProductGridOnlinePrice, SpannableUtils.getSpannable(context, item.getMinGradePricing()));

        }


        LinearLayout.LayoutParams layoutP = (LinearLayout.LayoutParams) itemLin.getLayoutParams();

        // Margins work out to 12dp between cards plus 12dp after the last one. With three items
        // the left and right margins are 0/0, 12/0 and 12/12.
        int rightM = 0;
        if (datas != null && helper.getAdapterPosition() == datas.size() - 1) {
            rightM = DensityUtils.dip2px(context, 12);
        }
        int leftM = 0;
        if (helper.getAdapterPosition() != 0) {
            leftM = DensityUtils.dip2px(context, 12);
        }
        layoutP.setMargins(leftM, 0, rightM, 0);
        itemLin.setLayoutParams(layoutP);
        itemLin.setBackgroundResource(R.drawable.shape_white_8);


        // The item is captured at bind time, but the token and shop merchant id are read from
        // context.app only when the card is tapped.
        itemLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUtils.productDetailsH5(context, context.app.getToken(), item.getProId(), item.getShopId(), context.app.getShopMchID());

            }
        });

        // Cart icon taps go through RxClick's throttled proxy. Each accepted tap builds a fresh
        // dialog fed the row serialized to JSON.
        RxClick.proxyOnClickListener(2, shopCartView, new RxThrottleClick() {
            @Override
            public void onClick(android.view.View view) {
                DialogAddShopCart dialogAddShopCart = new DialogAddShopCart(context);
                dialogAddShopCart.setCustomView();
                dialogAddShopCart.setData(JsonUtils.Object2Json(item));
                dialogAddShopCart.setOnConfirmClickListener(new DialogAddShopCart.OnConfirmClickListener() {
                    @Override
                    public void onClick(String text, String min, int position) {
                    }
                });
                dialogAddShopCart.show();

            }
        });
    }
}
