/*
 * Binds each product already chosen in the add-product dialog into a swipeable row showing image,
 * name, alias, spec/unit, price, struck-through market price, stock figures and the current
 * quantity. Quantity edits from the +, − and number-entry controls are written into the row's bean
 * and then passed to OnRefProductClickListener. Removal requests, from − at a quantity of 1 or
 * less or from the swipe-revealed delete button, send only the spec-unit id to
 * OnDeleteProductClickListener. Every swipe layout that gets a SwipeMemory listener is kept in
 * swipeLayouts, so opening one row closes the rest. Both listeners are optional; without them
 * edits still change the bean but nobody is told.
 */
package com.dorvazo.cailgou.adapter;

import android.graphics.Paint;
import android.view.View;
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
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.views.SwipeLayout;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are the same RowsBean objects the caller passes in, so quantity changes made here are
 * visible in the caller's list without copying.
 */
public class MgAddProductDialogAdapter extends BaseQuickAdapter<PlaceProductChoseBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Called with the edited bean after every quantity change; when null the change stays only in
     * the bean.
     */
    private OnRefProductClickListener onRefProductClickListener;
    private BaseActivity context;
    /**
     * Called with a spec-unit id whenever a row asks to be removed; the adapter never removes the
     * row from its data itself.
     */
    private OnDeleteProductClickListener onDeleteProductClickListener;
    /**
     * SwipeMemory adds each layout here once, on its first bind. closeAllExcept closes every entry except the
     * one that just opened.
     */
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();

    /**
     * The context must be a BaseActivity because convert relies on its notEmpty, isEmpty and toast
     * helpers and uses it as the Glide and dialog context.
     */
    public MgAddProductDialogAdapter(BaseActivity context, List<PlaceProductChoseBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_mg_add_product_dialog, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlaceProductChoseBean.ResultObjectBean.RowsBean productBean) {
        final SwipeLayout swipeLayout = helper.getView(R.id.itemMgAddProductDialog_Swipe);
        ImageView productImage = helper.getView(R.id.itemMgAddProductDialog_Image);
        TextView marketPrice = helper.getView(R.id.itemMgAddProductDialog_MarketPrice);
        ImageView subtractBtn = helper.getView(R.id.itemMgAddProductDialog_SubtractBtn);
        final TextView numText = helper.getView(R.id.itemMgAddProductDialog_NumText);
        ImageView addBtn = helper.getView(R.id.itemMgAddProductDialog_AddBtn);
        final TextView deleteTv = helper.getView(R.id.itemMgAddProductDialog_Delete);

        // Each optional view is hidden first and shown only when its condition holds below, so a
        // recycled row does not keep labels from the product it showed before.
        helper.setGone(R.id.itemMgAddProductDialog_PurchaseView, true);
        helper.setGone(R.id.itemMgAddProductDialog_ProductAlisa, true);
        helper.setVisible(R.id.itemMgAddProductDialog_Promotion, false);
        helper.setGone(R.id.itemMgAddProductDialog_IntegralText, true);
        // 满件赠送积分
        if (context.notEmpty(productBean.getDptCumPro()) && productBean.getDptCumPro().getNum() > 0 && productBean.getDptCumPro().getCum() > 0) {
            // Shown only when both the piece threshold and the points are positive; for example
            // num 10 and cum 5 yields "每满10件，赠送5积分".
            helper.setGone(R.id.itemMgAddProductDialog_IntegralText, false)
                    .setText(R.id.itemMgAddProductDialog_IntegralText, "每满" + productBean.getDptCumPro().getNum() + "件，赠送" + productBean.getDptCumPro().getCum() + "积分");
        }
        //处理库存
        helper.setText(R.id.itemMgAddProductDialog_residueStock, "实际库存：" + NumUtils.getDoubleStr(Double.valueOf(productBean.getInventory())))
                .setText(R.id.itemMgAddProductDialog_availableStock, "可用库存：" + NumUtils.getDoubleStr(Double.valueOf(productBean.getCanUseInventory())))
                .setText(R.id.itemMgAddProductDialog_occupiedStock, "占用库存：" + NumUtils.getDoubleStr(Double.valueOf(productBean.getTakeUpInventory())));
        //判断是否集采
        if (productBean.getIsJc() == 1) {
            helper.setGone(R.id.itemMgAddProductDialog_PurchaseView, false);
        }
        // qiUrl turns the stored image path into a loadable address; the placeholder replaces any
        // image left in a recycled view while loading, and the same drawable is used on failure.
        Glide.with(context).load(AppConfig.qiUrl(productBean.getProductImage()))
                .apply(new RequestOptions().placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                .into(productImage);
        helper.setText(R.id.itemMgAddProductDialog_ProductName, productBean.getProName());
        if (context.notEmpty(productBean.getProAlias())){
            helper.setGone(R.id.itemMgAddProductDialog_ProductAlisa,false);
            helper.setText(R.id.itemMgAddProductDialog_ProductAlisa,"["+productBean.getProAlias()+"]");
        }

        // specStr starts empty, so spec "500g" with unit "袋" gives "500g/袋", while a missing spec
        // gives "/袋" and a missing unit gives just "500g".
        String specStr = "";
        if (context.notEmpty(productBean.getSpecification())) {
            specStr = productBean.getSpecification();
        }
        if (context.notEmpty(productBean.getUnitName())) {
            specStr = specStr + "/" + productBean.getUnitName();
        }
        helper.setText(R.id.itemMgAddProductDialog_ProductSpec, specStr);
        //金额
        helper.setText(R.id.itemMgAddProductDialog_PriceText, "￥" + productBean.getOnlinePrice());
        // The + and − handlers change only the bean, not this text, so their new value appears
        // when the row is bound again.
        helper.setText(R.id.itemMgAddProductDialog_NumText, NumUtils.getDoubleStr(productBean.getProductNum()));

        // Cleared first so a recycled row whose product has no market price shows no old price.
        helper.setText(R.id.itemMgAddProductDialog_MarketPrice, "");
        if (context.notEmpty(productBean.getMarketPrice())) {
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.itemMgAddProductDialog_MarketPrice, "￥" + productBean.getMarketPrice());
        }
        //增加数量
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds exactly 1 to the current value, so a fractional quantity keeps its
                // fraction: 2.5 becomes 3.5.
                productBean.setProductNum(NumUtils.getDouble(productBean.getProductNum() + 1));
                if (onRefProductClickListener != null)
                    onRefProductClickListener.onClick(productBean);
            }
        });
        //减少数量
        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 or below the button asks for deletion instead of lowering the count, so the
                // quantity never reaches 0 through this button; 1.5 becomes 0.5, and a further tap
                // then requests deletion.
                if (productBean.getProductNum() <= 1) {
                    if (onDeleteProductClickListener != null)
                        onDeleteProductClickListener.onClick(productBean.getProSpecificationUnitId());
                    return;
                }
                productBean.setProductNum(NumUtils.getDouble(productBean.getProductNum() - 1));
                if (onRefProductClickListener != null)
                    onRefProductClickListener.onClick(productBean);
            }
        });
        //修改数量
        numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and prefilled through String.valueOf, so a
                // quantity of 2 appears as "2.0".
                final ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                dialog.setCustomView();
                dialog.setTitleStr(productBean.getProName());
                dialog.setEditStr(String.valueOf(productBean.getProductNum()));
                dialog.show();
                dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                    @Override
                    public void onOkClick(String value) {
                        // Empty or unparseable input shows a toast and returns without dismissing,
                        // so the user can correct it in the same dialog.
                        if (context.isEmpty(value)) {
                            context.toast("请输入数量");
                            return;
                        }
                        double num;
                        try {
                            num = Double.parseDouble(value);
                        } catch (NumberFormatException e) {
                            context.toast("请输入数量");
                            return;
                        }
                        // Zero or negative input is ignored silently and the dialog stays open.
                        if (num <= 0)
                            return;
                        // Unlike + and −, this path updates the visible number at once, before the
                        // listener runs.
                        numText.setText(value);
                        productBean.setProductNum(num);
                        if (onRefProductClickListener != null)
                            onRefProductClickListener.onClick(productBean);
                        // The dialog closes only after a positive number has been stored and
                        // reported.
                        dialog.dismiss();
                    }
                });
            }
        });

        //侧滑删除
        if (!swipeLayouts.contains(swipeLayout))
            swipeLayout.addSwipeListener(new SwipeMemory(swipeLayout));
        //右边向左可拉开  右拉关闭
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The delete button sits under the swiped-away content, so it is reachable only while the
        // row is open.
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProduct(swipeLayout, productBean.getProSpecificationUnitId());
            }
        });
    }

    /**
     * 侧滑删除
     */
    private void deleteProduct(SwipeLayout swipeLayout, String specUnitID) {
        // The row is closed before the listener runs, so whatever the listener does with the data,
        // this layout is no longer left open.
        swipeLayout.close();
        if (onDeleteProductClickListener != null)
            onDeleteProductClickListener.onClick(specUnitID);
    }

    /**
     * The constructor records the layout in swipeLayouts; of all the callbacks, only onOpen acts.
     */
    class SwipeMemory implements SwipeLayout.SwipeListener {
        SwipeMemory(SwipeLayout swipeLayout) {
            swipeLayouts.add(swipeLayout);
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // Keeps at most one row open at a time.
            closeAllExcept(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }

    /**
     * Compares by reference and skips only the given layout; passing null closes every tracked
     * row.
     */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : swipeLayouts) {
            if (s != layout)
                s.close();
        }
    }

    /**
     * 数量变化回调
     */
    public void setOnRefProductClickListener(OnRefProductClickListener onRefProductClickListener) {
        // Registers the receiver of quantity changes coming from all three quantity controls.
        this.onRefProductClickListener = onRefProductClickListener;
    }

    public interface OnRefProductClickListener {
        void onClick(PlaceProductChoseBean.ResultObjectBean.RowsBean newProductBean);
    }

    /**
     * Registers the receiver of removal requests from both the − button and the delete button.
     */
    public void setOnDeleteProductClickListener(OnDeleteProductClickListener onDeleteProductClickListener) {
        this.onDeleteProductClickListener = onDeleteProductClickListener;
    }

    public interface OnDeleteProductClickListener {
        void onClick(String specUnitId);
    }
}
