/*
 * Drives the manager's sold-order screens in Robolectric against a new StubBackend for each test.
 * Each test opens a list or delivery screen from a tile of one logged-in home, acts on it through
 * buttons and dialogs, then checks both what the screens show and the order records in
 * backend.store. Backend answers arrive asynchronously, so every change is followed by an await on
 * a toast, a label or an adapter before anything is asserted. The helpers share the backend and
 * the lazily built home, and tests also change records directly in the store to set up a state
 * before a screen is opened.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.pick;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.adapter.MgOrderListAdapter;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;
import com.dorvazo.cailgou.weight.dialog.DialogManagePaymentType;
import com.dorvazo.cailgou.weight.dialog.DialogMgOrderRemark;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The manager 13800000003 moving the sold orders along against the stub backend, from the home's
 * tiles: the seeded …06 (待审核), …07 (待出库, the drinks shop), …08 (待出发, paid), …09 (配送中, paid),
 * …05 (已完成) and …10 (已取消).
 */
@RunWith(RobolectricTestRunner.class)
public class MgOrderScreensTest {

    /**
     * Common prefix of the seeded order numbers; the tests append a two-digit suffix such as 06 to
     * name one order.
     */
    private static final String O = "350000000000000";
    private StubBackend backend;
    /**
     * Null at the start of each test because JUnit creates a new instance per test method; open
     * fills it on its first call.
     */
    private MgHomeActivity home;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test keeps store edits such as forced statuses from carrying
        // over to the next test.
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen that the manager home's tile opens, the manager logged in first. */
    private <T extends Activity> T open(String tile, Class<T> screen) throws Exception {
        // Logs in only once, so every screen opened in one test hangs off the same home activity.
        if (home == null) home = backend.home("13800000003", MgHomeActivity.class);
        // setup() drives the screen through create, start and resume with the intent that the tile
        // builds.
        return Robolectric.buildActivity(screen, StubBackend.tile(home, tile)).setup().get();
    }

    /** The order numbers of the list's rows, once it has the count. */
    private static List<String> codes(Activity screen, int listId, int count) throws InterruptedException {
        List<String> codes = new ArrayList<>();
        // Reads the order number from each row that OrderScreensTest.rows returns, keeping the
        // list's order.
        for (View row : OrderScreensTest.rows(screen, listId, count)) codes.add(text(row, R.id.itemMgOrderList_orderCode));
        return codes;
    }

    /** The list's first row, once it has the count. */
    private static View first(Activity screen, int listId, int count) throws InterruptedException {
        return OrderScreensTest.rows(screen, listId, count).get(0);
    }

