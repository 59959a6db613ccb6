package com.dorvazo.cailgou.ui_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A payment slip's details and its agree / disagree answer, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSlipMsgDetailsActivityTest {

    private static final String DETAILS = "/centerCore/financiaMsgOk/selectMsgPaymentByMEGId";

    private TestBackend backend;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    private static String slip(int messageStatus) {
        return "{\"result\":0,\"resultObject\":{\"id\":\"s1\",\"fnReceivableId\":\"r1\",\"payUserId\":\"u1\","
                + "\"receivablePersonId\":\"p1\",\"createTime\":1583388429000,\"messageStatus\":" + messageStatus + ","
                + "\"billMidName\":\"Green Farm\",\"billUserName\":\"Li Lei\",\"billAmountReceivable\":12.5,"
                + "\"orderMainList\":[{\"ordNo\":\"NO1\",\"ordSellerShopName\":\"Shop A\",\"ordPrice\":\"12.50\","
                + "\"createTime\":1583302029000}]}}";
    }

    /** Opens the screen as PaymentSlipListActivity and the push receiver do, and waits for the slip. */
    private PaymentSlipMsgDetailsActivity open(String answer) throws InterruptedException {
        backend.answer(DETAILS, answer);
        PaymentSlipMsgDetailsActivity activity = Robolectric.buildActivity(PaymentSlipMsgDetailsActivity.class,
                new Intent().putExtra("billID", "b1")).setup().get();
        TestBackend.await(() -> !backend.requests.isEmpty() && !(ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof AlertDialog)));
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a button of the latest dialog and returns it. */
    private static AlertDialog tap(int which, String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button button = dialog.getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        return dialog;
    }

    /** Waits for an alert other than the given one and returns it. */
    private static AlertDialog awaitAlertAfter(AlertDialog previous) throws InterruptedException {
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String body(int index) {
        String request = backend.requests.get(index);
        return request.substring(request.indexOf(' ') + 1);
    }

    @Test
    public void showsTheSlipAndAgreeingSendsItThenClosesAndRefreshesTheList() throws Exception {
        PaymentSlipMsgDetailsActivity activity = open(slip(0));
        assertTrue(backend.requests.get(0), backend.requests.get(0).startsWith(DETAILS + "?id=b1"));

        assertEquals("2020/03/05 14:07:09", text(activity.getWindow().getDecorView(), R.id.slipMsgDetails_timeText));
        assertEquals("Green Farm", text(activity.getWindow().getDecorView(), R.id.slipMsgDetails_payeeText));
        assertEquals("Li Lei", text(activity.getWindow().getDecorView(), R.id.slipMsgDetails_personText));
        assertEquals("12.5", text(activity.getWindow().getDecorView(), R.id.slipMsgDetails_allPriceText));
        RecyclerView orders = activity.findViewById(R.id.slipMsgDetails_orderRecycler);
        TestBackend.laidOut(orders);
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("NO1", text(row, R.id.itemPaymentSlipDetails_codeText));
        assertEquals("Shop A", text(row, R.id.itemPaymentSlipDetails_sellerNameText));
        assertEquals("12.50", text(row, R.id.itemPaymentSlipDetails_allPriceText));
        assertEquals("2020/03/04 14:07:09", text(row, R.id.itemPaymentSlipDetails_timeText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slipMsgDetails_btnLayout).getVisibility());

        backend.answer("/centerCore/financiaMsgOk/paymentAgree", "{\"result\":0,\"message\":\"已同意\"}");
        TestBackend.tap(activity.findViewById(R.id.slipMsgDetails_agreeBtn));
        AlertDialog confirm = tap(DialogInterface.BUTTON_NEGATIVE, "确定");
        AlertDialog done = awaitAlertAfter(confirm);
        assertTrue(backend.requests.get(1), backend.requests.get(1).startsWith("/centerCore/financiaMsgOk/paymentAgree?"));
        assertEquals(JSON.parseObject("{\"id\":\"s1\",\"fnReceivableId\":\"r1\",\"messageStatus\":1,"
                + "\"payUserId\":\"u1\",\"receivablePersonId\":\"p1\"}"), JSON.parseObject(body(1)));
        assertEquals("已同意", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());

        tap(DialogInterface.BUTTON_POSITIVE, "确定");
        TestBackend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // PaymentSlipListActivity reloads its list on this message.
        assertEquals(List.of("refPaymentSlipMsgList"), backend.events());
    }

    @Test
    public void disagreeSendsNothingOnCancelAndTheCancellationNoticeOnConfirm() throws Exception {
        PaymentSlipMsgDetailsActivity activity = open(slip(0));
        TestBackend.tap(activity.findViewById(R.id.slipMsgDetails_disagreeBtn));
        tap(DialogInterface.BUTTON_POSITIVE, "取消");

        TestBackend.tap(activity.findViewById(R.id.slipMsgDetails_disagreeBtn));
        AlertDialog confirm = tap(DialogInterface.BUTTON_NEGATIVE, "确定");
        awaitAlertAfter(confirm);
        assertEquals(2, backend.requests.size());
        assertTrue(backend.requests.get(1),
                backend.requests.get(1).startsWith("/centerCore/financiaMsgOk/paymentCancellationNotice?"));
        assertEquals(-1, JSON.parseObject(body(1)).getIntValue("messageStatus"));
        assertEquals("s1", JSON.parseObject(body(1)).getString("id"));
    }

    @Test
    public void answeredSlipIsReadOnlyAndAMissingSlipSaysSoAndCloses() throws Exception {
        PaymentSlipMsgDetailsActivity answered = open(slip(1));
        TestBackend.await(() -> "Green Farm".equals(text(answered.getWindow().getDecorView(), R.id.slipMsgDetails_payeeText)));
        assertEquals("Green Farm", text(answered.getWindow().getDecorView(), R.id.slipMsgDetails_payeeText));
        assertEquals(View.GONE, answered.findViewById(R.id.slipMsgDetails_btnLayout).getVisibility());

        PaymentSlipMsgDetailsActivity missing = open("{\"result\":0}");
        AlertDialog failed = awaitAlertAfter(null);
        assertEquals("付款单信息获取失败", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        tap(DialogInterface.BUTTON_POSITIVE, "确定");
        TestBackend.await(missing::isFinishing);
        assertTrue(missing.isFinishing());
    }
}
