/*
 * Shows a spinner dialog while repeatedly asking the server whether an order has been paid, then
 * closes with the outcome. onCreate sizes the panel and starts the animation. initView reads the
 * order number and polling settings from the intent, and startPolling sends one query per timer
 * tick. A paid reply finishes with RESULT_OK. The cancel button, the back key, a missing order
 * number, or reaching sleepCount unpaid or failed replies finish with RESULT_DIS. Every path that
 * finishes after polling began calls stopPolling, and onDestroy calls it too.
 */
package com.dorvazo.cailgou.pay;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.weight.loading.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：请求接口，查询支付状态的dialog
 */
public class PayReturnDialogActivity extends BaseActivity {

    private ImageView loadingImage;
    private RelativeLayout backLayout;
    private ImageView loadingDis;
    protected LoadingDialog loading;
    private AnimationDrawable adProgressSpinner;
    private Disposable disposable;

    //外部订单号
    private String outOrderNo = "";

    //每次轮询的间隔,单位秒
    private int sleepTime = 1;

    //结束轮询前的查询次数，0为不限
    private int sleepCount = 0;

    /**
     * Counts unpaid replies and failed queries, not timer ticks. Replies that fail to parse are not counted.
     */
    private int intervalCount = 0;

    /**
     * 支付成功
     */
    private final int PAY_SUCCESS = 1;

    /**
     * 点击取消
     */
    private final int PAY_DISMISS = 2;

    /**
     * All finishing goes through this handler, created with the thread that builds the activity.
     * So HTTP callbacks and click listeners end the screen the same way: stop the spinner, set the
     * result code, then finish. PAY_SUCCESS gives RESULT_OK, PAY_DISMISS gives RESULT_DIS, and
     * other what values are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case PAY_SUCCESS:
                    dismiss();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case PAY_DISMISS:
                    dismiss();
                    setResult(RESULT_DIS);
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * 支付取消
     */
    public static final int RESULT_DIS = 1025;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_return_dialog);
        loadingImage = findViewById(R.id.loading_img);
        backLayout = findViewById(R.id.dialog_Back);
        loadingDis = findViewById(R.id.loadingDis);

        // The panel takes 80% of the screen width and 30% of its height. On a 1080×2340 px display
        // that is 864×702 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        layoutParams.width = (int) (getW(this) * 0.8);
        layoutParams.height = (int) (getH(this) * 0.3);
        backLayout.setLayoutParams(layoutParams);

        // The cast requires loading_img's drawable to be an AnimationDrawable. show() must come
        // after this assignment, since it does nothing while the spinner is null.
        adProgressSpinner = (AnimationDrawable) loadingImage.getDrawable();
        show();
        initView();
    }

    private void initView() {
        outOrderNo = getIntent().getStringExtra("outOrderNo");
        // Read here, before startPolling, because the interval period is fixed when the Observable
        // is built.
        sleepTime = getIntent().getIntExtra("sleepTime", 3);
        sleepCount = getIntent().getIntExtra("sleepCount", 0);

        loadingDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is queued, so stopPolling runs before the handler finishes the
                // activity.
                handler.sendEmptyMessage(PAY_DISMISS);
                stopPolling();
            }
        });

        // With no order number the screen closes 1000 ms later through PAY_DISMISS. Polling never
        // starts, so disposable stays null.
        if (isEmpty(outOrderNo)) {
            toast("外部订单号获取失败");
            handler.sendEmptyMessageDelayed(PAY_DISMISS, 1000);
        } else {
            startPolling();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing here keeps the timer from sending queries for an activity that is already
        // destroyed.
        super.onDestroy();
        stopPolling();
    }

    /**
     * 轮询查询订单支付结果
     */
    private void startPolling() {

        // Without an order number no timer is created and the screen closes at once.
        if (isEmpty(outOrderNo)) {
            toast("订单号查询失败");
            handler.sendEmptyMessage(PAY_DISMISS);
            return;
        }

        // The first query goes out 1 s after start, then one every sleepTime s. With sleepCount 5,
        // the default sleepTime of 3 and prompt replies, the user is told to give up after about 1 + 4×3 = 13 s.
        disposable = Observable.interval(1, sleepTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each tick builds a fresh request and does not wait for the previous
                        // reply. If replies take longer than sleepTime, several queries can be in
                        // flight at once.
                        JSONObject postOb = new JSONObject();
                        postOb.put("orderOutNum", outOrderNo);//订单号
                        httpUtils.post("/centerCalculate/paymentCallback/queryOutOrderNum")
                                .setPostData(postOb.toString())
                                .showLoading(false)
                                .execute(new HttpUtilsRequestCallBack() {
                                    @Override
                                    public void onError(String error) {
                                        super.onError(error);
                                        // A failed request counts toward the limit just like an
                                        // unpaid reply. With sleepCount 0, failures are ignored
                                        // and polling continues.
                                        if (sleepCount != 0) {
                                            intervalCount++;
                                            if (intervalCount >= sleepCount) {
                                                stopPolling();
                                                handler.sendEmptyMessage(PAY_DISMISS);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSucceed(String data) {
                                        try {
                                            JSONObject dataOb = new JSONObject(data);

                                            // optBoolean gives false when resultObject is missing
                                            // or not readable as a boolean, so such a reply counts
                                            // as unpaid.
                                            boolean isSuccess = dataOb.optBoolean("resultObject");
                                            if (isSuccess) {
                                                stopPolling();
                                                handler.sendEmptyMessage(PAY_SUCCESS);
                                            } else {
                                                if (sleepCount != 0) {
                                                    intervalCount++;
                                                    if (intervalCount >= sleepCount) {
                                                        stopPolling();
                                                        handler.sendEmptyMessage(PAY_DISMISS);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 停止轮询任务
     */
    private void stopPolling() {
        // disposable is null when polling never started. The isDisposed check skips a second
        // dispose, so every exit path may call this.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public void show() {
        // Starts the animation only if it exists and is idle, so repeated calls do not restart it.
        if (adProgressSpinner != null && !adProgressSpinner.isRunning()) {
            adProgressSpinner.start();
        }
    }

    public void dismiss() {
        if (adProgressSpinner != null && adProgressSpinner.isRunning())
            adProgressSpinner.stop();
    }

    /**
     * 获取宽度
     */
    public static int getW(Activity context) {
        // Pixel size of the default display, which onCreate uses for the panel's 80% width and 30%
        // height.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取高度
     */
    public static int getH(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes through super. It stops the timer and sends PAY_DISMISS, which leads
        // to RESULT_DIS.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            stopPolling();
            handler.sendEmptyMessage(PAY_DISMISS);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
