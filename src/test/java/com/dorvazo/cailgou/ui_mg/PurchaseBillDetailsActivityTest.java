/*
 * Opens a group purchase bill's details from a tab of the bill screen, counts the first line
 * through the count dialog, and confirms. setUp opens the bill screen after starting a fresh
 * StubBackend. counted() taps a tab's first row, enters the stock and damage counts and confirms,
 * then waits for the AlertDialog carrying the outcome. The tests read that dialog's message and
 * check the stub's "jcBills" store through line().
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static com.dorvazo.cailgou.ui_mg.PurchaseBillActivityTest.JC;
import static com.dorvazo.cailgou.ui_mg.PurchaseBillActivityTest.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A group purchase bill's details against the stub backend: the lines counted and the bill finished. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBillDetailsActivityTest {

    private StubBackend backend;
    private PurchaseBillActivity bills;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        bills = PurchaseBillActivityTest.open(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The details that the tab's first row opens, its first line counted at the stock and damage. */
    private PurchaseBillDetailsActivity counted(int listId, int rows, String stock, String damage) throws Exception {
        // Waits for the tab to hold the given number of rows, then opens the details of the first
        // one.
        OrderScreensTest.rows(bills, listId, rows).get(0).findViewById(R.id.itemPurchaseBill_parent).performClick();
        PurchaseBillDetailsActivity details = StubBackend.next(bills, PurchaseBillDetailsActivity.class);
        // A count pasted with a letter in it is ignored, and the dialog stays open.
        count(details, R.id.itemPurchaseBillDetails_inventoryNum, "1a");
        // The count dialog is still showing after the rejected entry.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        count(details, R.id.itemPurchaseBillDetails_inventoryNum, stock);
        count(details, R.id.itemPurchaseBillDetails_damageNum, damage);
        tap(details.findViewById(R.id.purchaseBillDetails_confirmBtn));
        // The outcome of the confirm arrives asynchronously as an AlertDialog, so the wait polls
        // for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return details;
    }

    /** Taps the box of the details' first line and enters the count in the dialog it opens. */
    private static void count(PurchaseBillDetailsActivity details, int box, String value) {
        RecyclerView lines = details.findViewById(R.id.purchaseBillDetails_recycler);
        // Tapping a count box of the first line opens the number dialog, which is then the latest
        // dialog.
        laidOut(lines).findViewHolderForAdapterPosition(0).itemView.findViewById(box).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogShopCartNum_edit)).setText(value);
        dialog.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
    }

    private static String message() {
        // The message is read from the platform's android.R.id.message view of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private JSONObject line(String bill) {
        // Stored ids are the bill numbers without the JC prefix: "JC74000000000000001" is stored
        // under id "74000000000000001".
        return backend.store.find("jcBills", "id", "7400000000000000" + bill).getJSONArray("list").getJSONObject(0);
    }

    @Test
    public void countingTheLinesAndConfirmingFinishesTheBill() throws Exception {
        // The overdue tab has one row, bill 1; it is counted at stock 5 and damage 2.
        PurchaseBillDetailsActivity details = counted(R.id.fmPurchaseBillOverdue_recycler, 1, "5", "2");
        assertEquals("提交成功", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button finishes the details; idling runs the posted work first.
        ShadowLooper.idleMainLooper();
        assertTrue(details.isFinishing());
        assertEquals("完成", backend.store.find("jcBills", "id", "74000000000000001").getString("billStatus"));
        // The stock count is stored as nowWhNum and the damage count as subWhNum.
        assertEquals(5, line("1").getIntValue("nowWhNum"));
        assertEquals(2, line("1").getIntValue("subWhNum"));
        // The finished tab now lists bill 1 ahead of the seeded bill 4.
        assertEquals(Arrays.asList(JC + "1", JC + "4"), codes(bills, R.id.fmPurchaseBilFinish_recycler, 2));
    }

    @Test
    public void aFinishedBillIsNotCountedAgain() throws Exception {
        // The finished tab's only row is bill 4, which is already complete.
        PurchaseBillDetailsActivity details = counted(R.id.fmPurchaseBilFinish_recycler, 1, "3", "1");
        assertEquals("账单已完成", message());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // Dismissing the message leaves the details screen open.
        assertFalse(details.isFinishing());
        assertEquals(0, line("4").getIntValue("nowWhNum"));
        // Bill 4's line keeps zero for both counts, so the refused submit stored nothing.
        assertEquals(0, line("4").getIntValue("subWhNum"));
    }
}
