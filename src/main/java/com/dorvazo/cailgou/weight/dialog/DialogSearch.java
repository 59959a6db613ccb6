/*
 * A full-screen search entry that slides in from the top, prefilled with a given keyword. It
 * returns the trimmed text when the keyboard's search action fires. The caller registers a
 * listener and calls setCustomView before show. show then sets the gravity, animation and status
 * bar style, and stretches the window over the whole screen. Cancel only closes the dialog.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;

public class DialogSearch extends Dialog {
    private BaseActivity context;
    private LayoutInflater inflater;
    private EditText searchEdit;
    private TextView searchCancel;
    private OnConfirmClickListener onConfirmClickListener;

    public DialogSearch setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public DialogSearch(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before show because it supplies the content view; the argument prefills the
     * field and may be empty.
     */
    public DialogSearch setCustomView(String keyWord) {
        View mView = inflater.inflate(R.layout.dialog_search, null);

        searchEdit = mView.findViewById(R.id.dialogSearchEdit);
        searchCancel = mView.findViewById(R.id.dialogSearchCancel);

        searchEdit.setText(keyWord);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Without a listener the dialog stays open and
                // the text is dropped, and returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = searchEdit.getText().toString().trim();
                    if (onConfirmClickListener != null) {
                        onConfirmClickListener.onClick(keyWord);
                        dismiss();
                    }
                }
                return false;
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Outside taps cannot close the dialog, so cancel or back are the ways out.
        setCanceledOnTouchOutside(false);
        super.setContentView(mView);
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.TopDialogAnimation);
        setStatusBar();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setStatusBar() {
        // The light status bar flag needs API 23 (M) or later; on earlier versions the theme's
        // status bar is kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.color_white));
            // Requests dark status bar icons on the white bar and lets the layout extend beneath
            // it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public interface OnConfirmClickListener {
        void onClick(String keyWord);
    }
}
