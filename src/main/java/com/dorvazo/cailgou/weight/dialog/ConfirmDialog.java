/*
 * The constructor inflates the layout and wires both buttons, so every setter may run before or
 * after show(). Each button dismisses the dialog first and then calls the matching listener
 * method, if a listener is set. show() widens the window to 80% of the screen width after the base
 * class has shown it.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.utils.OtherUtils;

/**
 * 通用确认弹窗：标题、描述、取消/确定。设置方法都返回 this，可链式调用后 show()
 */
public class ConfirmDialog extends Dialog {

    /**
     * Kept for colour lookups and for the display metrics read in show().
     */
    private Context context;
    private TextView titleText;
    private TextView describeText;
    private TextView cancelBtn;
    private TextView confirmBtn;
    /**
     * May stay null; the buttons then only dismiss the dialog.
     */
    private DialogClickListener dialogClickListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        setCustomView();
    }

    private void setCustomView() {
        // Inflated with no parent; setContentView attaches it to the dialog window below.
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        titleText = mView.findViewById(R.id.dialogConfirm_title);
        describeText = mView.findViewById(R.id.dialogConfirm_describe);
        cancelBtn = mView.findViewById(R.id.dialogConfirm_cancelBtn);
        confirmBtn = mView.findViewById(R.id.dialogConfirm_confirmBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the dialog is already closing when cancel
                // is called.
                dismiss();
                if (dialogClickListener != null) {
                    dialogClickListener.cancel();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogClickListener != null) {
                    dialogClickListener.confirm();
                }
            }
        });

        // Outside touches close the dialog by default; closing it this way, or with the back key,
        // calls neither listener method.
        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    public ConfirmDialog setTitleText(String title) {
        titleText.setText(title);
        return this;
    }

    public ConfirmDialog setTitleTextBold() {
        OtherUtils.setTextBold(titleText, true);
        return this;
    }

    public ConfirmDialog setDescribeText(String describe) {
        describeText.setText(describe);
        return this;
    }

    /**
     * @param colorRes 颜色资源id，如 R.color.color_666
     */
    public ConfirmDialog setDescribeTextColor(int colorRes) {
        // Takes a colour resource id, which is resolved through the context, not a colour value.
        describeText.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public ConfirmDialog setCancelText(String cancel) {
        cancelBtn.setText(cancel);
        return this;
    }

    public ConfirmDialog setConfirmText(String confirm) {
        confirmBtn.setText(confirm);
        return this;
    }

    /**
     * @param colorRes 颜色资源id，如 R.color.themeColor
     */
    public ConfirmDialog setConfirmTextColor(int colorRes) {
        confirmBtn.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    /**
     * 点击弹窗外部不关闭
     */
    public ConfirmDialog setNotCanceledOnOutside() {
        // Only outside touches are turned off; whether the back key cancels the dialog is not
        // changed here.
        setCanceledOnTouchOutside(false);
        return this;
    }

    public ConfirmDialog setOnDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // On a 1080 px wide screen the dialog becomes 864 px wide; the height keeps the value the
        // window already had.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 按钮回调，两个按钮都会先关闭弹窗；取消默认不做事，按需重写
     */
    public abstract static class DialogClickListener {
        public abstract void confirm();

        public void cancel() {
        }
    }
}
