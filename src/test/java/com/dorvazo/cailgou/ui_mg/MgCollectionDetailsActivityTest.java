package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A code's payment list, opened from a code row with the collection screen's date range. */
@RunWith(RobolectricTestRunner.class)
public class MgCollectionDetailsActivityTest {

    private static final String INFO = "/base/qrCodeOrder/appQrCodeInfo";

    private TestBackend backend;
    private ActivityController<MgCollectionDetailsActivity> controller;
    private MgCollectionDetailsActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        backend.stop();
    }

    private static String page(int records, String... rows) {
        return "{\"result\":0,\"resultObject\":{\"records\":" + records + ",\"rows\":[" + String.join(",", rows) + "]}}";
    }

    private static String row(long payTime, String method, double price) {
        return "{\"payTime\":" + payTime + ",\"paymentMethod\":\"" + method + "\",\"payPrice\":" + price + "}";
    }

    /** Opens the screen as CollectionCodeSiteAdapter does and waits for the first page. */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MgCollectionDetailsActivity.class, new Intent().putExtra("shopID", "s2")
                .putExtra("merchantMid", "m2").putExtra("startTime", "2024-05-01 00:00:00")
                .putExtra("endTime", "2024-05-31 23:59:59")).setup();
        activity = controller.get();
        recycler = activity.findViewById(R.id.collectionDetails_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
    }

    private JSONObject body(int index) {
        String request = backend.requests.get(index);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1));
    }

    private String cell(int position, int id) {
        TestBackend.laidOut(recycler);
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static List<NumberPicker> wheels(View v) {
        List<NumberPicker> out = new ArrayList<>();
        if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(wheels(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void listsTheCodesPaymentsForTheRangeItWasOpenedWith() throws Exception {
        long paid = 1714550400000L;
        backend.answer(INFO, page(3, row(paid, "WXPAY", 12.5), row(paid, "ALIPAY", 8), row(paid, "CASH", 1.25)));
        open();

        assertEquals(JSON.parseObject("{\"stime\":\"2024-05-01 00:00:00\",\"etime\":\"2024-05-31 23:59:59\",\"paymentMethod\":\"\","
                + "\"mid\":\"m2\",\"shopId\":\"s2\",\"paging\":{\"page\":1,\"pageSize\":20}}"), body(0));
        assertEquals("2024-05-01", ((TextView) activity.findViewById(R.id.collectionDetails_timeStart)).getText().toString());
        assertEquals("2024-05-31", ((TextView) activity.findViewById(R.id.collectionDetails_timeEnd)).getText().toString());
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(paid)), cell(0, R.id.itemCollectionDetails_timeText));
        assertEquals("微信支付", cell(0, R.id.itemCollectionDetails_payType));
        assertEquals("12.5", cell(0, R.id.itemCollectionDetails_payPrice));
        assertEquals("支付宝支付", cell(1, R.id.itemCollectionDetails_payType));
        assertEquals("其他", cell(2, R.id.itemCollectionDetails_payType));
        assertEquals(View.GONE, activity.findViewById(R.id.collectionDetails_empty).getVisibility());
    }

    @Test
    public void loadMoreAsksForTheNextPageAndAFilterStartsAgainFromPageOne() throws Exception {
        backend.answer(INFO, page(3, row(1L, "WXPAY", 1), row(2L, "WXPAY", 2)));
        open();
        SmartRefreshLayout refresh = activity.findViewById(R.id.collectionDetails_refLayout);
        backend.answer(INFO, page(3, row(3L, "ALIPAY", 3)));
        refresh.autoLoadMore();
        TestBackend.await(() -> recycler.getAdapter().getItemCount() == 3);
        assertEquals(2, body(1).getJSONObject("paging").getIntValue("page"));
        assertFalse(refresh.autoLoadMore());

        backend.answer(INFO, page(0));
        TestBackend.tap(activity.findViewById(R.id.collectionDetails_payType));
        wheels(activity.findViewById(android.R.id.content)).get(0).setValue(1);
        activity.findViewById(R.id.dialogDefaultSingle_Confirm).performClick();
        TestBackend.await(() -> activity.findViewById(R.id.collectionDetails_empty).getVisibility() == View.VISIBLE);
        assertEquals("ALIPAY", body(2).getString("paymentMethod"));
        assertEquals(1, body(2).getJSONObject("paging").getIntValue("page"));
        assertEquals(0, recycler.getAdapter().getItemCount());

        // A start date after the end date is refused and nothing is reloaded.
        TestBackend.tap(activity.findViewById(R.id.collectionDetails_timeStart));
        List<NumberPicker> date = wheels(activity.findViewById(android.R.id.content));
        String[] picked = {"2024年", "06月", "10日"};
        for (int i = 0; i < 3; i++) date.get(i).setValue(Arrays.asList(date.get(i).getDisplayedValues()).indexOf(picked[i]));
        activity.findViewById(R.id.dialogDefaultTime_Confirm).performClick();
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("2024-05-01", ((TextView) activity.findViewById(R.id.collectionDetails_timeStart)).getText().toString());
        assertEquals(3, backend.requests.size());
    }
}
