/*
 * Provides two RxJava helpers for views. The first is a click throttle that passes on only the
 * first click in each window of the given number of seconds. The second is a countdown that
 * disables a text button, shows the seconds left, and restores it when the countdown ends or
 * fails. The throttle's Disposable is never handed to the caller, while the countdown returns its
 * Disposable for the caller to dispose.
 */
package com.dorvazo.cailgou.utils.rxjava;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * RxJava 点击防抖和验证码倒计时
 */
public class RxClick {

    /**
     * 倒计时中按钮的文字颜色
     */
    private static final int COUNTING_COLOR = Color.parseColor("#B3B3B3");

    /**
     * 给 view 设置点击事件，seconds 秒内只响应第一次点击
     */
    public static void proxyOnClickListener(int seconds, final View view, final RxThrottleClick click) {
        // Each call installs a new click listener on the view, replacing any earlier one.
        Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(final ObservableEmitter<View> emitter) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that arrive after the stream is disposed are dropped instead of
                        // emitted.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(v);
                        }
                    }
                });
                // Disposing the stream removes the click listener from the view.
                emitter.setCancellable(() -> view.setOnClickListener(null));
            }
        }).throttleFirst(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<View>() {
                    @Override
                    public void accept(View v) {
                        // With a null callback, clicks are still consumed and throttled, but
                        // nothing runs.
                        if (click != null) {
                            click.onClick(v);
                        }
                    }
                });
    }

    /**
     * 获取验证码按钮倒计时：计时中按钮不可点，灰色文字显示剩余秒数；
     * 结束后恢复为 text，文字颜色 colorRes，背景 drawableRes。
     * 返回的 Disposable 需在页面销毁时 dispose。
     */
    public static Disposable startTime(final Context context, final TextView button, final long seconds,
                                       final String text, final int colorRes, final int drawableRes) {
        // The button is disabled and greyed before the first tick, so a second tap cannot start
        // another countdown.
        button.setEnabled(false);
        button.setTextColor(COUNTING_COLOR);
        // intervalRange emits 0 through seconds, with the first value at once and one per second
        // after that. With seconds = 60 it emits 0..60 and then completes right after the last
        // value, so the button is restored about 60 s after the start.
        return Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) {
                        // Count 0 shows the full value, e.g. "60s", and count 59 shows "1s".
                        long left = seconds - count;
                        // At count == seconds, left is 0 and no text is set, so "0s" never shows;
                        // completion resets the text right after.
                        if (left > 0) {
                            button.setText("重新获取(" + left + "s)");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error restores the button the same way as completion. Disposing early
                        // runs neither callback, so the button keeps its disabled, grey state.
                        reset(context, button, text, colorRes, drawableRes);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        reset(context, button, text, colorRes, drawableRes);
                    }
                });
    }

    /**
     * Only this step sets the background. The countdown start changes the enabled state and text
     * colour but leaves the background as it was.
     */
    private static void reset(Context context, TextView button, String text, int colorRes, int drawableRes) {
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(context, colorRes));
        button.setBackgroundResource(drawableRes);
        button.setEnabled(true);
    }
}
