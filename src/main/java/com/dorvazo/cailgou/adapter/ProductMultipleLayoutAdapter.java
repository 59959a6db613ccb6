/*
 * Shows a list of product rows in a RecyclerView, drawn either as a list or as a grid; every row
 * uses the same view type, held in VIEW_TYPE. onCreateViewHolder inflates the layout for that
 * type. onBindViewHolder passes the row to showLinear or showGrid. Each bind first resets the
 * visibility of the alias, promotion and points views. It then shows the points badge, the
 * promotion rule, the image, name, spec and prices, and sets a throttled add-to-cart dialog and a
 * tap that opens the product detail page. refreshItem swaps the list and redraws every row.
 */
package com.dorvazo.cailgou.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
 * Extends the raw RecyclerView.Adapter, so holders arrive as RecyclerView.ViewHolder and the bind
 * step casts them to ViewHolderLinear or ViewHolderGrid.
 */
public class ProductMultipleLayoutAdapter extends RecyclerView.Adapter {
    /**
     * [ 布局 ] 视图类型
     */
    public static final int TYPE_LINEAR = 1; // 线性
    /**
     * These two values are the only cases the switches handle; any other VIEW_TYPE makes
     * onCreateViewHolder return null.
     */
    public static final int TYPE_GRID = 2; // 网格
    // 产品集合
    private List<BaseProductBean.ResultObjectBean.RowsBean> mDataList;
    /**
     * Kept as BaseActivity rather than a plain Context, because binding calls its notEmpty checks
     * and reads the token and merchant id from its app field.
     */
    private BaseActivity context;
    /**
     * Built once in the constructor from the activity and reused for every inflate.
     */
    private LayoutInflater inflater;
    /**
     * [ 默认 展示的视图 ]
     */
    private int VIEW_TYPE = TYPE_LINEAR;

    /**
     * The list is stored by reference, not copied, and must not be null, because getItemCount
     * calls size on it.
     */
    public ProductMultipleLayoutAdapter(BaseActivity context, List<BaseProductBean.ResultObjectBean.RowsBean> mDataList) {
        this.mDataList = mDataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The position is ignored: every row reports the one current VIEW_TYPE, so the list never
     * mixes layouts.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE;
    }

