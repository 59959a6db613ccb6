/*
 * Checks the order product picker against StubBackend: open logs the manager in and starts the
 * picker with the group and shop extras its caller passes, and rows waits until the list holds an
 * exact count. One test picks a row and parses the JSON line the picker returns as its result. The
 * other seeds extra products to force a second page, loads more, then searches.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The manager's product picker for a new order against the stub backend: the shop's products, paged and searched, and one handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class PlaceChoseProductActivityTest {

    private StubBackend backend;
    private PlaceChoseProductActivity activity;

    @Before
    public void setUp() throws Exception {
        // open is left to each test, so one can add products to the store before the picker's
        // first load.
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The manager logged in, the picker opened for 南岸生鲜批发店 as its caller opens it. */
    private void open() throws Exception {
        backend.home("13800000003", MgHomeActivity.class);
        activity = Robolectric.buildActivity(PlaceChoseProductActivity.class,
                new Intent().putExtra("groupID", "1").putExtra("shopID", "70000000000000001")).setup().get();
    }

    /** The list once it holds the count of rows. */
    private RecyclerView rows(int count) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.placeChoseProduct_recycler);
        // Waiting on the exact count, not only on a non-empty list, lets each call tell one load
        // from the next, down to an empty result.
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count);
        assertEquals(count, recycler.getAdapter().getItemCount());
        return laidOut(recycler);
    }

    private void search(String keyword) {
        EditText search = activity.findViewById(R.id.placeChoseProduct_searchEdit);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void choosingARowReturnsItAsOneOrderLineOfTheShop() throws Exception {
        open();
        View row = rows(5).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("大豆油", text(row, R.id.itemChoseProductName));
        // Choosing a row sets RESULT_OK with the line as JSON under choseProductJson and finishes
        // the picker.
        row.findViewById(R.id.itemChoseProduct_choseText).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        CreateOrderBeforeBean.OrderProductAoListBean line = JsonUtils.parseJson(
                shadowOf(activity).getResultIntent().getStringExtra("choseProductJson"), CreateOrderBeforeBean.OrderProductAoListBean.class);
        // The line carries the product, its unit, the shop from the intent, an event id and a
        // count of 1.0 with the unit name.
        assertEquals("60000000000000001 62000000000000002 70000000000000001 31000000000000001 1.0 箱", line.getOrdProductId() + " "
                + line.getOrdProductProSpeUnitId() + " " + line.getOrdProductShopId() + " " + line.getOrdProductEventId() + " "
                + line.getOrdProductNum() + " " + line.getOrdProductUnitName());
    }

    @Test
    public void pullingUpAppendsTheNextPageAndASearchStartsAgainFromPageOne() throws Exception {
        // Sixteen copies of one seeded product, with ids ending in the hex digits 0 to f, take the
        // shop from 5 products to 21, one more than the 20 the first page shows.
        for (int i = 0; i < 16; i++) {
            JSONObject more = backend.store.find("products", "proId", "60000000000000003").clone();
            more.put("proId", "6100000000000000" + Integer.toHexString(i));
            backend.store.insert("products", more);
        }
        open();
        rows(20);
        ((SmartRefreshLayout) activity.findViewById(R.id.placeChoseProduct_refLayout)).autoLoadMore();
        // Loading more appends page two's single row to the 20 rather than replacing them.
        rows(21);
        // A search starts again from page one: only the two matching products show, 五常大米 first.
        search("大米");
        assertEquals("五常大米", text(rows(2).findViewHolderForAdapterPosition(0).itemView, R.id.itemChoseProductName));
        search("none");
        // A keyword with no match yields zero rows and shows the empty view.
        rows(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeChoseProduct_empty).getVisibility());
    }
}
