/*
 * Shows a modal dialog with a merchant name, a message and two buttons, and sends each button
 * press to an optional listener before closing. The constructor inflates the layout and reads the
 * login state once, which decides which buttons appear and what the confirm button says. Callers
 * fill the two texts through the setters after construction. show() then widens the window to a
 * share of the screen width.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;

public class DialogBindMerchant extends Dialog {

    private BaseActivity context;
    private LayoutInflater inflater;
    private TextView merchantName, showText, confirmBtn, loginBtn;
    private OnConfirmClickListener clickListener;

    public interface OnConfirmClickListener {
        void confirm();
        void goLogin();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DialogBindMerchant(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    private void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_bind_merchant, null);
        merchantName = mView.findViewById(R.id.dialogBindMerchant_merchantName);
        showText = mView.findViewById(R.id.dialogBindMerchant_showText);
        confirmBtn = mView.findViewById(R.id.dialogBindMerchant_confirmBtn);
        loginBtn = mView.findViewById(R.id.dialogBindMerchant_loginBtn);
        // Login state is read only here, in the constructor, so a dialog built while logged out
        // keeps the logged-out layout even if the user logs in before it is shown.
        if (context.app.isLogin()) {
            loginBtn.setVisibility(View.GONE);
        } else {
            // When logged out, both buttons stay visible and the confirm button gets a register
            // label in place of its layout text.
            confirmBtn.setText("去注册");
        }

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, each button just closes the dialog.
                if (clickListener != null) {
                    clickListener.confirm();
                }
                dismiss();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.goLogin();
                }
                dismiss();
            }
        });
        // A touch outside the window does not close it, so the user has to pick a button.
        setCanceledOnTouchOutside(false);
        super.setContentView(mView);
    }

    public void setMerchantName(String name) {
        merchantName.setText(name);
    }

    public void setShowText(String showStr) {
        showText.setText(showStr);
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The width is set after super.show() as 80% of the screen width, truncated; a 1080 px
        // wide screen gives 864 px.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

}
