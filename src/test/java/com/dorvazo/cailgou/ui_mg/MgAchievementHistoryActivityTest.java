package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The manager's achievement history: figures for a month range, optionally for one seller. */
@RunWith(RobolectricTestRunner.class)
public class MgAchievementHistoryActivityTest {

    private static final String USERS = "/base/user/selectSaleAndExtensionUserByMchId";
    private static final String DATA = "/centerCore/statistics/selectAchievement";

    private TestBackend backend;
    private MgAchievementHistoryActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer(USERS, "{\"result\":0,\"resultObject\":[{\"userId\":\"u1\",\"userName\":\"Ann\"},"
                + "{\"userId\":\"u2\",\"userName\":\"Bob\"}]}");
        activity = Robolectric.buildActivity(MgAchievementHistoryActivity.class).setup().get();
        TestBackend.await(() -> backend.request(USERS) != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** Turns each shown wheel to the given text and confirms with the given button. */
    private void pick(int confirmId, String... texts) {
        List<NumberPicker> shown = new ArrayList<>();
        wheels(activity.findViewById(android.R.id.content), shown);
        assertEquals(texts.length, shown.size());
        for (int i = 0; i < texts.length; i++) {
            int index = Arrays.asList(shown.get(i).getDisplayedValues()).indexOf(texts[i]);
            assertTrue(texts[i], index >= 0);
            shown.get(i).setValue(index);
        }
        activity.findViewById(confirmId).performClick();
    }

    @Test
    public void searchSendsThePickedMonthsAndSellerAndShowsTheFigures() throws Exception {
        backend.answer(DATA, "{\"result\":0,\"resultObject\":{\"statisticsMchNumberVo\":{\"newMchNumber\":5,"
                + "\"mchActivationNumber\":1,\"mchNumber\":60},\"statisticsSaleVo\":{\"salesAmount\":880.5,"
                + "\"refundAmount\":12.0,\"salesVolumes\":9,\"refundVolumes\":2}}}");
        assertEquals(View.GONE, activity.findViewById(R.id.includeAchievementData_topLayout).getVisibility());

        TestBackend.tap(activity.findViewById(R.id.achievementHistory_timeStart));
        pick(R.id.dialogDefaultTime_Confirm, "2023年", "03月");
        TestBackend.tap(activity.findViewById(R.id.achievementHistory_timeEnd));
        pick(R.id.dialogDefaultTime_Confirm, "2023年", "05月");
        TestBackend.tap(activity.findViewById(R.id.achievementHistory_userChose));
        pick(R.id.dialogChoseShopBtn, "Ann");
        assertEquals("2023-03", text(R.id.achievementHistory_timeStart));
        assertEquals("Ann", text(R.id.achievementHistory_userChose));
        assertNull(backend.request(DATA));

        TestBackend.tap(activity.findViewById(R.id.achievementHistory_searchView));
        TestBackend.await(() -> "60".equals(text(R.id.includeAchievementData_merchantAllNum)));
        String request = backend.request(DATA);
        assertEquals(JSON.parseObject("{\"startTime\":\"2023-03\",\"endTime\":\"2023-05\",\"userId\":\"u1\"}"),
                JSON.parseObject(request.substring(request.indexOf(' ') + 1)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.includeAchievementData_topLayout).getVisibility());
        assertEquals("5", text(R.id.includeAchievementData_developmentNum));
        assertEquals("1", text(R.id.includeAchievementData_activationNum));
        assertEquals("880.5", text(R.id.includeAchievementData_finishSalesPrice));
        assertEquals("12.0", text(R.id.includeAchievementData_returnSalesPrice));
        assertEquals("9", text(R.id.includeAchievementData_finishSalesVolumes));
        assertEquals("2", text(R.id.includeAchievementData_returnSalesVolumes));
    }

    @Test
    public void searchNeedsBothEndsOfTheRange() throws Exception {
        TestBackend.tap(activity.findViewById(R.id.achievementHistory_searchView));
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        TestBackend.tap(activity.findViewById(R.id.achievementHistory_timeStart));
        pick(R.id.dialogDefaultTime_Confirm, "2023年", "03月");
        TestBackend.tap(activity.findViewById(R.id.achievementHistory_searchView));
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        long tapped = System.currentTimeMillis();
        TestBackend.await(() -> backend.request(DATA) != null || System.currentTimeMillis() - tapped > 300);
        assertNull(backend.request(DATA));
    }
}
