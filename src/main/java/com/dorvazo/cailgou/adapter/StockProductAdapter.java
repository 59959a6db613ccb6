/*
 * Lets the user edit the inbound products of a stock entry in OtherStockActivity: cost price,
 * quantity, and removal by swipe. Each edit writes straight into the row's bean and then calls
 * showBoomNumPrice() on the activity, so the activity can refresh its totals from the same list.
 * The adapter keeps the list it was given in order to find the last row. It also keeps every
 * SwipeLayout it has registered, so opening one row's delete panel closes the others. The deletion
 * itself is left to the activity through deleteProduct.
 */
package com.dorvazo.cailgou.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.WarehouseAddBean;
import com.dorvazo.cailgou.ui_mg.OtherStockActivity;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.views.SwipeLayout;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;

import java.util.ArrayList;
import java.util.List;

public class StockProductAdapter extends BaseQuickAdapter<WarehouseAddBean.InboundListBean, BaseViewHolder> {

    private OtherStockActivity context;
    /**
     * Same list object that is handed to the base adapter; only its size is read here.
     */
    private List<WarehouseAddBean.InboundListBean> datas;
    /**
     * Each distinct SwipeLayout view this adapter has bound, added exactly once through the
     * SwipeMemory constructor.
     */
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();

    public StockProductAdapter(OtherStockActivity context, List<WarehouseAddBean.InboundListBean> datas) {
        super(R.layout.item_stock_product, datas);
        this.context = context;
        this.datas = datas;
    }

    @Override
    protected void convert(BaseViewHolder helper, WarehouseAddBean.InboundListBean bean) {
        SwipeLayout swipeLayout = helper.getView(R.id.itemStockProductSwipe);
        TextView deleteText = helper.getView(R.id.itemStockProductDelete);
        ImageView productImage = helper.getView(R.id.itemStockProductImage);
        EditText priceEdit = helper.getView(R.id.itemStockProductPriceEdit);
        TextView numText = helper.getView(R.id.itemStockProductNumText);
        ImageView subtractBtn = helper.getView(R.id.itemStockProductSubtractBtn);
        ImageView addBtn = helper.getView(R.id.itemStockProductAddBtn);

        helper.setText(R.id.itemStockProductName, bean.getEntryProductName())
                .setText(R.id.itemStockProductSpec, bean.getEntryProductSpecName())
                .setText(R.id.itemStockProductNumText, String.valueOf(bean.getEntryProductNum()));

        // The spec line is rewritten with the unit appended when there is one: spec "500g" with
        // unit "bag" shows "500g/bag", and with no unit it stays "500g".
        String specName = bean.getEntryProductSpecName();
        if (context.notEmpty(bean.getEntryProductUnitName())) {
            specName += "/" + bean.getEntryProductUnitName();
        }
        helper.setText(R.id.itemStockProductSpec, specName);

        // The divider is hidden only on the last row; with three rows, positions 0 and 1 show it
        // and position 2 hides it.
        helper.setGone(R.id.itemStockProductLine, true);
        if (helper.getAdapterPosition() != datas.size() - 1) {
            helper.setGone(R.id.itemStockProductLine, false);
        }

        // AppConfig.qiUrl turns the image path into the URL to load; the same empty-product
        // drawable shows while loading and on failure.
        Glide.with(context).load(AppConfig.qiUrl(bean.getProImage()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                .into(productImage);

        // The price watcher is attached only while the field has focus. A reused field loses its
        // focus, and so the earlier row's watcher, before it shows this row's cost price (empty
        // for 0, so the hint shows); text set during binding therefore writes into no bean.
        priceEdit.clearFocus();
        priceEdit.setText(bean.getEntryProductCostPrice() == 0 ? "" : NumUtils.getDoubleStr(bean.getEntryProductCostPrice()));
        // A new watcher bound to this row's bean is made on each bind, and the focus listener is
        // replaced each time, so typing always updates the bean currently shown.
        NumTextWatcher numTextWatcher = new NumTextWatcher(bean);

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
            public void onClick(View v) {
                // No upper limit is applied; the label is updated in place rather than by
                // rebinding the row.
                bean.setEntryProductNum(bean.getEntryProductNum() + 1);
                numText.setText(String.valueOf(bean.getEntryProductNum()));
                context.showBoomNumPrice();
            }
        });

        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity stops at 1: at 1 a toast is shown and nothing changes. For example, 2
                // goes to 1, and the next tap is refused.
                if (bean.getEntryProductNum() == 1) {
                    context.toast("数量不能再减少了");
                    return;
                }
                bean.setEntryProductNum(bean.getEntryProductNum() - 1);
                numText.setText(String.valueOf(bean.getEntryProductNum()));
                context.showBoomNumPrice();
            }
        });

        numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                dialog.setCustomView();
                dialog.setTitleStr(bean.getEntryProductName());
                dialog.setEditStr(String.valueOf(bean.getEntryProductNum()));
                dialog.show();

                // The OK listener is attached after show(), and the dialog closes only once a
                // positive quantity has been stored.
                dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                    @Override
                    public void onOkClick(String remark) {
                        if (context.isEmpty(remark)) {
                            context.toast("请输入数量");
                            return;
                        }
                        // Text that is not a number, e.g. pasted "1a", or a zero or negative value
                        // leaves the dialog open with no message.
                        int productNum;
                        try {
                            productNum = Integer.parseInt(remark);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (productNum <= 0) return;
                        // Only a string that parsed to a positive int gets here, so "5" sets the
                        // quantity to 5 and the label shows the typed text.
                        bean.setEntryProductNum(productNum);
                        numText.setText(remark);
                        context.showBoomNumPrice();
                        dialog.dismiss();
                    }
                });
            }
        });

        // A reused row may still be swiped open from its earlier position, so it is closed before
        // this row is shown.
        if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
            swipeLayout.close();
        }
        // The contains check limits each view to one SwipeMemory listener and stops the list from
        // growing on every rebind.
        if (!swipeLayouts.contains(swipeLayout))
            swipeLayout.addSwipeListener(new SwipeMemory(swipeLayout));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                // The position is read at click time, not at bind time, so it reflects any rows
                // removed since this row was bound.
                context.deleteProduct(helper.getAdapterPosition());
            }
        });
    }

    /**
     * Closes every registered row except the one given; passing null closes all of them.
     */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : swipeLayouts) {
            if (s != layout)
                s.close();
        }
    }

    /**
     * Registers its layout in swipeLayouts from its constructor. Only onOpen acts, so opening a
     * row closes every other registered row.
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
     * Watches the price field, despite its name, and writes the cost price of the bean it was
     * built with.
     */
    private class NumTextWatcher implements TextWatcher {

        WarehouseAddBean.InboundListBean productBean;

        public NumTextWatcher(WarehouseAddBean.InboundListBean bean) {
            productBean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cleared text counts as a price of 0 and still refreshes the totals.
            if (s == null || s.toString().equals("")) {
                productBean.setEntryProductCostPrice(0D);
                context.showBoomNumPrice();
                return;
            }
            double price = 0D;
            try {
                // Parses with Double.valueOf, so "12.5" sets the cost price to 12.5 and an
                // exponent form such as "1e2" reads as 100.0.
                price = Double.valueOf(s.toString());
            } catch (NumberFormatException e) {
                // "." alone counts as cost price 0, like cleared text.
            }
            productBean.setEntryProductCostPrice(price);
            context.showBoomNumPrice();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
