/*
 * Displays any text in an editable box inside a dialog 85% of the screen wide. The constructor
 * builds the view, so setEdit can be chained straight after it and before show.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvazo.cailgou.R;

/**
 * 调试用弹窗：把一段文本放进输入框里展示，便于查看和复制
 */
public class TestDialog extends Dialog {

    private Context context;
    private EditText editText;

    public TestDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        setCustomView();
    }

    private void setCustomView() {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_test, null);
        editText = mView.findViewById(R.id.dialogTest_edit);
        TextView closeBtn = mView.findViewById(R.id.dialogTest_closeBtn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tapping outside or the close button dismisses it; nothing is read back from the box.
        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    /**
     * Replaces whatever the box held and returns this for chaining, as in new
     * TestDialog(ctx).setEdit(text).show().
     */
    public TestDialog setEdit(String text) {
        editText.setText(text);
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.85);
        dialogWindow.setAttributes(lp);
    }
}
