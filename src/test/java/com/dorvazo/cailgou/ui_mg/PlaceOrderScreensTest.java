/*
 * Drives the manager's order screen for a buyer against StubBackend. orderScreen opens a shop's
 * buyer list, taps the first buyer's order button and waits in loaded for the products and the
 * default address. add taps a product's add button and waits for the bottom bar's count, which is
 * how each trial round-trip is awaited. Tests place an order and read it back from the store and
 * from both order lists, and reload it as the last order. Others check the refusals for an empty
 * cart, a missing last order and short stock, and that a chosen address is kept across a refresh.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.weight.dialog.BaseTipDialog;
import com.dorvazo.cailgou.weight.dialog.DialogPlaceOrder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
import org.robolectric.util.ReflectionHelpers;

/** The manager's order for a buyer against the stub backend: its products, default address, trial, stock check and last order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class PlaceOrderScreensTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The order screen of 好又多餐馆 in 南岸生鲜批发店 from the merchant list's 下单. */
    private PlaceOrderActivity2 orderScreen() throws Exception {
        // buyersOf opens the shop's buyer list; its two buyers must be loaded before the first can
        // be tapped.
        MerchantListActivity buyers = MerchantScreensTest.buyersOf(backend, "南岸生鲜批发店");
        RecyclerView list = buyers.findViewById(R.id.merchantList_merchantRecycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemMerchant_placeOrderBtn).performClick();
        return loaded(StubBackend.next(buyers, PlaceOrderActivity2.class));
    }

    /** The screen once its products and the buyer's default address are shown. */
    private static PlaceOrderActivity2 loaded(PlaceOrderActivity2 screen) throws InterruptedException {
        // Waiting on the address name is the only wait: the product count is asserted right after
        // it.
        await(() -> "张三".equals(text(screen.getWindow().getDecorView(), R.id.placeOrder2_addressName)));
        assertEquals("重庆市重庆市南岸区 南坪东路12号", text(screen.getWindow().getDecorView(), R.id.placeOrder2_address));
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.placeOrder2_recycler)).getAdapter().getItemCount());
        return screen;
    }

    private static View product(Activity screen, int position) {
        return laidOut(screen.findViewById(R.id.placeOrder2_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the product's add button and waits for the trial to bring the screen's count to the number. */
    private static void add(Activity screen, int position, String count) throws InterruptedException {
        product(screen, position).findViewById(R.id.itemPlaceOrderProductList_AddBtn).performClick();
        // The count changes only once the trial answers, so waiting on it keeps the next tap from
        // racing the previous request.
        await(() -> count.equals(text(screen.getWindow().getDecorView(), R.id.placeOrder2_boomProductNum)));
        assertEquals(count, text(screen.getWindow().getDecorView(), R.id.placeOrder2_boomProductNum));
    }

    /** The order dialog, shown from the screen's bottom bar. */
    private static View dialog(Activity screen) throws InterruptedException {
        tap(screen.findViewById(R.id.placeOrder2_boomShowDialog));
        // The dialog's decor view is returned so its fields can be read by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private JSONObject newest(String account, JSONObject body) throws Exception {
        // Takes row 0 of the account's order list, which the test expects to be the order just
        // placed.
        return backend.post("/centerCore/orderMain/selectOrder", backend.session(account), body).getJSONObject("resultObject").getJSONArray("rows").getJSONObject(0);
    }

    @Test
    public void chosenProductsArePricedOrderedKeptListedAndLoadedAgainAsTheLastOrder() throws Exception {
        PlaceOrderActivity2 screen = orderScreen();
        assertEquals("￥68.0", text(product(screen, 0), R.id.itemPlaceOrderProductList_LastPrice));
        // Adds 1 each of products 0 and 1 and 2 of product 4, so the bar reads 1, 2, 3, 4 and
        // product 4 shows 2.
        add(screen, 0, "1");
        add(screen, 1, "2");
        add(screen, 4, "3");
        add(screen, 4, "4");
        assertEquals("2", text(product(screen, 4), R.id.itemPlaceOrderProductList_NumText));
        View dialog = dialog(screen);
        View line = laidOut(dialog.findViewById(R.id.itemPlaceOrderProductRecycler)).getChildAt(0);
        assertEquals("￥68.0 实际库存：120 可用库存：120", text(line, R.id.itemPlaceOrder_LastPrice) + " "
                + text(line, R.id.itemPlaceOrderProduct_residueStock) + " " + text(line, R.id.itemPlaceOrderProduct_availableStock));
        assertEquals("4件", text(dialog, R.id.dialogPlaceOrder_productNum));
        // The payable is the ￥335.0 total less the ￥20.0 discount, 315, which is also the stored
        // order price.
        assertEquals("￥335.0", text(dialog, R.id.dialogPlaceOrder_productPrice));
        assertEquals("￥20.0", text(dialog, R.id.dialogPlaceOrder_productDiscount));
        assertTrue(text(dialog, R.id.dialogPlaceOrder_actualPayment).contains("315"));

        // Confirming places the order; the OK button of the success alert is what finishes the
        // screen.
        tap(screen.findViewById(R.id.placeOrder2_boomConfirm));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("下单成功", message((AlertDialog) ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        List<JSONObject> orders = backend.store.table("orders");
        JSONObject order = orders.get(orders.size() - 1);
        // The newest stored order has three lines, one per chosen product, and the price of 315.0.
        assertEquals("90000000000000001 20 OFFLINE 40000000000000001 315.0 3", order.getString("ordBuyerMid") + " " + order.get("ordType") + " "
                + order.get("ordPaymentType") + " " + order.get("ordAddressId") + " " + order.get("ordPrice") + " " + order.getJSONArray("orderProductVoList").size());
        // The same order number heads both the buyer's order list and the manager's sales list.
        assertEquals(order.get("ordNo"), newest("13900000001", new JSONObject()).get("ordNo"));
        assertEquals(order.get("ordNo"), newest("13800000003", JSONObject.parseObject("{\"resource\":\"SALE\"}")).get("ordNo"));

        // A second screen built from the same intent reloads the placed order from the dialog's
        // last-order button: three lines and a count of 4 again.
        PlaceOrderActivity2 again = loaded(Robolectric.buildActivity(PlaceOrderActivity2.class, screen.getIntent()).setup().get());
        dialog(again).findViewById(R.id.dialogPlaceOrder_lastOrder).performClick();
        await(() -> "4".equals(text(again.getWindow().getDecorView(), R.id.placeOrder2_boomProductNum)));
        DialogPlaceOrder placeDialog = ReflectionHelpers.getField(again, "placeDialog");
        assertEquals(3, placeDialog.getChoseProduct().size());
        assertEquals("62000000000000005", placeDialog.getChoseProduct().get(2).getOrdProductProSpeUnitId());
    }

    @Test
    public void noProductsNoLastOrderAndACountOverTheStockPlaceNothing() throws Exception {
        PlaceOrderActivity2 screen = orderScreen();
        int orders = backend.store.table("orders").size();
        // With nothing chosen the screen refuses at once with a toast, without waiting for the
        // backend.
        tap(screen.findViewById(R.id.placeOrder2_boomConfirm));
        assertEquals("请选择下单商品", ShadowToast.getTextOfLatestToast());

        // This buyer has no earlier order, so the last-order button answers with an alert.
        dialog(screen).findViewById(R.id.dialogPlaceOrder_lastOrder).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("暂无上次订单信息", message((AlertDialog) ShadowDialog.getLatestDialog()));

        // One unit of product 3 is more than its available stock, so confirming asks before
        // placing.
        add(screen, 3, "1");
        tap(screen.findViewById(R.id.placeOrder2_boomConfirm));
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseTipDialog);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("商品可用库存不足，是否继续下单？", text(tip, R.id.dialogBaseTip_contentText));
        // Cancelling leaves the screen open and the count shown in the theme color.
        tip.findViewById(R.id.dialogBaseTip_cancelBtn).performClick();
        assertEquals(ContextCompat.getColor(screen, R.color.themeColor),
                ((TextView) product(screen, 3).findViewById(R.id.itemPlaceOrderProductList_NumText)).getCurrentTextColor());
        assertFalse(screen.isFinishing());
        // The number of stored orders is unchanged from before the attempts.
        assertEquals(orders, backend.store.table("orders").size());
    }

    @Test
    public void theAddressChosenForTheOrderOutlastsReloadingTheProducts() throws Exception {
        PlaceOrderActivity2 screen = orderScreen();
        tap(screen.findViewById(R.id.placeOrder2_addressLayout));
        Intent choosing = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectMerchantAddressActivity.class.getName(), choosing.getComponent().getClassName());
        // The result is delivered as if the address chooser had returned another address of the
        // buyer.
        shadowOf(screen).receiveResult(choosing, Activity.RESULT_OK, new Intent().putExtra("addressID", "40000000000000002")
                .putExtra("userName", "王五").putExtra("userMobile", "13900000005").putExtra("addressDetail", "重庆市重庆市渝中区 民生路200号仓库"));
        List<?> products = ReflectionHelpers.getField(screen, "productList");
        // autoRefresh returning true shows a reload of the products started.
        assertTrue(((SmartRefreshLayout) screen.findViewById(R.id.placeOrder2_refLayout)).autoRefresh());
        // Waiting first for the list to empty and then for five rows proves a reload happened, not
        // a read of the old list.
        await(() -> products.isEmpty());
        await(() -> products.size() == 5);
        add(screen, 0, "1");
        // The chosen address outlasts the reload and is the one the order is stored with.
        assertEquals("王五", text(screen.getWindow().getDecorView(), R.id.placeOrder2_addressName));
        tap(screen.findViewById(R.id.placeOrder2_boomConfirm));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        List<JSONObject> orders = backend.store.table("orders");
        assertEquals("40000000000000002", orders.get(orders.size() - 1).getString("ordAddressId"));
    }
}
