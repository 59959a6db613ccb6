/*
 * Renders the order-placement list as three nested levels: shops, then each shop's promotion
 * events, then each event's products. Each level's bind creates a fresh child adapter for the
 * level below. Product rows change quantity or price by writing straight into the bound bean and
 * then passing that bean to OnRefProductClickListener. Removals pass the product's unit id and
 * event id to OnDeleteProductClickListener, either from the swipe-revealed delete button or from
 * pressing minus at a quantity of 1 or less. All rows share a list of registered SwipeLayouts, so
 * only one row stays swiped open, and one handler/runnable pair that debounces price edits.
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

import androidx.core.content.ContextCompat;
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
import com.dorvazo.cailgou.bean.CatAndClearBean.ResultObjectBean.ClearShopVoListBean;
import com.dorvazo.cailgou.bean.CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean;
import com.dorvazo.cailgou.bean.CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.views.SwipeLayout;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;
import com.hyy.zxing.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogPlaceOrderAdapter extends BaseQuickAdapter<CatAndClearBean.ResultObjectBean.ClearShopVoListBean, BaseViewHolder> {

    private BaseActivity context;
    /**
     * Holds each product row's SwipeLayout, added once through the SwipeMemory constructor;
     * closeAllExcept walks this list.
     */
    private List<SwipeLayout> swipeLayouts;
    private List<ClearShopVoListBean> datas;
    private OnDeleteProductClickListener onDeleteProductClickListener;
    private OnRefProductClickListener onRefProductClickListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * debounced price refreshes run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The last scheduled price refresh, shared by every PriceTextWatcher. An edit in any row
     * cancels a refresh still pending from another row.
     */
    private Runnable runnable;
    private int orderType;

    /**
     * orderType 20 turns on the extra product-row details: last sale price, the three stock
     * figures, the over-quantity colour and the points-gift text.
     */
    public DialogPlaceOrderAdapter(BaseActivity context, List<ClearShopVoListBean> data, int OrderType) {
        super(R.layout.item_place_order_site, data);
        this.swipeLayouts = new ArrayList<>();
        this.context = context;
        this.datas = data;
        orderType = OrderType;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClearShopVoListBean item) {
        RecyclerView shopCartPromotionRecycler = helper.getView(R.id.itemPlaceOrderPromotionRecycler);

        helper.setText(R.id.itemPlaceOrderSiteShopName, item.getShopName());

        // A shop's prices become read-only when any of its events has an event id that parses as a
        // long greater than 0. A non-empty id must therefore be numeric. With no events, or only
        // empty or zero ids, prices stay editable.
        boolean isEditPrice = true;
        for(int i=0;i<item.getClearEventVo().size();i++){
            if(context.notEmpty(item.getClearEventVo().get(i).getEventId()) && Long.valueOf(item.getClearEventVo().get(i).getEventId())>0){
                //如果是活动就不可以编辑金额
                isEditPrice=false;
                break;
            }
        }
        //门店下对应的活动
        MerchantShopCartPromotionAdapter shopCartPromotionAdapter = new MerchantShopCartPromotionAdapter(item.getClearEventVo(), isEditPrice);
        // A new layout manager and adapter are set on every bind, so a recycled row never keeps
        // the previous shop's events.
        shopCartPromotionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        shopCartPromotionRecycler.setAdapter(shopCartPromotionAdapter);


    }

    /**
     * Closes the row before reporting, so it does not stay swiped open. Without a listener the
     * call only closes the row.
     */
    private void deleteProduct(SwipeLayout swipeLayout, String cartID, String eventID) {
        swipeLayout.close();
        if (onDeleteProductClickListener != null) {
            onDeleteProductClickListener.onClick(cartID, eventID);
        }
    }

    /**
     * 关闭除了参数外所有Item
     */
    public void closeAllExcept(SwipeLayout swipe) {
        // Compares by reference, so only the exact layout passed in stays open.
        for (SwipeLayout s : swipeLayouts) {
            if (s != swipe)
                s.close();
        }
    }

    //刷新接口
    public interface OnRefProductClickListener {
        /**
         * The bean passed in already holds the new quantity or price; the adapter itself sends no
         * request.
         */
        void onClick(ClearProductBean product);
    }

    public void setOnRefProductClickListener(OnRefProductClickListener onRefProductClickListener) {
        this.onRefProductClickListener = onRefProductClickListener;
    }

    public interface OnDeleteProductClickListener {
        /**
         * cartID receives the product's proSpecificationUnit value, and eventId its event id.
         */
        void onClick(String cartID, String eventId);
    }

    public void setOnDeleteProductClickListener(OnDeleteProductClickListener onDeleteProductClickListener) {
        this.onDeleteProductClickListener = onDeleteProductClickListener;
    }

    /**
     * Binds one shop's events; isEditPrice is decided once per shop and handed unchanged to every
     * event's product list.
     */
    private class MerchantShopCartPromotionAdapter extends BaseQuickAdapter<ClearEventVoBean, BaseViewHolder> {

        private boolean isEditPrice;
        public MerchantShopCartPromotionAdapter(List<ClearEventVoBean> data, boolean isEditPrice) {
            super(R.layout.item_place_order_promotion, data);
            this.isEditPrice=isEditPrice;
        }

        @Override
        protected void convert(BaseViewHolder helper, ClearEventVoBean item) {
            LinearLayout itemPromotionLayout = helper.getView(R.id.itemPlaceOrderPromotionLayout);

            // The header is reset to gone first because holders are recycled; only events with a
            // non-zero type show their type label and rule name.
            helper.setGone(R.id.itemPlaceOrderPromotionLayout, true);
            if (item.getEventType() != 0) {
                helper.setGone(R.id.itemPlaceOrderPromotionLayout, false);
                helper.setText(R.id.itemPlaceOrderPromotionType, EnumUtils.getShopEventStr(item.getEventType()));
                helper.setText(R.id.itemPlaceOrderPromotionDesc, item.getRuleName());

                // Only the first event of a shop gets a 12dp top margin, converted from dp to
                // pixels for the device.
                if (helper.getAdapterPosition() == 0) {
                    LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) itemPromotionLayout.getLayoutParams();
                    buttonLayoutParams.setMargins(0, DensityUtils.dip2px(context, 12), 0, 0);
                    itemPromotionLayout.setLayoutParams(buttonLayoutParams);
                }
            }

            RecyclerView shopCartProductRecycler = helper.getView(R.id.itemPlaceOrderProductRecycler);
            // lastPosition receives this event's adapter position.
            MerchantShopCartProductAdapter shopCartProductAdapter = new MerchantShopCartProductAdapter(helper.getAdapterPosition()
                    , item.getClearProduct(), isEditPrice);
            shopCartProductRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            shopCartProductRecycler.setNestedScrollingEnabled(false);
            shopCartProductRecycler.setAdapter(shopCartProductAdapter);
        }
    }

    private class MerchantShopCartProductAdapter extends BaseQuickAdapter<ClearProductBean, BaseViewHolder> {

        private List<ClearProductBean> product;
        private int promotionPosition;
        private boolean isEditPrice;
        public MerchantShopCartProductAdapter(int lastPosition, List<ClearProductBean> data, boolean isEditPrice) {
            super(R.layout.item_place_order_product_dialog, data);
            this.promotionPosition = lastPosition;
            this.isEditPrice=isEditPrice;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ClearProductBean item) {
            SwipeLayout swipeLayout = helper.getView(R.id.itemPlaceOrderProductSwipe);
            ImageView productImage = helper.getView(R.id.itemPlaceOrderProductImage);
            final EditText priceEdit = helper.getView(R.id.itemPlaceOrderProductPriceEdit);
            TextView marketPrice = helper.getView(R.id.itemPlaceOrderMarketPrice);
            ImageView subtractBtn = helper.getView(R.id.itemPlaceOrderProductSubtractBtn);
            final TextView numText = helper.getView(R.id.itemPlaceOrderProductNumText);
            ImageView addBtn = helper.getView(R.id.itemPlaceOrderProductAddBtn);
            TextView deleteTv = helper.getView(R.id.itemPlaceOrderProductDelete);
            // Optional parts are hidden first and re-shown below only when this item needs them. A
            // recycled holder would otherwise keep the previous product's state.
            helper.setGone(R.id.itemPlaceOrderPurchaseView, true);

            helper.setGone(R.id.itemPlaceOrderProductAlisa, true);

            helper.setGone(R.id.itemPlaceOrder_LastPriceLayout,true);
            helper.setVisible(R.id.itemPlaceOrderPromotion,false);
            helper.setGone(R.id.itemPlaceOrderProduct_stockLayout,true);
            // For orderType 20, the quantity is drawn in theme colour when the item reports
            // isBeyond, and in the normal dark text colour otherwise.
            if(orderType==20) {
                helper.setGone(R.id.itemPlaceOrder_LastPriceLayout,false);
                helper.setText(R.id.itemPlaceOrder_LastPrice,"￥"+item.getLastSalePrice());

                //库存赋值
                helper.setGone(R.id.itemPlaceOrderProduct_stockLayout,false);
                helper.setText(R.id.itemPlaceOrderProduct_residueStock,"实际库存："+ NumUtils.getDoubleStr(item.getInventory()))
                        .setText(R.id.itemPlaceOrderProduct_availableStock,"可用库存："+ NumUtils.getDoubleStr(item.getCanUseInventory()))
                        .setText(R.id.itemPlaceOrderProduct_occupiedStock,"占用库存："+ NumUtils.getDoubleStr(item.getTakeUpInventory()));

                numText.setTextColor(ContextCompat.getColor(context,R.color.color_333));
                if(item.isBeyond()){
                    //超过
                    numText.setTextColor(ContextCompat.getColor(context,R.color.themeColor));
                }
            }

            helper.setGone(R.id.itemPlaceOrderProductIntegralText,true);
            // Shown only when both the per-quantity threshold and the points are positive; num 10
            // and cum 5 give "每满10件，赠送5积分".
            if(orderType==20 &&
                    context.notEmpty(item.getDptCumPro()) && item.getDptCumPro().getNum()>0 &&item.getDptCumPro().getCum()>0){
                helper.setGone(R.id.itemPlaceOrderProductIntegralText,false)
                        .setText(R.id.itemPlaceOrderProductIntegralText,"每满"+item.getDptCumPro().getNum()+"件，赠送"+item.getDptCumPro().getCum()+"积分");
            }

            // isJc equal to 1 reveals the purchase marker view.
            if (item.getIsJc() == 1) {
                helper.setGone(R.id.itemPlaceOrderPurchaseView, false);
            }

            priceEdit.setEnabled(isEditPrice);

            // The image path is resolved through AppConfig.qiUrl. The empty-product drawable shows
            // while loading and on failure.
            Glide.with(context)
                    .load(AppConfig.qiUrl(item.getProImage()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.product_image_empty)
                            .error(R.drawable.product_image_empty))
                    .into(productImage);

            helper.setText(R.id.itemPlaceOrderProductName, item.getProName());
            if (context.notEmpty(item.getProAlias())) {
                helper.setGone(R.id.itemPlaceOrderProductAlisa, false);
                helper.setText(R.id.itemPlaceOrderProductAlisa, "[" + item.getProAlias() + "]");
            }
            // Example: spec "500g" with unit "bag" gives "500g/bag". With no spec the text becomes
            // "/bag", and with neither it is empty.
            String specText = "";
            if (context.notEmpty(item.getSpecName()))
                specText = item.getSpecName();
            if (context.notEmpty(item.getUnitName())) {
                specText = specText + "/" + item.getUnitName();
            }
            helper.setText(R.id.itemPlaceOrderProductSpec, specText);

            // A positive buy price wins over the online price. Buy "0" with online "12.5" shows
            // 12.5, and buy "10" shows 10. getBuyPrice must parse as a double; the watcher keeps
            // it that way by writing "0" for empty or non-numeric input.
            String showPrice = item.getOnlinePrice();
            if (Double.parseDouble(item.getBuyPrice()) > 0) {
                showPrice = item.getBuyPrice();
            }
            helper.setText(R.id.itemPlaceOrderProductPriceEdit, showPrice);
            helper.setText(R.id.itemPlaceOrderProductNumText, NumUtils.getDoubleStr(item.getProductNum()));
            if (context.notEmpty(item.getMarketPrice())) {
                // ORs in the strike-through flag and keeps the paint's other flags.
                marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                helper.setText(R.id.itemPlaceOrderMarketPrice, "￥" + item.getMarketPrice());
            } else {
                helper.setText(R.id.itemPlaceOrderMarketPrice, "");
            }
            // The label was made invisible above and becomes visible only for non-zero event
            // types.
            if (item.getEventType() != 0) {
                helper.setGone(R.id.itemPlaceOrderPromotion, false);
                helper.setText(R.id.itemPlaceOrderPromotion, EnumUtils.getShopEventStr(item.getEventType()));
            }

            // The watcher is attached only while the field has focus. The setText calls made
            // during binding therefore do not write the shown price back into the bean.
            final PriceTextWatcher priceTextWatcher = new PriceTextWatcher(item);
            priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    EditText editText = (EditText) view;
                    if (hasFocus) {
                        editText.addTextChangedListener(priceTextWatcher);
                    } else {
                        editText.removeTextChangedListener(priceTextWatcher);
                    }
                }
            });

            // Adds exactly 1 whatever the current value, so 2.5 becomes 3.5.
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.setProductNum(NumUtils.getDouble(item.getProductNum() + 1));
                    if (onRefProductClickListener != null) {
                        onRefProductClickListener.onClick(item);
                    }
                }
            });

            subtractBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Quantities of 1 or less are removed rather than lowered. 1 and 0.5 trigger
                    // deletion, while 1.5 drops to 0.5 and 2 drops to 1.
                    if (item.getProductNum() <= 1) {
                        if (onDeleteProductClickListener != null) {
                            onDeleteProductClickListener.onClick(item.getProSpecificationUnit(), item.getEventId());
                        }
                        return;
                    }
                    item.setProductNum(NumUtils.getDouble(item.getProductNum() - 1));
                    if (onRefProductClickListener != null) {
                        onRefProductClickListener.onClick(item);
                    }
                }
            });

            //点击输入物品的数量
            numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                    dialog.setCustomView();
                    // Decimal input is allowed only for non-standard products.
                    dialog.setIsDecimal(!item.getIsStandardProduct());
                    dialog.setTitleStr(item.getProName());
                    String str = String.valueOf(item.getProductNum());
                    dialog.setEditStr(str);
                    dialog.show();
                    dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                        @Override
                        public void onOkClick(String num) {
                            // An empty entry shows a prompt and a zero or negative number is
                            // ignored. In both cases the dialog stays open; only a positive value
                            // updates the row and the bean and closes it.
                            if (context.isEmpty(num)) {
                                context.toast("请输入数量");
                                return;
                            }
                            double number = Double.parseDouble(num);
                            if (number <= 0) {
                                return;
                            }
                            numText.setText(num);
                            item.setProductNum(number);
                            if (onRefProductClickListener != null) {
                                onRefProductClickListener.onClick(item);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });

            // 添加每一个Item的事件监听器
            if (!swipeLayouts.contains(swipeLayout)) {
                // The contains check stops a recycled row's layout from getting a second listener
                // and a duplicate list entry.
                swipeLayout.addSwipeListener(new SwipeMemory(swipeLayout));
            }
            // 设置侧滑显示模式
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            // Deletes through deleteProduct, which closes this row before notifying the host.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteProduct(swipeLayout, item.getProSpecificationUnit(), item.getEventId());
                }
            });
        }
    }

    /**
     * Mirrors each keystroke into the product's buyPrice at once. The host is notified only after
     * typing pauses for 800 ms.
     */
    private class PriceTextWatcher implements TextWatcher {

        ClearProductBean productBean;

        public PriceTextWatcher(ClearProductBean productBean) {
            this.productBean = productBean;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // An emptied field is stored as "0", so the bean never holds an empty buy price.
            if ((charSequence == null || charSequence.toString().equals(""))) {
                productBean.setBuyPrice("0");
                return;
            }
            try {
                Double.parseDouble(charSequence.toString());
            } catch (NumberFormatException e) {
                // "." alone is stored as "0" too, so DialogPlaceOrder's Double.valueOf never meets it.
                productBean.setBuyPrice("0");
                return;
            }
            productBean.setBuyPrice(charSequence.toString());
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Removing the previous runnable restarts the delay on each change. Typing "1", "12"
            // and "12.5" within 800 ms leads to one callback.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                LogUtils.e("handler删除监听倒计时");
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads the live Editable when the runnable fires, so it sees the latest
                        // text. It notifies only for a positive number, and unparsable text is
                        // just logged.
                        if (context.notEmpty(editable.toString()) && Double.parseDouble(editable.toString()) > 0 && onRefProductClickListener != null) {
                            onRefProductClickListener.onClick(productBean);
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.e("价格格式错误：" + editable.toString());
                    }
                }
            };
            LogUtils.e("正常输入："+editable.toString());
            // 800 ms is the pause that must pass without further edits before the refresh callback
            // runs.
            handler.postDelayed(runnable, 800);
        }
    }

    /**
     * Only onOpen acts; the other callbacks are empty.
     */
    class SwipeMemory implements SwipeLayout.SwipeListener {

        SwipeMemory(SwipeLayout swipeLayout) {
            // Registration happens in the constructor, so creating the listener is what puts a
            // layout into swipeLayouts.
            swipeLayouts.add(swipeLayout);
        }

        @Override
        public void onClose(SwipeLayout swipe) {
        }

        @Override
        public void onUpdate(SwipeLayout swipe, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout swipe, float xvel, float yvel) {

        }

        @Override
        public void onStartOpen(SwipeLayout swipe) {

        }

        @Override
        public void onOpen(SwipeLayout swipe) {
            // Opening one row closes every other registered row, so at most one delete button is
            // revealed at a time.
            closeAllExcept(swipe);
        }

        @Override
        public void onStartClose(SwipeLayout swipe) {

        }
    }
}
