/*
 * Shows a form for editing one order's note and posts the new text to the server. The constructor
 * inflates the layout at once, so setDefaultData can be called right after it to supply the order
 * number and prefill the current note. show then sizes the window and raises the keyboard. Confirm
 * refuses to send while the order number is empty; otherwise saveRemark posts it. Only a
 * successful reply closes the dialog and then calls the optional OnConfirmClickListener.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.http.RequestConfig;

/**
 * 业务员修改订单备注弹窗。保存成功后关闭并回调监听
 */
public class DialogMgOrderRemark extends Dialog {

    private BaseActivity context;
    private LayoutInflater inflater;
    private EditText remarkEdit;
    /**
     * Stays empty until setDefaultData runs; the confirm button checks it with context.isEmpty
     * before any request is made.
     */
    private String orderNo = "";
    private OnConfirmClickListener onConfirmClickListener;

    /**
     * Called after the server accepts the note, when the dialog has already been dismissed.
     */
    public interface OnConfirmClickListener {
        void onSuccess();
    }

    public DialogMgOrderRemark setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public DialogMgOrderRemark(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    private void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_mg_order_remark, null);
        remarkEdit = mView.findViewById(R.id.dialogMgOrderRemark_edit);
        TextView cancelBtn = mView.findViewById(R.id.dialogMgOrderRemark_cancelBtn);
        TextView confirmBtn = mView.findViewById(R.id.dialogMgOrderRemark_confirmBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.isEmpty(orderNo)) {
                    context.toast("订单号获取失败");
                    return;
                }
                // 备注可以清空，空内容也会提交
                saveRemark(remarkEdit.getText().toString().trim());
            }
        });

        // Outside taps do not close the form, so a stray tap does not lose a half-typed note; the
        // back key is not affected by this setting.
        setCanceledOnTouchOutside(false);
        super.setContentView(mView);
    }

    /**
     * @param orderNo 订单号
     * @param remark  当前备注，预填到输入框
     */
    public DialogMgOrderRemark setDefaultData(String orderNo, String remark) {
        this.orderNo = orderNo;
        // A null remark leaves the box untouched instead of clearing it. The selection puts the
        // cursor after the last character, so typing appends.
        if (remark != null) {
            remarkEdit.setText(remark);
            remarkEdit.setSelection(remarkEdit.getText().length());
        }
        return this;
    }

    private void saveRemark(String remark) {
        JSONObject dataOb = new JSONObject();
        // The request body holds the order number under ordNo and the trimmed note under ordNote.
        dataOb.put("ordNo", orderNo);
        dataOb.put("ordNote", remark);
        // 请求成功才关闭，失败时保留输入内容
        context.httpUtils.post(RequestConfig.manage_orderUpdateMyNote).setPostData(dataOb.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        dismiss();
                        if (onConfirmClickListener != null) {
                            onConfirmClickListener.onSuccess();
                        }
                    }
                });
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is 85% of the screen width, e.g. 918 px on a 1080 px wide display.
        lp.width = (int) (d.widthPixels * 0.85);
        dialogWindow.setAttributes(lp);
        // Forces the soft keyboard open and focuses the note box, so the user can type at once.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        remarkEdit.requestFocus();
    }
}
