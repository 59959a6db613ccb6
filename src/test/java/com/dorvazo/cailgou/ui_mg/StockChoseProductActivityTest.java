package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product chooser OtherStockActivity opens for a result to add a line to a stock-in bill. */
@RunWith(RobolectricTestRunner.class)
public class StockChoseProductActivityTest {

    private static final String PRODUCTS = "/centerCore/productMain/getMchAllPro";
    private static final String COLA = "{\"proId\":\"p1\",\"proName\":\"Cola\",\"proSpecUnitId\":\"su1\"}";
    private static final String TEA = "{\"proId\":\"p2\",\"proName\":\"Tea\",\"proBrandId\":\"b2\",\"proBrandName\":\"Leaf\","
            + "\"proManufacturersName\":\"Leaf Co\",\"proSpecUnitId\":\"su2\",\"specificationId\":\"sp2\",\"specification\":\"250g\","
            + "\"unitId\":\"u2\",\"unitName\":\"盒\",\"proMainImage\":\"tea.png\",\"price\":\"8\"}";

    private TestBackend backend;
    private StockChoseProductActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer(PRODUCTS, "{\"result\":0,\"resultObject\":{\"records\":2,\"rows\":[" + COLA + "," + TEA + "]}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the chooser with the bill's current lines, as OtherStockActivity does, and waits for the products. */
    private void open() throws InterruptedException {
        String bill = "{\"inComId\":\"c1\",\"inboundList\":[{\"id\":\"su1\",\"entryProductId\":\"p1\",\"entryProductNum\":2}]}";
        activity = Robolectric.buildActivity(StockChoseProductActivity.class,
                new Intent().putExtra("warehouseAddData", bill)).setup().get();
        recycler = activity.findViewById(R.id.stockChoseProduct_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
    }

    private void choose(int position) {
        TestBackend.laidOut(recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemChoseProduct_choseText).performClick();
    }

    private JSONArray returnedLines() {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        JSONObject bill = JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("warehouseAddData"));
        assertEquals("c1", bill.getString("inComId"));
        return bill.getJSONArray("inboundList");
    }

    private JSONObject body(int index) {
        String request = backend.requests.get(index);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1));
    }

    @Test
    public void choosingANewProductAddsItAsALineOfOneToTheBillItReturns() throws Exception {
        open();
        assertEquals(JSON.parseObject("{\"keyword\":\"\",\"pageNum\":1,\"pageSize\":20}"), body(0));

        choose(1);
        JSONArray lines = returnedLines();
        assertEquals(2, lines.size());
        assertEquals(2, lines.getJSONObject(0).getIntValue("entryProductNum"));
        assertEquals(JSON.parseObject("{\"id\":\"su2\",\"entryProductId\":\"p2\",\"entryProductName\":\"Tea\","
                + "\"entryProductBandin\":\"Leaf\",\"entryProductBandinId\":\"b2\",\"entryProductManufacturer\":\"Leaf Co\","
                + "\"entryProductSpecId\":\"sp2\",\"entryProductSpecName\":\"250g\",\"entryProductUnitId\":\"u2\","
                + "\"entryProductUnitName\":\"盒\",\"proImage\":\"tea.png\",\"entryProductNum\":1,\"entryProductCostPrice\":0.0}"),
                lines.getJSONObject(1));
    }

    @Test
    public void searchReplacesTheListAndChoosingAListedProductAddsOneToItsLine() throws Exception {
        open();
        backend.answer(PRODUCTS, "{\"result\":0,\"resultObject\":{\"records\":1,\"rows\":[" + COLA + "]}}");
        EditText search = activity.findViewById(R.id.stockChoseProduct_searchEdit);
        search.setText("co");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals(JSON.parseObject("{\"keyword\":\"co\",\"pageNum\":1,\"pageSize\":20}"), body(1));

        choose(0);
        JSONArray lines = returnedLines();
        assertEquals(1, lines.size());
        assertEquals("su1", lines.getJSONObject(0).getString("id"));
        assertEquals(3, lines.getJSONObject(0).getIntValue("entryProductNum"));
    }
}
