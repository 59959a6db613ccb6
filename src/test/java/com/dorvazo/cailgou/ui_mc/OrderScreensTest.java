/*
 * Drives the merchant buyer's order screens under Robolectric against a StubBackend that each test
 * creates in setUp and stops in tearDown. The static helpers open the order list by tapping a
 * personal-tab entry and building the activity from the intent that tap started. They then wait
 * until a RecyclerView holds an exact row count before reading its rows, and other test classes
 * call orders and rows too. Each test seeds or changes backend.store, acts on a row or the details
 * screen and answers any prompt. It then checks both the stored order and what each tab's list
 * shows.
 */
package com.dorvazo.cailgou.ui_mc;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dorvazo.cailgou.ui_mc.frag.Fm_PersonalTest.personalTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.frag.Fm_ShopCartTest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The merchant buyer's orders from the personal tab, against the stub backend and the seeded orders
 * of the first buyer: 待审核 (…06, unpaid), 待出库 (…07, unpaid), 待出发 (…08), 配送中 (…09, paid, not
 * received), 已完成 (…05) and 已取消 (…10).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class OrderScreensTest {

    /**
     * Created anew for every test; tests read and change its store directly to seed orders or to
     * move an order's state behind the screen's back.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so the backend is stopped either
        // way.
        backend.stop();
    }

    /** From the app's start: the personal tab's order entry tapped, and the order list it opens. */
    public static OrderListActivity orders(StubBackend backend, int entry) throws Exception {
        // Logs in as the first seeded buyer through home and hands the resulting HomeActivity to
        // the other overload.
        return orders(backend.home("13900000001", HomeActivity.class), entry);
    }

    /** The personal tab's order entry tapped, and the order list it opens. */
    public static OrderListActivity orders(HomeActivity home, int entry) throws Exception {
        // The entry starts the list through an intent; getNextStartedActivity takes that intent
        // off the recorded queue, so it is read exactly once here.
        tap(personalTab(home).findViewById(entry));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The list turns to the entry's tab in a delayed post.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /** The list's rows, once it has the count. */
    public static List<View> rows(Activity activity, int listId, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        // The adapter is set and filled only after the backend answers, so this polls until the
        // count matches exactly; an exact count also waits out a load-more, as rows(list, id, 11)
        // does after a second page arrives.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // findViewHolderForAdapterPosition returns null for positions without a bound holder, so
        // the list is laid out before the holders are read.
        laidOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /** Each row's status and price. */
    private static List<String> shown(Activity activity, int listId, int count) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (View row : rows(activity, listId, count)) {
            // Status and price joined by one space, as in "待审核 ￥136.0", the form every list
            // assertion compares against.
            shown.add(text(row, R.id.itemMerchantOrder_status) + " " + text(row, R.id.itemMerchantOrder_productPrice));
        }
        return shown;
    }

    /** Taps the left button ("确定") of the latest two-button prompt. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void theTabsListTheOrdersByStateAndAllPagesByTen() throws Exception {
        // Five clones of the finished order …05 plus the six seeded orders make 6 + 5 = 11, one
        // more than a page of ten.
        for (int i = 0; i < 5; i++) {
            // Cloned so the new ordNo and createTime go into a separate record and the seeded …05
            // stays as it was.
            JSONObject older = backend.store.find("orders", "ordNo", "35000000000000005").clone();
            older.put("ordNo", "3500000000000010" + i);
            // Times 1780000000000 down to 1780000000000 - 4 give the clones distinct, fixed
            // positions among themselves.
            older.put("createTime", 1780000000000L - i);
            backend.store.insert("orders", older);
        }
        OrderListActivity list = orders(backend, R.id.fmPersonal_moreOrder);
        List<String> all = shown(list, R.id.fmOrderAll_recycler, 10);
        // Only the six seeded orders at the head are checked; rows 6 to 9 are clones.
        assertEquals(Arrays.asList("待审核 ￥136.0", "待出库 ￥144.0", "待出发 ￥210.0", "配送中 ￥295.0", "已完成 ￥192.0", "已取消 ￥21.0"), all.subList(0, 6));
        SmartRefreshLayout refresh = list.findViewById(R.id.fmOrderAll_refLayout);
        // The first call is expected to start a load of the second page.
        assertTrue(refresh.autoLoadMore());
        // Waiting for 11 rows waits for that page; its single row lands at index 10.
        assertEquals("已完成 ￥192.0", shown(list, R.id.fmOrderAll_recycler, 11).get(10));
        // With fewer than ten rows on the second page, a further load is expected not to start.
        assertFalse(refresh.autoLoadMore());

        ((RadioButton) list.findViewById(R.id.orderList_getCashRadio)).setChecked(true);
        // Checking the radio button turns the pager to its second page.
        assertEquals(1, ((ViewPager) list.findViewById(R.id.orderList_viewPager)).getCurrentItem());
        assertEquals(Arrays.asList("待审核 ￥136.0", "待出库 ￥144.0"), shown(list, R.id.fmOrderCash_recycler, 2));
        assertEquals(Arrays.asList("配送中 ￥295.0"), shown(list, R.id.fmOrderReceivingGoods_recycler, 1));
        // The finished tab holds …05 and its five clones: 1 + 5 = 6.
        assertEquals(6, rows(list, R.id.fmOrderFinish_recycler, 6).size());
        assertEquals(Arrays.asList("已取消 ￥21.0"), shown(list, R.id.fmOrderCancel_recycler, 1));
    }

    @Test
    public void aRowOpensTheOrdersDetails() throws Exception {
        // This entry opens the list on the unpaid tab, whose first row is …06.
        OrderListActivity list = orders(backend, R.id.fmPersonal_orderCash);
        rows(list, R.id.fmOrderCash_recycler, 2).get(0).findViewById(R.id.itemMerchantOrderListParent).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The row passes the order number to the details screen as the orderID extra.
        assertEquals("35000000000000006", intent.getStringExtra("orderID"));
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        View screen = details.getWindow().getDecorView();
        // The details load after the screen is built, so the test waits for the order number
        // before reading any other field.
        await(() -> "35000000000000006".equals(text(screen, R.id.orderDetails_orderNum)));
        assertEquals("订单待审核", text(screen, R.id.orderDetails_status));
        assertEquals("南岸生鲜批发店", text(screen, R.id.orderDetails_shopName));
        assertEquals("重庆市重庆市南岸区南坪东路12号", text(screen, R.id.orderDetails_userAddress));
        assertEquals("未支付", text(screen, R.id.orderDetails_payStatus));
        // An unpaid order awaiting review offers cancel and pay but not receipt.
        assertEquals(View.VISIBLE, details.findViewById(R.id.orderDetails_cancelBtn).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.orderDetails_payBtn).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.orderDetails_receivingGoodsBtn).getVisibility());
    }

    @Test
    public void aCancelledOrderLeavesTheUnpaidTabForTheCancelledOne() throws Exception {
        OrderListActivity list = orders(backend, R.id.fmPersonal_orderCash);
        // Cancelling …06 (￥136.0), the first of the two unpaid rows.
        rows(list, R.id.fmOrderCash_recycler, 2).get(0).findViewById(R.id.itemMerchantOrderListCancelBtn).performClick();
        confirm();
        await(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(70, backend.store.find("orders", "ordNo", "35000000000000006").getIntValue("ordStatus"));
        // Both tabs reload: the unpaid tab drops from 2 rows to 1 and the cancelled tab grows from
        // 1 to 2, with …06 ahead of …10.
        assertEquals(Arrays.asList("待出库 ￥144.0"), shown(list, R.id.fmOrderCash_recycler, 1));
        assertEquals(Arrays.asList("已取消 ￥136.0", "已取消 ￥21.0"), shown(list, R.id.fmOrderCancel_recycler, 2));
    }

    @Test
    public void confirmingReceiptOfThePaidDeliveryFinishesIt() throws Exception {
        OrderListActivity list = orders(backend, R.id.fmPersonal_orderGoods);
        // The delivery tab's only row is the paid order …09.
        rows(list, R.id.fmOrderReceivingGoods_recycler, 1).get(0).findViewById(R.id.itemMerchantOrderList_ReceivingGoodsBtn).performClick();
        confirm();
        await(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = backend.store.find("orders", "ordNo", "35000000000000009");
        assertEquals(1, order.getIntValue("ordIsReceive"));
        assertEquals(50, order.getIntValue("ordStatus"));
        // The delivery tab reloads with nothing left, so its empty view shows.
        await(() -> list.findViewById(R.id.fmOrderReceivingGoods_empty).getVisibility() == View.VISIBLE);
        // The finished tab now has …09 (￥295.0) ahead of …05 (￥192.0).
        assertEquals(Arrays.asList("已完成 ￥295.0", "已完成 ￥192.0"), shown(list, R.id.fmOrderFinish_recycler, 2));
    }

    @Test
    public void buyingAgainPutsTheOrdersLinesInTheCart() throws Exception {
        OrderListActivity list = orders(backend, R.id.fmPersonal_orderFinish);
        View finished = rows(list, R.id.fmOrderFinish_recycler, 1).get(0);
        // The row's product lines sit in a nested RecyclerView, which needs its own layout before
        // its holders exist.
        assertEquals("[五常]五常大米", text(laidOut(finished.findViewById(R.id.itemMerchantOrderListRecycler))
                .findViewHolderForAdapterPosition(0).itemView, R.id.itemMerchantOrderListProduct_name));
        finished.findViewById(R.id.itemMerchantOrderList_buyAgainBtn).performClick();
        await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // The seeded cart had the same two lines (×2 and ×4): the order's quantities are added.
        assertEquals(4, backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000003").getIntValue("cartProductNum"));
        assertEquals(8, backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000005").getIntValue("cartProductNum"));
    }

    @Test
    public void buyingAgainFromTheDetailsShowsTheLinesInTheCartTab() throws Exception {
        // The cart tab stays alive on the same HomeActivity, so the later change in quantity can
        // be observed on it.
        HomeActivity home = Fm_ShopCartTest.cartTab(backend);
        // The seeded cart's first line starts at quantity 2.
        await(() -> "2".equals(text(Fm_ShopCartTest.row(home, 0), R.id.itemShopCartProductNum)));
        // Reuses that home instead of logging in again, so the cart tab watched below is the one
        // that updates.
        OrderListActivity list = orders(home, R.id.fmPersonal_orderFinish);
        rows(list, R.id.fmOrderFinish_recycler, 1).get(0).findViewById(R.id.itemMerchantOrderListParent).performClick();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The button becomes visible only once the order's details have loaded.
        await(() -> details.findViewById(R.id.orderDetails_buyAgainBtn).getVisibility() == View.VISIBLE);
        tap(details.findViewById(R.id.orderDetails_buyAgainBtn));
        // The cart tab shows the order's two bags of rice added.
        await(() -> "4".equals(text(Fm_ShopCartTest.row(home, 0), R.id.itemShopCartProductNum)));
        assertEquals("4", text(Fm_ShopCartTest.row(home, 0), R.id.itemShopCartProductNum));
    }

    @Test
    public void anOrderThatLeftTheWarehouseMeanwhileIsNotCancelled() throws Exception {
        OrderListActivity list = orders(backend, R.id.fmPersonal_orderCash);
        // Row 1 of the unpaid tab is …07; it is read before its state changes, so the row still
        // offers cancel.
        View waiting = rows(list, R.id.fmOrderCash_recycler, 2).get(1);
        // The state changes only in the store, so the screen asks to cancel an order the backend
        // now holds as shipped.
        backend.store.find("orders", "ordNo", "35000000000000007").put("ordStatus", 30);
        waiting.findViewById(R.id.itemMerchantOrderListCancelBtn).performClick();
        confirm();
        // The refusal arrives as a dialog, not a toast; the test waits until the latest dialog has
        // a message view with that text.
        await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "订单已出库，不能取消".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertEquals("订单已出库，不能取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refused cancel leaves the stored state as the test set it.
        assertEquals(30, backend.store.find("orders", "ordNo", "35000000000000007").getIntValue("ordStatus"));
    }
}
