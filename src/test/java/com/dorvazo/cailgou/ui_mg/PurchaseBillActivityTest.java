/*
 * Checks the four tabs of the group purchase bill screen and its merchant filter against a fresh
 * StubBackend per test. open() logs the manager in, builds the screen from the 集采账单 tile and idles
 * the looper. codes() reads the bill numbers from OrderScreensTest.rows once a tab holds the
 * expected count. Both helpers are shared with PurchaseBillDetailsActivityTest.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The manager 13800000003's group purchase bills against the stub backend: the four tabs and the filter. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBillActivityTest {

    /**
     * The bill-number prefix; the stub's bills are this prefix followed by 1 to 4.
     */
    static final String JC = "JC7400000000000000";
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The bills screen that the manager home's 集采账单 tile opens, the manager logged in first. */
    public static PurchaseBillActivity open(StubBackend backend) throws Exception {
        Intent intent = StubBackend.tile(backend.home("13800000003", MgHomeActivity.class), "集采账单");
        PurchaseBillActivity bills = Robolectric.buildActivity(PurchaseBillActivity.class, intent).setup().get();
        // Idles 100 ms so that the tabs' first loads can run before a caller reads them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return bills;
    }

    /** The bill numbers of the tab's rows, once it has the count. */
    public static List<String> codes(Activity screen, int listId, int count) throws InterruptedException {
        List<String> codes = new ArrayList<>();
        // Each row's bill number comes from its itemPurchaseBill_orderCode text, in row order.
        for (View row : OrderScreensTest.rows(screen, listId, count)) codes.add(text(row, R.id.itemPurchaseBill_orderCode));
        return codes;
    }

    @Test
    public void theTabsListTheirBillsAndTheFilterNarrowsThemToTheMerchant() throws Exception {
        PurchaseBillActivity bills = open(backend);
        assertEquals(List.of(JC + "1"), codes(bills, R.id.fmPurchaseBillOverdue_recycler, 1));
        assertEquals(List.of(JC + "2"), codes(bills, R.id.fmPurchaseBilTemporary_recycler, 1));
        // The tabs overlap: bills 1 and 2 are also in progress, and the in-progress tab lists them
        // in descending order, 3, 2, 1.
        assertEquals(Arrays.asList(JC + "3", JC + "2", JC + "1"), codes(bills, R.id.fmPurchaseBilProgress_recycler, 3));
        assertEquals(List.of(JC + "4"), codes(bills, R.id.fmPurchaseBilFinish_recycler, 1));

        tap(bills.findViewById(R.id.purchaseBill_screen));
        // The filter is started for a result; the test builds it from that same intent.
        Intent asked = shadowOf(bills).getNextStartedActivity();
        PurchaseBillScreenActivity filter = Robolectric.buildActivity(PurchaseBillScreenActivity.class, asked).setup().get();
        ((EditText) filter.findViewById(R.id.purchaseBillScreen_merchantName)).setText("李记");
        tap(filter.findViewById(R.id.purchaseBillScreen_confirmBtn));
        // The filter's result intent is handed back to the bills screen by hand, as though the
        // filter had returned.
        shadowOf(bills).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Filtered by merchant name: the overdue tab is empty, only bill 2 is still in progress,
        // and bill 4 stays finished.
        assertEquals(List.of(), codes(bills, R.id.fmPurchaseBillOverdue_recycler, 0));
        assertEquals(List.of(JC + "2"), codes(bills, R.id.fmPurchaseBilProgress_recycler, 1));
        assertEquals(List.of(JC + "4"), codes(bills, R.id.fmPurchaseBilFinish_recycler, 1));
    }
}
