/*
 * Follows the sold order ORDER from the stock bill list into its detail screen and issues it
 * there, against a StubBackend made fresh for each test. It reuses StockBillActivityTest's open,
 * rows and unit helpers and its order and beer ids. It then checks the detail fields and walks the
 * confirm prompt and the result dialog. Finally it checks the store: the order's status becomes
 * 30, beer inventory drops to 58, the list empties, and a repeated issue request is refused.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.tap;
import static com.dorvazo.cailgou.ui_mg.StockBillActivityTest.ORDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The stock bill of the sold order 35000000000000007 that a row of the list opens, issued from it, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class StockBillDetailsActivityTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theRowsBillShowsTheOrderAndIssuingItClosesAndReloadsTheList() throws Exception {
        // Returns only once the warehouse's orders have arrived, so the single row belongs to
        // 南岸酒水仓.
        StockBillActivity list = StockBillActivityTest.open(backend, "南岸酒水仓");
        StockBillActivityTest.rows(list, 1).get(0).performClick();
        StockBillDetailsActivity details = StubBackend.next(list, StockBillDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        // The detail fields fill after the screen's own request, so the test waits for the order
        // number.
        await(() -> ORDER.equals(text(screen, R.id.stockBillDetail_orderNum)));
        assertEquals(ORDER, text(screen, R.id.stockBillDetail_orderNum));
        assertEquals("南岸酒水仓", text(screen, R.id.stockBillDetail_Warehouse));
        assertEquals("好又多餐馆", text(screen, R.id.stockBillDetail_merchantName));
        assertEquals("￥144.0", text(screen, R.id.stockBillDetail_allPrice));

        tap(details.findViewById(R.id.stockBillDetail_warehouseOutBtn));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // As in the list's issue helper, the prompt's negative button is the one that confirms.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The outcome arrives as a new AlertDialog, distinct from the prompt, so the test waits
        // for one.
        await(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出库成功", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive click posted before checking that the screen is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(details.isFinishing());
        assertEquals(30, backend.store.find("orders", "ordNo", ORDER).getIntValue("ordStatus"));
        assertEquals(58.0, StockBillActivityTest.unit(backend.store, StockBillActivityTest.BEER).getDoubleValue("inventory"), 0);
        // Waits until the reloaded list has no rows left.
        StockBillActivityTest.rows(list, 0);
        // Issued once, the order is not issued again.
        JSONObject again = JSON.parseObject("{\"whid\":\"72000000000000002\",\"orderNos\":[\"" + ORDER + "\"]}");
        // Calling the outbound endpoint directly for the same order and warehouse returns 订单已出库
        // and leaves inventory at 58.
        assertEquals("订单已出库", backend.post("/centerCore/outbound/salesOutBandOrder", backend.session("13800000003"), again).getString("message"));
        assertEquals(58.0, StockBillActivityTest.unit(backend.store, StockBillActivityTest.BEER).getDoubleValue("inventory"), 0);
    }
}
