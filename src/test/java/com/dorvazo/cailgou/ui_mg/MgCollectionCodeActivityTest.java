package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.dorvazo.cailgou.bean.EventMessage;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The manager's collection-code screen (with its code rows) as the home menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class MgCollectionCodeActivityTest {

    private static final String STATUS = "/base/baseQrCodeApply/selectQrCode";
    private static final String LIST = "/base/qrCodeOrder/appQrCodeList";

    private TestBackend backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer(LIST, "{\"result\":0,\"resultObject\":{\"wxAmt\":50,\"aliAmt\":100,\"appShopQrCodes\":["
                + "{\"shopName\":\"North Site\",\"mid\":\"m1\",\"qrCode\":\"https://pay.example/q/1\",\"num\":3,\"amt\":50.5},"
                + "{\"shopId\":\"s2\",\"shopName\":\"Corner Shop\",\"mid\":\"m2\",\"qrCode\":\"https://pay.example/q/2\",\"num\":7,\"amt\":99.5}]}}");
    }

    @After
    public void tearDown() {
        opened.forEach(ActivityController::destroy);
        backend.stop();
    }

    private MgCollectionCodeActivity open(String statusObject) {
        backend.answer(STATUS, "{\"result\":0,\"resultObject\":" + statusObject + "}");
        ActivityController<MgCollectionCodeActivity> controller = Robolectric.buildActivity(MgCollectionCodeActivity.class,
                new Intent().putExtra("merchantName", "Green Farm")).setup();
        opened.add(controller);
        return controller.get();
    }

    private static View row(RecyclerView recycler, int position) {
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String body(String request) {
        return request.substring(request.indexOf(' ') + 1);
    }

    /** Picks the entry on the single-choice wheel the screen shows and confirms it. */
    private static void choose(MgCollectionCodeActivity activity, String entry) {
        NumberPicker wheel = wheels(activity.findViewById(android.R.id.content)).get(0);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(entry));
        activity.findViewById(R.id.dialogDefaultSingle_Confirm).performClick();
    }

    private static List<NumberPicker> wheels(View v) {
        List<NumberPicker> out = new ArrayList<>();
        if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(wheels(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static void pickDate(MgCollectionCodeActivity activity, int year, int month, int day) {
        List<NumberPicker> wheels = wheels(activity.findViewById(android.R.id.content));
        String[] texts = {year + "年", String.format("%02d月", month), String.format("%02d日", day)};
        for (int i = 0; i < 3; i++) wheels.get(i).setValue(Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(texts[i]));
        activity.findViewById(R.id.dialogDefaultTime_Confirm).performClick();
    }

    @Test
    public void approvedCodeShowsTodaysTakingsAndEachCodeRowOpensItsScreens() throws Exception {
        MgCollectionCodeActivity activity = open("{\"applyStatus\":10}");
        RecyclerView sites = activity.findViewById(R.id.mgCollectionCode_siteRecycler);
        TestBackend.await(() -> sites.getAdapter() != null);

        String today = LocalDate.now().toString();
        assertEquals(JSON.parseObject("{\"stime\":\"" + today + " 00:00:00\",\"etime\":\"" + today + " 23:59:59\"}"),
                JSON.parseObject(body(backend.request(LIST))));
        assertEquals("150", text(activity.getWindow().getDecorView(), R.id.mgCollectionCode_statisticsPrice));
        RecyclerView payTypes = activity.findViewById(R.id.mgCollectionCode_statisticsPayTypeRecycler);
        assertEquals("微信收款（元）", text(row(payTypes, 0), R.id.itemCollectionStatisticsPayType_name));
        assertEquals("33.33%", text(row(payTypes, 0), R.id.itemCollectionStatisticsPayType_percentage));
        assertEquals("66.67%", text(row(payTypes, 1), R.id.itemCollectionStatisticsPayType_percentage));

        View site = row(sites, 0);
        View shop = row(sites, 1);
        assertEquals("站点码", text(site, R.id.itemCollectionCodeSite_siteType));
        assertEquals("店铺码", text(shop, R.id.itemCollectionCodeSite_siteType));
        assertEquals("7", text(shop, R.id.itemCollectionCodeSite_collectionNum));
        assertEquals("99.5", text(shop, R.id.itemCollectionCodeSite_collectionPrice));

        site.findViewById(R.id.itemCollectionCodeSite_scanImage).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionCodeShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("North Site-站点码", show.getStringExtra("merchantName"));
        assertEquals("https://pay.example/q/1", show.getStringExtra("qrCode"));

        shop.findViewById(R.id.itemCollectionCodeSite_collectionDetailBtn).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MgCollectionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("s2", details.getStringExtra("shopID"));
        assertEquals("m2", details.getStringExtra("merchantMid"));
        assertEquals(today + " 00:00:00", details.getStringExtra("startTime"));
        assertEquals(today + " 23:59:59", details.getStringExtra("endTime"));

        shop.findViewById(R.id.itemCollectionCodeSite_applyMaterialBtn).performClick();
        Intent material = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialApplyActivity.class.getName(), material.getComponent().getClassName());
        assertEquals("s2", material.getStringExtra("shopID"));
        assertEquals("m2", material.getStringExtra("merchantMid"));
        assertEquals("Corner Shop-店铺码", material.getStringExtra("merchantName"));
    }

    @Test
    public void applicationStatusPicksThePanelAndOnlyARejectionIsForwardedToTheApplyScreen() throws Exception {
        MgCollectionCodeActivity rejected = open("{\"applyStatus\":30,\"baseQrCodeApply\":"
                + "{\"haveGoods\":1,\"pname\":\"上海市\",\"sceneDescribe\":\"Market stall\",\"applyReject\":\"照片不清晰\"}}");
        TestBackend.await(() -> rejected.findViewById(R.id.includeApplyCollectionCode_rejectReason).getVisibility() == View.VISIBLE);
        View screen = rejected.getWindow().getDecorView();
        assertEquals("Green Farm", text(screen, R.id.includeApplyCollectionCode_merchantName));
        assertEquals("驳回原因：照片不清晰", text(screen, R.id.includeApplyCollectionCode_rejectReason));
        assertEquals(View.GONE, rejected.findViewById(R.id.mgCollectionCode_refLayout).getVisibility());
        TestBackend.tap(rejected.findViewById(R.id.includeApplyCollectionCode_applyCodeBtn));
        Intent apply = shadowOf(rejected).getNextStartedActivity();
        assertEquals(MgApplyCollectionCodeActivity.class.getName(), apply.getComponent().getClassName());
        JSONObject forwarded = JSON.parseObject(apply.getStringExtra("applyDataStr"));
        assertEquals("Market stall", forwarded.getString("sceneDescribe"));
        assertEquals(1, forwarded.getIntValue("haveGoods"));

        // Not applied yet: the apply screen opens empty; once applied, the status message shows "under review".
        MgCollectionCodeActivity fresh = open("{\"applyStatus\":40}");
        TestBackend.await(() -> fresh.findViewById(R.id.includeApplyCollectionCode_applyCodeLayout).getVisibility() == View.VISIBLE);
        TestBackend.tap(fresh.findViewById(R.id.includeApplyCollectionCode_applyCodeBtn));
        assertNull(shadowOf(fresh).getNextStartedActivity().getStringExtra("applyDataStr"));
        backend.answer(STATUS, "{\"result\":0,\"resultObject\":{\"applyStatus\":20}}");
        EventBus.getDefault().post(new EventMessage("refCollectionCodeStatus"));
        TestBackend.await(() -> fresh.findViewById(R.id.includeApplyCollectionCode_isApplyLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fresh.findViewById(R.id.includeApplyCollectionCode_applyCodeLayout).getVisibility());
        assertNull(backend.request(LIST));
    }

    @Test
    public void periodPresetsReloadTheRangeAndCustomDatesMustBeInOrder() throws Exception {
        MgCollectionCodeActivity activity = open("{\"applyStatus\":10}");
        TestBackend.await(() -> backend.request(LIST) != null);
        TestBackend.tap(activity.findViewById(R.id.mgCollectionCode_timeCycle));
        choose(activity, "本月");
        TestBackend.await(() -> backend.requests.size() == 3);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        String last = first.plusMonths(1).minusDays(1).toString();
        assertEquals(JSON.parseObject("{\"stime\":\"" + first + " 00:00:00\",\"etime\":\"" + last + " 23:59:59\"}"),
                JSON.parseObject(body(backend.requests.get(2))));
        assertFalse(activity.findViewById(R.id.mgCollectionCode_timeStart).isEnabled());

        TestBackend.tap(activity.findViewById(R.id.mgCollectionCode_timeCycle));
        choose(activity, "自定义");
        assertTrue(activity.findViewById(R.id.mgCollectionCode_timeStart).isEnabled());
        TestBackend.tap(activity.findViewById(R.id.mgCollectionCode_timeStart));
        pickDate(activity, 2023, 3, 15);
        TestBackend.await(() -> backend.requests.size() == 4);
        assertEquals("2023-03-15 00:00:00", JSON.parseObject(body(backend.requests.get(3))).getString("stime"));

        TestBackend.tap(activity.findViewById(R.id.mgCollectionCode_timeEnd));
        pickDate(activity, 2023, 3, 1);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(last, text(activity.getWindow().getDecorView(), R.id.mgCollectionCode_timeEnd));
        assertEquals(4, backend.requests.size());
    }
}