    /** Taps the row's button and the 确定 of the prompt that asks, then waits for the toast. */
    private static void step(View row, int button, String done) throws InterruptedException {
        // The confirm prompt that follows the click is the latest dialog, which the next line
        // closes with its negative button.
        row.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The toast is shown only after the backend answers, so its text is polled; the assertion
        // that follows then fails the test if the wait ended without it.
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    /** The details that the list's row opens, once shown. */
    private static MgOrderDetailsActivity details(Activity list, View row) throws InterruptedException {
        // A tap on the row's body starts the details screen, and Robolectric records the intent
        // instead of launching it.
        row.findViewById(R.id.itemMgOrderList_parentLayout).performClick();
        // getNextStartedActivity takes the recorded intent, so the details screen is built with
        // exactly what the row sent.
        MgOrderDetailsActivity details = Robolectric.buildActivity(MgOrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        String ordNo = text(row, R.id.itemMgOrderList_orderCode);
        // The details fill in after their own request; matching the row's order number proves the
        // right order has loaded.
        await(() -> ordNo.equals(text(details.getWindow().getDecorView(), R.id.mgOrderDetails_orderNum)));
        return details;
    }

    private static String status(MgOrderDetailsActivity details) {
        return text(details.getWindow().getDecorView(), R.id.mgOrderDetails_orderStatus);
    }

    private JSONObject order(String ordNo) {
        // Reads the live record, so assertions see what the backend saved rather than what a
        // screen shows.
        return backend.store.find("orders", "ordNo", ordNo);
    }

    @Test
    public void theTabsListTheSoldOrdersByStateAndTheShopOrWordsNarrowThem() throws Exception {
        MgOrderListActivity list = open("订单管理", MgOrderListActivity.class);
        // The all tab holds the six seeded orders in this order, which is not numeric: …05 and …10
        // come after …09.
        assertEquals(Arrays.asList(O + "06", O + "07", O + "08", O + "09", O + "05", O + "10"), codes(list, R.id.fmMgOrderAll_recycler, 6));
        // Each state tab holds only its one seeded order; the cancelled …10 appears in the all tab
        // alone.
        assertEquals(List.of(O + "06"), codes(list, R.id.fmMgOrderExamine_recycler, 1));
        assertEquals(List.of(O + "07"), codes(list, R.id.fmMgOrderWarehouse_recycler, 1));
        assertEquals(List.of(O + "08"), codes(list, R.id.fmMgOrderLeave_recycler, 1));
        assertEquals(List.of(O + "09"), codes(list, R.id.fmMgOrderDelivery_recycler, 1));
        assertEquals(List.of(O + "05"), codes(list, R.id.fmMgOrderFinish_recycler, 1));

        tap(list.findViewById(R.id.includeChoseShop_title));
        // Picking the drinks shop narrows every tab to that shop's orders: only …07 in all, none
        // awaiting review.
        pick(list, R.id.dialogChoseShopBtn, "南岸酒水饮料店");
        assertEquals(List.of(O + "07"), codes(list, R.id.fmMgOrderAll_recycler, 1));
        assertEquals(List.of(), codes(list, R.id.fmMgOrderExamine_recycler, 0));

        tap(list.findViewById(R.id.includeChoseShop_title));
        pick(list, R.id.dialogChoseShopBtn, "全部店铺");
        // Waiting for all six rows again makes sure the shop filter is cleared before the search
        // runs on top of it.
        codes(list, R.id.fmMgOrderAll_recycler, 6);
        EditText words = list.findViewById(R.id.mgOrderList_searchEdit);
        words.setText("大豆油");
        // The search starts from the keyboard's search action, not from a button.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The words match orders that contain that product, here …06 and …09, in the same order as
        // the all tab.
        assertEquals(Arrays.asList(O + "06", O + "09"), codes(list, R.id.fmMgOrderAll_recycler, 2));
    }

    @Test
    public void approvingMovesTheOrderToTheWarehouseTabAndItsDetailsSaySo() throws Exception {
        MgOrderListActivity list = open("审核订单", MgOrderListActivity.class);
        // Approves …06, the only row of the review tab, and expects the 审核通过 toast.
        step(first(list, R.id.fmMgOrderExamine_recycler, 1), R.id.itemMgOrderList_adoptBtn, "审核通过");
        // The stored status becomes 20, the value the details below show as 待出库.
        assertEquals(20, order(O + "06").getIntValue("ordStatus"));
        assertEquals(List.of(), codes(list, R.id.fmMgOrderExamine_recycler, 0));
        // The warehouse tab now has two rows, with the just-approved …06 above the seeded …07.
        MgOrderDetailsActivity details = details(list, OrderScreensTest.rows(list, R.id.fmMgOrderWarehouse_recycler, 2).get(0));
        assertEquals("待出库", status(details));
        // Once approved, the details no longer offer the approve button.
        assertEquals(View.GONE, details.findViewById(R.id.mgOrderDetails_adoptBtn).getVisibility());
    }

    @Test
    public void departingFromTheDetailsPutsTheOrderOnItsWayWithTheManager() throws Exception {
        MgOrderListActivity list = open("订单出发", MgOrderListActivity.class);
        // Opens …08, the only order in the set-out tab.
        MgOrderDetailsActivity details = details(list, first(list, R.id.fmMgOrderLeave_recycler, 1));
        tap(details.findViewById(R.id.mgOrderDetails_leaveBtn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The status label changes only after the backend answers the confirmed set-out.
        await(() -> "配送中".equals(status(details)));
        assertEquals("配送中", status(details));
        // The delivery person shown on the details is the logged-in manager's name.
        assertEquals("赵经理", text(details.getWindow().getDecorView(), R.id.mgOrderDetails_deliveryUser));
        // An order on its way offers the delivered button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.mgOrderDetails_deliverBtn).getVisibility());
        ((TextView) list.findViewById(R.id.mgOrderList_deliveryRadio)).performClick();
        // Switching the list to its delivery tab shows the set-out …08 next to …09.
        assertEquals(Arrays.asList(O + "08", O + "09"), codes(list, R.id.fmMgOrderDelivery_recycler, 2));
    }

    @Test
    public void theDeliveryScreensCountTheOrdersSetOneOutAndTakeCashForAnother() throws Exception {
        // A fresh order on its way unpaid (reviewed, out of the warehouse by the stock bill and set out).
        String unpaid = ManagerHomeScreensTest.orderNow(backend);
        // Written straight into the store before any screen loads, so the first requests already
        // see this order on its way.
        order(unpaid).put("ordStatus", 40);
        DeliveryActivity delivery = open("物流配送", DeliveryActivity.class);
        // The delivered count becomes visible once the counts have loaded, which is what this wait
        // relies on.
        await(() -> delivery.findViewById(R.id.delivery_isDeliveredLabel).getVisibility() == View.VISIBLE);
        // One order waits to set out (…08); two are on their way (…09 and the unpaid order made
        // above).
        assertEquals("1", text(delivery.getWindow().getDecorView(), R.id.delivery_notDeliveredLabel));
        assertEquals("2", text(delivery.getWindow().getDecorView(), R.id.delivery_isDeliveredLabel));

        tap(delivery.findViewById(R.id.delivery_notDelivered));
        DeliveryOrderListActivity toSetOut = StubBackend.next(delivery, DeliveryOrderListActivity.class);
        tap(toSetOut.findViewById(R.id.includeChoseShop_title));
        // The shop picked here stays chosen for the cash list opened later from the same delivery
        // screen.
        pick(toSetOut, R.id.dialogChoseShopBtn, "南岸生鲜批发店");
        // Sets out …08, the only row waiting for that shop, and expects 出发成功.
        step(first(toSetOut, R.id.delivery_orderListRecycler, 1), R.id.itemMgOrderList_leaveBtn, "出发成功");
        assertEquals(40, order(O + "08").getIntValue("ordStatus"));
        // With nothing left to set out the count label is hidden rather than showing 0, so the
        // wait checks for GONE.
        await(() -> delivery.findViewById(R.id.delivery_notDeliveredLabel).getVisibility() == View.GONE);
        // The delivered count goes from 2 to 3 with …08 added.
        assertEquals("3", text(delivery.getWindow().getDecorView(), R.id.delivery_isDeliveredLabel));
        assertEquals(List.of(), codes(toSetOut, R.id.delivery_orderListRecycler, 0));

        // The cash tile lists what is on its way unpaid in the shop kept from the pick; cash is the first of its types.
        tap(delivery.findViewById(R.id.delivery_collectedCash));
        DeliveryOrderListActivity cash = StubBackend.next(delivery, DeliveryOrderListActivity.class);
        // The single row is the unpaid order; …09 is already paid, so it is not listed.
        first(cash, R.id.delivery_orderListRecycler, 1).findViewById(R.id.itemMgOrderList_payBtn).performClick();
        DialogManagePaymentType types = (DialogManagePaymentType) ShadowDialog.getLatestDialog();
        RecyclerView typeList = types.findViewById(R.id.dialog_payTypeRecycler);
        await(() -> typeList.getAdapter() != null);
        // Only two payment types reach this dialog, while the dialog in the next test lists four.
        assertEquals(2, typeList.getAdapter().getItemCount());
        // Paying without a tap on any type uses the first one, which the store then shows as CASH.
        types.findViewById(R.id.dialog_payBtn).performClick();
        // Once paid, the order leaves the cash list.
        assertEquals(List.of(), codes(cash, R.id.delivery_orderListRecycler, 0));
        assertEquals("CASH", order(unpaid).getString("ordPaymentMethod"));
    }

    @Test
    public void takingPaymentByTheChosenTypeAndConfirmingArrivalFinishTheOrder() throws Exception {
        // A fresh order, reviewed, out of the warehouse (the stock bill's step) and on its way, unpaid.
        String ordNo = ManagerHomeScreensTest.orderNow(backend);
        order(ordNo).put("ordStatus", 40);
        // The 待收款 tile opens the order list on its delivery tab, where the unpaid order is the
        // only row.
        MgOrderListActivity list = open("待收款", MgOrderListActivity.class);
        tap(first(list, R.id.fmMgOrderDelivery_recycler, 1).findViewById(R.id.itemMgOrderList_payBtn));
        DialogManagePaymentType types = (DialogManagePaymentType) ShadowDialog.getLatestDialog();
        RecyclerView typeList = types.findViewById(R.id.dialog_payTypeRecycler);
        await(() -> typeList.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // laidOut forces a layout pass so that the type rows exist as children before their text
        // is read.
        for (int i = 0; i < laidOut(typeList).getChildCount(); i++) names.add(text(typeList.getChildAt(i), R.id.itemPaymentType_text));
        assertEquals(Arrays.asList("现金", "赊账", "微信扫码支付", "支付宝扫码支付"), names);
        // Child 1 is the second type, 赊账, stored below as CREDIT.
        typeList.getChildAt(1).performClick();
        types.findViewById(R.id.dialog_payBtn).performClick();
        // The dialog closes at once on the tap, before the backend's toast comes back.
        assertFalse(types.isShowing());
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CREDIT", order(ordNo).getString("ordPaymentMethod"));
        // Paid, it leaves the list of what is to collect.
        assertEquals(List.of(), codes(list, R.id.fmMgOrderDelivery_recycler, 0));

        // A second list from another tile of the same home, this one for confirming delivery.
        MgOrderListActivity onTheirWay = open("确认送达", MgOrderListActivity.class);
        // Two orders are on their way here: the freshly paid one first, then …09.
        MgOrderDetailsActivity details = details(onTheirWay, first(onTheirWay, R.id.fmMgOrderDelivery_recycler, 2));
        // The payment label joins the chosen type with its paid state.
        assertEquals("赊账-已收款", text(details.getWindow().getDecorView(), R.id.mgOrderDetails_payStatus));
        // A paid order no longer offers the pay button.
        assertEquals(View.GONE, details.findViewById(R.id.mgOrderDetails_payBtn).getVisibility());
        tap(details.findViewById(R.id.mgOrderDetails_deliverBtn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Delivery is confirmed through the same negative-button prompt, and the status then reads
        // 已完成.
        await(() -> "已完成".equals(status(details)));
        // Status 50 is what the store holds for the finished order.
        assertEquals(50, order(ordNo).getIntValue("ordStatus"));
        ((TextView) onTheirWay.findViewById(R.id.mgOrderList_finishRadio)).performClick();
        // The finished tab lists the new order above the seeded …05.
        assertEquals(Arrays.asList(ordNo, O + "05"), codes(onTheirWay, R.id.fmMgOrderFinish_recycler, 2));
    }

    @Test
    public void voidingFromTheListLeavesTheOrderVoidedInAll() throws Exception {
        MgOrderListActivity list = open("订单管理", MgOrderListActivity.class);
        // Row 2 of the all tab is …08, following the order checked in the first test.
        View row = OrderScreensTest.rows(list, R.id.fmMgOrderAll_recycler, 6).get(2);
        step(row, R.id.itemMgOrderList_voidBtn, "订单已作废");
        // The stored status becomes 60, shown below as 已作废.
        assertEquals(60, order(O + "08").getIntValue("ordStatus"));
        RecyclerView all = list.findViewById(R.id.fmMgOrderAll_recycler);
        // The list reloads after the answer, so the wait is on the adapter's data rather than on
        // the row still on screen.
        await(() -> ((MgOrderListAdapter) all.getAdapter()).getData().get(2).getOrdStatus() == 60);
        // The row is fetched again because the reload can rebind the earlier view to other data.
        row = OrderScreensTest.rows(list, R.id.fmMgOrderAll_recycler, 6).get(2);
        assertEquals("已作废", text(row, R.id.itemMgOrderList_orderStatus));
        // The void button is made INVISIBLE, not GONE, on a voided row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.itemMgOrderList_voidBtn).getVisibility());
        // The set-out tab, where …08 used to be, is now empty.
        assertEquals(List.of(), codes(list, R.id.fmMgOrderLeave_recycler, 0));
    }

    @Test
    public void theRemarkIsSavedAndOfferedAgain() throws Exception {
        MgOrderListActivity list = open("审核订单", MgOrderListActivity.class);
        MgOrderDetailsActivity details = details(list, first(list, R.id.fmMgOrderExamine_recycler, 1));
        // The title's right text opens the remark dialog.
        tap(details.findViewById(R.id.includeTitle_rightText));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.dialogMgOrderRemark_edit)).setText("下午送");
        remark.findViewById(R.id.dialogMgOrderRemark_confirmBtn).performClick();
        // The remark is saved before the dialog closes, so the store is read only after the dialog
        // is gone.
        await(() -> !remark.isShowing());
        assertEquals("下午送", order(O + "06").getString("ordNote"));
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(details.findViewById(R.id.includeTitle_rightText));
        // The cast checks that the second tap opened a remark dialog again.
        DialogMgOrderRemark again = (DialogMgOrderRemark) ShadowDialog.getLatestDialog();
        // The saved remark is filled in when the dialog opens again.
        assertEquals("下午送", ((EditText) again.findViewById(R.id.dialogMgOrderRemark_edit)).getText().toString());
    }

    @Test
    public void approvingAnOrderTheBuyerCancelledMeanwhileIsRefused() throws Exception {
        MgOrderListActivity list = open("审核订单", MgOrderListActivity.class);
        // The details are loaded first, so they still show …06 as pending while the buyer acts
        // behind them.
        MgOrderDetailsActivity details = details(list, first(list, R.id.fmMgOrderExamine_recycler, 1));
        String buyer = backend.session("13900000001");
        JSONObject asked = new JSONObject();
        asked.put("ordNo", O + "06");
        // Not the buyer's to approve: it is another merchant's sale.
        assertEquals("订单不存在", backend.post("/centerCore/orderMain/orderApproved", buyer, asked).getString("message"));
        // The buyer's cancel of the same order succeeds, changing the stored record while the
        // manager's screen is unchanged.
        assertEquals(0, backend.post("/centerCore/orderBack/orderCancel", buyer, asked).getIntValue("result"));

        tap(details.findViewById(R.id.mgOrderDetails_adoptBtn));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The refusal comes as a new AlertDialog, so the wait skips the confirm prompt that is
        // still the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("订单已取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The stored status stays 70 from the buyer's cancel; the manager's approve did not
        // overwrite it.
        assertEquals(70, order(O + "06").getIntValue("ordStatus"));
    }
}
