/*
 * Runs the order list's pay-again flow under Robolectric against a StubBackend that each test
 * builds in setUp and stops in tearDown. setUp opens the order list from its cash entry and looks
 * up the seeded order in the backend's store. payAgain taps the pay button of that order's row,
 * waits for the payment-type dialog to fill, and checks one type. prompt reads the message of the
 * alert that ends a pay step. The Alipay PayTask stub always answers resultStatus 4000, so paying
 * through Alipay ends in a failure prompt.
 */
package com.dorvazo.cailgou.weight.dialog;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.OrderListActivity;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Paying an unpaid order again from the pay button of its row in the unpaid tab, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class DialogPaymentTypeTest {

    private StubBackend backend;
    private OrderListActivity list;
    /** The seeded 待出库 order, ordered for WeChat pay and unpaid. */
    private JSONObject order;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        list = OrderScreensTest.orders(backend, R.id.fmPersonal_orderCash);
        // The tests read this object after each pay step, and one test writes to it and expects
        // the screens to see the change. So they rely on find returning the stored object itself,
        // not a copy.
        order = backend.store.find("orders", "ordNo", "35000000000000007");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The row's pay button tapped: the dialog, once its payment types are listed, with the one at the position checked. */
    private Dialog payAgain(int position) throws InterruptedException {
        // Index 1 is the second of the two rows asked for. The tests then check `order`, so this
        // must be the row of order 35000000000000007.
        OrderScreensTest.rows(list, R.id.fmOrderCash_recycler, 2).get(1).findViewById(R.id.itemMerchantOrderList_payBtn).performClick();
        // Called right after the click, so the latest dialog is the one the pay button just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.dialog_payTypeRecycler);
        // Polls until the adapter is set and holds at least one type; before that,
        // findViewHolderForAdapterPosition below would give null.
        await(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);
        // laidOut lays the list out so that view holders exist for its positions.
        laidOut(types).findViewHolderForAdapterPosition(position).itemView.performClick();
        return dialog;
    }

    /** The message of the prompt that the pay step ended with. */
    private static String prompt() throws InterruptedException {
        // Waits until an AlertDialog, not the pay dialog, is the newest dialog shown.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // android.R.id.message is the message TextView of an AlertDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void anOrderIsPaidAgainOnDeliveryOrThroughAlipayWhichAnswersUnpaid() throws Exception {
        Dialog dialog = payAgain(0);
        RecyclerView types = dialog.findViewById(R.id.dialog_payTypeRecycler);
        assertEquals(3, types.getAdapter().getItemCount());
        assertEquals("货到付款", ((TextView) types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemPaymentType_text)).getText().toString());
        dialog.findViewById(R.id.dialog_payBtn).performClick();
        await(() -> !dialog.isShowing());
        // Paying on delivery (position 0) closes the dialog and stores "EMPTY" as the method.
        assertEquals("EMPTY", order.getString("ordPaymentMethod"));

        payAgain(2).findViewById(R.id.dialog_payBtn).performClick();
        // The failure prompt comes from the PayTask stub's 4000 answer, and the order stays unpaid
        // (ordIsPayed 0).
        assertEquals("支付失败", prompt());
        assertEquals("ALIPAY", order.getString("ordPaymentMethod"));
        assertEquals(0, order.getIntValue("ordIsPayed"));
    }

    @Test
    public void anOrderPaidMeanwhileIsNotPaidAgain() throws Exception {
        Dialog dialog = payAgain(0);
        // Marks the order paid after the dialog has opened but before pay is tapped.
        order.put("ordIsPayed", 1);
        dialog.findViewById(R.id.dialog_payBtn).performClick();
        assertEquals("订单已支付", prompt());
        assertTrue(dialog.isShowing());
        // The seeded WXPAY stays in place even though on-delivery was checked, so nothing is
        // written once the order reads as paid.
        assertEquals("WXPAY", order.getString("ordPaymentMethod"));
    }
}
