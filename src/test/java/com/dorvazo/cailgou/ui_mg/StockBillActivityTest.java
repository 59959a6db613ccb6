package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.utils.SharedUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sales stock-out list: orders waiting to leave a warehouse, shipped one by one. */
@RunWith(RobolectricTestRunner.class)
public class StockBillActivityTest {

    private static final String ORDERS = "/centerCore/orderMain/selectReadyOutOrder";
    private static final String OUT = "/centerCore/outbound/salesOutBandOrder";

    private TestBackend backend;
    private ActivityController<StockBillActivity> controller;
    private StockBillActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer("/centerCore/warehouse/warehouseList", "{\"result\":0,\"resultObject\":{\"rows\":["
                + "{\"id\":\"w1\",\"whName\":\"North\"},{\"id\":\"w2\",\"whName\":\"South\"}]}}");
        backend.answer("/centerCore/productMain/selectUserManagerShop", "{\"result\":0,\"resultObject\":["
                + "{\"id\":\"s1\",\"shopName\":\"Shop A\"},{\"id\":\"s2\",\"shopName\":\"Shop B\"}]}");
        backend.answer(ORDERS, "{\"result\":0,\"resultObject\":{\"records\":2,\"rows\":["
                + "{\"id\":\"o1\",\"ordNo\":\"D1\",\"ordType\":20,\"ordSellerShopName\":\"Shop B\"},"
                + "{\"id\":\"o2\",\"ordNo\":\"D2\",\"ordType\":10,\"ordSellerShopName\":\"Shop B\"}]}}");
    }

    @After
    public void tearDown() {
        controller.destroy(); // it stays on EventBus until destroyed
        backend.stop();
    }

    /** Opens the screen as StockManageActivity does and waits for the first page of orders. */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(StockBillActivity.class).setup();
        activity = controller.get();
        RecyclerView recycler = activity.findViewById(R.id.stockBill_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
    }

    private View row(int position) {
        RecyclerView recycler = activity.findViewById(R.id.stockBill_recycler);
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private JSONObject body(int index) {
        String request = backend.requests.get(index);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1));
    }

    private long count(String path) {
        return backend.requests.stream().filter(r -> r.startsWith(path + "?")).count();
    }

    /** Presses 确定 on the ship confirmation. */
    private void confirmShipping() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedWarehouseAndShopFilterTheOrdersAndShippingARowSendsItsOrderNumber() throws Exception {
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_WAREHOUSEID, "w2");
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, "s2");
        open();
        JSONObject query = body(2);
        assertEquals(JSON.parseObject("{\"ordSellerShopId\":\"s2\",\"ordStorageId\":\"w2\",\"orderStatus\":\"20\","
                + "\"resource\":\"SALE\",\"pageNum\":1,\"pageSize\":20}"), query);
        assertEquals("South", text(activity.getWindow().getDecorView(), R.id.includeChoseShop_title));
        assertEquals("Shop B", text(activity.getWindow().getDecorView(), R.id.stockBill_choseSite));
        assertEquals("D2", text(row(1), R.id.itemStockBill_orderCode));
        assertEquals("代", text(row(0), R.id.itemStockBill_source));
        assertEquals(View.GONE, row(1).findViewById(R.id.itemStockBill_source).getVisibility());

        backend.answer(OUT, "{\"result\":0,\"message\":\"出库成功\"}");
        row(1).findViewById(R.id.itemStockBill_warehouseOutBtn).performClick();
        confirmShipping();
        TestBackend.await(() -> count(ORDERS) == 2);
        assertEquals(JSON.parseObject("{\"whid\":\"w2\",\"orderNos\":[\"D2\"]}"), body(3));
        assertEquals("出库成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, body(4).getIntValue("pageNum"));

        // The details screen's refresh message reloads the list; a row opens that screen with its id.
        backend.answer(ORDERS, "{\"result\":0,\"resultObject\":{\"records\":1,\"rows\":[{\"id\":\"o3\",\"ordNo\":\"D3\"}]}}");
        EventBus.getDefault().post(new EventMessage("refStockBillOrder"));
        RecyclerView recycler = activity.findViewById(R.id.stockBill_recycler);
        TestBackend.await(() -> recycler.getAdapter().getItemCount() == 1);
        row(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockBillDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o3", next.getStringExtra("orderID"));
    }

    @Test
    public void shippingNeedsAWarehouseAndTheChosenOneReloadsTheListAndIsSaved() throws Exception {
        open();
        assertEquals("", body(2).getString("ordStorageId"));
        row(0).findViewById(R.id.itemStockBill_warehouseOutBtn).performClick();
        confirmShipping();
        assertEquals("请选择仓库", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(OUT));

        TestBackend.tap(activity.findViewById(R.id.stockBill_choseWarehouse));
        NumberPicker wheel = findWheel((ViewGroup) activity.findViewById(android.R.id.content));
        wheel.setValue(0);
        activity.findViewById(R.id.dialogChoseShopBtn).performClick();
        TestBackend.await(() -> count(ORDERS) == 2);
        assertEquals("w1", body(3).getString("ordStorageId"));
        assertEquals("North", text(activity.getWindow().getDecorView(), R.id.includeChoseShop_title));
        assertEquals("w1", SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_WAREHOUSEID, ""));
        assertNull(SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, null));
    }

    private static NumberPicker findWheel(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker && child.getVisibility() == View.VISIBLE) return (NumberPicker) child;
            if (child instanceof ViewGroup) {
                NumberPicker found = findWheel((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
