/*
 * Renders the selectable product rows of a place-order dialog and sends every change back to that
 * dialog. Each row's quantity, price and editability come from the dialog's chosen-product list,
 * matched on spec-unit ID plus activity ID. Add and subtract taps call the dialog, and a new
 * chosen list can be supplied through reSetChoseList. Price edits wait in one Handler for 800 ms
 * before refPriceEdit sends the new price with the entry's quantity. When adapterType is 20, rows
 * also show last sale price, stock figures, point rewards and theme-colored quantities for the
 * spec IDs given to setBeyond.
 */
package com.dorvazo.cailgou.adapter;

import android.animation.Animator;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.animator.BaseViewAnimator;
import com.dorvazo.cailgou.animator.YoYo;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.CatAndClearBean;
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean;
import com.dorvazo.cailgou.bean.PlaceProductChoseBean;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.weight.dialog.DialogPlaceOrder;
import com.hyy.zxing.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderProductListAdapter extends BaseQuickAdapter<PlaceProductChoseBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Uses the Looper of the thread that constructs the adapter. Together with runnable it holds
     * one pending price update for the whole adapter, so an edit in any row replaces the update
     * still waiting from another row.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private BaseActivity context;
    private String shopID;
    /**
     * Entries are matched to rows by spec-unit ID and activity ID. A row whose pair has no entry
     * keeps its quantity controls hidden and its price read-only.
     */
    private List<CreateOrderBeforeBean.OrderProductAoListBean> choseProductList;
    private DialogPlaceOrder dialogPlaceOrder;
    /**
     * Starts empty, and setBeyond replaces the whole list. convert reads it only when adapterType
     * is 20.
     */
    private List<String> beyondList = new ArrayList<>(); // 数量需要标红的规格ID
    /**
     * 20 selects the extended row with stock, last sale price, point text and beyondList
     * highlighting, and it also makes addProduct copy inventory and last sale price. Any other
     * value gets the basic row.
     */
    private int adapterType;
    public PlaceOrderProductListAdapter(BaseActivity context, List<PlaceProductChoseBean.ResultObjectBean.RowsBean> data, String shopID, DialogPlaceOrder dialogPlaceOrder, int adapterType) {
        super(R.layout.item_place_order_product_list, data);
        this.context = context;
        this.shopID = shopID;
        // The list reference is taken once here. Later changes reach the rows only if the dialog
        // changes this same list object or reSetChoseList is called.
        this.choseProductList = dialogPlaceOrder.getChoseProduct();
        this.dialogPlaceOrder = dialogPlaceOrder;
        this.adapterType = adapterType;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaceProductChoseBean.ResultObjectBean.RowsBean item) {
        TextView marketPrice = (TextView) helper.getView(R.id.itemPlaceOrderProductList_MarketPrice);
        ImageView productImg = (ImageView) helper.getView(R.id.itemPlaceOrderProductList_Image);
        helper.setGone(R.id.itemPlaceOrderProductList_Alisa, true);
        helper.setGone(R.id.itemPlaceOrderProductList_purchaseView, true);
        helper.setGone(R.id.itemPlaceOrderProductList_LastPriceLayout, true);
        helper.setGone(R.id.itemPlaceOrderProductList_stockLayout, true);
        helper.setVisible(R.id.itemPlaceOrderProductList_Promotion, false);

        final LinearLayout hideLayout = (LinearLayout) helper.getView(R.id.itemPlaceOrderProductList_HideBtnLayout);
        ImageView subtractBtn = (ImageView) helper.getView(R.id.itemPlaceOrderProductList_SubtractBtn);
        TextView numText = (TextView) helper.getView(R.id.itemPlaceOrderProductList_NumText);
        ImageView addBtn = (ImageView) helper.getView(R.id.itemPlaceOrderProductList_AddBtn);
        hideLayout.setVisibility(View.GONE);

        if (adapterType == 20) {
            helper.setGone(R.id.itemPlaceOrderProductList_LastPriceLayout, false);
            helper.setText(R.id.itemPlaceOrderProductList_LastPrice, "￥" + item.getLastSalePrice());
            helper.setGone(R.id.itemPlaceOrderProductList_stockLayout, false);
            helper.setText(R.id.itemPlaceOrderProductList_residueStock, "实际库存：" + NumUtils.getDoubleStr(item.getInventory()))
                    .setText(R.id.itemPlaceOrderProductList_availableStock, "可用库存：" + NumUtils.getDoubleStr(item.getCanUseInventory()))
                    .setText(R.id.itemPlaceOrderProductList_occupiedStock, "占用库存：" + NumUtils.getDoubleStr(item.getTakeUpInventory()));

            // Reset to the normal color before the lookup, so a view highlighted for another spec
            // does not keep the color.
            numText.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            for (int j = 0; j < beyondList.size(); j++) {
                if (beyondList.get(j).equals(item.getProSpecificationUnitId())) {
                    numText.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
                    break;
                }
            }
        }
        helper.setGone(R.id.itemPlaceOrderProductList_IntegralText, true);
        // Both values must be positive. For example, num 10 and cum 5 produce the text for 5
        // points per 10 pieces.
        if (adapterType == 20 && context.notEmpty(item.getDptCumPro()) && item.getDptCumPro().getNum() > 0 && item.getDptCumPro().getCum() > 0) {
            helper.setGone(R.id.itemPlaceOrderProductList_IntegralText, false)
                    .setText(R.id.itemPlaceOrderProductList_IntegralText, "每满" + item.getDptCumPro().getNum() + "件，赠送" + item.getDptCumPro().getCum() + "积分");
        }
        if (item.getIsJc() == 1) {
            helper.setGone(R.id.itemPlaceOrderProductList_purchaseView, false);
        }

        // The online price is the default. Only a positive price stored on the matching cart entry
        // overrides it.
        String price = String.valueOf(item.getOnlinePrice());
        // Ends true only when the row is in the cart and its activity ID does not mark an activity
        // line. Only then is the price field enabled and underlined.
        boolean isAdd = false;
        final LinearLayout priceLayout = (LinearLayout) helper.getView(R.id.itemPlaceOrderProductList_PriceLayout);
        final EditText priceEdit = (EditText) helper.getView(R.id.itemPlaceOrderProductList_PriceEdit);
        // Cleared so a recycled row does not keep the editable underline from an earlier binding.
        priceLayout.setBackgroundResource(0);
        for (int i = 0; i < choseProductList.size(); i++) {
            // 判断规格id跟活动id是否相同
            if (choseProductList.get(i).getOrdProductProSpeUnitId().equals(item.getProSpecificationUnitId()) && choseProductList.get(i).getOrdProductEventId().equals(item.getActivityId())) {
                isAdd = true;
                hideLayout.setVisibility(View.VISIBLE);
                helper.setText(R.id.itemPlaceOrderProductList_NumText, NumUtils.getDoubleStr(choseProductList.get(i).getOrdProductNum()));
                if (context.notEmpty(item.getActivityId()) && Long.parseLong(item.getActivityId()) > 0) {// 如果是以活动的方式加入购物车的
                    isAdd = false;  // 活动商品不能改价，只有普通商品才能自由改价
                }
                // A stored price that fails notEmpty or is not above zero keeps the online price.
                if (context.notEmpty(choseProductList.get(i).getOrdProductPrice()) && Double.parseDouble(choseProductList.get(i).getOrdProductPrice()) > 0) {
                    price = choseProductList.get(i).getOrdProductPrice();
                }
                // Stops at the first match, so a second cart entry with the same pair never
                // changes what the row shows.
                break;
            }
        }
        if (isAdd) {// 价格可以手动输入修改
            // 设置下划线
            priceLayout.setBackgroundResource(R.drawable.shape_b3_line_4);
        }
        priceEdit.setEnabled(isAdd);
        // The tag holds the watcher from this view's previous binding. It is removed before
        // setText; otherwise loading this row's price would queue an update for the previously
        // bound item.
        Object oldWatcher = priceEdit.getTag(R.id.itemPlaceOrderProductList_PriceEdit);
        if (oldWatcher instanceof TextWatcher) {
            priceEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        priceEdit.setText(price);

        String name = item.getProName();
        if (context.notEmpty(item.getProBrandName())) {
            name = "[" + item.getProBrandName() + "]" + name;
        }
        helper.setText(R.id.itemPlaceOrderProductList_productName, name);
        if (context.notEmpty(item.getProAlias())) {
            helper.setGone(R.id.itemPlaceOrderProductList_Alisa, false);
            helper.setText(R.id.itemPlaceOrderProductList_Alisa, "[" + item.getProAlias() + "]");
        }
        helper.setText(R.id.itemPlaceOrderProductList_MarketPrice, "");
        if (context.notEmpty(item.getMarketPrice())) {
            // The strike-through flag is added to the existing paint flags. When there is no
            // market price, only the text is cleared above.
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.itemPlaceOrderProductList_MarketPrice, "￥" + item.getMarketPrice());
        }
        // The specification and unit are joined with a slash; for example, 500g and box give
        // 500g/box.
        String spec = item.getSpecification();
        if (context.notEmpty(item.getUnitName())) {
            spec += "/" + item.getUnitName();
        }
        helper.setText(R.id.itemPlaceOrderProductList_Spec, spec);
        if (item.getActivityLabel() > 0) {
            helper.setVisible(R.id.itemPlaceOrderProductList_Promotion, true);
            helper.setText(R.id.itemPlaceOrderProductList_Promotion, EnumUtils.getShopEventStr(item.getActivityLabel()));
        }
        // The image path goes through AppConfig.qiUrl before loading. The same placeholder is
        // shown while loading and on error.
        Glide.with(context).load(AppConfig.qiUrl(item.getProductImage()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.product_image_empty) // 预加载图片
                        .error(R.drawable.product_image_empty)).into(productImg);

        // Add builds a one-unit cart entry. Subtract passes only the spec-unit and activity IDs,
        // which the dialog uses to find the same pair.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addProduct(item);
            }
        });
        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPlaceOrder.subtractProduct(item.getProSpecificationUnitId(), item.getActivityId());
            }
        });
        // 给价格输入框设置焦点监听
        final PriceTextWatcher priceTextWatcher = new PriceTextWatcher(item);
        // The watcher is attached only while the field has focus. While the field is unfocused,
        // setText during binding triggers no update.
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText editText = (EditText) view;
                if (hasFocus) {
                    // 获取焦点时
                    editText.addTextChangedListener(priceTextWatcher);
                } else {
                    // 失去焦点时
                    editText.removeTextChangedListener(priceTextWatcher);
                }
            }
        });
        // Stored so the next binding of this view can detach this watcher.
        priceEdit.setTag(R.id.itemPlaceOrderProductList_PriceEdit, priceTextWatcher);
        // A view that already holds focus gets no focus-change call, so the watcher is attached
        // directly.
        if (priceEdit.hasFocus()) {
            priceEdit.addTextChangedListener(priceTextWatcher);
        }
    }

    /**
     * 重新设置选择的商品list
     */
    public void reSetChoseList(List<CreateOrderBeforeBean.OrderProductAoListBean> list) {
        // Replaces the list that convert and refPriceEdit read, then rebinds every row.
        this.choseProductList = list;
        notifyDataSetChanged();
    }

    /**
     * 数量变化控件显示/隐藏
     */
    public void showAddView(BaseViewAnimator animator, final LinearLayout lineLayout, final boolean isShow) {
        // Runs for 300 ms. When showing, the layout becomes visible at the start so the animation
        // can be seen. When hiding, it becomes GONE only at the end so the exit animation plays
        // first.
        YoYo.with(animator).duration(300).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow)
                    lineLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow)
                    lineLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(lineLayout);
    }

    /**
     * 添加商品
     */
    private void addProduct(PlaceProductChoseBean.ResultObjectBean.RowsBean choseBean) {
        // Every new entry starts at quantity 1, with an empty price, gift flag 0 and this
        // adapter's shop ID. Because the price is empty, convert shows the online price until a
        // positive price is stored.
        CreateOrderBeforeBean.OrderProductAoListBean orderProductBean = new CreateOrderBeforeBean.OrderProductAoListBean();
        orderProductBean.setOrdProductBarCode(choseBean.getBarCode());
        orderProductBean.setOrdProductBrandId(choseBean.getProBrandId());
        orderProductBean.setOrdProductBrandName(choseBean.getProBrandName());
        orderProductBean.setOrdProductEventId(choseBean.getActivityId());
        orderProductBean.setOrdProductId(choseBean.getProId());
        orderProductBean.setOrdProductImage(choseBean.getProductImage());
        orderProductBean.setOrdProductIsGift(0);
        orderProductBean.setOrdProductManufacturer(choseBean.getProManufacturersName());
        orderProductBean.setOrdProductName(choseBean.getProName());
        orderProductBean.setOrdProductNum(1.0);
        orderProductBean.setOrdProductPrice("");
        orderProductBean.setOrdProductProSpeUnitId(choseBean.getProSpecificationUnitId());
        orderProductBean.setOrdProductShopId(shopID);
        orderProductBean.setOrdProductSpecId(choseBean.getSpecificationId());
        orderProductBean.setOrdProductSpecName(choseBean.getSpecification());
        orderProductBean.setOrdProductUnitId(choseBean.getUnitId());
        orderProductBean.setOrdProductUnitName(choseBean.getUnitName());
        orderProductBean.setIsJc(choseBean.getIsJc());
        if (adapterType == 20) {
            orderProductBean.setInventory(choseBean.getInventory());
            orderProductBean.setLastSalePrice(choseBean.getLastSalePrice());
        }
        // The adapter does not add the entry to choseProductList itself; what the row shows
        // changes only when the list it reads changes.
        dialogPlaceOrder.addProduct(orderProductBean);
    }

    /**
     * 刷新价格修改
     *
     * @param item  商品bean
     * @param price 价格
     */
    private void refPriceEdit(PlaceProductChoseBean.ResultObjectBean.RowsBean item, String price) {
        // Sends the cart line's current quantity along with the new price. If the row is no longer
        // in the cart, nothing is sent.
        for (int i = 0; i < choseProductList.size(); i++) {
            // Matches on spec-unit ID and activity ID, and only the first matching cart line is
            // sent with the new price and its current quantity.
            if (item.getProSpecificationUnitId().equals(choseProductList.get(i).getOrdProductProSpeUnitId()) && choseProductList.get(i).getOrdProductEventId().equals(item.getActivityId())) {
                CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean = new CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean();
                productBean.setBuyPrice(price);
                productBean.setProSpecificationUnit(choseProductList.get(i).getOrdProductProSpeUnitId());
                productBean.setEventId(choseProductList.get(i).getOrdProductEventId());
                productBean.setProductNum(choseProductList.get(i).getOrdProductNum());
                dialogPlaceOrder.refProduct(productBean);
                break;
            }
        }
    }

    /**
     * 输入文本变化监听
     */
    private class PriceTextWatcher implements TextWatcher {
        /**
         * Fixed for the watcher's life. Swapping the watcher through the tag in convert is what
         * ties the field to the item currently bound.
         */
        PlaceProductChoseBean.ResultObjectBean.RowsBean productBean;

        public PriceTextWatcher(PlaceProductChoseBean.ResultObjectBean.RowsBean productBean) {
            this.productBean = productBean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Cancels the update still pending from the last keystroke in any row, so only text
            // left unchanged for 800 ms is sent. For example, typing 1, 2, . and 5 quickly sends
            // 12.5 once.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                LogUtils.e("handler删除监听倒计时");
            }
            // Reads the Editable when it runs, not when it is posted, so it sees the field's text
            // at that moment.
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Empty text and prices of zero or less are never sent. Text that does not
                    // parse as a double is ignored.
                    try {
                        if (context.notEmpty(s.toString()) && Double.parseDouble(s.toString()) > 0) {
                            refPriceEdit(productBean, s.toString());
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.e("价格格式错误：" + s.toString());
                    }
                }
            };
            LogUtils.e("正常输入：" + s.toString());
            // refPriceEdit therefore runs on the handler's thread after the delay, not inside the
            // text callback.
            handler.postDelayed(runnable, 800); // 等待间隔时间执行
        }
    }

    /**
     * Replaces the list of highlighted spec IDs and rebinds every row. The list is read only when
     * adapterType is 20.
     */
    public void setBeyond(List<String> list) {
        this.beyondList = list;
        notifyDataSetChanged();
    }
}
