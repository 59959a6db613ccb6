/*
 * Lets a salesperson set a new selling price for one listed product unit and submits it through
 * the batch price-update request. The constructor builds no view: setCustomView must run before
 * setDefaultPrice, setDefaultData or show, because those write into the views it looks up.
 * PriceTextWatcher filters the price box while typing. Confirm validates the text, requires a
 * product from setDefaultData and then calls updatePrice. A successful reply shows the server
 * message, closes the dialog and then notifies the OnConfirmClickListener.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.MgProductBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.http.RequestConfig;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.NumUtils;

/**
 * 业务员调整上架商品售价弹窗。调用顺序：setCustomView → setDefaultPrice / setDefaultData → show
 */
public class DialogMgProductUpdatePrice extends Dialog {

    private BaseActivity context;
    private LayoutInflater inflater;
    private TextView nameText, specText, nowPriceText;
    private EditText priceEdit;
    /**
     * Set by setDefaultData. updatePrice reads its shop, product, specification and unit ids, so
     * confirm refuses to submit while it is null.
     */
    private MgProductBean.ResultObjectBean.RowsBean productBean;
    /**
     * Formatted current price from setDefaultPrice, also written into the edit box as the starting
     * value.
     */
    private String defaultPrice = "";
    private OnConfirmClickListener onConfirmClickListener;

    public interface OnConfirmClickListener {
        void onSuccess();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogMgProductUpdatePrice(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_mg_product_update_price, null);
        nameText = mView.findViewById(R.id.dialogMgProductUpdatePrice_name);
        specText = mView.findViewById(R.id.dialogMgProductUpdatePrice_spec);
        nowPriceText = mView.findViewById(R.id.dialogMgProductUpdatePrice_nowPrice);
        priceEdit = mView.findViewById(R.id.dialogMgProductUpdatePrice_edit);
        TextView cancelBtn = mView.findViewById(R.id.dialogMgProductUpdatePrice_cancelBtn);
        TextView confirmBtn = mView.findViewById(R.id.dialogMgProductUpdatePrice_confirmBtn);

        // The watcher is added before any text is set, so the prefill from setDefaultPrice is also
        // trimmed to two decimals.
        priceEdit.addTextChangedListener(new PriceTextWatcher());

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty, not a number, not above zero, no product. For
                // example "0" and "0.00" parse but stop at the positive check.
                String priceStr = priceEdit.getText().toString().trim();
                if (context.isEmpty(priceStr)) {
                    context.toast("请输入售价");
                    return;
                }
                double price;
                try {
                    price = Double.parseDouble(priceStr);
                } catch (NumberFormatException e) {
                    context.toast("请输入正确的售价");
                    return;
                }
                if (price <= 0) {
                    context.toast("售价必须大于0");
                    return;
                }
                if (productBean == null) {
                    context.toast("商品信息获取失败");
                    return;
                }
                // The parsed value is re-formatted by NumUtils.getDoubleStr, so the request
                // carries that string rather than the raw text typed.
                updatePrice(NumUtils.getDoubleStr(price));
            }
        });

        // Outside taps cancel this dialog, unlike the order-note dialog.
        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    /**
     * 当前售价，显示并预填到输入框
     */
    public void setDefaultPrice(String price) {
        // Empty input leaves the label and box as laid out. If NumUtils.getDoubleStr throws
        // NumberFormatException on the text, the raw string is shown and prefilled instead.
        if (context.isEmpty(price)) {
            return;
        }
        try {
            defaultPrice = NumUtils.getDoubleStr(price);
        } catch (NumberFormatException e) {
            defaultPrice = price;
        }
        nowPriceText.setText("当前售价：￥" + defaultPrice);
        priceEdit.setText(defaultPrice);
        priceEdit.setSelection(priceEdit.getText().length());
    }

    /**
     * 要调价的商品，显示名称与规格，提交时取其店铺与规格单位
     */
    public void setDefaultData(MgProductBean.ResultObjectBean.RowsBean bean) {
        this.productBean = bean;
        // A brand, when present, is prefixed in square brackets: brand A and name B give "[A]B".
        String productName = bean.getProName();
        if (context.notEmpty(bean.getProBrandName())) {
            productName = "[" + bean.getProBrandName() + "]" + productName;
        }
        nameText.setText(productName);
        // Joins specification and unit with a slash, or shows whichever one exists. "500g" and
        // "box" give "500g/box", only "box" gives "box", and neither gives an empty line.
        String specStr = context.notEmpty(bean.getSpecificationName()) ? bean.getSpecificationName() : "";
        if (context.notEmpty(bean.getUnitName())) {
            specStr += context.isEmpty(specStr) ? bean.getUnitName() : "/" + bean.getUnitName();
        }
        specText.setText(specStr);
        // 多个单位价格不同时显示价格区间
        if (bean.getHigOnlinePrice() > bean.getLowOnlinePrice()) {
            // Runs only when the high price exceeds the low one. With setDefaultPrice called
            // first, as the class comment lists, the range replaces its single-price label, while
            // the edit box keeps the single prefilled price.
            nowPriceText.setText("当前售价：￥" + NumUtils.getDoubleStr(bean.getLowOnlinePrice())
                    + " ~ ￥" + NumUtils.getDoubleStr(bean.getHigOnlinePrice()));
        }
    }

    private void updatePrice(String price) {
        JSONObject dataOb = new JSONObject();
        // The body has shopId at the top and an updatePriceInfos array with one object holding
        // proId, proSpecificationId, proSpecUnitId and onlinePrice.
        dataOb.put("shopId", productBean.getShopId());
        // 批量接口，一次只提交这一个规格单位
        JSONArray priceArr = new JSONArray();
        JSONObject priceOb = new JSONObject();
        priceOb.put("proId", productBean.getProId());
        priceOb.put("proSpecificationId", productBean.getProSpecificationId());
        priceOb.put("proSpecUnitId", productBean.getProSpecUnitId());
        priceOb.put("onlinePrice", price);
        priceArr.add(priceOb);
        dataOb.put("updatePriceInfos", priceArr);
        context.httpUtils.post(RequestConfig.request_manageUpdatePrice).setPostData(dataOb.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // The reply is parsed as BaseBean only for its message; an empty message
                        // falls back to a fixed success text.
                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                        context.toast(context.notEmpty(baseBean.getMessage()) ? baseBean.getMessage() : "调价成功");
                        // The dialog closes before the listener runs, so a listener that refreshes
                        // a list finds it already dismissed.
                        dismiss();
                        if (onConfirmClickListener != null) {
                            onConfirmClickListener.onSuccess();
                        }
                    }
                });
    }

    /**
     * 售价最多两位小数，".5" 补成 "0.5"
     */
    private class PriceTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Editing s inside afterTextChanged fires this callback again, and the early return
            // relies on that. ".567" becomes "0.567" by the insert, and the nested call then cuts
            // it to "0.56". Any text with more than two digits after the point is cut after the
            // second one, e.g. "12.345" becomes "12.34".
            String str = s.toString();
            if (str.startsWith(".")) {
                s.insert(0, "0");
                return;
            }
            int pointIndex = str.indexOf(".");
            if (pointIndex >= 0 && str.length() - pointIndex - 1 > 2) {
                s.delete(pointIndex + 3, s.length());
            }
        }
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is 85% of the screen; unlike the note dialog, the keyboard is not forced open.
        lp.width = (int) (d.widthPixels * 0.85);
        dialogWindow.setAttributes(lp);
    }
}
