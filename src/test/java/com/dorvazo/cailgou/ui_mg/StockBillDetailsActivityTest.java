package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One stock-out bill: its header, its lines and the ship-out button. */
@RunWith(RobolectricTestRunner.class)
public class StockBillDetailsActivityTest {

    private static final String DETAILS = "/centerCore/outbound/selectOutBandOrderById";
    private static final String OUT = "/centerCore/outbound/salesOutBandOrder";

    private TestBackend backend;
    private StockBillDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer(DETAILS, "{\"result\":0,\"resultObject\":{\"mainEntity\":{\"outNo\":\"CK9\",\"outOrderNo\":\"D1\","
                + "\"outWhId\":\"w1\",\"outWhName\":\"North\",\"outBuyMName\":\"Green Farm\",\"outUserName\":\"Li\"},"
                + "\"outentryList\":[{\"outentryProductName\":\"Cola\",\"outentryProductNum\":3,\"unitStr\":\"1箱2瓶\","
                + "\"enteryPrice\":3.5,\"enteryTotolPrice\":10.5},"
                + "{\"outentryProductName\":\"Tea\",\"outentryProductNum\":5,\"enteryTotolPrice\":4.5}]}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the screen as StockBillActivity does and waits for the bill. */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(StockBillDetailsActivity.class,
                new Intent().putExtra("orderID", "o1")).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.stockBillDetail_productRecycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
        TestBackend.laidOut(recycler);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View line(int position) {
        RecyclerView recycler = activity.findViewById(R.id.stockBillDetail_productRecycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps ship-out and presses 确定 on the confirmation. */
    private void shipOut() throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.stockBillDetail_warehouseOutBtn));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void showsTheBillAndShippingItRefreshesTheListAndClosesOnceTheResultIsDismissed() throws Exception {
        open();
        assertEquals(DETAILS + "?outID=o1 ", backend.request(DETAILS));
        View screen = activity.getWindow().getDecorView();
        assertEquals("D1", text(screen, R.id.stockBillDetail_orderNum));
        assertEquals("CK9", text(screen, R.id.stockBillDetail_billNum));
        assertEquals("North", text(screen, R.id.stockBillDetail_Warehouse));
        assertEquals("Green Farm", text(screen, R.id.stockBillDetail_merchantName));
        assertEquals("2", text(screen, R.id.stockBillDetail_allNum));
        assertEquals("￥15.0", text(screen, R.id.stockBillDetail_allPrice));
        assertEquals("出库数量：1箱2瓶", text(line(0), R.id.itemStockBillDetails_productNum));
        assertEquals("2", text(line(1), R.id.itemStockBillDetails_pos));
        assertEquals("出库数量：5", text(line(1), R.id.itemStockBillDetails_productNum));

        backend.answer(OUT, "{\"result\":0,\"message\":\"出库成功\"}");
        shipOut();
        String request = backend.request(OUT);
        assertEquals(JSON.parseObject("{\"whid\":\"w1\",\"orderNos\":[\"D1\"]}"),
                JSON.parseObject(request.substring(request.indexOf(' ') + 1)));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出库成功", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        assertTrue(backend.events().isEmpty());

        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("refStockBillOrder"), backend.events());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedShipmentShowsTheServerMessageAndKeepsTheBillOpen() throws Exception {
        backend.answer(OUT, "{\"result\":-1,\"message\":\"库存不足\"}");
        open();
        shipOut();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("库存不足", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.events().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
