/*
 * Exercises PayReturnDialogActivity, opened with outOrderNo and sleepCount extras, against the
 * stub backend. It finishes with RESULT_DIS when the order stays unpaid after its checks, when the
 * order number is missing, and when cancel is tapped. open destroys any earlier controller before
 * building a new one, so a single test can open the screen twice, and tearDown destroys the last
 * one. The polling test creates a real unpaid order through the stub and measures wall time until
 * the screen finishes.
 */
package com.dorvazo.cailgou.pay;

import static com.dorvazo.cailgou.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.MyApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The "checking payment" screen the order and payment screens open with the outer order number, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class PayReturnDialogActivityTest {

    private StubBackend backend;
    private ActivityController<PayReturnDialogActivity> controller;
    private PayReturnDialogActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        backend.stop();
    }

    private PayReturnDialogActivity open(Intent intent) {
        // Destroying the previous instance first means only one screen is alive at a time, and the
        // activity field always refers to the newest.
        if (controller != null) controller.destroy();
        controller = Robolectric.buildActivity(PayReturnDialogActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Builds the launch intent with the outer order number and sleepCount, the number of times the
     * payment is checked.
     */
    private Intent polling(String outOrderNo, int sleepCount) {
        return new Intent().putExtra("outOrderNo", outOrderNo).putExtra("sleepCount", sleepCount);
    }

    @Test
    public void anUnpaidOrderIsAskedAboutSleepCountTimesAndEndsAsCancelled() throws Exception {
        StubBackend.agreeToThePolicy();
        backend.logIn("13900000001");
        // Creates a WXPAY order that is never paid; its orderOutNum, taken from
        // checkoutPaymentResult, is the outer number the screen polls.
        String outNum = backend.order(((MyApplication) RuntimeEnvironment.getApplication()).getToken(), "WXPAY")
                .getJSONObject("checkoutPaymentResult").getString("orderOutNum");
        open(polling(outNum, 2));
        long start = System.currentTimeMillis();
        await(activity::isFinishing);
        // Asked after one second and again three later.
        assertTrue(System.currentTimeMillis() - start >= 3500);
        assertEquals(PayReturnDialogActivity.RESULT_DIS, shadowOf(activity).getResultCode());
    }

    @Test
    public void missingOrderNumberOrCancelTapEndsAsCancelled() throws Exception {
        open(new Intent());
        // Advances the paused main looper's clock by one second, so work posted with a delay of up
        // to a second runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("外部订单号获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(PayReturnDialogActivity.RESULT_DIS, shadowOf(activity).getResultCode());

        // Tapping loadingDis cancels at once, even with five checks still to go, and the result is
        // the same RESULT_DIS.
        open(polling("OUT-3", 5)).findViewById(R.id.loadingDis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(PayReturnDialogActivity.RESULT_DIS, shadowOf(activity).getResultCode());
    }
}
