/* Stand-in for the chat library's input bar (com.hyy.chatlibrary), not served here: primary input row plus an extend menu of icon items, built in code. */
package com.hyy.chatlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseChatInputMenu extends LinearLayout {

    /** Item id of the built-in picture item of the extend menu. */
    private static final int ITEM_PICTURE = 20122101;

    public interface ChatInputMenuListener {
        /** The send button was tapped with this (non-blank) text. */
        void onSendMessage(String content);

        /** A touch on the press-to-talk button; return true to keep receiving the gesture. */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    public interface ChatMenuItemListener {
        void onClick(int itemId, View view);
    }

    private final EaseChatPrimaryMenu primaryMenu;
    private final LinearLayout extendMenuContainer;
    private ChatInputMenuListener inputMenuListener;
    private ChatMenuItemListener menuItemListener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        primaryMenu = new EaseChatPrimaryMenu(context);
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        extendMenuContainer = new LinearLayout(context);
        extendMenuContainer.setOrientation(HORIZONTAL);
        int pad = dp(12);
        extendMenuContainer.setPadding(pad, pad, pad, pad);
        extendMenuContainer.setBackgroundColor(0xFFEDEDED);
        extendMenuContainer.setVisibility(GONE);
        addView(extendMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        primaryMenu.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = primaryMenu.editText.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                primaryMenu.editText.setText("");
                if (inputMenuListener != null) {
                    inputMenuListener.onSendMessage(text);
                }
            }
        });
        primaryMenu.speakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    primaryMenu.speakButton.setText("松开 结束");
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    primaryMenu.speakButton.setText("按住 说话");
                }
                return inputMenuListener != null && inputMenuListener.onPressToSpeakBtnTouch(v, event);
            }
        });
        primaryMenu.moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extendMenuContainer.getVisibility() == VISIBLE) {
                    hideExtendMenuContainer();
                } else {
                    primaryMenu.hideKeyboard();
                    extendMenuContainer.setVisibility(VISIBLE);
                }
            }
        });
        primaryMenu.editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExtendMenuContainer();
            }
        });
    }

    /** Sets up the extend menu with its built-in picture item; call once before use. */
    public void init(Context context) {
        extendMenuContainer.removeAllViews();
        registerExtendMenuItem("图片", android.R.drawable.ic_menu_gallery, ITEM_PICTURE, null);
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    /**
     * Adds an item to the extend menu. Tapping it calls listener, or, when that is null, the
     * listener given to setChatMenuItemListener.
     */
    public void registerExtendMenuItem(String name, int drawableRes, final int itemId,
                                       final ChatMenuItemListener listener) {
        Context context = getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableRes);
        icon.setBackgroundColor(Color.WHITE);
        icon.setPadding(dp(10), dp(10), dp(10), dp(10));
        item.addView(icon, new LayoutParams(dp(56), dp(56)));

        TextView label = new TextView(context);
        label.setText(name);
        label.setTextSize(12);
        label.setTextColor(0xFF666666);
        label.setPadding(0, dp(4), 0, 0);
        item.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMenuItemListener target = listener != null ? listener : menuItemListener;
                if (target != null) {
                    target.onClick(itemId, v);
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = dp(20);
        extendMenuContainer.addView(item, lp);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        inputMenuListener = listener;
    }

    public void setChatMenuItemListener(ChatMenuItemListener listener) {
        menuItemListener = listener;
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
