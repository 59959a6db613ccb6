/*
 * Collects a quantity and gives the trimmed text to an OkClickListener, which must validate it and
 * dismiss the dialog; with no listener set, OK just closes it. setCustomView must come first,
 * because the other setters write into its views; only setIsDecimal may be called before it.
 * NumTextWatcher enforces the input rules on every edit. In decimal mode a leading point gets a
 * zero and digits after the second decimal are dropped. With a non-negative maxNum, any larger
 * value is replaced by the cap and a toast is shown.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.utils.NumUtils;

/**
 * 输入商品数量弹窗。默认只能输入整数，setIsDecimal(true) 后可输入两位小数；
 * setMaxNum 后输入超过上限会被改回上限。确定时把输入内容交给监听，由调用方校验并关闭弹窗
 */
public class ShopCartNumDialog extends Dialog {

    private Context context;
    private LayoutInflater inflater;
    private TextView titleText;
    private TextView descriptionText;
    private EditText numEdit;

    private boolean isDecimal = false;
    /**
     * 小于0表示不限制上限
     */
    private double maxNum = -1;
    /**
     * 正在由监听改写输入框时为 true，避免重复处理
     */
    private boolean isFormatting = false;

    private OkClickListener okClickListener;

    public interface OkClickListener {
        void onOkClick(String value);
    }

    public void setOnOkClickListener(OkClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    public ShopCartNumDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 须在其他 set 方法之前调用
     */
    public void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_shop_cart_num, null);
        titleText = mView.findViewById(R.id.dialogShopCartNum_title);
        descriptionText = mView.findViewById(R.id.dialogShopCartNum_description);
        numEdit = mView.findViewById(R.id.dialogShopCartNum_edit);
        TextView cancelBtn = mView.findViewById(R.id.dialogShopCartNum_cancelBtn);
        TextView okBtn = mView.findViewById(R.id.dialogShopCartNum_okBtn);

        setEditType();
        numEdit.addTextChangedListener(new NumTextWatcher());

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after the listener call; only the listener decides whether
                // the value is accepted.
                if (okClickListener == null) {
                    dismiss();
                    return;
                }
                okClickListener.onOkClick(numEdit.getText().toString().trim());
            }
        });

        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    public void setTitleStr(String title) {
        titleText.setText(title);
    }

    public void setDescriptionStr(String description) {
        descriptionText.setText(description);
        descriptionText.setVisibility(View.VISIBLE);
    }

    /**
     * @param colorRes 颜色资源id
     */
    public void setDescriptionColor(int colorRes) {
        descriptionText.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * 预填的数量，光标放到末尾
     */
    public void setEditStr(String numStr) {
        numEdit.setText(numStr);
        numEdit.setSelection(numEdit.getText().length());
    }

    public void setEditHint(String hint) {
        numEdit.setHint(hint);
    }

    /**
     * 是否允许输入小数（非标品）
     */
    public void setIsDecimal(boolean isDecimal) {
        this.isDecimal = isDecimal;
        // Before setCustomView there is no edit box yet, and setCustomView later applies the
        // stored flag through setEditType.
        if (numEdit != null) {
            setEditType();
        }
    }

    /**
     * 可输入的最大数量
     */
    public void setMaxNum(double maxNum) {
        // The value is only stored, and the watcher reads it on the next edit, so text already in
        // the box is not checked until it changes. A value of 0 is a real cap that allows nothing
        // above 0.
        this.maxNum = maxNum;
    }

    private void setEditType() {
        if (isDecimal) {
            numEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Decimal mode allows 12 characters, the point included.
            numEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else {
            // 9位以内，保证调用方 Integer.parseInt 不会越界
            numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            numEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }
    }

    private String getMaxStr() {
        if (isDecimal) {
            return NumUtils.getDoubleStr(maxNum);
        }
        // Integer mode rounds the cap down, so a maximum of 12.7 is shown and written as "12".
        return String.valueOf((long) Math.floor(maxNum));
    }

    private class NumTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFormatting) {
                return;
            }
            isFormatting = true;
            String str = s.toString();
            if (isDecimal) {
                // ".5" 补成 "0.5"；小数最多两位
                if (str.startsWith(".")) {
                    s.insert(0, "0");
                    str = s.toString();
                }
                int pointIndex = str.indexOf(".");
                if (pointIndex >= 0 && str.length() - pointIndex - 1 > 2) {
                    s.delete(pointIndex + 3, s.length());
                    str = s.toString();
                }
            }
            // Example with maxNum 12.7 in integer mode: typing "15" parses to 15 and exceeds the
            // cap, so the box becomes "12" and a toast appears. Text that cannot be parsed counts
            // as 0 and is never capped.
            if (maxNum >= 0 && str.length() > 0) {
                double num;
                try {
                    num = Double.parseDouble(str);
                } catch (NumberFormatException e) {
                    num = 0;
                }
                if (num > maxNum) {
                    String maxStr = getMaxStr();
                    s.replace(0, s.length(), maxStr);
                    Toast.makeText(context, "最多只能输入" + maxStr, Toast.LENGTH_SHORT).show();
                }
            }
            isFormatting = false;
        }
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // This dialog is narrower than the others: 80% of the screen width, e.g. 864 px on a 1080
        // px display.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
        // 弹出即可输入
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        numEdit.requestFocus();
    }
}
