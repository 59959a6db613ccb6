/*
 * Shows a three-level nested list of shops, their promotion events and the products under each
 * event, and lets the user change each product's quantity, price or presence before it is sent in
 * chat. Each shop row builds a promotion adapter, and each promotion row builds a product adapter,
 * passing down one flag that decides whether prices can be edited. Product rows write changes
 * straight onto their bean and then ask the host activity's sendProductView to refresh or delete,
 * so the context must be a ManageChatActivity. All rows share the swipeLayouts list, which keeps
 * only one swipe row open at a time, and one handler/runnable pair, which delays price refreshes.
 */
package com.dorvazo.cailgou.adapter;

import android.graphics.Paint;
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
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.views.SwipeLayout;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;
import com.hyy.zxing.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatSendProductAdapter extends BaseQuickAdapter<CatAndClearBean.ResultObjectBean.ClearShopVoListBean, BaseViewHolder> {

    /**
     * Used in three ways: as the Glide and layout manager context, as the source of the
     * notEmpty/isEmpty/toast helpers, and cast to ManageChatActivity to reach sendProductView.
     */
    private BaseActivity context;
    private List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean> datas;
    /**
     * Holds the swipe layouts of product rows from every shop and promotion, so closeAllExcept can
     * close an open row in any nested list.
     */
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();

    public ChatSendProductAdapter(BaseActivity context, List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean> data) {
        super(R.layout.item_place_order_site, data);
        this.context = context;
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CatAndClearBean.ResultObjectBean.ClearShopVoListBean bean) {

        RecyclerView shopCartPromotionRecycler = helper.getView(R.id.itemPlaceOrderPromotionRecycler);

        helper.setText(R.id.itemPlaceOrderSiteShopName, bean.getShopName());

        // Price editing is on by default and is turned off for the whole shop as soon as any of
        // its events has a positive id; for example, ids "" and "0" leave it on, but "15" turns it
        // off.
        boolean isEditPrice = true;

        for (int i = 0; i < bean.getClearEventVo().size(); i++) {
            // notEmpty is checked first, so an empty event id is skipped instead of being passed
            // to Long.valueOf.
            if (context.notEmpty(bean.getClearEventVo().get(i).getEventId()) && Long.valueOf(bean.getClearEventVo().get(i).getEventId()) > 0) {
                isEditPrice = false;
                break;
            }
        }

        // A new promotion adapter is built on each bind, so the inner list always shows this
        // shop's current event list and flag.
        MerchantShopCartPromotionAdapter promotionAdapter = new MerchantShopCartPromotionAdapter(bean.getClearEventVo(), isEditPrice);
        shopCartPromotionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the inner list does not scroll by itself and moves with the
        // outer list.
        shopCartPromotionRecycler.setNestedScrollingEnabled(false);
        shopCartPromotionRecycler.setAdapter(promotionAdapter);

    }

    private class MerchantShopCartPromotionAdapter extends BaseQuickAdapter<CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean, BaseViewHolder> {

        private boolean isEditPrice;

        public MerchantShopCartPromotionAdapter(List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean> data, boolean isEditPrice) {
            super(R.layout.item_place_order_promotion, data);
            this.isEditPrice = isEditPrice;
        }

        @Override
        protected void convert(BaseViewHolder helper, CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean bean) {

            LinearLayout promotionLayout = helper.getView(R.id.itemPlaceOrderPromotionLayout);

            // 默认隐藏活动，有活动类型时显示
            helper.setGone(R.id.itemPlaceOrderPromotionLayout, true);

            // An event type of 0 leaves the header hidden, but the products of that entry are
            // still bound below.
            if (bean.getEventType() != 0) {

                helper.setGone(R.id.itemPlaceOrderPromotionLayout, false)
                        .setText(R.id.itemPlaceOrderPromotionType, EnumUtils.getShopEventStr(bean.getEventType()))
                        .setText(R.id.itemPlaceOrderPromotionDesc, bean.getRuleName());

                // 第一个promotion加大与上面部分的间距
                if (helper.getAdapterPosition() == 0) {
                    // Only the row at adapter position 0 gets the 12 dp top margin, which sets the
                    // first promotion further from the shop name.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promotionLayout.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtils.dip2px(context, 12), 0, 0);
                    promotionLayout.setLayoutParams(layoutParams);
                }
            }

            RecyclerView shopCartProductRecycler = helper.getView(R.id.itemPlaceOrderProductRecycler);
            // The product adapter gets this promotion row's position, the event's product list and
            // the shop-wide price flag.
            MerchantShopCartProductAdapter productAdapter = new MerchantShopCartProductAdapter(helper.getAdapterPosition(), bean.getClearProduct(), isEditPrice);
            shopCartProductRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            shopCartProductRecycler.setNestedScrollingEnabled(false);
            shopCartProductRecycler.setAdapter(productAdapter);

        }
    }

    private class MerchantShopCartProductAdapter extends BaseQuickAdapter<CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean, BaseViewHolder> {

        private List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> product;

        private int promotionPosition;

        private boolean isEditPrice;

        public MerchantShopCartProductAdapter(int lastPosition, List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> data,
                                              boolean isEditPrice) {
            super(R.layout.item_place_order_product_dialog, data);
            this.promotionPosition = lastPosition;
            this.isEditPrice = isEditPrice;
        }

        @Override
        protected void convert(BaseViewHolder holder, CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean) {

            SwipeLayout swipeLayout = holder.getView(R.id.itemPlaceOrderProductSwipe);

            ImageView productImage = holder.getView(R.id.itemPlaceOrderProductImage);
            EditText priceEdit = holder.getView(R.id.itemPlaceOrderProductPriceEdit);
            TextView marketPrice = holder.getView(R.id.itemPlaceOrderMarketPrice);
            ImageView subtractBtn = holder.getView(R.id.itemPlaceOrderProductSubtractBtn);
            TextView numText = holder.getView(R.id.itemPlaceOrderProductNumText);
            ImageView addBtn = holder.getView(R.id.itemPlaceOrderProductAddBtn);
            TextView deleteTv = holder.getView(R.id.itemPlaceOrderProductDelete);

            // The points hint starts hidden and is shown only when both num and cum are positive;
            // for example, num 3 and cum 10 reads as 10 points for every 3 items.
            holder.setGone(R.id.itemPlaceOrderProductIntegralText, true);

            if (context.notEmpty(productBean.getDptCumPro())
                    && productBean.getDptCumPro().getNum() > 0 && productBean.getDptCumPro().getCum() > 0) {

                holder.setGone(R.id.itemPlaceOrderProductIntegralText, false)
                        .setText(R.id.itemPlaceOrderProductIntegralText,
                                "每满" + productBean.getDptCumPro().getNum() + "件，赠送" + productBean.getDptCumPro().getCum() + "积分");
            }

            // The price can be typed only when no event in this shop has a positive id.
            priceEdit.setEnabled(isEditPrice);

            Glide.with(context)
                    .load(AppConfig.qiUrl(productBean.getProImage()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.product_image_empty)
                            .error(R.drawable.product_image_empty))
                    .into(productImage);

            holder.setText(R.id.itemPlaceOrderProductName, productBean.getProName());

            holder.setGone(R.id.itemPlaceOrderProductAlisa, true);
            if (context.notEmpty(productBean.getProAlias())) {
                holder.setGone(R.id.itemPlaceOrderProductAlisa, false)
                        .setText(R.id.itemPlaceOrderProductAlisa, "[" + productBean.getProAlias() + "]");
            }

            // Joins spec and unit with a slash; "500g" and "box" give "500g/box", and a unit alone
            // gives "/box".
            String specStr = "";
            if (context.notEmpty(productBean.getSpecName())) specStr = productBean.getSpecName();
            if (context.notEmpty(productBean.getUnitName())) specStr += "/" + productBean.getUnitName();

            holder.setText(R.id.itemPlaceOrderProductSpec, specStr);
            String showPrice = productBean.getOnlinePrice();
            // A stored buy price above zero replaces the online price; the watcher stores "0" for
            // empty or invalid text, so the online price comes back.
            if (Double.parseDouble(productBean.getBuyPrice()) > 0) {
                showPrice = productBean.getBuyPrice();
            }
            holder.setText(R.id.itemPlaceOrderProductPriceEdit, showPrice);
            holder.setText(R.id.itemPlaceOrderProductNumText, String.valueOf(productBean.getProductNum()));

            if (context.notEmpty(productBean.getMarketPrice())) {
                // Strike-through is added by OR-ing the paint flag, and the else branch only
                // clears the text.
                marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                marketPrice.setText("￥" + productBean.getMarketPrice());
            } else {
                marketPrice.setText("");
            }

            // The watcher is attached only while the price field has focus, so text set while the
            // field is unfocused, such as during binding, is not written back to the bean.
            final NumTextWatcher numTextWatcher = new NumTextWatcher(productBean);
            priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText numEdit = (EditText) v;

                    if (hasFocus) {
                        numEdit.addTextChangedListener(numTextWatcher);
                    } else {
                        numEdit.removeTextChangedListener(numTextWatcher);
                    }
                }
            });

            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean changes first, and the displayed count is updated only through the
                    // host's refProduct refresh.
                    productBean.setProductNum(NumUtils.getDouble(productBean.getProductNum() + 1));
                    ((ManageChatActivity) context).sendProductView.refProduct(productBean);
                }
            });

            subtractBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The check uses the current value, so a whole quantity stops at 1, but a
                    // decimal one such as 1.5 can still drop to 0.5.
                    if (productBean.getProductNum() <= 1) {
                        context.toast("不能再减少了");
                        return;
                    }

                    productBean.setProductNum(NumUtils.getDouble(productBean.getProductNum() - 1));
                    ((ManageChatActivity) context).sendProductView.refProduct(productBean);
                }
            });

            numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                    dialog.setCustomView();

                    // Products that are not standard products can have a decimal quantity entered.
                    dialog.setIsDecimal(
                            !productBean.getIsStandardProduct()
                    );

                    dialog.setTitleStr(productBean.getProName());
                    dialog.setEditStr(String.valueOf(productBean.getProductNum()));
                    dialog.show();
                    dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                        @Override
                        public void onOkClick(String number) {

                            // Empty input shows a toast and leaves the dialog open; a zero or
                            // negative number returns without a message and also keeps it open.
                            if (context.isEmpty(number)) {
                                context.toast("请输入数量");
                                return;
                            }

                            double dbNum = Double.parseDouble(number);
                            if (dbNum <= 0) return;

                            // The row text is set right away, before the host refresh, and the
                            // dialog closes only after a value is accepted.
                            numText.setText(number);
                            productBean.setProductNum(dbNum);
                            ((ManageChatActivity) context).sendProductView.refProduct(productBean);
                            dialog.dismiss();
                        }
                    });
                }
            });

            // A SwipeMemory is built on every bind so its constructor registers this layout; the
            // listener and tag are added only the first time a view is bound, so recycled views do
            // not collect duplicate listeners.
            final SwipeMemory swipeMemory = new SwipeMemory(swipeLayout);
            if (swipeLayout.getTag(R.id.itemPlaceOrderProductSwipe) == null) {
                swipeLayout.addSwipeListener(swipeMemory);
                swipeLayout.setTag(R.id.itemPlaceOrderProductSwipe, swipeMemory);
            }
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product's specification-unit id is the key the host view uses to remove
                    // it.
                    deleteProduct(swipeLayout, productBean.getProSpecificationUnit());
                }
            });
        }

        /**
         * Each watcher is tied to one bean, so what is typed in a row is stored only on that row's
         * product.
         */
        private class NumTextWatcher implements TextWatcher {

            CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean;

            public NumTextWatcher(CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean) {
                this.productBean = productBean;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty or unparseable text is stored as "0" rather than as typed, so Double.parseDouble
                // during the next bind still reads a number and the online price is shown instead.
                if (s == null || s.toString().equals("") || !isPrice(s.toString())) {
                    productBean.setBuyPrice("0");
                    return;
                }

                productBean.setBuyPrice(s.toString());
            }

            @Override
            public void afterTextChanged(final Editable s) {

                // The handler and runnable belong to the whole adapter, so each keystroke in any
                // row cancels the pending refresh; typing "1", "2", "." within 800 ms causes one
                // refresh, for "12.".
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    LogUtils.e("handler删除监听倒计时");
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The buy price is already stored on every change; the host view is
                        // refreshed when the text is empty or a number, so a cleared or zero price
                        // also reaches the order, where it means the default price.
                        if (context.isEmpty(s.toString()) || isPrice(s.toString())) {
                            ((ManageChatActivity) context).sendProductView.refProduct(productBean);
                        }
                    }
                };
                LogUtils.e("正常输入：" + s.toString());
                handler.postDelayed(runnable, 800);
            }
        }

    }

    /**
     * 删除商品
     */
    private boolean isPrice(String price) {
        // Returns true for any text Double.parseDouble accepts, such as "12." or "1e3", and false
        // for text like "abc".
        try {
            Double.parseDouble(price);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void deleteProduct(SwipeLayout swipeLayout, String specUnitID) {
        // The row's swipe is closed before the host is asked to delete the product.
        swipeLayout.close();
        ((ManageChatActivity) context).sendProductView.deleteProduct(specUnitID);
    }


    class SwipeMemory implements SwipeLayout.SwipeListener {

        /**
         * Registration happens in the constructor, so every bind keeps that row's layout once in
         * the list that closeAllExcept walks, dropping layouts no longer attached.
         */
        SwipeMemory(SwipeLayout swipeLayout) {
            Iterator<SwipeLayout> iterator = swipeLayouts.iterator();
            while (iterator.hasNext()) {
                SwipeLayout s = iterator.next();
                // The layout being bound is kept even when detached, because it may not be
                // attached to the window yet while it is bound.
                if (s != swipeLayout && !s.isAttachedToWindow()) iterator.remove();
            }
            if (!swipeLayouts.contains(swipeLayout)) swipeLayouts.add(swipeLayout);
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
        }

        @Override
        public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {
        }

        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            closeAllExcept(swipeLayout);//打开的时候调用
        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {
        }
    }

    /**
     * Closes every registered layout except the given one; passing null closes them all.
     */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : swipeLayouts) {
            if (s != layout)
                s.close();
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, so the
     * delayed refresh runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the latest pending price refresh, so the next edit can cancel it.
     */
    private Runnable runnable;
}
