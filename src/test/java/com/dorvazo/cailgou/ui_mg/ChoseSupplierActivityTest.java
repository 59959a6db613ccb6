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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The supplier picker that OtherStockActivity opens for a result. */
@RunWith(RobolectricTestRunner.class)
public class ChoseSupplierActivityTest {

    private static final String LIST = "/base/baseSupplier/supplierList";

    private TestBackend backend;
    private ChoseSupplierActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String page(int size, String... idAndName) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < idAndName.length; i += 2) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"").append(idAndName[i]).append("\",\"supplierName\":\"")
                    .append(idAndName[i + 1]).append("\",\"contact\":\"Li\",\"mobileNumber\":\"13800000000\"}");
        }
        return "{\"result\":0,\"resultObject\":{\"size\":" + size + ",\"list\":[" + rows + "]}}";
    }

    private List<String> requests() {
        return backend.requests.stream().filter(r -> r.startsWith(LIST + "?")).collect(Collectors.toList());
    }

    /** Waits for the n-th list request and its answer, then lays the list out. */
    private String awaitPage(int n, int rows) throws InterruptedException {
        TestBackend.await(() -> requests().size() >= n && recycler().getAdapter() != null
                && recycler().getAdapter().getItemCount() == rows);
        RecyclerView list = recycler();
        TestBackend.laidOut(list);
        return requests().get(n - 1);
    }

    private RecyclerView recycler() {
        return activity.findViewById(R.id.choseSupplierRecycler);
    }

    private String name(int position) {
        return ((TextView) recycler().findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.itemChoseSupplier_Name)).getText().toString();
    }

    @Test
    public void tappedSupplierGoesBackToTheStockScreen() throws Exception {
        backend.answer(LIST, page(2, "c1", "Acme", "c2", "Best Foods"));
        activity = Robolectric.buildActivity(ChoseSupplierActivity.class).setup().get();
        String request = awaitPage(1, 2);
        assertTrue(request, request.endsWith(" supplierName=&pageNum=1&pageSize=10&status=1"));
        assertEquals("Best Foods", name(1));

        recycler().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("c2", result.getStringExtra("inComId"));
        assertEquals("Best Foods", result.getStringExtra("inComName"));
    }

    @Test
    public void loadMoreAsksForTheNextPageAndASearchStartsOverAtPageOne() throws Exception {
        backend.answer(LIST, page(3, "c1", "Acme", "c2", "Best Foods"));
        activity = Robolectric.buildActivity(ChoseSupplierActivity.class).setup().get();
        awaitPage(1, 2);

        backend.answer(LIST, page(3, "c3", "Corn Co"));
        ((SmartRefreshLayout) activity.findViewById(R.id.choseSupplier_refLayout)).autoLoadMore();
        assertTrue(awaitPage(2, 3).contains("pageNum=2&"));
        assertEquals("Corn Co", name(2));

        backend.answer(LIST, page(1, "c9", "Tea House"));
        EditText search = activity.findViewById(R.id.choseSupplier_searchEdit);
        search.setText("Tea");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String request = awaitPage(3, 1);
        assertTrue(request, request.endsWith(" supplierName=Tea&pageNum=1&pageSize=10&status=1"));
        assertEquals("Tea House", name(0));

        // A search with no match shows the empty view.
        backend.answer(LIST, page(0));
        search.setText("Zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitPage(4, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choseSupplier_empty).getVisibility());
    }
}
