/*
 * Robolectric tests that drive the manager's customer screens against a StubBackend and check both
 * what the screens show and the rows the backend store keeps. Each test gets a new backend in
 * setUp and stops it in tearDown, so rows that one test inserts or edits never reach another. The
 * customers helper starts at the home tile and waits for the list to show its rows. The other
 * helpers read row names, turn picker wheels, fill fields and prepare the follow form. The tests
 * then move from the list to the details dialog, the editor, the add form with its map result, and
 * the follow records.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.next;
import static com.dorvazo.cailgou.StubBackend.pick;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.MyApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manager's customers from the home's 客户管理 tile, against the stub backend and the seeded
 * customers of 赵经理: 鲜果超市 (已合作), 川味小厨 (洽谈; records 拜访 and 电话) and 城南中学食堂 (潜在).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class CustomerScreensTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test restarts from the seeded data, so the counts that the
        // tests assert, such as 3 customers or 3 follow rows, hold in every test.
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** From the app's start: the manager's 客户管理 tile, and the customer list it opens once it shows the rows. */
    public static CustomerManageActivity customers(StubBackend backend, int rows) throws Exception {
        // The intent comes from the home's real tile rather than being built here, so the list
        // gets the extras that the tile itself sets.
        Intent tile = StubBackend.tile(backend.home("13800000003", MgHomeActivity.class), "客户管理");
        CustomerManageActivity list = Robolectric.buildActivity(CustomerManageActivity.class, tile).setup().get();
        // The list loads asynchronously, so this waits for the exact count: callers pass 3 for the
        // seeded customers, or 10 for a first page.
        await(() -> names(list).size() == rows);
        return list;
    }

    /** The customer names the list shows. */
    private static List<String> names(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.customerManage_recycler);
        List<String> names = new ArrayList<>();
        // Checking the adapter on every pass gives an empty list until the adapter is set. laidOut
        // makes the child count reflect the rows, and only laid-out rows are counted.
        for (int i = 0; recycler.getAdapter() != null && i < laidOut(recycler).getChildCount(); i++) {
            names.add(text(recycler.getChildAt(i), R.id.itemCustomerName));
        }
        return names;
    }

    private static View row(Activity list, int position) {
        // Indexes the recycler's current child views, so it relies on an earlier layout, such as
        // the one that names performs through customers.
        return ((RecyclerView) list.findViewById(R.id.customerManage_recycler)).getChildAt(position);
    }

    /** Taps the picker's field once its choices have come, turns the wheel to the entry and confirms. */
    private static void choose(Activity screen, int field, String list, String entry) throws InterruptedException {
        // The named field is read by reflection and fills from the backend, so tapping any earlier
        // would open a wheel without the entry.
        await(() -> !ReflectionHelpers.<List<?>>getField(screen, list).isEmpty());
        tap(screen.findViewById(field));
        pick(screen, R.id.dialogDefaultSingle_Confirm, entry);
    }

    private static void fill(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The follow record form that the intent opens, with the time now and the type 电话 picked. */
    public static FollowRecordAddActivity followForm(Intent intent) throws InterruptedException {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are tapped.
        FollowRecordAddActivity form = Robolectric.buildActivity(FollowRecordAddActivity.class, intent).setup().get();
        tap(form.findViewById(R.id.followRecordAdd_time));
        form.findViewById(R.id.dialogDefaultTime_Confirm).performClick();
        // The type wheel fills from the screen's typeList field, so choose waits for that field
        // before it picks.
        choose(form, R.id.followRecordAdd_type, "typeList", "电话");
        return form;
    }

    @Test
    public void theListShowsTheManagersCustomersByLastChangePagesByTenAndSearchesNameOrPhone() throws Exception {
        // Nine copies of 城南中学食堂, with ids ...100 to ...108 and update times from the 1st to the
        // 9th of May, bring the total to 12. That is more than one page of 10.
        for (int i = 0; i < 9; i++) {
            JSONObject more = backend.store.find("clients", "id", "56000000000000003").clone();
            more.put("id", "5600000000000010" + i);
            more.put("clientName", "食堂" + i);
            more.put("updateTime", "2026-05-0" + (i + 1) + " 10:00:00");
            backend.store.insert("clients", more);
        }
        // The first page holds the three seeded customers and then the copies newest first, 食堂8
        // down to 食堂2.
        CustomerManageActivity list = customers(backend, 10);
        assertEquals(Arrays.asList("鲜果超市", "川味小厨", "城南中学食堂", "食堂8"), names(list).subList(0, 4));
        SmartRefreshLayout refresh = list.findViewById(R.id.customerManage_refLayout);
        // This load fetches the second page: 食堂1 and 食堂0, the oldest, which lands at index 11.
        assertTrue(refresh.autoLoadMore());
        await(() -> names(list).size() == 12);
        assertEquals("食堂0", names(list).get(11));
        // With all 12 rows shown, a further load request returns false.
        assertFalse(refresh.autoLoadMore());

        EditText search = list.findViewById(R.id.includeBlueSearchTitle_searchEdit);
        search.setText("13700000012");
        // Setting the text alone does not search; the editor's search action sends the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("鲜果超市"), names(list));
    }

    @Test
    public void aRowsDetailsOpenTheEditorWhoseChangeTheStoreKeepsAndTheListShows() throws Exception {
        CustomerManageActivity list = customers(backend, 3);
        // Row 1 is 川味小厨, the second customer in order of last change.
        row(list, 1).findViewById(R.id.itemCustomerParent).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // The expected text is compared exactly, including the double space before the street.
        assertEquals("重庆市 重庆市 南岸区  南坪西路8号", text(details.getWindow().getDecorView(), R.id.dialogCustomerDetails_addressText));
        details.findViewById(R.id.dialogCustomerDetails_editBtn).performClick();
        CustomerAddActivity edit = next(list, CustomerAddActivity.class);
        // The editor fills from the stored customer asynchronously, and the seeded turnover 200万
        // shows that it has loaded.
        await(() -> "200万".equals(text(edit.getWindow().getDecorView(), R.id.customerAdd_turnover)));
        assertEquals("编辑客户", text(edit.getWindow().getDecorView(), R.id.includeChoseShop_title));
        choose(edit, R.id.customerAdd_state, "stateList", "已合作");
        fill(edit, R.id.customerAdd_turnover, "300万");
        tap(edit.findViewById(R.id.customerAdd_confirmBtn));
        await(edit::isFinishing);
        assertTrue(ShadowToast.showedToast("编辑客户成功"));
        JSONObject kept = backend.store.find("clients", "id", "56000000000000001");
        // Picking 已合作 is stored as clientCondition "4", and the level A stays as it was.
        assertEquals(Arrays.asList("300万", "4", "A"), Arrays.asList(kept.getString("annualTurnover"), kept.getString("clientCondition"), kept.getString("clientLevel")));
        // The edit makes 川味小厨 the most recently changed customer, so it moves from position 1 to
        // the top.
        await(() -> "川味小厨".equals(names(list).get(0)));
        assertEquals("已合作", text(row(list, 0), R.id.itemCustomer_typeText));
    }

    @Test
    public void addingACustomerWithItsTypeAndThePlaceTheMapHandsBackKeepsItForTheManager() throws Exception {
        CustomerManageActivity list = customers(backend, 3);
        // The title bar's right text opens an empty add form.
        tap(list.findViewById(R.id.includeBlueSearchTitle_rightText));
        CustomerAddActivity add = next(list, CustomerAddActivity.class);
        // The fields and values pair up by index, so both arrays must stay the same length and in
        // the same order.
        int[] fields = {R.id.customerAdd_customerName, R.id.customerAdd_chargeName, R.id.customerAdd_chargePhone,
                R.id.customerAdd_contactName, R.id.customerAdd_contactPhone, R.id.customerAdd_category};
        String[] values = {"好味面馆", "周杰", "13700000005", "周杰", "13700000005", "面食"};
        for (int i = 0; i < fields.length; i++) fill(add, fields[i], values[i]);
        // The type 食堂 is stored as clientType "3", as the assertion below checks.
        choose(add, R.id.customerAdd_customerType, "typeList", "食堂");
        // Granting both permissions lets the location tap go straight to the map instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(add.findViewById(R.id.customerAdd_locationText));
        // The permission check runs off the main thread before the map opens.
        await(() -> shadowOf(add).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(MapLocationActivity.class.getName()));
        // The peek above only waited; this call takes the request, so its intent can receive the
        // result.
        ShadowActivity.IntentForResult map = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MapLocationActivity.class.getName(), map.intent.getComponent().getClassName());
        // areaCode becomes clientAid and snippet becomes clientAddress. The screen shows only the
        // province, city and area names.
        String place = "{\"provinceName\":\"重庆市\",\"provinceCode\":\"500000\",\"cityName\":\"重庆市\",\"cityCode\":\"500100\","
                + "\"areaName\":\"九龙坡区\",\"areaCode\":\"500107\",\"snippet\":\"杨家坪步行街3号\",\"latitude\":29.5,\"longitude\":106.5}";
        shadowOf(add).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("addressJson", place));
        assertEquals("重庆市 重庆市 九龙坡区", text(add.getWindow().getDecorView(), R.id.customerAdd_locationText));
        tap(add.findViewById(R.id.customerAdd_confirmBtn));
        await(add::isFinishing);
        assertTrue(ShadowToast.showedToast("新增客户成功"));
        JSONObject kept = backend.store.find("clients", "clientName", "好味面馆");
        // The new customer is kept under the manager's user id, 80000000000000003.
        assertEquals(Arrays.asList("80000000000000003", "3", "500107", "杨家坪步行街3号"), Arrays.asList(kept.getString("userId"),
                kept.getString("clientType"), kept.getString("clientAid"), kept.getString("clientAddress")));
        await(() -> names(list).size() == 4);
        assertEquals("好味面馆", names(list).get(0));
    }

    @Test
    public void aRowsFollowRecordsShowNewestFirstAndTakeANewOne() throws Exception {
        CustomerManageActivity list = customers(backend, 3);
        // The record button of 川味小厨, whose two seeded records give the count 2次.
        row(list, 1).findViewById(R.id.itemCustomer_recordBtn).performClick();
        CustomerFollowRecordActivity records = next(list, CustomerFollowRecordActivity.class);
        View shown = records.getWindow().getDecorView();
        RecyclerView rows = records.findViewById(R.id.customerFollowRecord_recordRecycler);
        // Waits for both the count and the name, because they arrive from the backend.
        await(() -> "2次".equals(text(shown, R.id.customerFollowRecord_contactTime)) && "川味小厨".equals(text(shown, R.id.customerFollowRecord_customerName)));
        // Newest first: the visit's result is in row 0 and the earlier call is in row 1.
        assertEquals("到店拜访，老板有意试用我们的干货", text(laidOut(rows).getChildAt(0), R.id.itemCustomerFollowRecord_result));
        assertEquals("电话", text(rows.getChildAt(1), R.id.itemCustomerFollowRecord_communicateType));

        tap(records.findViewById(R.id.includeChoseShop_rightText));
        // Robolectric records the start without launching it, so followForm builds the form from
        // the recorded intent.
        Intent add = shadowOf(records).getNextStartedActivity();
        assertEquals(FollowRecordAddActivity.class.getName(), add.getComponent().getClassName());
        FollowRecordAddActivity form = followForm(add);
        fill(form, R.id.followRecordAdd_remarks, "电话确认了首单");
        tap(form.findViewById(R.id.followRecordAdd_confirmBtn));
        await(form::isFinishing);
        assertTrue(ShadowToast.showedToast("添加跟进成功"));
        // The record screen refreshes on its own after the form closes: the count rises to 3 and
        // the new record goes on top.
        await(() -> "3次".equals(text(shown, R.id.customerFollowRecord_contactTime)));
        assertEquals("电话确认了首单", text(laidOut(rows).getChildAt(0), R.id.itemCustomerFollowRecord_result));
        // The new record is credited to the logged-in manager.
        assertEquals("赵经理", text(rows.getChildAt(0), R.id.itemCustomerFollowRecord_communicatePerson));
    }

    @Test
    public void anEmptyFollowRecordIsRefusedAsIsOneForAnUnknownCustomer() throws Exception {
        // Logging in directly allows the form to be built from extras, without going through the
        // list.
        backend.logIn("13800000003");
        FollowRecordAddActivity form = followForm(new Intent().putExtra("customerID", "56000000000000001").putExtra("customerName", "川味小厨"));
        // The remarks are empty, so the form refuses and stays open.
        tap(form.findViewById(R.id.followRecordAdd_confirmBtn));
        assertEquals("请填写拜访内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // The app's session token is reused to post straight to the backend, which checks the same
        // rules without the screen.
        String session = ((MyApplication) RuntimeEnvironment.getApplication()).getToken();
        // followContent is left out, so the backend gives the same message that the form shows.
        JSONObject record = JSON.parseObject("{\"clientId\":\"56000000000000001\",\"followTime\":\"2026-06-20 10:00:00\",\"followType\":\"P\"}");
        assertEquals("请填写拜访内容", backend.post("/base/client/insertFollow", session, record).getString("message"));
        record.put("followContent", "电话回访");
        // A customer id that is not among the seeded customers.
        record.put("clientId", "56000000000000004");
        JSONObject refused = backend.post("/base/client/insertFollow", session, record);
        assertEquals(Arrays.asList(-1, "客户不存在"), Arrays.asList(refused.getInteger("result"), refused.getString("message")));
        // The table still holds its seeded 3 rows, so neither refused post added a record.
        assertEquals(3, backend.store.table("clientFollows").size());
    }
}
