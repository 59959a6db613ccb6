package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's achievement summary: day/week/month figures, optionally for one seller. */
@RunWith(RobolectricTestRunner.class)
public class MgAchievementActivityTest {

    private static final String USERS = "/base/user/selectSaleAndExtensionUserByMchId";
    private static final String DATA = "/centerCore/statistics/selectAchievement";
    private static final String FIGURES = "{\"result\":0,\"resultObject\":{\"statisticsMchNumberVo\":"
            + "{\"newMchNumber\":3,\"mchActivationNumber\":2,\"mchNumber\":40}";

    private TestBackend backend;
    private MgAchievementActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private List<String> posts() {
        return backend.requests.stream().filter(r -> r.startsWith(DATA + "?")).collect(Collectors.toList());
    }

    /** The JSON body of the n-th figures request, once it has come. */
    private com.alibaba.fastjson.JSONObject post(int n) throws InterruptedException {
        TestBackend.await(() -> posts().size() > n);
        String request = posts().get(n);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheCycleFiguresAndRequeriesForThePickedCycleAndSeller() throws Exception {
        backend.answer(USERS, "{\"result\":0,\"resultObject\":[{\"userId\":\"u1\",\"userName\":\"Ann\"},"
                + "{\"userId\":\"u2\",\"userName\":\"Bob\"}]}");
        backend.answer(DATA, FIGURES + ",\"statisticsSaleVo\":{\"salesAmount\":1200.5,\"refundAmount\":30.0,"
                + "\"salesVolumes\":15,\"refundVolumes\":1}}}");
        activity = Robolectric.buildActivity(MgAchievementActivity.class).setup().get();

        assertEquals(JSON.parseObject("{\"cycle\":\"day\",\"userId\":\"\"}"), post(0));
        TestBackend.await(() -> "40".equals(text(R.id.includeAchievementData_merchantAllNum))
                && visibility(R.id.achievement_userChose) == View.VISIBLE);
        assertEquals("3", text(R.id.includeAchievementData_developmentNum));
        assertEquals("2", text(R.id.includeAchievementData_activationNum));
        assertEquals(View.VISIBLE, visibility(R.id.includeAchievementData_salesPriceLayout));
        assertEquals("1200.5", text(R.id.includeAchievementData_finishSalesPrice));
        assertEquals("30.0", text(R.id.includeAchievementData_returnSalesPrice));
        assertEquals("15", text(R.id.includeAchievementData_finishSalesVolumes));
        assertEquals("1", text(R.id.includeAchievementData_returnSalesVolumes));

        activity.findViewById(R.id.achievement_weekRadio).performClick();
        assertEquals("week", post(1).getString("cycle"));

        TestBackend.tap(activity.findViewById(R.id.achievement_userChose));
        wheel(activity.findViewById(android.R.id.content)).setValue(0);
        activity.findViewById(R.id.dialogChoseShopBtn).performClick();
        assertEquals(JSON.parseObject("{\"cycle\":\"week\",\"userId\":\"u1\"}"), post(2));
        assertEquals("Ann", text(R.id.achievement_userChose));
    }

    @Test
    public void aCycleWithoutSalesHidesTheSalesRowsOfTheCycleBefore() throws Exception {
        backend.answer(DATA, FIGURES + ",\"statisticsSaleVo\":{\"salesAmount\":9}}}");
        activity = Robolectric.buildActivity(MgAchievementActivity.class).setup().get();
        TestBackend.await(() -> visibility(R.id.includeAchievementData_salesPriceLayout) == View.VISIBLE);

        backend.answer(DATA, FIGURES + "}}");
        activity.findViewById(R.id.achievement_monthRadio).performClick();
        assertEquals("month", post(1).getString("cycle"));
        TestBackend.await(() -> visibility(R.id.includeAchievementData_salesPriceLayout) == View.GONE);
        assertEquals(View.GONE, visibility(R.id.includeAchievementData_salesVolumesLayout));
        assertEquals("40", text(R.id.includeAchievementData_merchantAllNum));
    }
}
