/*
 * Renders an order as three nested lists: shops, then each shop's event groups, then each group's
 * products, every level with its own BaseQuickAdapter inside the row above. Product rows edit
 * their bean in place (buy price, quantity) and send every change or deletion to the host activity
 * picked by orderType. Price typing is debounced through the shared Handler so the host refreshes
 * only after 800 ms without input. Swipe rows are kept in swipeLayouts so opening one closes every
 * other open row.
 */
package com.dorvazo.cailgou.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.CatAndClearBean;
import com.dorvazo.cailgou.chat.ManageChatActivity;
import com.dorvazo.cailgou.ui_mg.PlaceOrderActivity;
import com.dorvazo.cailgou.ui_mg.RetailOrderActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.views.SwipeLayout;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;
import com.hyy.zxing.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlaceOrderAdapter extends BaseQuickAdapter<CatAndClearBean.ResultObjectBean, BaseViewHolder> {

    //存放SwipeLayout的集合

    private List<SwipeLayout> swipeLayouts = new ArrayList<>();
    /**
     * Must be the host activity type that matches orderType, because refProduct and deleteProduct
     * cast it.
     */
    private BaseActivity context;
    private List<CatAndClearBean.ResultObjectBean> datas;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; all debounced price refreshes run there.
     */
    private Handler handler = new Handler();
    /**
     * Not used for price refreshes; each NumTextWatcher keeps its own pending refresh.
     */
    private Runnable runnable;
    /**
     * 1, 2 and 3 route updates to PlaceOrderActivity, RetailOrderActivity and ManageChatActivity's
     * sendProductView; any other value, including the default 0, makes refresh and delete do
     * nothing.
     */
    private int orderType;//下单方式 订货 零售 发送产品信息

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public PlaceOrderAdapter(BaseActivity context, @Nullable List<CatAndClearBean.ResultObjectBean> data) {
        super(R.layout.item_place_order_site, data);
        this.context = context;
        this.datas = data;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, CatAndClearBean.ResultObjectBean item) {
        RecyclerView shopCartPromotionRecycler = helper.getView(R.id.itemPlaceOrderPromotionRecycler);

        helper.setText(R.id.itemPlaceOrderSiteShopName, item.getShopName());//设置商家名

        //通过判断是否有活动来是否可以修改产品价格
        boolean isEditPrice = true;
        // One event with a positive numeric id locks price editing for every product of the shop;
        // e.g. event ids "0" and "12" give false. Long.valueOf throws on an id that is not
        // numeric.
        for (int i = 0; i < item.getClearEventVo().size(); i++) {
            if (context.notEmpty(item.getClearEventVo().get(i).getEventId())
                    && Long.valueOf(item.getClearEventVo().get(i).getEventId()) > 0) {
                isEditPrice = false;
                break;
            }
        }

        // A new promotion adapter is built on every bind of the shop row, carrying the shop-wide
        // edit flag down to the product rows.
        MerchantShopCartPromotionAdapter promotionAdapter = new MerchantShopCartPromotionAdapter(item.getClearEventVo(), isEditPrice);
        shopCartPromotionRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        shopCartPromotionRecycler.setNestedScrollingEnabled(false);
        shopCartPromotionRecycler.setAdapter(promotionAdapter);
    }


    /**
     * 产品适配器
     */
    private class MerchantShopCartProductAdapter extends BaseQuickAdapter<CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean, BaseViewHolder> {

        private boolean isEditPrice;
        /**
         * Stored from the parent event row's adapter position.
         */
        private int promotionPosition;
        private List<CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean> product;

        public MerchantShopCartProductAdapter(int promotionPosition, @Nullable List<CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean> data, boolean isEditPrice) {
            super(R.layout.item_place_order_product, data);
            this.promotionPosition = promotionPosition;
            this.isEditPrice = isEditPrice;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(@NotNull BaseViewHolder helper, CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean item) {
            SwipeLayout swipeLayout = helper.getView(R.id.itemPlaceOrderProductSwipe);
            ImageView productImage = helper.getView(R.id.itemPlaceOrderProductImage);
            EditText priceEdit = helper.getView(R.id.itemPlaceOrderProductPriceEdit);
            ImageView subtractBtn = helper.getView(R.id.itemPlaceOrderProductSubtractBtn);
            TextView numText = helper.getView(R.id.itemPlaceOrderProductNumText);
            ImageView addBtn = helper.getView(R.id.itemPlaceOrderProductAddBtn);
            TextView deleteTv = helper.getView(R.id.itemPlaceOrderProductDelete);

            // Set on every bind because the EditText may be recycled from a shop with a different
            // flag.
            priceEdit.setEnabled(isEditPrice);

            Glide.with(context).load(AppConfig.qiUrl(item.getProImage())).apply(new RequestOptions()
                    .placeholder(R.drawable.product_image_empty)
                    .error(R.drawable.product_image_empty))
                    .into(productImage);

            helper.setText(R.id.itemPlaceOrderProductName, item.getProName());

            helper.setGone(R.id.itemPlaceOrderProductAlisa, true);
            if (context.notEmpty(item.getProAlias())) {
                helper.setGone(R.id.itemPlaceOrderProductAlisa, false);
                helper.setText(R.id.itemPlaceOrderProductAlisa, "[" + item.getProAlias() + "]");
            }

            String specStr = "";
            if (context.notEmpty(item.getSpecName())) {
                specStr = item.getSpecName();
            }
            if (context.notEmpty(item.getUnitName())) {
                specStr = specStr + "/" + item.getUnitName();
            }

            helper.setText(R.id.itemPlaceOrderProductSpec, specStr);

            // A positive buy price wins over the online price; e.g. buy "0" and online "12.5" show
            // "12.5", buy "10" shows "10". Double.parseDouble throws if the buy price is null or
            // not a number.
            String showPrice = item.getOnlinePrice();
            if (Double.parseDouble(item.getBuyPrice()) > 0) {
                showPrice = item.getBuyPrice();
            }
            // The previous item's watcher must come off before setText, or a recycled row would
            // write this item's price into the old item's bean.
            if (priceEdit.getTag(R.id.itemPlaceOrderProductPriceEdit) instanceof TextWatcher) {
                priceEdit.removeTextChangedListener((TextWatcher) priceEdit.getTag(R.id.itemPlaceOrderProductPriceEdit));
            }
            helper.setText(R.id.itemPlaceOrderProductPriceEdit, showPrice);
            helper.setText(R.id.itemPlaceOrderProductNumText, String.valueOf(item.getProductNum()));
            // The watcher is kept in the tag so the next bind can remove it, and it is attached
            // now only if the field already has focus, so binding itself never fires it.
            NumTextWatcher numTextWatcher = new NumTextWatcher(item);
            priceEdit.setTag(R.id.itemPlaceOrderProductPriceEdit, numTextWatcher);
            if (priceEdit.hasFocus()) {
                priceEdit.addTextChangedListener(numTextWatcher);
            }

            // Attaching only while focused means only user typing updates the bean; a rebind
            // replaces this listener together with its captured watcher.
            priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText editText = (EditText) v;
                    if (hasFocus) {
                        editText.addTextChangedListener(numTextWatcher);
                    } else {
                        editText.removeTextChangedListener(numTextWatcher);
                    }
                }
            });

            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one to the current quantity, keeping any fraction, e.g. 1.5 becomes
                    // 2.5.
                    item.setProductNum(item.getProductNum() + 1);
                    refProduct(item);
                }
            });

            subtractBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses when the quantity is 1 or less and otherwise subtracts one, so a
                    // quantity of 1 never drops further.
                    if (item.getProductNum() <= 1) {
                        context.toast("不能再减少了");
                        return;
                    }
                    item.setProductNum(item.getProductNum() - 1);
                    refProduct(item);
                }
            });

            numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                    dialog.setCustomView();
                    // Non-standard products may be entered with decimals.
                    dialog.setIsDecimal(!item.getIsStandardProduct());
                    dialog.setTitleStr(item.getProName());
                    dialog.setEditStr(String.valueOf(item.getProductNum()));
                    dialog.show();
                    dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                        @Override
                        public void onOkClick(String num) {
                            // Empty input shows a toast, and zero or negative input returns
                            // without change; in both cases the dialog stays open.
                            if (context.isEmpty(num)) {
                                context.toast("请输入数量");
                                return;
                            }
                            double productNum = Double.parseDouble(num);
                            if (productNum <= 0) {
                                return;
                            }

                            // The text is set here as well as in the bean so the row shows the new
                            // quantity before the host refreshes.
                            numText.setText(num);
                            item.setProductNum(productNum);
                            refProduct(item);
                            dialog.dismiss();
                        }
                    });
                }
            });

            // The tag marks a layout that already has its listeners, so recycled rows don't stack
            // duplicate swipe and attach listeners.
            if (swipeLayout.getTag(R.id.itemPlaceOrderProductSwipe) == null) {
                swipeLayout.setTag(R.id.itemPlaceOrderProductSwipe, Boolean.TRUE);
                swipeLayout.addSwipeListener(new SwipeMemory(swipeLayout));
                // Keeps the list limited to attached layouts: detached ones are removed and
                // re-added when they come back.
                swipeLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (!swipeLayouts.contains(swipeLayout)) {
                            swipeLayouts.add(swipeLayout);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        swipeLayouts.remove(swipeLayout);
                    }
                });
            }
            // Set on every bind; the delete action is lay-down style.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is keyed by the product's specification-unit id, not by its
                    // position.
                    deleteProduct(swipeLayout, item.getProSpecificationUnit());
                }
            });

        }
    }


    /**
     * Closes the swiped row before deleting, so the host sees the product removed from a row that
     * is no longer open.
     */
    private void deleteProduct(SwipeLayout swipeLayout, String productSpecId) {
        swipeLayout.close();

        deleteProduct(productSpecId);
    }

    /**
     * Compares by identity, so only the given layout stays open.
     */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : swipeLayouts) {
            if (s != layout)
                s.close();
        }
    }

    //刷新产品
    private void refProduct(CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean productBean) {

        // A context that does not match the order type throws ClassCastException here.
        switch (orderType) {
            case 1:
                ((PlaceOrderActivity) context).refProduct(productBean);
                break;
            case 2:
                ((RetailOrderActivity) context).refProduct(productBean);
                break;
            case 3:
                ((ManageChatActivity) context).sendProductView.refProduct(productBean);
                break;
        }

    }

    //删除产品
    private void deleteProduct(String specUnitID) {
        // Uses the same order-type routing as refProduct, so the context type must match in the
        // same way.
        switch (orderType) {
            case 1:

                ((PlaceOrderActivity) context).deleteProduct(specUnitID);
                break;
            case 2:
                ((RetailOrderActivity) context).deleteProduct(specUnitID);
                break;
            case 3:
                ((ManageChatActivity) context).sendProductView.deleteProduct(specUnitID);
                break;
        }
    }

    /**
     * One watcher per bound product: it writes each edit into the bean at once and delays the host
     * refresh until typing pauses.
     */
    private class NumTextWatcher implements TextWatcher {

        CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean productBean;
        private Runnable runnable;

        public NumTextWatcher(CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean bean) {
            this.productBean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text or a lone "." is stored as "0" so the bean always holds a number-like
            // price.
            if (null != s && !s.toString().equals("") && !s.toString().equals(".")) {
                productBean.setBuyPrice(s.toString());
            } else {
                productBean.setBuyPrice("0");
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Cancelling the pending refresh makes only the last edit within 800 ms count; e.g.
            // typing "1", "12", "12.5" quickly gives a single refresh.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                LogUtils.e("handler删除监听倒计时");
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The Editable is read when the runnable runs, so its current text is checked;
                    // empty, ".", zero or negative prices don't refresh.
                    if (context.notEmpty(s.toString()) && !s.toString().equals(".") && Double.parseDouble(s.toString()) > 0) {
                        refProduct(productBean);
                    }
                }
            };
            LogUtils.e("正常输入：" + s.toString());
            //停止输入0.8秒后刷新产品
            handler.postDelayed(runnable, 800);
        }

    }

    /**
     * Registers its layout in swipeLayouts on creation and on open closes every other tracked
     * layout, keeping at most one row open.
     */
    class SwipeMemory implements SwipeLayout.SwipeListener {

        SwipeMemory(SwipeLayout layout) {
            swipeLayouts.add(layout);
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

        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            closeAllExcept(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

    }

    /**
     * 商家活动和类型适配器
     */
    private class MerchantShopCartPromotionAdapter extends BaseQuickAdapter<CatAndClearBean.ResultObjectBean.ClearEventVoBean, BaseViewHolder> {

        private boolean isEditPrice;

        public MerchantShopCartPromotionAdapter(@Nullable List<CatAndClearBean.ResultObjectBean.ClearEventVoBean> data, boolean isEditPrice) {
            super(R.layout.item_place_order_promotion, data);
            this.isEditPrice = isEditPrice;
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, CatAndClearBean.ResultObjectBean.ClearEventVoBean item) {
            LinearLayout promotionLayout = helper.getView(R.id.itemPlaceOrderPromotionLayout);
            RecyclerView shopCartProductRecycler = helper.getView(R.id.itemPlaceOrderProductRecycler);
            // Hidden by default and shown only for a non-zero event type, since the row may be
            // recycled from a promotion group.
            helper.setGone(R.id.itemPlaceOrderPromotionLayout, true);

            if (item.getEventType() != 0) {
                helper.setGone(R.id.itemPlaceOrderPromotionLayout, false);
                helper.setText(R.id.itemPlaceOrderPromotionType, EnumUtils.getShopEventStr(item.getEventType()));
                helper.setText(R.id.itemPlaceOrderPromotionDesc, item.getRuleName());

                // Only the first event group gets a 12 dp top margin.
                if (helper.getAdapterPosition() == 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promotionLayout.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtils.dip2px(context, 12), 0, 0);
                    promotionLayout.setLayoutParams(layoutParams);
                }
            }

            // Each event row builds its own product adapter over that event's product list,
            // passing its position and the shop-wide edit flag.
            MerchantShopCartProductAdapter productAdapter = new MerchantShopCartProductAdapter(helper.getAdapterPosition(), item.getClearProduct(), isEditPrice);
            shopCartProductRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            shopCartProductRecycler.setNestedScrollingEnabled(false);
            shopCartProductRecycler.setAdapter(productAdapter);
        }

    }
}
