/*
 * Both builders use AppCompat's AlertDialog.Builder. Each button listener checks callBack for null
 * before calling it. AlertDialog closes itself after any button click, so callbacks never need to
 * dismiss it. The dialogs keep the builder's default of being cancelable: Back or a touch outside
 * closes them with no button callback, though a dismiss listener still fires.
 */
package com.dorvazo.cailgou.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 提示弹窗。弹窗由方法自己显示，返回的 AlertDialog 供调用方设置 dismiss 监听等。
 * 按钮回调按位置区分：left() 左边按钮，right() 右边按钮；单按钮弹窗的按钮在右边。
 */
public class DialogUtils {

    /**
     * 按钮点击回调。min() 留给中间按钮，这里的两种弹窗都没有中间按钮。
     */
    public interface ButtomCallBack {
        void left();

        void right();

        void min();
    }

    /**
     * 单按钮弹窗，点击按钮回调 right()
     *
     * @param title    标题
     * @param message  内容
     * @param btnText  按钮文字
     * @param callBack 可为 null，点击后只关闭弹窗
     */
    public static AlertDialog singleDialog(Activity activity, String title, String message, String btnText,
                                           final ButtomCallBack callBack) {
        // Back or a touch outside closes the dialog without right(), so a caller that must always
        // react uses the returned dialog's dismiss listener.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.right();
                        }
                    }
                })
                .create();
        // Shown before it is returned. The caller adds a dismiss listener afterwards, which is
        // still in time because dismissal comes later.
        dialog.show();
        return dialog;
    }

    /**
     * 双按钮弹窗，左边按钮回调 left()，右边按钮回调 right()
     *
     * @param title     标题
     * @param message   内容
     * @param leftText  左边按钮文字（调用处一般是“确定”）
     * @param rightText 右边按钮文字（调用处一般是“取消”）
     * @param callBack  可为 null
     */
    public static AlertDialog twoDialog(Activity activity, String title, String message, String leftText,
                                        String rightText, final ButtomCallBack callBack) {
        // AlertDialog 的按钮栏里 negative 在左、positive 在右
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            // leftText is the negative button, so its click calls left().
                            callBack.left();
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            // rightText is the positive button, so its click calls right().
                            callBack.right();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
