package com.dorvazo.cailgou.ui_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.MyApplication;
import com.dorvazo.cailgou.bean.EventMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The merchant's score details screen, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class IntegralDetailsActivityTest {

    private static final String SCORE = "/base/dptCumScore/getMyDptCumScoreUsingNum";
    private static final String DETAILS = "/base/dptCumScore/selectOneDptCumScore";

    private TestBackend backend;
    private final List<EventMessage> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        ((MyApplication) RuntimeEnvironment.getApplication()).setShopMchID("m1");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        backend.stop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message);
    }

    private static String page(int records, int from, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            if (rows.length() > 0) rows.append(',');
            rows.append("{\"cumScoreType\":\"Order ").append(i).append("\",\"createTime\":\"2020-03-0")
                    .append(i % 9 + 1).append("\",\"cumScore\":\"+").append(i).append("\"}");
        }
        return "{\"result\":0,\"resultObject\":{\"records\":" + records + ",\"rows\":[" + rows + "]}}";
    }

    /** The page numbers of the details requests, in order. */
    private List<Integer> pagesAsked() {
        List<Integer> pages = new ArrayList<>();
        for (String r : backend.requests)
            if (r.startsWith(DETAILS + "?")) pages.add(JSON.parseObject(r.substring(r.indexOf(' ') + 1)).getInteger("pageNum"));
        return pages;
    }

    private RecyclerView laidOut(IntegralDetailsActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.integralDetails_recycler);
        return TestBackend.laidOut(recycler);
    }

    private static String text(RecyclerView recycler, int position, int id) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMerchantsScoreAndItsDetailRows() throws Exception {
        backend.answer(SCORE, "{\"result\":0,\"resultObject\":120}");
        backend.answer(DETAILS, page(2, 1, 2));
        IntegralDetailsActivity activity = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        TextView score = activity.findViewById(R.id.integralDetails_surplusIntegral);
        TestBackend.await(() -> "120".equals(score.getText().toString())
                && ((RecyclerView) activity.findViewById(R.id.integralDetails_recycler)).getAdapter() != null);

        assertTrue(backend.request(SCORE), backend.request(SCORE).contains("mid=m1"));
        String details = backend.request(DETAILS);
        assertEquals(JSON.parseObject("{\"mid\":\"m1\",\"pageNum\":1,\"pageSize\":20}"),
                JSON.parseObject(details.substring(details.indexOf(' ') + 1)));
        // Fm_Personal reloads its score on this message.
        assertEquals("refPersonalIntegral", events.get(0).getMessageCode());
        assertTrue(events.get(0).isRequest());

        RecyclerView recycler = laidOut(activity);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("Order 2", text(recycler, 1, R.id.itemScoreDetails_nameText));
        assertEquals("2020-03-03", text(recycler, 1, R.id.itemScoreDetails_timeText));
        assertEquals("+2", text(recycler, 1, R.id.itemScoreDetails_scoreText));
        assertEquals(View.GONE, recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.itemScoreDetails_line).getVisibility());
        assertEquals(View.VISIBLE, recycler.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.itemScoreDetails_line).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.integralDetails_empty).getVisibility());
    }

    @Test
    public void loadMoreAsksForTheNextPageUntilAllRecordsAreShownAndRefreshStartsOver() throws Exception {
        backend.answer(DETAILS, page(25, 1, 20));
        IntegralDetailsActivity activity = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        SmartRefreshLayout refresh = activity.findViewById(R.id.integralDetails_refLayout);
        RecyclerView recycler = activity.findViewById(R.id.integralDetails_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);

        backend.answer(DETAILS, page(25, 21, 5));
        assertTrue(refresh.autoLoadMore());
        TestBackend.await(() -> recycler.getAdapter().getItemCount() == 25);
        assertEquals(List.of(1, 2), pagesAsked());
        // All 25 records are shown, so no further load-more starts.
        assertFalse(refresh.autoLoadMore());

        backend.answer(DETAILS, page(25, 1, 20));
        assertTrue(refresh.autoRefresh());
        TestBackend.await(() -> pagesAsked().size() == 3 && recycler.getAdapter().getItemCount() == 20);
        assertEquals(List.of(1, 2, 1), pagesAsked());
        assertEquals(20, recycler.getAdapter().getItemCount());
        assertEquals("Order 1", text(laidOut(activity), 0, R.id.itemScoreDetails_nameText));
        // Load-more works again after the refresh and asks for page 2.
        TestBackend.await(refresh::autoLoadMore);
        TestBackend.await(() -> pagesAsked().size() == 4);
        assertEquals(List.of(1, 2, 1, 2), pagesAsked());
    }

    @Test
    public void anEmptyFirstPageOrAFailedLoadShowsTheEmptyViewAnEmptyLaterPageKeepsTheRows() throws Exception {
        backend.answer(DETAILS, "{\"result\":0,\"resultObject\":{\"records\":0,\"rows\":[]}}");
        IntegralDetailsActivity empty = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        TestBackend.await(() -> empty.findViewById(R.id.integralDetails_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.integralDetails_empty).getVisibility());

        backend.answer(DETAILS, page(25, 1, 20));
        IntegralDetailsActivity paged = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        RecyclerView recycler = paged.findViewById(R.id.integralDetails_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
        boolean[] shown = {false};
        recycler.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        backend.answer(DETAILS, "{\"result\":0,\"resultObject\":{\"records\":25,\"rows\":[]}}");
        assertTrue(((SmartRefreshLayout) paged.findViewById(R.id.integralDetails_refLayout)).autoLoadMore());
        TestBackend.await(() -> shown[0]);
        assertEquals(View.GONE, paged.findViewById(R.id.integralDetails_empty).getVisibility());
        assertEquals(20, recycler.getAdapter().getItemCount());

        backend.answer(DETAILS, "{\"result\":-1,\"message\":\"商户不存在\"}");
        IntegralDetailsActivity failed = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        TestBackend.await(() -> failed.findViewById(R.id.integralDetails_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.integralDetails_empty).getVisibility());
    }
}
