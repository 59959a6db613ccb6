package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The manager's purchase-bill list: four tabs of bills by type, filtered through the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBillActivityTest {

    private static final String LIST = "/base/orderJcBill/selectGroupBuying";
    private static final String ROW = "{\"ordNo\":\"JC%d\",\"dptName\":\"Shop\",\"billType\":\"逾期\",\"totalMoney\":10}";

    private TestBackend backend;
    private ActivityController<PurchaseBillActivity> controller;
    private PurchaseBillActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        // Destroying the screen takes its tabs off EventBus, so later tests' events reach no stale tab.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /** Opens the screen as MgHomeActivity does for its bill menu entry. */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(PurchaseBillActivity.class, new Intent().putExtra("position", 0)).setup();
        activity = controller.get();
        TestBackend.await(() -> bodies().size() == 4);
    }

    private static String page(int records, int... ordNos) {
        List<String> rows = new ArrayList<>();
        for (int n : ordNos) rows.add(String.format(ROW, n));
        return "{\"result\":0,\"resultObject\":{\"records\":" + records + ",\"rows\":[" + String.join(",", rows) + "]}}";
    }

    private List<JSONObject> bodies() {
        return backend.requests.stream().filter(r -> r.startsWith(LIST + "?"))
                .map(r -> JSON.parseObject(r.substring(r.indexOf(' ') + 1))).collect(Collectors.toList());
    }

    private static Set<String> types(List<JSONObject> bodies) {
        return bodies.stream().map(b -> b.getString("jcBillType")).collect(Collectors.toSet());
    }

    @Test
    public void eachTabListsItsBillTypeAndAFilterFromTheFilterScreenReloadsEveryTab() throws Exception {
        backend.answer(LIST, page(1, 1));
        open();
        assertEquals(Set.of("YQ", "LQ", "JX", "WC"), types(bodies()));
        for (JSONObject body : bodies()) {
            assertEquals(JSON.parseObject("{\"begin\":\"\",\"end\":\"\",\"likeName\":\"\",\"pageNum\":1,\"pageSize\":10,"
                    + "\"jcBillType\":\"" + body.getString("jcBillType") + "\"}"), body);
        }
        RecyclerView overdue = activity.findViewById(R.id.fmPurchaseBillOverdue_recycler);
        TestBackend.await(() -> overdue.getAdapter() != null);
        assertEquals(1, overdue.getAdapter().getItemCount());

        TestBackend.tap(activity.findViewById(R.id.purchaseBill_screen));
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseBillScreenActivity.class.getName(), filter.getComponent().getClassName());
        // Back from the filter screen brings no data and changes nothing.
        shadowOf(activity).receiveResult(filter, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, bodies().size());

        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("startTime", "2024-03-01")
                .putExtra("endTime", "2024-03-31").putExtra("merchantName", "Acme"));
        TestBackend.await(() -> bodies().size() == 8);
        assertEquals(List.of("refPurchaseBillOverdue", "refPurchaseBillTemporary", "refPurchaseBillProgress",
                "refPurchaseBillFinish"), backend.events());
        List<JSONObject> reloads = bodies().subList(4, 8);
        assertEquals(Set.of("YQ", "LQ", "JX", "WC"), types(reloads));
        for (JSONObject body : reloads) {
            assertEquals("2024-03-01", body.getString("begin"));
            assertEquals("2024-03-31", body.getString("end"));
            assertEquals("Acme", body.getString("likeName"));
            assertEquals(1, body.getIntValue("pageNum"));
        }
    }

    @Test
    public void tabsAndPagesFollowEachOther() throws Exception {
        backend.answer(LIST, page(0));
        open();
        ViewPager pager = activity.findViewById(R.id.purchaseBill_viewPager);
        RadioGroup group = activity.findViewById(R.id.purchaseBill_group);
        assertEquals(R.id.purchaseBill_overdueRadio, group.getCheckedRadioButtonId());

        activity.findViewById(R.id.purchaseBill_finishRadio).performClick();
        assertEquals(3, pager.getCurrentItem());
        activity.findViewById(R.id.purchaseBill_temporaryRadio).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(R.id.purchaseBill_progressRadio, group.getCheckedRadioButtonId());
        pager.setCurrentItem(0);
        assertEquals(R.id.purchaseBill_overdueRadio, group.getCheckedRadioButtonId());
    }

    @Test
    public void loadMoreAsksForTheNextPageUntilTheTotalAndAnEmptyFirstPageShowsTheEmptyView() throws Exception {
        backend.answer(LIST, page(2, 1));
        open();
        SmartRefreshLayout refresh = activity.findViewById(R.id.fmPurchaseBillOverdue_refLayout);
        RecyclerView list = activity.findViewById(R.id.fmPurchaseBillOverdue_recycler);
        TestBackend.await(() -> list.getAdapter() != null);

        backend.answer(LIST, page(2, 2));
        assertTrue(refresh.autoLoadMore());
        TestBackend.await(() -> bodies().size() == 5 && list.getAdapter().getItemCount() == 2);
        JSONObject more = bodies().get(4);
        assertEquals("YQ", more.getString("jcBillType"));
        assertEquals(2, more.getIntValue("pageNum"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(refresh.autoLoadMore());

        // A pull-down starts again from page 1; with no rows there the empty view shows.
        backend.answer(LIST, page(0));
        refresh.autoRefresh();
        TestBackend.await(() -> bodies().size() == 6
                && activity.findViewById(R.id.fmPurchaseBillOverdue_empty).getVisibility() == View.VISIBLE);
        assertEquals(1, bodies().get(5).getIntValue("pageNum"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fmPurchaseBillOverdue_empty).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
