package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.server.Store;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The manager 13800000003 sending the approved sold order 35000000000000007 (2 × 纯生啤酒) out of 南岸酒水仓 against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class StockBillActivityTest {

    static final String ORDER = "35000000000000007", BEER = "62000000000000006";
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** From the launcher: the manager home's 库存管理, its stock bill button, and the warehouse picked once the first list came; returns once the warehouse's orders are in. */
    public static StockBillActivity open(StubBackend backend, String warehouse) throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        StockManageActivity manage = Robolectric.buildActivity(StockManageActivity.class, StubBackend.tile(home, "库存管理")).setup().get();
        tap(manage.findViewById(R.id.stockManage_stockBill));
        StockBillActivity list = StubBackend.next(manage, StockBillActivity.class);
        RecyclerView orders = list.findViewById(R.id.stockBill_recycler);
        await(() -> orders.getAdapter() != null);
        tap(list.findViewById(R.id.stockBill_choseWarehouse));
        StubBackend.pick(list, R.id.dialogChoseShopBtn, warehouse);
        // The pick swaps in an empty orderList while the first load's rows stay shown, so a tap waits for the warehouse's answer.
        await(() -> !ReflectionHelpers.<List<?>>getField(list, "orderList").isEmpty());
        return list;
    }

    /** The list's rows once it has the count. */
    static List<View> rows(StockBillActivity list, int count) throws InterruptedException {
        return OrderScreensTest.rows(list, R.id.stockBill_recycler, count);
    }

    /** The stored unit of the seed's products (its inventory is the stock). */
    public static JSONObject unit(Store store, String proSpecUnitId) {
        for (JSONObject product : store.table("products")) {
            for (Object spec : product.getJSONArray("specifications")) {
                for (Object unit : ((JSONObject) spec).getJSONArray("unitVos")) {
                    if (proSpecUnitId.equals(((JSONObject) unit).getString("proSpecUnitId"))) return (JSONObject) unit;
                }
            }
        }
        return null;
    }

    /** Taps 出库 on the row and 确定 (the negative button) of the prompt. */
    private static void issue(View row) {
        row.findViewById(R.id.itemStockBill_warehouseOutBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void issuingTheListedOrderTakesItsLinesFromStockAndDropsItFromTheList() throws Exception {
        StockBillActivity list = open(backend, "南岸酒水仓");
        assertEquals("南岸酒水仓", text(list.getWindow().getDecorView(), R.id.includeChoseShop_title));
        issue(rows(list, 1).get(0));
        await(() -> "出库成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("出库成功", ShadowToast.getTextOfLatestToast());
        rows(list, 0);
        assertEquals(58.0, unit(backend.store, BEER).getDoubleValue("inventory"), 0);
        JSONObject order = backend.store.find("orders", "ordNo", ORDER);
        assertEquals(30, order.getIntValue("ordStatus"));
        assertEquals("南岸酒水仓", backend.store.find("outbounds", "ordNo", ORDER).getString("whName"));
    }

    @Test
    public void moreThanIsInStockIsRefusedAndNothingChanges() throws Exception {
        unit(backend.store, BEER).put("inventory", 1);
        StockBillActivity list = open(backend, "南岸酒水仓");
        issue(rows(list, 1).get(0));
        Dialog prompt = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("纯生啤酒库存不足", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(1.0, unit(backend.store, BEER).getDoubleValue("inventory"), 0);
        assertEquals(20, backend.store.find("orders", "ordNo", ORDER).getIntValue("ordStatus"));
        assertEquals(ORDER, text(rows(list, 1).get(0), R.id.itemStockBill_orderCode));
    }
}