    /**
     * Only stores the value. Rows already on screen change layout once RecyclerView asks
     * getItemViewType again, for example after refreshItem calls notifyDataSetChanged.
     */
    public void setItemViewType(int viewType) {
        VIEW_TYPE = viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null if viewType is neither TYPE_LINEAR nor TYPE_GRID.
        RecyclerView.ViewHolder viewHolder = null;
        // 不同视图布局
        switch (viewType) {
            case TYPE_LINEAR:
                // 创建视图布局
                View linearView = inflater.inflate(R.layout.item_product_linear, parent, false);
                // 配置 Holder
                viewHolder = new ProductMultipleLayoutAdapter.ViewHolderLinear(linearView);
                break;
            case TYPE_GRID:
                // 创建视图布局
                View gridView = inflater.inflate(R.layout.item_product_grid, parent, false);
                // 配置 Holder
                viewHolder = new ProductMultipleLayoutAdapter.ViewHolderGrid(gridView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the switch, so a position outside the list throws even for an unknown view
        // type.
        BaseProductBean.ResultObjectBean.RowsBean produactBean = mDataList.get(position);
        // Switches on the current VIEW_TYPE, not on the holder's own type, so each cast assumes
        // the holder was created under the same VIEW_TYPE.
        switch (getItemViewType(position)) {
            case TYPE_LINEAR:
                this.showLinear((ProductMultipleLayoutAdapter.ViewHolderLinear) holder, produactBean);
                break;
            case TYPE_GRID:
                this.showGrid((ProductMultipleLayoutAdapter.ViewHolderGrid) holder, produactBean);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows whichever list refreshItem last installed.
        return mDataList.size();
    }

    /**
     * Replaces the list reference and redraws every row; view types are asked again as part of
     * that redraw.
     */
    public void refreshItem(List<BaseProductBean.ResultObjectBean.RowsBean> newDatas) {
        mDataList = newDatas;
        notifyDataSetChanged();
    }

    /**
     * <b>功能描述：</b>线性布局
     */
    private void showLinear(ViewHolderLinear holder, BaseProductBean.ResultObjectBean.RowsBean productBean) {
        // 隐藏 & 重置 别名
        holder.linearProductAlias.setVisibility(View.GONE);
        // 隐藏 & 重置 优惠规则提示
        holder.linearPromotionLayout.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the promotion row's space in the layout, while GONE removes it. Holders
        // are recycled, so these resets stop a badge or rule from an earlier product showing here.
        holder.linearPromotion.setVisibility(View.INVISIBLE);
        // 隐藏 & 重置 积分图标及描述
        holder.linearIntegralImage.setVisibility(View.GONE);
        // Points icons start hidden and are shown only for points products.
        holder.linearIntegralTip.setVisibility(View.GONE);
        // 判断是否是积分产品
        if (context.notEmpty(productBean.getIsCumScorePro()) && productBean.getIsCumScorePro().equals("Y")) {
            // 显示提示层
            holder.linearPromotionLayout.setVisibility(View.VISIBLE);
            // 隐藏优惠规则提示内容
            holder.linearPromotion.setVisibility(View.GONE);
            // 显示积分图标及描述
            holder.linearIntegralImage.setVisibility(View.VISIBLE);
            // A points product ("Y") shows the hint layout with the icons but hides the rule text.
            // If the product also has a rule, the next block makes the text visible again, so both
            // the icons and the rule show.
            holder.linearIntegralTip.setVisibility(View.VISIBLE);
        }
        // 判断是否有优惠规则
        if (context.notEmpty(productBean.getMinEventRule())) {
            // 显示提示层
            holder.linearPromotionLayout.setVisibility(View.VISIBLE);
            // 显示优惠规则提示内容
            holder.linearPromotion.setVisibility(View.VISIBLE);
            // 展示优惠规则
            holder.linearPromotion.setText(productBean.getMinEventRule());
        }
        // 展示产品图片
        Glide.with(context)
                .load(AppConfig.qiUrl(productBean.getMinImgUrl()))
                .apply(new RequestOptions().transform(new CornersTransform(context, DensityUtils.dip2px(context, 8)))
                        .placeholder(R.drawable.product_image_empty) //占位图
                        .error(R.drawable.product_image_empty)) //失败图
                .into(holder.linearProductImage);
        // 展示产品名称
        String productNameStr = "";
        // The brand is wrapped in brackets before the name, e.g. brand "X" and name "Tea" give
        // "[X]Tea"; with no brand it is just "Tea".
        if (context.notEmpty(productBean.getBrand())) {
            // 追加产品品牌
            productNameStr += "[" + productBean.getBrand() + "]";
        }
        // Appended whether or not a brand was added.
        productNameStr += productBean.getName();
        // 展示产品名称信息
        holder.linearProductName.setText(productNameStr);
        // 显示产品别名
        if (context.notEmpty(productBean.getAlias())) {
            // Shown only when an alias exists; otherwise the reset above leaves it GONE.
            holder.linearProductAlias.setVisibility(View.VISIBLE);
            holder.linearProductAlias.setText("[" + productBean.getAlias() + "]");
        }
        // 显示规格
        if (context.notEmpty(productBean.getSpecifications())) {
            // Only the first specification's name is shown, however many the product has.
            holder.linearProductSpec.setText(productBean.getSpecifications().get(0).getSpecificationName());
        } else {
            // Cleared so a recycled holder does not keep the previous product's spec.
            holder.linearProductSpec.setText("");
        }
        // 显示市场价格
        if (context.notEmpty(productBean.getMinMarketPricing())) {
            // 添加 中划线
            holder.linearMarketPrice.getPaint().setFlags(holder.linearMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The strike-through flag is ORed into the existing paint flags, so other flags are
            // kept; the price gets a "￥" prefix.
            holder.linearMarketPrice.setText("￥" + productBean.getMinMarketPricing());
        } else {
            holder.linearMarketPrice.setText("");
        }
        // 根据等级价格 最大最小价格判断是否显示区间价格
        if (context.notEmpty(productBean.getMinGradePricing()) &&
                context.notEmpty(productBean.getMaxGradePricing()) &&
                productBean.getMinGradePricing() != productBean.getMaxGradePricing()) {
            // When min and max grade prices both exist and compare unequal under !=, the text
            // comes from getSpannableDouble; otherwise it comes from getSpannable. Both are given
            // only the min price, e.g. min 10 and max 15 take the first branch, and 10 and 10 the
            // second.
            holder.linearOnlinePrice.setText(SpannableUtils.getSpannableDouble(context, productBean.getMinGradePricing()));
        } else {
            holder.linearOnlinePrice.setText(SpannableUtils.getSpannable(context, productBean.getMinGradePricing()));
        }
        // 开始添加购物车
        RxClick.proxyOnClickListener(2, holder.linearShopCartImage, new RxThrottleClick() {
            // The anonymous listeners capture this bind's productBean. Each bind sets them again,
            // so a recycled holder's tap acts on the product it shows now.
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap and given the product serialized to JSON. Its
                // confirm listener has an empty body, so nothing in this adapter reacts to the
                // choice.
                DialogAddShopCart dialogAddShopCart = new DialogAddShopCart(context);
                dialogAddShopCart.setCustomView();
                dialogAddShopCart.setData(JsonUtils.Object2Json(productBean));
                dialogAddShopCart.setOnConfirmClickListener(new DialogAddShopCart.OnConfirmClickListener() {
                    @Override
                    public void onClick(String desc, String unit, int choseNum) {

                    }
                });
                // Shown only after the view, data and listener are set.
                dialogAddShopCart.show();
            }
        });
        // 开始跳转到详情
        holder.linearParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product detail page through OtherUtils with the session token, the
                // product and shop ids, and the merchant id read from the app object when tapped.
                OtherUtils.productDetailsH5(context, context.app.getToken(), productBean.getProId(), productBean.getShopId(), context.app.getShopMchID());
            }
        });
    }

