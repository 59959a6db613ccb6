/*
 * Drives the return-order screens in Robolectric against a new stub backend for each test, for the
 * manager and in one case for the buyer. Tests open the return list from a home tile, or open an
 * order's details to create a return, then act through the review dialog and the prompts. Tabs and
 * details fill in asynchronously, so the helpers wait until a known return number shows before
 * they read rows. Each result is checked on the screen and in the stored return record, and also
 * in the return list when a new return is created.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.next;
import static com.dorvazo.cailgou.StubBackend.pick;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_mc.MerchantReturnOrderListActivity;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;
import com.dorvazo.cailgou.ui_mc.frag.Fm_PersonalTest;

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
 * The manager's return orders against the stub backend: the 退单管理 tile's tabs by shop and state, a
 * return's details, passing and rejecting a pending one (39000000000000001, 1 袋 五常大米 at ￥89), returns
 * created from the details of the finished order 35000000000000005 and of the delivering 35000000000000009,
 * and the buyer's cancel from the details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class MgReturnOrderScreensTest {

    /**
     * The one seeded pending return; most tests start from it.
     */
    private static final String PENDING = "39000000000000001";
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The manager's 退单管理 tile and the list screen it opens. */
    private MgReturnOrderListActivity returnList() throws Exception {
        // Each call logs in again and builds a new home, so screens from two calls do not share
        // one.
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        return Robolectric.buildActivity(MgReturnOrderListActivity.class, StubBackend.tile(home, "退单管理")).setup().get();
    }

    /** The rows of a tab's list, once its first row is the one expected. */
    private static List<View> rows(Activity screen, int listId, String first) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        // The tabs reload on their own, so the wait is for the expected first row, which shows the
        // wanted answer has arrived.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && first.equals(text(laidOut(list).findViewHolderForAdapterPosition(0).itemView, R.id.itemMgReturnOrderList_orderCode)));
        // Once the first row matches, all rows are read at the count the adapter holds then.
        return OrderScreensTest.rows(screen, listId, list.getAdapter().getItemCount());
    }

    /** Each row's return number and state badge. */
    private static List<String> shown(Activity screen, int listId, String first) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (View row : rows(screen, listId, first)) {
            shown.add(text(row, R.id.itemMgReturnOrderList_orderCode) + " " + text(row, R.id.itemMgReturnOrderList_orderStatus));
        }
        return shown;
    }

    /** The details that a tap on the pending tab's first row opens, once loaded. */
    private static ReturnOrderDetailsActivity details(Activity list, int listId) throws InterruptedException {
        // The pending return must be the top row; the same helper serves the manager's list and
        // the buyer's list.
        rows(list, listId, PENDING).get(0).findViewById(R.id.itemMgReturnOrderList_parentLayout).performClick();
        ReturnOrderDetailsActivity details = next(list, ReturnOrderDetailsActivity.class);
        // The details load after they open; the return number shows once they have.
        await(() -> PENDING.equals(text(details.getWindow().getDecorView(), R.id.returnOrderDetails_returnCode)));
        return details;
    }

    /** The message of the prompt on screen, or "". */
    private static String prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an AlertDialog that is still showing counts, so a closed prompt gives "".
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    /** The review dialog that the button opened, filled with the fee (ticked) or the reason, and confirmed. */
    private static Dialog review(String fee, String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A fee means passing: the amount is typed and the tick box set; a null fee means
        // rejecting with the reason.
        if (fee != null) {
            ((EditText) dialog.findViewById(R.id.dialogReturnOrderExamine_adoptPrice)).setText(fee);
            dialog.findViewById(R.id.dialogReturnOrderExamine_adoptTipLayout).performClick();
        } else {
            ((EditText) dialog.findViewById(R.id.dialogReturnOrderExamine_rejectReason)).setText(reason);
        }
        // Confirms and returns the dialog, so a caller can check whether it stayed open.
        dialog.findViewById(R.id.dialogReturnOrderExamine_confirmBtn).performClick();
        return dialog;
    }

    @Test
    public void theTabsListTheShopsReturnsByState() throws Exception {
        MgReturnOrderListActivity list = returnList();
        // The pending tab opens first and holds only the seeded pending return.
        assertEquals(Arrays.asList(PENDING + " 待处理"), shown(list, R.id.fmMgReturnOrderPending_recycler, PENDING));
        ((RadioButton) list.findViewById(R.id.manageReturnOrderList_adoptRadio)).setChecked(true);
        // The passed tab lists returns that passed and ones already finished.
        assertEquals(Arrays.asList("39000000000000002 已通过", "39000000000000003 已完成"),
                shown(list, R.id.fmMgReturnOrderAdopt_recycler, "39000000000000002"));
        ((RadioButton) list.findViewById(R.id.manageReturnOrderList_rejectRadio)).setChecked(true);
        assertEquals(Arrays.asList("39000000000000004 已驳回"), shown(list, R.id.fmMgReturnOrderReject_recycler, "39000000000000004"));

        // The other shop has sold nothing that came back.
        tap(list.findViewById(R.id.includeChoseShop_layout));
        // Picking the drinks shop reloads all three tabs.
        pick(list, R.id.dialogChoseShopBtn, "南岸酒水饮料店");
        int[] lists = {R.id.fmMgReturnOrderPending_recycler, R.id.fmMgReturnOrderAdopt_recycler, R.id.fmMgReturnOrderReject_recycler};
        // Waits until all three tabs are empty, since each tab reloads separately.
        await(() -> Arrays.stream(lists).allMatch(id -> ((RecyclerView) list.findViewById(id)).getAdapter().getItemCount() == 0));
        assertTrue(Arrays.stream(lists).allMatch(id -> ((RecyclerView) list.findViewById(id)).getAdapter().getItemCount() == 0));
        // The title shows the shop that was picked.
        assertEquals("南岸酒水饮料店", text(list.getWindow().getDecorView(), R.id.includeChoseShop_title));
    }

    @Test
    public void aPendingReturnPassedFromItsRowAtALowerFeeMovesToThePassedTab() throws Exception {
        MgReturnOrderListActivity list = returnList();
        rows(list, R.id.fmMgReturnOrderPending_recycler, PENDING).get(0).findViewById(R.id.itemMgReturnOrderList_adoptBtn).performClick();
        // The fee starts at 89.0, the price of the returned bag of rice.
        assertEquals("89.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogReturnOrderExamine_adoptPrice));
        // Passes at a fee of 80, lower than the one offered.
        review("80", null);

        // The pending tab shows its empty view once the return has moved.
        await(() -> list.findViewById(R.id.fmMgReturnOrderPending_empty).getVisibility() == View.VISIBLE);
        assertEquals("退单已通过", ShadowToast.getTextOfLatestToast());
        // The passed tab now lists the return above the two seeded ones.
        assertEquals(Arrays.asList(PENDING + " 已通过", "39000000000000002 已通过", "39000000000000003 已完成"),
                shown(list, R.id.fmMgReturnOrderAdopt_recycler, PENDING));
        JSONObject back = backend.store.find("returnOrders", "ordBackNo", PENDING);
        // The stored price is the fee typed, 80, not the 89 that was offered.
        assertEquals(80.0, back.getDoubleValue("ordBackPrice"), 0);
        // Handling also stamps the deal time.
        assertTrue(back.getLongValue("ordBackDealTime") > 0);
    }

    @Test
    public void theDetailsShowAPendingReturnAndRejectingItThereShowsItRejected() throws Exception {
        MgReturnOrderListActivity list = returnList();
        ReturnOrderDetailsActivity details = details(list, R.id.fmMgReturnOrderPending_recycler);
        View screen = details.getWindow().getDecorView();
        // Nine labels in a fixed order: shop, status, order number, count, price, reason, buyer
        // name, phone and address.
        assertEquals(Arrays.asList("好又多餐馆", "待处理", "35000000000000005", "1", "89.0", "包装破损", "张三", "13900000001", "重庆市南岸区南坪东路12号"),
                Arrays.asList(text(screen, R.id.returnOrderDetails_merchantName), text(screen, R.id.returnOrderDetails_status),
                        text(screen, R.id.returnOrderDetails_orderCode), text(screen, R.id.returnOrderDetails_productNum),
                        text(screen, R.id.returnOrderDetails_returnPrice), text(screen, R.id.returnOrderDetails_remark),
                        text(screen, R.id.returnOrderDetails_userName), text(screen, R.id.returnOrderDetails_userPhone),
                        text(screen, R.id.returnOrderDetails_address)));
        // laidOut makes the product row exist before it is read.
        RecyclerView products = laidOut(details.findViewById(R.id.returnOrderDetails_productRecycler));
        assertEquals("五常大米", text(products.findViewHolderForAdapterPosition(0).itemView, R.id.itemOrderDetailsProduct_productName));
        // The manager is not offered the cancel button.
        assertEquals(View.GONE, details.findViewById(R.id.mgReturnOrderDetails_cancelBtn).getVisibility());
        // A pending return has no handling time to show.
        assertEquals(View.GONE, details.findViewById(R.id.returnOrderDetails_handleTimeLayout).getVisibility());

        // Rejects from the details screen instead of from the row.
        tap(details.findViewById(R.id.mgReturnOrderDetails_rejectBtn));
        // The reason is typed with spaces around it; the store keeps it trimmed.
        review(null, " 没有破损 ");
        await(() -> "已驳回".equals(text(screen, R.id.returnOrderDetails_status)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.returnOrderDetails_handleTimeLayout).getVisibility());
        // Once rejected, the details hide the review buttons.
        assertEquals(View.GONE, details.findViewById(R.id.mgReturnOrderDetails_btnLayout).getVisibility());
        assertEquals("没有破损", backend.store.find("returnOrders", "ordBackNo", PENDING).getString("ordBackDenyResaon"));
        // The rejected tab now lists the return above the seeded one.
        assertEquals(Arrays.asList(PENDING + " 已驳回", "39000000000000004 已驳回"), shown(list, R.id.fmMgReturnOrderReject_recycler, PENDING));
    }

    @Test
    public void reviewingAReturnThatAnotherScreenHandledIsRefused() throws Exception {
        MgReturnOrderListActivity list = returnList();
        ReturnOrderDetailsActivity first = details(list, R.id.fmMgReturnOrderPending_recycler);
        // A second details screen opens on the same return while it is still pending.
        ReturnOrderDetailsActivity second = details(list, R.id.fmMgReturnOrderPending_recycler);
        tap(first.findViewById(R.id.mgReturnOrderDetails_adoptBtn));
        // Passes the return from the first screen at the full fee.
        review("89", null);
        await(() -> "已通过".equals(text(first.getWindow().getDecorView(), R.id.returnOrderDetails_status)));

        tap(second.findViewById(R.id.mgReturnOrderDetails_rejectBtn));
        // The second screen, still showing it pending, tries to reject.
        Dialog rejecting = review(null, "不退");
        await(() -> !prompt().isEmpty());
        // The backend refuses because the return is already handled.
        assertEquals("退单已处理", prompt());
        // The review dialog stays open after the refusal.
        assertTrue(rejecting.isShowing());
        // The stored status is still 20 from the pass; the reject did not change it.
        assertEquals(20, backend.store.find("returnOrders", "ordBackNo", PENDING).getIntValue("ordBackStatus"));
    }

    @Test
    public void theBuyerCancelsAPendingReturnFromItsDetails() throws Exception {
        // The buyer's personal tab holds the entry to their returns.
        HomeActivity home = Fm_PersonalTest.personalTab(backend.home("13900000001", HomeActivity.class));
        tap(home.findViewById(R.id.fmPersonal_orderChargeBack));
        MerchantReturnOrderListActivity list = next(home, MerchantReturnOrderListActivity.class);
        ReturnOrderDetailsActivity details = details(list, R.id.fmMcReturnOrderPending_recycler);
        // The buyer is not offered the manager's approve button.
        assertEquals(View.GONE, details.findViewById(R.id.mgReturnOrderDetails_adoptBtn).getVisibility());
        // The cancel prompt is confirmed with its negative button on the next line.
        tap(details.findViewById(R.id.mgReturnOrderDetails_cancelBtn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Success comes as a prompt, closed with its positive button below.
        await(() -> "取消成功".equals(prompt()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Closing it ends the details screen and empties the buyer's pending tab.
        await(() -> details.isFinishing() && list.findViewById(R.id.fmMcReturnOrderPending_empty).getVisibility() == View.VISIBLE);
        assertTrue(details.isFinishing());
        // Cancelling removes the return record from the store.
        assertNull(backend.store.find("returnOrders", "ordBackNo", PENDING));
    }

    /** The order's details from the tile's tab, once its button shows. */
    private MgOrderDetailsActivity orderDetails(String tile, int radio, int listId, int button) throws Exception {
        // Logs in again and opens the order list from the given tile.
        MgOrderListActivity orders = Robolectric.buildActivity(MgOrderListActivity.class,
                StubBackend.tile(backend.home("13800000003", MgHomeActivity.class), tile)).setup().get();
        ((RadioButton) orders.findViewById(radio)).setChecked(true);
        // The first row of the chosen tab is the order whose details are opened.
        OrderScreensTest.rows(orders, listId, 1).get(0).findViewById(R.id.itemMgOrderList_parentLayout).performClick();
        MgOrderDetailsActivity details = next(orders, MgOrderDetailsActivity.class);
        // The return button shows only once the details have loaded.
        await(() -> details.findViewById(button).getVisibility() == View.VISIBLE);
        return details;
    }

    /** The details' return button tapped and the second of the two lines returned at the count, once it shows what is left. */
    private static void returnLine(MgOrderDetailsActivity details, int button, String leftOfLine, String count) throws Exception {
        tap(details.findViewById(button));
        MgCreateReturnOrderActivity create = next(details, MgCreateReturnOrderActivity.class);
        // The second of the order's two lines is the one returned.
        View line = OrderScreensTest.rows(create, R.id.mgCreateReturnOrder_recycler, 2).get(1);
        // The label shows how much of the line can still be returned.
        assertEquals(leftOfLine, text(line, R.id.itemMgCreateReturnOrder_productNumText));
        // The line is ticked before a count can be set.
        line.findViewById(R.id.itemMgCreateReturnOrder_checkLayout).performClick();
        // The rows are fetched again, since ticking can rebind the earlier view.
        OrderScreensTest.rows(create, R.id.mgCreateReturnOrder_recycler, 2).get(1).findViewById(R.id.itemMgCreateReturnOrder_returnNum).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.dialogShopCartNum_edit)).setText(count);
        // The count dialog writes the typed count back to the line.
        quantity.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        ((EditText) create.findViewById(R.id.mgCreateReturnOrder_reasonEdit)).setText("少送一斤");
        // Sends the return with the reason typed above.
        tap(create.findViewById(R.id.mgCreateReturnOrder_confirmBtn));
        await(() -> "创建退单成功".equals(prompt()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The create screen finishes once its success prompt is closed.
        await(create::isFinishing);
        assertTrue(create.isFinishing());
    }

    @Test
    public void aFinishedOrdersLineIsReturnedFromItsDetails() throws Exception {
        // The order's pending return has passed: none is under way, and 1 袋 五常大米 and 2 斤 上海青 are left.
        backend.store.find("returnOrders", "ordBackNo", PENDING).put("ordBackStatus", 20);
        // Opens the finished order …05 from the finished tab and waits for its return button.
        MgOrderDetailsActivity details = orderDetails("订单管理", R.id.mgOrderList_finishRadio, R.id.fmMgOrderFinish_recycler, R.id.mgOrderDetails_returnOrderBtn);
        // Returns 1 of the 2.0 上海青 left on the order's second line.
        returnLine(details, R.id.mgOrderDetails_returnOrderBtn, "2.0", "1");
        // Index 4 is the fifth stored return, after the four seeded ones.
        JSONObject created = backend.store.table("returnOrders").get(4);
        // The new return is stored with status "10" and a price of 3.5, one 上海青 at ￥3.5.
        assertEquals(Arrays.asList("35000000000000005", "少送一斤", "10", "3.5"), Arrays.asList(created.getString("ordNo"),
                created.getString("ordBackComment"), created.getString("ordBackStatus"), created.getString("ordBackPrice")));
        // The stored line carries the count entered, 1.
        assertEquals(1.0, created.getJSONArray("orderBackProductList").getJSONObject(0).getDoubleValue("ordBackProductNum"), 0);
    }

    @Test
    public void aDeliveringOrdersReturnIsThenOfferedByItsDetails() throws Exception {
        // Sets ordIsPayed to 0 on …09 before its details open.
        backend.store.find("orders", "ordNo", "35000000000000009").put("ordIsPayed", 0);
        // The order on its way uses a second return button.
        MgOrderDetailsActivity details = orderDetails("确认送达", R.id.mgOrderList_deliveryRadio, R.id.fmMgOrderDelivery_recycler, R.id.mgOrderDetails_returnOrderBtn2);
        // The link to its returns is hidden while it has none.
        assertEquals(View.GONE, details.findViewById(R.id.mgOrderDetails_checkReturnOrder).getVisibility());
        // Returns 2 of the 10.0 left on the second line.
        returnLine(details, R.id.mgOrderDetails_returnOrderBtn2, "10.0", "2");
        // After the return the link shows, once the details have reloaded.
        await(() -> details.findViewById(R.id.mgOrderDetails_checkReturnOrder).getVisibility() == View.VISIBLE);
        tap(details.findViewById(R.id.mgOrderDetails_checkReturnOrder));
        String created = backend.store.table("returnOrders").get(4).getString("ordBackNo");
        // The list opened from the link shows the new return above the seeded pending one.
        assertEquals(Arrays.asList(created + " 待处理", PENDING + " 待处理"),
                shown(next(details, MgReturnOrderListActivity.class), R.id.fmMgReturnOrderPending_recycler, created));
    }
}
