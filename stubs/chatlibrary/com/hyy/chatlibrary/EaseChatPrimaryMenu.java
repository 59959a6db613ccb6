/* Stand-in for the chat library's primary input row (com.hyy.chatlibrary), not served here: text field, voice toggle, press-to-talk, product, more and send buttons built in code. */
package com.hyy.chatlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseChatPrimaryMenu extends LinearLayout {

    final TextView voiceToggle;
    final EditText editText;
    final TextView speakButton;
    final TextView productButton;
    final TextView moreButton;
    final TextView sendButton;

    private boolean manageSide;
    private boolean voiceMode;

    EaseChatPrimaryMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFFF5F5F5);

        voiceToggle = button(context, "语音");
        addView(voiceToggle, buttonParams());

        editText = new EditText(context);
        editText.setMaxLines(4);
        editText.setTextSize(15);
        editText.setBackground(rounded(Color.WHITE));
        editText.setPadding(dp(8), dp(6), dp(8), dp(6));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        speakButton = button(context, "按住 说话");
        speakButton.setBackground(rounded(Color.WHITE));
        speakButton.setPadding(0, dp(10), 0, dp(10));
        speakButton.setVisibility(GONE);
        addView(speakButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        productButton = button(context, "商品");
        productButton.setVisibility(GONE);
        addView(productButton, buttonParams());

        moreButton = button(context, "+");
        moreButton.setTextSize(22);
        addView(moreButton, buttonParams());

        sendButton = button(context, "发送");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackground(rounded(0xFF3A8EE6));
        sendButton.setVisibility(GONE);
        addView(sendButton, buttonParams());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(!voiceMode);
            }
        });
    }

    /** Marks this as the seller-side menu; only that side shows the product button. */
    public void isManage() {
        manageSide = true;
    }

    /** Marks this as the buyer-side menu, which never shows the product button. */
    public void isMerchant() {
        manageSide = false;
        productButton.setVisibility(GONE);
    }

    /**
     * Shows the product button with the given click handler, or hides it when show is false.
     */
    public void isShowProduct(boolean show, OnClickListener listener) {
        productButton.setOnClickListener(listener);
        productButton.setVisibility(show && manageSide ? VISIBLE : GONE);
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        voiceToggle.setText(voice ? "键盘" : "语音");
        editText.setVisibility(voice ? GONE : VISIBLE);
        speakButton.setVisibility(voice ? VISIBLE : GONE);
        if (voice) {
            hideKeyboard();
        } else {
            editText.requestFocus();
        }
        updateSendButton();
    }

    private void updateSendButton() {
        boolean hasText = !voiceMode && editText.getText().toString().trim().length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        moreButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    private TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextSize(15);
        b.setTextColor(0xFF333333);
        b.setGravity(Gravity.CENTER);
        b.setPadding(dp(10), dp(6), dp(10), dp(6));
        return b;
    }

    private LayoutParams buttonParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(4);
        lp.rightMargin = dp(4);
        return lp;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(4));
        return d;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