    /**
     * <b>功能描述：</b>网格布局
     */
    private void showGrid(ViewHolderGrid holder, BaseProductBean.ResultObjectBean.RowsBean productBean) {
        // 隐藏 & 重置 别名
        holder.gridProductAlias.setVisibility(View.GONE);
        // 隐藏 & 重置 优惠规则提示
        holder.gridPromotionLayout.setVisibility(View.INVISIBLE);
        // Mirrors the linear reset: the grid holder is recycled the same way, and INVISIBLE again
        // keeps the promotion row's height.
        holder.gridPromotion.setVisibility(View.INVISIBLE);
        // 隐藏 & 重置 积分图标及描述
        holder.gridIntegralImage.setVisibility(View.GONE);
        // Points icons start hidden, as in the linear layout.
        holder.gridIntegralTip.setVisibility(View.GONE);
        // 判断是否是积分产品
        if (context.notEmpty(productBean.getIsCumScorePro()) && productBean.getIsCumScorePro().equals("Y")) {
            // 显示提示层
            holder.gridPromotionLayout.setVisibility(View.VISIBLE);
            // 隐藏优惠规则提示内容
            holder.gridPromotion.setVisibility(View.GONE);
            // 显示积分图标及描述
            holder.gridIntegralImage.setVisibility(View.VISIBLE);
            // Same precedence as the linear layout: a rule set below turns the promotion text back
            // on.
            holder.gridIntegralTip.setVisibility(View.VISIBLE);
        }
        // 判断是否有优惠规则
        if (context.notEmpty(productBean.getMinEventRule())) {
            // 显示提示层
            holder.gridPromotionLayout.setVisibility(View.VISIBLE);
            // 显示优惠规则提示内容
            holder.gridPromotion.setVisibility(View.VISIBLE);
            // 展示优惠规则
            holder.gridPromotion.setText(productBean.getMinEventRule());
        }
        // 展示产品图片
        Glide.with(context)
                .load(AppConfig.qiUrl(productBean.getMinImgUrl()))
                .apply(new RequestOptions().transform(new CornersTransform(context, DensityUtils.dip2px(context, 8)))
                        .placeholder(R.drawable.product_image_empty) //占位图
                        .error(R.drawable.product_image_empty)) //失败图
                .into(holder.gridProductImage);
        // 展示产品名称
        String productNameStr = "";
        // Builds the name the same way as the linear layout, e.g. "[X]Tea".
        if (context.notEmpty(productBean.getBrand())) {
            // 追加产品品牌
            productNameStr += "[" + productBean.getBrand() + "]";
        }
        // Appended whether or not a brand was added.
        productNameStr += productBean.getName();
        // 展示产品名称信息
        holder.gridProductName.setText(productNameStr);
        // 显示产品别名
        if (context.notEmpty(productBean.getAlias())) {
            // Only a non-empty alias becomes visible.
            holder.gridProductAlias.setVisibility(View.VISIBLE);
            holder.gridProductAlias.setText("[" + productBean.getAlias() + "]");
        }
        // 显示规格
        if (context.notEmpty(productBean.getSpecifications())) {
            // Only the first specification name is used; otherwise the text is cleared.
            holder.gridProductSpec.setText(productBean.getSpecifications().get(0).getSpecificationName());
        } else {
            holder.gridProductSpec.setText("");
        }
        // 显示市场价格
        if (context.notEmpty(productBean.getMinMarketPricing())) {
            // 添加 中划线
            holder.gridMarketPrice.getPaint().setFlags(holder.gridMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The strike-through is ORed in and the price gets the "￥" prefix, as in the linear
            // layout.
            holder.gridMarketPrice.setText("￥" + productBean.getMinMarketPricing());
        } else {
            holder.gridMarketPrice.setText("");
        }
        // 根据等级价格 最大最小价格判断是否显示区间价格
        if (context.notEmpty(productBean.getMinGradePricing()) &&
                context.notEmpty(productBean.getMaxGradePricing()) &&
                productBean.getMinGradePricing() != productBean.getMaxGradePricing()) {
            // Same min/max test as the linear layout; both branches show the min grade price.
            holder.gridOnlinePrice.setText(SpannableUtils.getSpannableDouble(context, productBean.getMinGradePricing()));
        } else {
            holder.gridOnlinePrice.setText(SpannableUtils.getSpannable(context, productBean.getMinGradePricing()));
        }
        // -------- 设置网格 样式 ---------- //
        ViewGroup.LayoutParams parentLayoutParams = holder.gridPrentLayout.getLayoutParams();
        // Forced to full width on every bind, whatever width the grid layout file sets.
        parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.gridPrentLayout.setLayoutParams(parentLayoutParams);
        // 设置 父布局 自身 & 内容 margin
        int productMargin = DensityUtils.dip2px(context, 6);
        // The cast requires gridLayout's parent to be a LinearLayout, since its LayoutParams are
        // of that type.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.gridLayout.getLayoutParams();
        // 6dp margin on all four sides, converted to pixels once per bind.
        layoutParams.setMargins(productMargin, productMargin, productMargin, productMargin);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.gridLayout.setLayoutParams(layoutParams);
        // Background drawable is set again on every bind alongside the margins.
        holder.gridLayout.setBackgroundResource(R.drawable.shape_white_8);
        // 修改展示图片大小
        RelativeLayout.LayoutParams gridProductImageLayoutPrams = (RelativeLayout.LayoutParams) holder.gridProductImage.getLayoutParams();
        gridProductImageLayoutPrams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height = (screen width − 3 × 12dp) / 2. On a 1080px screen where 12dp converts to 36px,
        // that is (1080 − 108) / 2 = 486px. This ties the image height to screen width rather than
        // to the cell.
        gridProductImageLayoutPrams.height = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 12) * 3) / 2;
        // The cast above requires the image's parent to be a RelativeLayout.
        holder.gridProductImage.setLayoutParams(gridProductImageLayoutPrams);
        // 开始添加购物车
        RxClick.proxyOnClickListener(2, holder.gridShopCartImage, new RxThrottleClick() {
            @Override
            public void onClick(View view) {
                // As in the linear layout, each tap builds a new dialog with the product JSON and
                // an empty confirm listener.
                DialogAddShopCart dialogAddShopCart = new DialogAddShopCart(context);
                dialogAddShopCart.setCustomView();
                dialogAddShopCart.setData(JsonUtils.Object2Json(productBean));
                dialogAddShopCart.setOnConfirmClickListener(new DialogAddShopCart.OnConfirmClickListener() {
                    @Override
                    public void onClick(String desc, String unit, int choseNum) {

                    }
                });
                // Shown after its view, data and listener are set.
                dialogAddShopCart.show();
            }
        });
        // 开始跳转到详情
        holder.gridPrentLayout.setOnClickListener(new View.OnClickListener() {
            // The tap target is the outer container, gridPrentLayout, not the inner gridLayout.
            @Override
            public void onClick(View v) {
                // Same detail call as the linear layout: token, product id, shop id and merchant
                // id.
                OtherUtils.productDetailsH5(context, context.app.getToken(), productBean.getProId(), productBean.getShopId(), context.app.getShopMchID());
            }
        });
    }

    /**
     * <b>功能描述：</b>线性布局
     */
    public static class ViewHolderLinear extends RecyclerView.ViewHolder {
        /**
         * The casts in the constructor must match the view types declared in item_product_linear.
         * The fields are private, but the enclosing adapter can read them because this class is
         * nested in it.
         */
        private LinearLayout linearParentLayout; // 父布局
        private ImageView linearProductImage; // 产品图片
        private TextView linearProductName; // 产品名称
        private TextView linearProductAlias; // 产品别名
        private TextView linearProductSpec; // 产品规格
        private LinearLayout linearPromotionLayout; // 优惠规则提示布局
        private TextView linearPromotion; // 优惠规则展示
        private TextView linearOnlinePrice; // 在线价格
        private ImageView linearShopCartImage; // 购物车图标
        private TextView linearMarketPrice; // 市场价格
        private ImageView linearIntegralImage; // 积分图标
        private ImageView linearIntegralTip; // 积分提示图标

        /**
         * All lookups run once per holder, so binding reuses the found views instead of searching
         * again.
         */
        public ViewHolderLinear(@NonNull View itemView) {
            super(itemView);
            linearParentLayout = (LinearLayout) itemView.findViewById(R.id.itemProductLinear_parentLayout);
            linearProductImage = (ImageView) itemView.findViewById(R.id.itemProductLinear_productImage);
            linearProductName = (TextView) itemView.findViewById(R.id.itemProductLinear_productName);
            linearProductAlias = (TextView) itemView.findViewById(R.id.itemProductLinear_productAlias);
            linearProductSpec = (TextView) itemView.findViewById(R.id.itemProductLinear_productSpec);
            linearPromotionLayout = (LinearLayout) itemView.findViewById(R.id.itemProductLinear_promotionLayout);
            linearPromotion = (TextView) itemView.findViewById(R.id.itemProductLinear_promotion);
            linearOnlinePrice = (TextView) itemView.findViewById(R.id.itemProductLinearOnlinePrice);
            linearShopCartImage = (ImageView) itemView.findViewById(R.id.itemProductLinearShopCartImage);
            linearMarketPrice = (TextView) itemView.findViewById(R.id.itemProductLinearMarketPrice);
            linearIntegralImage = (ImageView) itemView.findViewById(R.id.itemProductLinearIntegralImage);
            linearIntegralTip = (ImageView) itemView.findViewById(R.id.itemProductLinearIntegralTip);
        }
    }

    /**
     * <b>功能描述：</b>网格布局
     */
    public static class ViewHolderGrid extends RecyclerView.ViewHolder {
        /**
         * Two containers: gridPrentLayout is resized to full width, and gridLayout gets the
         * margins and background in showGrid.
         */
        private LinearLayout gridPrentLayout; // 父布局容器
        private LinearLayout gridLayout; // 内容容器
        private ImageView gridProductImage; // 产品图片
        private TextView gridProductName; // 产品名称
        private TextView gridProductAlias; // 产品别名
        private TextView gridProductSpec; // 产品规格
        private LinearLayout gridPromotionLayout; // 优惠规则提示布局
        private TextView gridPromotion; // 优惠规则展示
        private TextView gridOnlinePrice; // 在线价格
        private ImageView gridShopCartImage; // 购物车图标
        private TextView gridMarketPrice; // 市场价格
        private ImageView gridIntegralImage; // 积分图标
        private ImageView gridIntegralTip; // 积分提示图标

        /**
         * Every cast must match the view types in item_product_grid; a mismatch throws
         * ClassCastException when the holder is created.
         */
        public ViewHolderGrid(@NonNull View itemView) {
            super(itemView);
            gridPrentLayout = (LinearLayout) itemView.findViewById(R.id.itemProductGridParentLayout);
            gridLayout = (LinearLayout) itemView.findViewById(R.id.itemProductGridLayout);
            gridProductImage = (ImageView) itemView.findViewById(R.id.itemProductGridImage);
            gridProductName = (TextView) itemView.findViewById(R.id.itemProductGridName);
            gridProductAlias = (TextView) itemView.findViewById(R.id.itemProductGridAlias);
            gridProductSpec = (TextView) itemView.findViewById(R.id.itemProductGridSpecs);
            gridPromotionLayout = (LinearLayout) itemView.findViewById(R.id.itemProductGridPromotionLayout);
            gridPromotion = (TextView) itemView.findViewById(R.id.itemProductGridPromotionShow);
            gridOnlinePrice = (TextView) itemView.findViewById(R.id.itemProductGridOnlinePrice);
            gridShopCartImage = (ImageView) itemView.findViewById(R.id.itemProductGridShopCartImage);
            gridMarketPrice = (TextView) itemView.findViewById(R.id.itemProductGridMarketPrice);
            gridIntegralImage = (ImageView) itemView.findViewById(R.id.itemProductGridIntegralImage);
            gridIntegralTip = (ImageView) itemView.findViewById(R.id.itemProductGridIntegralTip);
        }
    }
}
