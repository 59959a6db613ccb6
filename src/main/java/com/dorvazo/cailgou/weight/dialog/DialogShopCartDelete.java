/*
 * A bottom confirmation sheet for a delete action. It is built in the constructor, so setTitle can
 * be called right away. Confirm closes the sheet and then calls the listener if one is set; cancel
 * or an outside tap only closes it.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;

public class DialogShopCartDelete extends Dialog {
    private BaseActivity context;
    private LayoutInflater inflater;
    private TextView titleText;
    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogShopCartDelete(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Building the view here means titleText exists before any setTitle call.
        setCustomView();
    }

    public void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_shop_cart_delete, null);

        titleText = mView.findViewById(R.id.dialogShopCartDelete_titleText);
        TextView cancelBtn = mView.findViewById(R.id.dialogShopCartDelete_cancelBtn);
        TextView confirmBtn = mView.findViewById(R.id.dialogShopCartDelete_confirmBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies; with no listener, confirm acts like cancel.
                dismiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onClick();
                }
            }
        });

        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence), so it
     * changes the text view in the layout, not the window title.
     */
    public void setTitle(String titleStr) {
        titleText.setText(titleStr);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnConfirmClickListener {
        void onClick();
    }
}
