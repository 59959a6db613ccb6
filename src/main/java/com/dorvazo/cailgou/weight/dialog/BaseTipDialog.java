/*
 * Shows a centred confirmation dialog with a title, a message, and cancel and confirm buttons,
 * built from the dialog_base_tip layout as soon as the constructor runs. The chained setters fill
 * in the texts and the confirm background and return the same dialog, so calls can be strung
 * together before show. Cancel and confirm each call their listener first, if one is set, and then
 * dismiss. The close icon and a tap outside only dismiss. show sizes the window to 85% of the
 * screen width.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;

public class BaseTipDialog extends Dialog {

    private BaseActivity context;
    private LayoutInflater inflater;

    private TextView titleText;
    private TextView contentText;
    private TextView cancelBtn;
    private TextView confirmBtn;

    public BaseTipDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public BaseTipDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    public BaseTipDialog(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The view is built here so that every setter below can be used right after construction;
        // the view fields stay null until this call.
        setCustomView();
    }

    public void setCustomView()
    {
        View mView = inflater.inflate(R.layout.dialog_base_tip, null);
        ImageView dismissText = mView.findViewById(R.id.dialogBaseTip_dismiss);
        titleText = mView.findViewById(R.id.dialogBaseTip_title);
        contentText = mView.findViewById(R.id.dialogBaseTip_contentText);
        cancelBtn = mView.findViewById(R.id.dialogBaseTip_cancelBtn);
        confirmBtn = mView.findViewById(R.id.dialogBaseTip_confirmBtn);

        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelClickListener != null){
                    onCancelClickListener.onCancel();
                }
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onConfirmClickListener != null){
                    onConfirmClickListener.onSuccess();
                }
                dismiss();
            }
        });

        // A tap outside closes the dialog without calling the cancel listener.
        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    /**
     * Overloads Dialog.setTitle with a String parameter and writes to the layout's own title view,
     * not to the window title.
     */
    public BaseTipDialog setTitle(String titleStr){
        titleText.setText(titleStr);
        return this;
    }

    public BaseTipDialog setContent(String contentStr){
        contentText.setText(contentStr);
        return this;
    }

    /**
     * Shows contentStr in normal weight followed directly by boldStr in bold, with no separator
     * added between them.
     */
    public BaseTipDialog setContent(String contentStr, String boldStr){
        contentText.setText(getSpannable(context, contentStr, boldStr));
        return this;
    }

    public BaseTipDialog setCancelStr(String cancelStr){
        cancelBtn.setText(cancelStr);
        return this;
    }

    public BaseTipDialog setConfirmStr(String confirmStr){
        confirmBtn.setText(confirmStr);
        return this;
    }

    public BaseTipDialog setConfirmBack(int drawableID){
        confirmBtn.setBackground(ContextCompat.getDrawable(context, drawableID));
        return this;
    }

    /**
     * The bold span covers only the appended part. For str "Delete " (7 chars) and boldStr "all",
     * the text is "Delete all" and the span runs from index 7 to 10. INCLUSIVE_EXCLUSIVE means
     * text later inserted at the span's start would also be bold, while text at its end would not.
     */
    public static SpannableStringBuilder getSpannable(Context context, String str, String boldStr) {
        String spannableStr = str + boldStr;
        int start = str.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(spannableStr);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, spannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void show() {
        // Only the width is changed, and the height stays as the layout gives it. For a screen
        // 1080 px wide, 1080 × 0.85 = 918 px, truncated by the int cast.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.85);
        dialogWindow.setAttributes(lp);

    }

    //=================== 监听 ===================

    public interface OnCancelClickListener{ void onCancel(); }
    public interface OnConfirmClickListener{ void onSuccess(); }

    /**
     * Both listeners are optional; when a listener is null, its button only dismisses.
     */
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;

}
