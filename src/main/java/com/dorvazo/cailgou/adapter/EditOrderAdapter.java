/*
 * Shows an order being edited as a list of promotion events, each holding a nested list of
 * products whose price, quantity, credit flag and selection can be changed in place. The outer
 * adapter draws each event header and builds a new inner product adapter for that event on every
 * bind. The inner adapter writes edits straight into the product beans and then asks the activity
 * to recompute through refProduct, refCreditUI or deleteProduct. Both adapters read isEditPrice
 * and isShowSelect, which decide whether rows are editable, swipeable or selectable. Price typing
 * is debounced through one Handler and Runnable shared by all rows, and each swipe layout is
 * registered once so that opening one row closes the others.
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
import android.widget.RelativeLayout;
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
import com.dorvazo.cailgou.bean.EditOrderDataBean;
import com.dorvazo.cailgou.ui_mg.MgEditOrderActivity;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.views.SwipeLayout;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;
import com.hyy.zxing.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EditOrderAdapter extends BaseQuickAdapter<EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean, BaseViewHolder> {

    /**
     * When true, rows are in selection mode: checkboxes show, swiping is off and tapping a row
     * toggles its selection.
     */
    private boolean isShowSelect = false;
    private MgEditOrderActivity context;
    /**
     * Kept as passed to the constructor; the credit checkbox walks it across every event to flip
     * products that share a unit.
     */
    private List<EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean> datas;
    private boolean isEditPrice, isTourist, isJcUser;
    /**
     * Shared by every price watcher, so a pending refresh from one row is cancelled by typing in
     * any row.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * One entry for each SwipeLayout registered through SwipeMemory; closeAllExcept walks it.
     */
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();


    public EditOrderAdapter(MgEditOrderActivity context,
                            List<EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean> data,
                            boolean isEditPrice, boolean isTourist, boolean isJcUser) {
        super(R.layout.item_place_order_promotion, data);
        this.context = context;
        datas = data;
        this.isEditPrice = isEditPrice;
        this.isTourist = isTourist;
        this.isJcUser = isJcUser;
    }

    @Override
    protected void convert(BaseViewHolder holder, EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean bean) {
        // The header is hidden first because a recycled holder may still show the previous event's
        // header; it is shown again only when eventType is not 0.
        holder.setGone(R.id.itemPlaceOrderPromotionLayout, true);
        if (bean.getEventType() != 0) {
            holder.setGone(R.id.itemPlaceOrderPromotionLayout, false);
            holder.setText(R.id.itemPlaceOrderPromotionType, EnumUtils.getShopEventStr(bean.getEventType()));
            holder.setText(R.id.itemPlaceOrderPromotionDesc, bean.getRuleName());
        }

        RecyclerView shopCartProductRecycler = holder.getView(R.id.itemPlaceOrderProductRecycler);
        // Builds a new inner adapter on every bind over this event's product list, so edits made
        // there change the same beans this event holds.
        MerchantShopCartProductAdapter productAdapter = new MerchantShopCartProductAdapter(bean.getClearProduct());
        shopCartProductRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Nested scrolling is turned off so the product list moves with the outer list instead of
        // scrolling on its own.
        shopCartProductRecycler.setNestedScrollingEnabled(false);
        shopCartProductRecycler.setAdapter(productAdapter);
    }

    /**
     * Selection mode and price editing exclude each other: turning selection on turns editing off,
     * and turning it off turns editing back on, whatever the constructor passed. The full redraw
     * rebuilds every inner adapter with the new flags.
     */
    public void setShowSelect(boolean isShowSelect) {
        this.isShowSelect = isShowSelect;
        this.isEditPrice = !isShowSelect;
        notifyDataSetChanged();
    }

    /**
     * Parses the text as a double: "12.5" gives true, while "0", "-3" and "abc" give false instead
     * of throwing.
     */
    private static boolean isPositive(String text) {
        try {
            return Double.parseDouble(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Called from SwipeMemory.onOpen; it closes every registered layout except the one that just
     * opened.
     */
    public void closeAllExcept(SwipeLayout layout) {
        //遍历集合，关闭除自己以外的全部
        for (SwipeLayout s : swipeLayouts) {
            if (s != layout) {
                s.close();
            }
        }
    }


    /**
     * Binds one event's products. Each bind resets the view states it may change, because holders
     * are recycled, then attaches listeners that capture this row's bean.
     */
    private class MerchantShopCartProductAdapter extends BaseQuickAdapter<EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean
            , BaseViewHolder> {
        private List<EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> productList;

        public MerchantShopCartProductAdapter(List<EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> data) {
            super(R.layout.item_mg_edit_order, data);
            productList = data;
        }

        @Override
        protected void convert(BaseViewHolder holder, EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean) {
            SwipeLayout swipeLayout = holder.getView(R.id.itemEditOrderProduct_Swipe);
            TextView deleteText = holder.getView(R.id.itemEditOrderProduct_Delete);

            ImageView productImage = holder.getView(R.id.itemEditOrderProduct_image);
            LinearLayout priceLayout = holder.getView(R.id.itemEditOrderProduct_priceEditLayout);
            EditText priceEdit = holder.getView(R.id.itemEditOrderProduct_priceEdit);
            ImageView subtractBtn = holder.getView(R.id.itemEditOrderProductSubtractBtn);
            TextView numText = holder.getView(R.id.itemEditOrderProductNumText);
            ImageView addBtn = holder.getView(R.id.itemEditOrderProductAddBtn);

            holder.setGone(R.id.itemEditOrderProduct_lineView, true);
            // The divider is hidden only on the last row: with three products, positions 0 and 1
            // show it and position 2 hides it.
            if (holder.getBindingAdapterPosition() != productList.size() - 1) {
                holder.setGone(R.id.itemEditOrderProduct_lineView, false);
            }

            subtractBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.VISIBLE);

            // Swipe-to-delete works only while editing and not selecting.
            swipeLayout.setSwipeEnabled(isEditPrice && !isShowSelect);
            // Read-only mode removes the input box styling, disables price editing and the
            // quantity tap, and hides the plus and minus buttons.
            if (!isEditPrice) {
                priceLayout.setBackground(null);
                priceLayout.setPadding(0, 0, 0, 0);
                priceEdit.setEnabled(false);

                subtractBtn.setVisibility(View.GONE);
                addBtn.setVisibility(View.GONE);
                numText.setEnabled(false);
            }

            numText.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            // Products flagged beyond are coloured with the theme colour. The default colour is
            // set first so that a recycled row loses any earlier highlight.
            if (productBean.isBeyond()) {
                numText.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
            }

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.product_image_empty)
                    .error(R.drawable.product_image_empty);

            Glide.with(context).load(AppConfig.qiUrl(productBean.getProImage())).apply(options).into(productImage);

            holder.setText(R.id.itemEditOrderProduct_productName, productBean.getProName());

            // Spec and unit are joined with a slash, so "500g" and "bag" give "500g/bag"; a unit
            // on its own gives "/bag".
            String specStr = "";
            if (context.notEmpty(productBean.getSpecName())) {
                specStr = productBean.getSpecName();
            }
            if (context.notEmpty(productBean.getUnitName())) {
                specStr = specStr + "/" + productBean.getUnitName();
            }
            holder.setText(R.id.itemEditOrderProduct_productSpec, specStr);

            holder.setText(R.id.itemEditOrderProduct_priceEdit, String.valueOf(productBean.getBuyPrice()));
            holder.setText(R.id.itemEditOrderProductNumText, String.valueOf(productBean.getProductNum()));

            TextView marketPrice = holder.getView(R.id.itemEditOrderProduct_marketPrice);
            // The market price is shown only when non-empty, struck through and prefixed with a
            // fullwidth yen sign.
            holder.setGone(R.id.itemEditOrderProduct_marketPrice, true);
            if (context.notEmpty(productBean.getMarketPrice())) {
                holder.setGone(R.id.itemEditOrderProduct_marketPrice, false);
                marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setText(R.id.itemEditOrderProduct_marketPrice, "\uffe5" + productBean.getMarketPrice());
            }

            /**
             * 获得焦点时添加输入监听，失去焦点时移除
             */
            NumTextWatcher numTextWatcher = new NumTextWatcher(productBean);
            // The watcher is attached only while the box has focus, so the setText above during a
            // later bind does not write a price back into a bean.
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

            //加号
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one and passes the result through NumUtils.getDouble, so 2.5 becomes
                    // 3.5; the activity then recomputes the order.
                    productBean.setProductNum(NumUtils.getDouble(productBean.getProductNum() + 1));
                    context.refProduct();
                }
            });
            //减号
            subtractBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A quantity of 1 or less is refused with a toast. 1.5 still passes and
                    // becomes 0.5.
                    if (productBean.getProductNum() <= 1) {
                        context.toast("不能再减少了");
                        return;
                    }
                    productBean.setProductNum(NumUtils.getDouble(productBean.getProductNum() - 1));
                    context.refProduct();
                }
            });
            //修改商品数量
            numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog allows decimals only for non-standard products and opens filled
                    // with the current quantity.
                    ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                    dialog.setCustomView();
                    dialog.setIsDecimal(!productBean.getIsStandardProduct());
                    dialog.setTitleStr(productBean.getProName());
                    dialog.setEditStr(String.valueOf(productBean.getProductNum()));
                    dialog.show();
                    dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                        @Override
                        public void onOkClick(String remark) {
                            // Empty input shows a prompt and keeps the dialog open.
                            if (context.isEmpty(remark)) {
                                context.toast("请输入数量");
                                return;
                            }
                            // Input that does not parse as a number, zero or a negative value
                            // leaves the dialog open with no message.
                            double productNum;
                            try {
                                productNum = Double.parseDouble(remark);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (productNum <= 0) {
                                return;
                            }
                            // The quantity shows the text exactly as typed, such as "2.50", rather
                            // than the double's own string form.
                            numText.setText(remark);
                            productBean.setProductNum(productNum);
                            context.refProduct();
                            dialog.dismiss();
                        }
                    });
                }
            });

            //点击选择进货计入信用
            LinearLayout purchaseCheckLayout = holder.getView(R.id.itemEditOrderProduct_purchaseCheckLayout);
            ImageView purchaseCheckImage = holder.getView(R.id.itemEditOrderProduct_purchaseCheckImage);
            // The grey box is the default; it turns green when isJc is 1.
            purchaseCheckImage.setImageResource(R.drawable.icon_box_check_e6_16);
            purchaseCheckLayout.setVisibility(View.GONE);

            // The credit checkbox is shown only for users who are not tourists and are JC users;
            // the purchase marker is shown only for products with isJc 1.
            holder.setGone(R.id.itemEditOrderProduct_purchaseView, true);
            holder.setGone(R.id.itemEditOrderProduct_purchaseCheckLayout, true);
            if (!isTourist && isJcUser) {
                holder.setGone(R.id.itemEditOrderProduct_purchaseCheckLayout, false);
            }

            if (productBean.getIsJc() == 1) {
                holder.setGone(R.id.itemEditOrderProduct_purchaseView, false);
                purchaseCheckImage.setImageResource(R.drawable.icon_box_check_green_16);
            }
            // Runs on every product bind, so the activity's credit display refreshes as rows are
            // drawn.
            context.refCreditUI();
            purchaseCheckLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped product's isJc is read once before the loop, so every product
                    // with the same unit gets the same flipped value even if they differed before:
                    // if the tapped one is 0, all matching products become 1.
                    int isJc = productBean.getIsJc();
                    //计入进货 单位相同的商品都计入
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getClearProduct().size(); j++) {
                            if (datas.get(i).getClearProduct().get(j).getProSpecificationUnit().equals(productBean.getProSpecificationUnit())) {
                                datas.get(i).getClearProduct().get(j).setIsJc(isJc == 0 ? 1 : 0);
                            }
                        }
                    }
                    // The outer adapter is redrawn so every event shows the new isJc.
                    EditOrderAdapter.this.notifyDataSetChanged();
                }
            });

            // A recycled row may still be swiped open from its previous product.
            if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                swipeLayout.close();
            }
            // Registers the layout for closeAllExcept. A listener is added once per layout.
            if (swipeLayout.getTag(R.id.itemEditOrderProduct_Swipe) == null) {
                SwipeMemory swipeMemory = new SwipeMemory(swipeLayout);
                swipeLayout.addSwipeListener(swipeMemory);
                // The tag marks the layout as registered, so rebinding a recycled holder adds
                // neither a second listener nor a second list entry.
                swipeLayout.setTag(R.id.itemEditOrderProduct_Swipe, swipeMemory);
            }
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is closed before the check, so it snaps shut even when the delete is
                    // refused because this event holds only one product.
                    swipeLayout.close();
                    if (productList.size() == 1) {
                        context.toast("订单必须包含一个商品！");
                        return;
                    }
                    context.deleteProduct(false, productBean);
                }
            });

            //选择商品
            RelativeLayout parentLayout = holder.getView(R.id.itemEditOrderProduct_productParent);
            // The checkbox and its mask are visible only in selection mode, and the checkbox image
            // follows the bean's select flag.
            holder.setGone(R.id.itemEditOrderProduct_checkBox, true);
            holder.setGone(R.id.itemEditOrderProduct_checkMaskBack, true);
            if (isShowSelect) {
                holder.setGone(R.id.itemEditOrderProduct_checkBox, false);
                holder.setGone(R.id.itemEditOrderProduct_checkMaskBack, false);
            }
            holder.setImageResource(R.id.itemEditOrderProduct_checkBox, R.drawable.icon_check_false_image);
            if (productBean.isSelect()) {
                holder.setImageResource(R.id.itemEditOrderProduct_checkBox, R.drawable.icon_check_true_image);
            }
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing outside selection mode. Inside it, a tap flips the bean's
                    // flag and redraws this inner list only.
                    if (!isShowSelect) {
                        return;
                    }
                    boolean isSelect = !productBean.isSelect();
                    productBean.setSelect(isSelect);
                    notifyDataSetChanged();
                }
            });
        }
    }

    //输入框监听
    private class NumTextWatcher implements TextWatcher {

        /**
         * The bean whose buyPrice this watcher overwrites on every text change.
         */
        EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean;

        public NumTextWatcher(EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean) {
            this.productBean = productBean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke stores the raw text as the price; an empty box is stored as "0".
            if (s == null || s.toString().equals("")) {
                productBean.setBuyPrice("0");
                return;
            }
            productBean.setBuyPrice(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            //当我们输入之前先把它之前保存的runnable删除掉
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                LogUtils.e("handler删除监听倒计时");
            }
            // Reads the live Editable when it runs, after the delay, and recomputes only for
            // non-empty positive text, so "0" or "abc" skips the refresh.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (context.notEmpty(s.toString()) && isPositive(s.toString())) {
                        context.refProduct();
                    }
                }
            };
            LogUtils.e("正常输入：" + s.toString());
            //延迟时间为800毫秒，如果期间又有字符串输入的话，上面会把之前的runnable删除掉，重新计时
            handler.postDelayed(runnable, 800);

        }
    }

    /**
     * Its constructor adds the layout to swipeLayouts; onOpen is the only callback that acts.
     */
    class SwipeMemory implements SwipeLayout.SwipeListener {

        SwipeMemory(SwipeLayout swipeLayout) {
            swipeLayouts.add(swipeLayout);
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
            //关闭其他
            closeAllExcept(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }
    }

}
