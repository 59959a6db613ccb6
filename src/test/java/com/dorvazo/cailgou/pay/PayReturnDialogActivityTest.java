package com.dorvazo.cailgou.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The "checking payment" screen the order and payment screens open with the outer order number. */
@RunWith(RobolectricTestRunner.class)
public class PayReturnDialogActivityTest {

    private static final String QUERY = "/centerCalculate/paymentCallback/queryOutOrderNum";
    private TestBackend backend;
    private ActivityController<PayReturnDialogActivity> controller;
    private PayReturnDialogActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        backend.stop();
    }

    private PayReturnDialogActivity open(Intent intent) {
        if (controller != null) controller.destroy();
        controller = Robolectric.buildActivity(PayReturnDialogActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private Intent polling(String outOrderNo, int sleepCount) {
        return new Intent().putExtra("outOrderNo", outOrderNo).putExtra("sleepCount", sleepCount);
    }

    @Test
    public void paidOrderClosesWithResultOk() throws Exception {
        backend.answer(QUERY, "{\"result\":0,\"resultObject\":true}");
        open(polling("OUT-1", 5));
        TestBackend.await(activity::isFinishing);

        String request = backend.request(QUERY);
        assertNotNull(request);
        assertEquals("OUT-1", JSON.parseObject(request.substring(request.indexOf(' ') + 1)).getString("orderOutNum"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unpaidRepliesStopAfterSleepCountAsCancelled() throws Exception {
        backend.answer(QUERY, "{\"result\":0,\"resultObject\":false}");
        open(polling("OUT-2", 2));
        TestBackend.await(() -> backend.requests.size() >= 1);
        assertFalse(activity.isFinishing());

        TestBackend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(2, backend.requests.size());
        assertEquals(PayReturnDialogActivity.RESULT_DIS, shadowOf(activity).getResultCode());
    }

    @Test
    public void missingOrderNumberOrCancelTapEndsAsCancelled() throws Exception {
        open(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("外部订单号获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(PayReturnDialogActivity.RESULT_DIS, shadowOf(activity).getResultCode());

        open(polling("OUT-3", 5)).findViewById(R.id.loadingDis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(PayReturnDialogActivity.RESULT_DIS, shadowOf(activity).getResultCode());
    }
}
