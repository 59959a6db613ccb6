package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;

/**
 * 协议勾选文本：文字前的勾选框 + 可点击的协议名称
 * RegisterAgreementView.getBuilder().click(...).checkBox(...).clickInto(textView)
 */
public class RegisterAgreementView {

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SpannableStringBuilder spannable = new SpannableStringBuilder();
        private int color = Color.BLUE;
        private boolean isChecked = false;
        //点击协议文字时不触发勾选
        private boolean isSpanClick = false;
        private Context context;
        private TextView textView;
        private OnImageClickListener imageClickListener;
        private ImageSpan checkSpan;

        /**
         * 设置文字及可点击的协议
         *
         * @param text      全部文字（开头留空格放勾选框）
         * @param color     协议文字颜色
         * @param listener  点击第几个协议（按 clickText 的顺序）
         * @param clickText 可点击的协议文字
         */
        public Builder click(String text, int color, OnTextClickListener listener, String... clickText) {
            this.color = color;
            spannable = new SpannableStringBuilder(text == null ? "" : text);
            String content = spannable.toString();
            for (int i = 0; i < clickText.length; i++) {
                String key = clickText[i];
                if (key == null || key.isEmpty()) continue;
                int start = content.indexOf(key);
                if (start < 0) continue;
                final int position = i;
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        isSpanClick = true;
                        if (listener != null) listener.onClick(position);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Builder.this.color);
                        ds.setUnderlineText(false);
                    }
                }, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * 在文字最前面加入勾选框，默认未勾选
         */
        public Builder checkBox(Context context, TextView textView, OnImageClickListener listener) {
            this.context = context;
            this.textView = textView;
            this.imageClickListener = listener;
            if (spannable.length() == 0 || spannable.charAt(0) != ' ') {
                spannable.insert(0, " ");
            }
            setCheckSpan();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    isSpanClick = true;
                    toggle();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                }
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * 显示到 TextView，点击其余文字同样切换勾选
         */
        public Builder clickInto(TextView textView) {
            this.textView = textView;
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setOnClickListener(v -> {
                if (isSpanClick) {
                    isSpanClick = false;
                    return;
                }
                toggle();
            });
            return this;
        }

        private void toggle() {
            if (checkSpan == null) return;
            isChecked = !isChecked;
            setCheckSpan();
            if (textView != null) textView.setText(spannable);
            if (imageClickListener != null) {
                if (isChecked) {
                    imageClickListener.onChecked();
                } else {
                    imageClickListener.onUnChecked();
                }
            }
        }

        private void setCheckSpan() {
            if (checkSpan != null) spannable.removeSpan(checkSpan);
            Drawable drawable = ContextCompat.getDrawable(context,
                    isChecked ? R.drawable.agreement_checked : R.drawable.agreement_unchecked);
            int size = (int) (textView.getTextSize() * 1.1f);
            drawable.setBounds(0, 0, size, size);
            checkSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannable.setSpan(checkSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 协议文字点击
     */
    public interface OnTextClickListener {
        void onClick(int position);
    }

    /**
     * 勾选框状态变化
     */
    public interface OnImageClickListener {
        void onChecked();

        void onUnChecked();
    }
}
