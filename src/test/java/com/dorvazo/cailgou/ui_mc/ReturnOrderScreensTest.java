/*
 * Covers the buyer's return orders end to end against a fresh StubBackend for each test: the
 * create screen opened from the finished order's return button, the personal tab's return list
 * with its three state tabs, cancelling a pending return, and a second return refused once the
 * first has used up what was left. The helpers share one pattern. A screen is reached by tapping
 * in the running app, the started Intent is read from the shadow, and the next activity is built
 * from it. Lists are then polled with await until their rows are laid out. The backend's store is
 * read directly to check what the screens sent.
 */
package com.dorvazo.cailgou.ui_mc;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dorvazo.cailgou.ui_mc.frag.Fm_PersonalTest.personalTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * The buyer's return orders against the stub backend: creating one from the finished order
 * 35000000000000005 (its seed returns left 1 袋 of 五常大米 and 2 斤 of 上海青 to return), the
 * three lists of the personal tab's entry, cancelling a pending one, and a return of more than is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class ReturnOrderScreensTest {

    /**
     * Each test gets a new backend, so rows created or deleted by one test never reach another.
     */
    private StubBackend backend;
    /**
     * Logged in as the buyer by setUp; returnList and createScreen both start from this home
     * screen.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        home = backend.home("13900000001", HomeActivity.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The personal tab's return-order entry and the list screen it opens. */
    private MerchantReturnOrderListActivity returnList() throws Exception {
        tap(personalTab(home).findViewById(R.id.fmPersonal_orderChargeBack));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MerchantReturnOrderListActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started Intent rather than launching it, so the list screen
        // is built by hand from that Intent after its target class is checked.
        return Robolectric.buildActivity(MerchantReturnOrderListActivity.class, intent).setup().get();
    }

    /** The return numbers and state badges of a list, once its first row is the one expected. */
    private static List<String> rows(RecyclerView list, String first) throws InterruptedException {
        // A non-empty adapter is not enough: the first row must already show the expected return
        // number, so a list still holding older rows is not read as the answer.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && first.equals(text(laidOut(list).findViewHolderForAdapterPosition(0).itemView, R.id.itemMgReturnOrderList_orderCode)));
        List<String> rows = new ArrayList<>();
        // Collects "number badge" for every adapter row; laidOut is called on each pass so the
        // holder at position i exists before it is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = laidOut(list).findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.itemMgReturnOrderList_orderCode) + " " + text(row, R.id.itemMgReturnOrderList_orderStatus));
        }
        return rows;
    }

    /** The create screen as the return button of the finished order's row opens it, once its lines are in. */
    private CreateReturnOrderActivity createScreen() throws Exception {
        // Reuses OrderScreensTest's helpers to open the finished-orders tab and take its single
        // row, whose return button starts the create screen.
        OrderListActivity orders = OrderScreensTest.orders(home, R.id.fmPersonal_orderFinish);
        OrderScreensTest.rows(orders, R.id.fmOrderFinish_recycler, 1).get(0).findViewById(R.id.itemMerchantOrderList_returnBtn).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        CreateReturnOrderActivity create = Robolectric.buildActivity(CreateReturnOrderActivity.class, intent).setup().get();
        RecyclerView lines = create.findViewById(R.id.returnOrder_recycler);
        // The create screen loads its lines asynchronously; it is ready once both returnable
        // lines, rice and greens, are in the adapter.
        await(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        laidOut(lines);
        return create;
    }

    /** The message of the prompt on screen, or "" while none (or only the loading dialog) shows. */
    private static String prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The instanceof check skips a showing non-AlertDialog, such as the loading dialog, so
        // callers can poll until the real prompt appears.
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    private static View line(CreateReturnOrderActivity create, int position) {
        // Looks the holder up again on each call, since a click can rebind the row and leave an
        // older itemView reference stale.
        return laidOut(create.findViewById(R.id.returnOrder_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aReturnOfWhatIsLeftIsCreatedAndListedAsPending() throws Exception {
        CreateReturnOrderActivity create = createScreen();
        assertEquals("35000000000000005", text(create.getWindow().getDecorView(), R.id.returnOrder_orderNum));
        tap(create.findViewById(R.id.returnOrder_btn));
        // Submitting with no line chosen is stopped on the client with a toast, before anything is
        // sent.
        assertEquals("请选择退单商品", ShadowToast.getTextOfLatestToast());

        // 上海青: 4 bought, 2 taken by earlier returns; asking for 5 is held to the 2 left.
        View greens = line(create, 1);
        assertEquals("[本地农场]上海青", text(greens, R.id.itemReturnOrder_name));
        greens.findViewById(R.id.itemReturnOrder_checkLayout).performClick();
        line(create, 1).findViewById(R.id.itemReturnOrder_numEditText).performClick();
        // Tapping the quantity field opens a dialog; the newest dialog is that one.
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.dialogShopCartNum_edit)).setText("5");
        // The edit field holds the typed value to what is left: 5 is entered, but it reads back 2.
        assertEquals("2", ((EditText) quantity.findViewById(R.id.dialogShopCartNum_edit)).getText().toString());
        quantity.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        // The total counts only the chosen line at its held quantity: 2 × 3.5 = ￥7.
        assertEquals("￥7", text(create.getWindow().getDecorView(), R.id.returnOrder_priceText));
        ((EditText) create.findViewById(R.id.returnOrder_reasonEdit)).setText("坏了");
        tap(create.findViewById(R.id.returnOrder_btn));

        // Waits for the success alert; its positive button is what finishes the screen.
        await(() -> prompt().equals("创建退单成功"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(create::isFinishing);
        assertTrue(create.isFinishing());

        // The seed holds four return orders, numbered 39…1 to 39…4, so the one just created is
        // appended at index 4.
        JSONObject created = backend.store.table("returnOrders").get(4);
        assertEquals("坏了", created.getString("ordBackComment"));
        // The stored quantity is the held 2, not the 5 that was typed.
        assertEquals(2.0, created.getJSONArray("orderBackProductList").getJSONObject(0).getDoubleValue("ordBackProductNum"), 0);
        RecyclerView pending = returnList().findViewById(R.id.fmMcReturnOrderPending_recycler);
        // The new return is listed first on the pending tab, ahead of the seed's pending one.
        assertEquals(Arrays.asList(created.getString("ordBackNo") + " 待处理", "39000000000000001 待处理"),
                rows(pending, created.getString("ordBackNo")));
    }

    @Test
    public void theTabsListTheReturnsByState() throws Exception {
        MerchantReturnOrderListActivity list = returnList();
        assertEquals(Arrays.asList("39000000000000001 待处理"), rows(list.findViewById(R.id.fmMcReturnOrderPending_recycler), "39000000000000001"));
        ((RadioButton) list.findViewById(R.id.merchantReturnOrderList_adoptRadio)).setChecked(true);
        assertEquals(Arrays.asList("39000000000000002 已通过", "39000000000000003 已完成"),
                rows(list.findViewById(R.id.fmMcReturnOrderAdopt_recycler), "39000000000000002"));
        ((RadioButton) list.findViewById(R.id.merchantReturnOrderList_rejectRadio)).setChecked(true);
        RecyclerView rejected = list.findViewById(R.id.fmMcReturnOrderReject_recycler);
        assertEquals(Arrays.asList("39000000000000004 已驳回"), rows(rejected, "39000000000000004"));
        // Rows also carry the buyer's name, checked here on the rejected tab's only row.
        assertEquals("好又多餐馆", text(rejected.findViewHolderForAdapterPosition(0).itemView, R.id.itemMgReturnOrderList_buyerName));
    }

    @Test
    public void aPendingReturnIsCancelled() throws Exception {
        MerchantReturnOrderListActivity list = returnList();
        RecyclerView pending = list.findViewById(R.id.fmMcReturnOrderPending_recycler);
        rows(pending, "39000000000000001");
        pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemMgReturnOrderList_cancelBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The pending tab reloads after the cancel; with its only row gone, its empty view shows.
        await(() -> list.findViewById(R.id.fmMcReturnOrderPending_empty).getVisibility() == View.VISIBLE);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.find("returnOrders", "ordBackNo", "39000000000000001"));
    }

    @Test
    public void aReturnOfMoreThanIsLeftIsRefused() throws Exception {
        // Two create screens of the order: the first returns every line that is left, the second then asks for it again.
        CreateReturnOrderActivity first = createScreen();
        // Both screens are opened before either submits, so the second still shows the quantities
        // that were left before the first return.
        CreateReturnOrderActivity second = createScreen();
        // Choosing all selects every line at its full remaining quantity.
        tap(first.findViewById(R.id.returnOrder_checkAllLayout));
        tap(first.findViewById(R.id.returnOrder_btn));
        // Five rows means the seed's four plus the first screen's return.
        await(() -> backend.store.table("returnOrders").size() == 5);

        tap(second.findViewById(R.id.returnOrder_checkAllLayout));
        tap(second.findViewById(R.id.returnOrder_btn));
        await(() -> prompt().contains("超过"));
        // The server refuses the whole return and names the first line over its limit, the rice.
        assertEquals("五常大米的退单数量超过可退数量", prompt());
        assertEquals(5, backend.store.table("returnOrders").size());
        // Nothing is stored and the screen stays open, so the buyer can change the return.
        assertFalse(second.isFinishing());
    }
}
