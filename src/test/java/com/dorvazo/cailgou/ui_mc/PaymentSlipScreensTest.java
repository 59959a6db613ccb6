/*
 * Drives the merchant buyer's payment slip, slip message and points screens under Robolectric
 * against a StubBackend seeded with bills, messages and score lines. setUp logs the first buyer
 * in, waits until the app holds a shop merchant id and switches to the personal tab, whose entries
 * the tests tap through open. The helpers wait on the text of a bound row rather than only on a
 * count, check that a dialog button says 确定 before clicking it, and wait for a prompt other than
 * the dialog just answered. pay chains the pay-type dialog to the prompt it ends with. Each test
 * then compares the screens with the records in backend.store.
 */
package com.dorvazo.cailgou.ui_mc;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.dorvazo.cailgou.ui_mc.frag.Fm_PersonalTest.personalTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.bean.EventMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The merchant buyer's payment slips (bills and the messages to confirm) and points, opened from the
 * personal tab, against the stub backend and its seeded bills (300.00 and 58.50 unpaid, 192.00 paid),
 * messages (300.0 and 192.0 awaiting an answer, 120.0 agreed) and score lines (100, 192, -50).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class PaymentSlipScreensTest {

    /**
     * A fresh backend for each test, stopped in tearDown.
     */
    private StubBackend backend;
    /**
     * The logged-in home screen; open taps the personal tab's entries on it and reads the intents
     * it started.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        home = backend.home("13900000001", HomeActivity.class);
        // Waits until the app holds a non-empty shop merchant id, so no test acts before that part
        // of the login is done.
        await(() -> !home.app.getShopMchID().isEmpty());
        // Switches home to the personal tab so that the entries open taps can be found on home.
        personalTab(home);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen that the personal tab's entry opens, built with the intent it started. */
    private <T extends Activity> T open(int entry, Class<T> screen) throws InterruptedException {
        tap(home.findViewById(entry));
        // getNextStartedActivity takes the intent off the recorded queue, so each open builds the
        // screen from the intent its own tap started.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The row of the list once its view at the id shows the text. */
    private static View row(RecyclerView list, int position, int id, String shown) throws InterruptedException {
        // Waiting on the text and not only on the count matters when one list is reused: the
        // messages tab and the bills tab both show 300.0 at position 0, so after a tab switch the
        // test waits for the bill number instead.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && shown.equals(text(laidOut(list).findViewHolderForAdapterPosition(position).itemView, id)));
        // Found again after the wait; laidOut inside the wait has bound it by now.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog's button that says 确定: the negative one of a confirm, the positive one of a prompt. */
    private static void confirm(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the label first makes the test fail on a wrong button index instead of clicking
        // some other button.
        assertEquals("确定", dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
    }

    /** Waits for a prompt other than the given dialog and returns its message. */
    private static String prompt(Dialog previous) throws InterruptedException {
        // Excluding the previous dialog keeps the prompt just answered from being taken for the
        // new one, and isShowing skips dialogs that were already dismissed.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private PaymentSlipListActivity billsTab() throws InterruptedException {
        PaymentSlipListActivity list = open(R.id.fmPersonal_paymentSlipLayout, PaymentSlipListActivity.class);
        // The list opens on the messages tab; waiting for its first row makes sure it has loaded
        // before switching to the bills tab.
        row(list.findViewById(R.id.paymentSlipList_recycler), 0, R.id.itemPaymentSlip_allPrice, "300.0");
        ((RadioButton) list.findViewById(R.id.paymentSlipList_payBtn2)).setChecked(true);
        return list;
    }

    @Test
    public void theMessagesAndTheBillsAreListed() throws Exception {
        await(() -> !text(home.getWindow().getDecorView(), R.id.fmPersonal_paymentSlipNum1).isEmpty());
        // Two of the three seeded messages (300.0 and 192.0) await an answer, hence the count of
        // 2.
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.fmPersonal_paymentSlipNum1));
        PaymentSlipListActivity list = open(R.id.fmPersonal_paymentSlipLayout, PaymentSlipListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.paymentSlipList_recycler);
        View waiting = row(recycler, 0, R.id.itemPaymentSlip_allPrice, "300.0");
        assertEquals("示例商户", text(waiting, R.id.itemPaymentSlip_merchantName));
        assertEquals("示例商户对公账户\n6222020000000000001", text(waiting, R.id.itemPaymentSlip_bankName));
        // The message awaiting an answer offers the agree button; the agreed 120.0 message at row
        // 2 does not.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.itemPaymentSlip_agreeBtn).getVisibility());
        assertEquals("已付款", text(row(recycler, 1, R.id.itemPaymentSlip_allPrice, "192.0"), R.id.itemPaymentSlip_isPay));
        assertEquals(View.GONE, row(recycler, 2, R.id.itemPaymentSlip_allPrice, "120.0").findViewById(R.id.itemPaymentSlip_agreeBtn).getVisibility());

        ((RadioButton) list.findViewById(R.id.paymentSlipList_payBtn2)).setChecked(true);
        // The same RecyclerView now shows bills; row 0 is the unpaid 300.00 bill.
        View bill = row(recycler, 0, R.id.itemPaymentSlip_codeText, "FK36000000000000003");
        assertEquals("货款", text(bill, R.id.itemPaymentSlip_subject));
        assertEquals("300.0", text(bill, R.id.itemPaymentSlip_allPrice));
        // Three bills: 300.00 and 58.50 unpaid and 192.00 paid, the paid one last.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals("FK36000000000000001", text(row(recycler, 2, R.id.itemPaymentSlip_allPrice, "192.0"), R.id.itemPaymentSlip_codeText));
    }

    /** The details of the unpaid 300.00 bill, opened from the bills tab. */
    private PaymentSlipDetailsActivity unpaidBill() throws InterruptedException {
        PaymentSlipListActivity list = billsTab();
        row(list.findViewById(R.id.paymentSlipList_recycler), 0, R.id.itemPaymentSlip_codeText, "FK36000000000000003").performClick();
        PaymentSlipDetailsActivity details = Robolectric.buildActivity(PaymentSlipDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The details show the amount with two decimals, "300.00", while the list showed "300.0".
        await(() -> "300.00".equals(text(details.getWindow().getDecorView(), R.id.slipDetails_allPriceText)));
        return details;
    }

    /** Pays the bill by the type at the position: the message of the prompt that it ends with. */
    private static String pay(PaymentSlipDetailsActivity details, int position) throws InterruptedException {
        // The pay button opens a dialog that lists the pay types.
        tap(details.findViewById(R.id.slipDetails_payBtn));
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView typeList = types.findViewById(R.id.dialog_payTypeRecycler);
        // Two pay types are expected; position picks one of them.
        await(() -> typeList.getAdapter() != null && typeList.getAdapter().getItemCount() == 2);
        laidOut(typeList).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The dialog's pay button starts payment by the selected type.
        types.findViewById(R.id.dialog_payBtn).performClick();
        // The prompt that follows must differ from the type dialog, or its message would be read
        // too early.
        return prompt(types);
    }

    @Test
    public void aBillIsPaidThroughAlipayWhoseStandInAnswersUnpaid() throws Exception {
        PaymentSlipDetailsActivity details = unpaidBill();
        View page = details.getWindow().getDecorView();
        assertEquals("示例商户", text(page, R.id.slipDetails_payeeText));
        assertEquals("待过账", text(page, R.id.slipDetails_typeText));
        assertEquals("四月蔬菜货款", text(page, R.id.slipDetails_abstractText));

        // Paying by the type at position 1 ends with 支付失败, and the store shows the bill unpaid
        // with nothing received.
        assertEquals("支付失败", pay(details, 1));
        JSONObject bill = backend.store.find("paymentBills", "payNo", "FK36000000000000003");
        assertEquals("UNPAID", bill.getString("payBillStatus"));
        assertEquals(0.0, bill.getDoubleValue("payRealMoney"), 0);
    }

    @Test
    public void aWeChatPayThatFailedIsNotTakenAsPaidWhenALaterPaymentSucceeds() throws Exception {
        PaymentSlipDetailsActivity details = unpaidBill();
        // Paying by the type at position 0 ends at once with this prompt.
        assertEquals("未安装微信或微信版本过低", pay(details, 0));
        EventMessage laterPaid = new EventMessage("WxPayReturn_default");
        laterPaid.setReturnCode(0);
        // A success event (return code 0) posted afterwards on the default EventBus must not be
        // taken for this payment.
        EventBus.getDefault().post(laterPaid);
        // No screen is started, so the failed attempt was not followed as if it had been paid.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aPaidBillShowsItsOrderAndIsNotPaidAgain() throws Exception {
        PaymentSlipListActivity list = billsTab();
        // The paid 192.00 bill is the third row; its detail button opens the same details screen.
        row(list.findViewById(R.id.paymentSlipList_recycler), 2, R.id.itemPaymentSlip_codeText, "FK36000000000000001")
                .findViewById(R.id.itemPaymentSlip_detailBtn).performClick();
        PaymentSlipDetailsActivity details = Robolectric.buildActivity(PaymentSlipDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The bill's details list the order …05 it paid for.
        View order = row(details.findViewById(R.id.slipDetails_orderRecycler), 0, R.id.itemPaymentSlipDetails_codeText, "35000000000000005");
        assertEquals("南岸生鲜批发店", text(order, R.id.itemPaymentSlipDetails_sellerNameText));
        assertEquals("192.00", text(order, R.id.itemPaymentSlipDetails_allPriceText));

        tap(details.findViewById(R.id.slipDetails_payBtn));
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView typeList = types.findViewById(R.id.dialog_payTypeRecycler);
        // On a paid bill the test waits only for some type to be listed and pays without choosing
        // one.
        await(() -> typeList.getAdapter() != null && typeList.getAdapter().getItemCount() > 0);
        types.findViewById(R.id.dialog_payBtn).performClick();
        assertEquals("付款单已支付", prompt(types));
        // No payment was started against the bill, so no out number is stored.
        assertEquals(null, backend.store.find("paymentBills", "payNo", "FK36000000000000001").getString("payOutNum"));
    }

    @Test
    public void agreeingToAMessageInTheListSticks() throws Exception {
        PaymentSlipListActivity list = open(R.id.fmPersonal_paymentSlipLayout, PaymentSlipListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.paymentSlipList_recycler);
        // The first message, 300.0, awaits an answer; the confirm that follows says 确定 on its
        // negative button.
        tap(row(recycler, 0, R.id.itemPaymentSlip_allPrice, "300.0").findViewById(R.id.itemPaymentSlip_agreeBtn));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        await(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads after the agreement: it still has three rows, and row 0 no longer
        // offers agree.
        await(() -> recycler.getAdapter().getItemCount() == 3
                && laidOut(recycler).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemPaymentSlip_agreeBtn).getVisibility() == View.GONE);
        assertEquals(View.GONE, recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemPaymentSlip_agreeBtn).getVisibility());
        assertEquals(1, backend.store.find("paymentMessages", "id", "37000000000000003").getIntValue("messageStatus"));
        // The personal tab's count of messages awaiting an answer follows.
        await(() -> "1".equals(text(home.getWindow().getDecorView(), R.id.fmPersonal_paymentSlipNum1)));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.fmPersonal_paymentSlipNum1));
    }

    @Test
    public void aCancellationNoticeFromAMessagesDetailsSticksAndItIsThenReadOnly() throws Exception {
        PaymentSlipListActivity list = open(R.id.fmPersonal_paymentSlipLayout, PaymentSlipListActivity.class);
        // Row 1 is the 192.0 message awaiting an answer; tapping it opens its details.
        row(list.findViewById(R.id.paymentSlipList_recycler), 1, R.id.itemPaymentSlip_allPrice, "192.0").performClick();
        // Kept so the same details screen can be built a second time further down.
        android.content.Intent intent = shadowOf(list).getNextStartedActivity();
        PaymentSlipMsgDetailsActivity details = Robolectric.buildActivity(PaymentSlipMsgDetailsActivity.class, intent).setup().get();
        View page = details.getWindow().getDecorView();
        // The contact person's text appears once the message's details have loaded.
        await(() -> "赵经理".equals(text(page, R.id.slipMsgDetails_personText)));
        assertEquals("示例商户", text(page, R.id.slipMsgDetails_payeeText));
        assertEquals("35000000000000005", text(row(details.findViewById(R.id.slipMsgDetails_orderRecycler), 0,
                R.id.itemPaymentSlipDetails_allPriceText, "192.00"), R.id.itemPaymentSlipDetails_codeText));

        tap(details.findViewById(R.id.slipMsgDetails_disagreeBtn));
        // The confirm dialog is kept so that prompt can tell the following notice apart from it.
        Dialog asked = ShadowDialog.getLatestDialog();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("已发送取消通知", prompt(asked));
        // The notice's 确定 is its positive button, and it closes the details screen.
        confirm(DialogInterface.BUTTON_POSITIVE);
        await(details::isFinishing);
        // Disagreeing stores the message with status -1.
        assertEquals(-1, backend.store.find("paymentMessages", "id", "37000000000000002").getIntValue("messageStatus"));

        // Rebuilt from the same intent, the screen loads the answered message and hides its answer
        // buttons.
        PaymentSlipMsgDetailsActivity again = Robolectric.buildActivity(PaymentSlipMsgDetailsActivity.class, intent).setup().get();
        await(() -> "赵经理".equals(text(again.getWindow().getDecorView(), R.id.slipMsgDetails_personText)));
        assertEquals(View.GONE, again.findViewById(R.id.slipMsgDetails_btnLayout).getVisibility());
    }

    @Test
    public void thePointsTotalTheirLinesAndTheNextPage() throws Exception {
        // The seeded lines sum to 100 + 192 - 50 = 242.
        await(() -> "242积分".equals(text(home.getWindow().getDecorView(), R.id.fmPersonal_integral)));
        // Twenty more lines of 1 point each, for i from 10 to 29, bring the total to 242 + 20 =
        // 262 and the line count to 3 + 20 = 23.
        for (int i = 10; i < 30; i++) {
            backend.store.insert("scores", JSONObject.parseObject("{\"id\":\"380000000000000" + i + "\",\"mid\":\"90000000000000001\","
                    + "\"sellerMid\":\"83335061574787072\",\"cumScoreType\":\"签到\",\"cumScore\":1,\"createTime\":\"2026-05-" + i + " 08:00:00\"}"));
        }
        IntegralDetailsActivity points = open(R.id.fmPersonal_integralLayout, IntegralDetailsActivity.class);
        await(() -> "262".equals(text(points.getWindow().getDecorView(), R.id.integralDetails_surplusIntegral)));
        RecyclerView lines = points.findViewById(R.id.integralDetails_recycler);
        // The first row is expected to be the deduction of 50.
        View first = row(lines, 0, R.id.itemScoreDetails_nameText, "积分抵扣");
        assertEquals("-50", text(first, R.id.itemScoreDetails_scoreText));
        assertEquals("2026-06-12 18:20:00", text(first, R.id.itemScoreDetails_timeText));
        // The first page holds 20 of the 23 lines.
        assertEquals(20, lines.getAdapter().getItemCount());

        ((SmartRefreshLayout) points.findViewById(R.id.integralDetails_refLayout)).autoLoadMore();
        // Loading more brings in the other 3; the last row, position 22, is the line inserted with
        // i = 10.
        row(lines, 22, R.id.itemScoreDetails_timeText, "2026-05-10 08:00:00");
        assertEquals(23, lines.getAdapter().getItemCount());
    }
}
