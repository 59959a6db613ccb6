package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's product picker for a new order: lists the shop's products and hands one back. */
@RunWith(RobolectricTestRunner.class)
public class PlaceChoseProductActivityTest {

    private static final String LIST = "/centerCore/productMain/saleProductList";

    private TestBackend backend;
    private PlaceChoseProductActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String rows(int records, String... proIds) {
        StringBuilder rows = new StringBuilder();
        for (String id : proIds) {
            if (rows.length() > 0) rows.append(',');
            rows.append("{\"proId\":\"").append(id).append("\",\"proName\":\"Name ").append(id)
                    .append("\",\"proSpecificationUnitId\":\"su-").append(id).append("\",\"specificationId\":\"sp1\","
                            + "\"specification\":\"500ml\",\"unitId\":\"u1\",\"unitName\":\"瓶\",\"onlinePrice\":3.5}");
        }
        return "{\"result\":0,\"resultObject\":{\"records\":" + records + ",\"rows\":[" + rows + "]}}";
    }

    /** Opens the screen as PlaceOrderActivity does and waits for the given number of list requests. */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(PlaceChoseProductActivity.class,
                new Intent().putExtra("groupID", "g1").putExtra("shopID", "s1")).setup().get();
        recycler = activity.findViewById(R.id.placeChoseProduct_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
    }

    private View row(int position) {
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private void awaitRows(int requests, int rows) throws InterruptedException {
        TestBackend.await(() -> backend.requests.size() == requests && recycler.getAdapter().getItemCount() == rows);
    }

    @Test
    public void choosingARowReturnsItAsOneOrderLineOfTheShop() throws Exception {
        backend.answer(LIST, rows(2, "p1", "p2"));
        open();
        String request = backend.request(LIST);
        for (String param : new String[] {"pageNumber=1", "pageSize=20", "gradeId=g1", "shopId=s1",
                "groupIsRetail=D", "type=1"}) {
            assertTrue(request, request.contains(param));
        }
        assertEquals("Name p2", ((TextView) row(1).findViewById(R.id.itemChoseProductName)).getText().toString());

        row(1).findViewById(R.id.itemChoseProduct_choseText).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // PlaceOrderActivity reads the extra as this bean.
        CreateOrderBeforeBean.OrderProductAoListBean line = JsonUtils.parseJson(
                shadowOf(activity).getResultIntent().getStringExtra("choseProductJson"),
                CreateOrderBeforeBean.OrderProductAoListBean.class);
        assertEquals("p2", line.getOrdProductId());
        assertEquals("su-p2", line.getOrdProductProSpeUnitId());
        assertEquals("s1", line.getOrdProductShopId());
        assertEquals(1.0, line.getOrdProductNum(), 0);
        assertEquals("瓶", line.getOrdProductUnitName());
        assertEquals("500ml", line.getOrdProductSpecName());
    }

    @Test
    public void pullingUpAppendsTheNextPageAndASearchStartsAgainFromPageOne() throws Exception {
        backend.answer(LIST, rows(40, "p1"));
        open();
        backend.answer(LIST, rows(40, "p2"));
        ((SmartRefreshLayout) activity.findViewById(R.id.placeChoseProduct_refLayout)).autoLoadMore();
        awaitRows(2, 2);
        assertTrue(backend.requests.get(1), backend.requests.get(1).contains("pageNumber=2"));

        backend.answer(LIST, rows(1, "t1"));
        EditText search = activity.findViewById(R.id.placeChoseProduct_searchEdit);
        search.setText("tea");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows(3, 1);
        String searched = backend.requests.get(2);
        assertTrue(searched, searched.contains("keyword=tea") && searched.contains("pageNumber=1"));
        assertEquals("Name t1", ((TextView) row(0).findViewById(R.id.itemChoseProductName)).getText().toString());

        backend.answer(LIST, rows(0));
        search.setText("none");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows(4, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeChoseProduct_empty).getVisibility());
    }
}
