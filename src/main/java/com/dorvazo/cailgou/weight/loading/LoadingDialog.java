/*
 * Shows only a spinning ProgressBar in a borderless, undimmed dialog, tinted with the theme color
 * unless another color is passed; setBlueColor can retint it later.
 */
package com.dorvazo.cailgou.weight.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;

/**
 * 网络请求等耗时操作时显示的加载框
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar progressBar;

    public LoadingDialog(Context context) {
        this(context, ContextCompat.getColor(context, R.color.themeColor));
    }

    public LoadingDialog(Context context, int color) {
        super(context);
        // requestWindowFeature must run before setContentView; the platform throws if it is called
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context);
        setContentView(progressBar);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background and zero dim leave only the spinner visible over the
            // screen.
            getWindow().setDimAmount(0f);
        }
        // Outside taps do not close it; the back key still follows the default cancelable setting.
        setCanceledOnTouchOutside(false);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setBlueColor(Context context) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorBlue)));
    }
}
