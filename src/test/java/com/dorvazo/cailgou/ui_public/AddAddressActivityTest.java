package com.dorvazo.cailgou.ui_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.bean.AddressBean;
import com.dorvazo.cailgou.ui_mg.MapLocationActivity;
import com.dorvazo.cailgou.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address form, as the buyer's address book opens it (add / edit) and as the merchant sign-up opens it. */
@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    private static final String INSERT = "/centerCore/shoppingCart/insertAddress";
    private static final String UPDATE = "/centerCore/shoppingCart/updateAddress";
    private TestBackend backend;
    private AddAddressActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void save() throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.addressAdd_saveBtn));
    }

    private JSONObject body(String path) throws InterruptedException {
        TestBackend.await(() -> backend.request(path) != null);
        String request = backend.request(path);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1));
    }

    /** Opens the region picker and confirms its first entry (北京市 北京市 东城区). */
    private void pickFirstRegion() throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.addressAdd_cityBtn));
        find(activity.findViewById(android.R.id.content), "确定").performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void newAddressTakesThePlacePickedOnTheMapAndIsSavedForTheBuyer() throws Exception {
        open(new Intent().putExtra("buyerMid", "m7"));
        assertEquals("新增收货地址", text(R.id.includeTitle_title));
        field(R.id.addressAdd_name).setText(" Li Lei ");
        field(R.id.addressAdd_Mobile).setText("13900000000");

        // What the location button does once permitted (the button itself fails: the manifest lacks the permission).
        activity.goIntentResult(MapLocationActivity.class, 1001);
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        // The place as MapLocationActivity hands it back.
        AddressBean place = new AddressBean();
        place.setProvinceName("浙江省");
        place.setProvinceCode("330000");
        place.setCityName("杭州市");
        place.setCityCode("330100");
        place.setAreaName("西湖区");
        place.setAreaCode("330106");
        place.setSnippet("文三路1号");
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("addressJson", JsonUtils.Object2Json(place)));
        assertEquals("浙江省 杭州市 西湖区", text(R.id.addressAdd_cityText));
        assertEquals("文三路1号", text(R.id.addressAdd_addressEdit));

        TestBackend.tap(activity.findViewById(R.id.addressAdd_switchText));
        save();
        assertEquals(JSON.parseObject("{\"mid\":\"m7\",\"addressContactName\":\"Li Lei\",\"addressContactPhone\":\"13900000000\","
                + "\"addressIsDefault\":\"Y\",\"addressPname\":\"浙江省\",\"addressPid\":\"330000\",\"addressCname\":\"杭州市\","
                + "\"addressCid\":\"330100\",\"addressAname\":\"西湖区\",\"addressAid\":\"330106\",\"addressDetail\":\"文三路1号\"}"),
                body(INSERT));
        TestBackend.await(activity::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void eachMissingFieldStopsTheSaveWithItsPrompt() throws Exception {
        open(new Intent().putExtra("buyerMid", "m7"));
        field(R.id.addressAdd_name).setText("  ");
        save();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        field(R.id.addressAdd_name).setText("Li Lei");
        save();
        assertEquals("请填写收货人电话", ShadowToast.getTextOfLatestToast());
        field(R.id.addressAdd_Mobile).setText("13900000000");
        save();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        pickFirstRegion();
        assertEquals("北京市 北京市 东城区", text(R.id.addressAdd_cityText));
        save();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editingUpdatesTheSameAddressAndARefusalKeepsTheForm() throws Exception {
        backend.answer(UPDATE, "{\"result\":-1,\"message\":\"地址不存在\"}");
        String address = "{\"id\":\"a1\",\"mid\":\"m7\",\"addressContactName\":\"Li Lei\",\"addressContactPhone\":\"13900000000\","
                + "\"addressIsDefault\":\"Y\",\"addressPid\":\"330000\",\"addressPname\":\"浙江省\",\"addressCid\":\"330100\","
                + "\"addressCname\":\"杭州市\",\"addressAid\":\"330106\",\"addressAname\":\"西湖区\",\"addressDetail\":\"文三路1号\"}";
        open(new Intent().putExtra("isEdit", true).putExtra("buyerMid", "m7").putExtra("jsonData", address));
        assertEquals("编辑收货地址", text(R.id.includeTitle_title));
        assertEquals("Li Lei", text(R.id.addressAdd_name));
        assertEquals("浙江省 杭州市 西湖区", text(R.id.addressAdd_cityText));

        field(R.id.addressAdd_addressEdit).setText("文三路2号");
        save();
        JSONObject sent = body(UPDATE);
        JSONObject expected = JSON.parseObject(address);
        expected.put("addressDetail", "文三路2号");
        assertEquals(expected, sent);
        assertNull(backend.request(INSERT));

        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("地址不存在", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void merchantAddressIsHandedBackToTheSignUpWithoutARequest() throws Exception {
        open(new Intent().putExtra("addType", AddAddressActivity.TYPE_MERCHANT));
        assertEquals(View.GONE, activity.findViewById(R.id.addressAdd_switchLayout).getVisibility());
        field(R.id.addressAdd_name).setText("Li Lei");
        field(R.id.addressAdd_Mobile).setText("13900000000");
        pickFirstRegion();
        field(R.id.addressAdd_addressEdit).setText("长安街1号");
        save();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // MerchantAddMoreActivity reads the address from "jsonData".
        assertEquals(JSON.parseObject("{\"addressContactName\":\"Li Lei\",\"addressContactPhone\":\"13900000000\","
                + "\"addressPname\":\"北京市\",\"addressPid\":\"110000\",\"addressCname\":\"北京市\",\"addressCid\":\"110100\","
                + "\"addressAname\":\"东城区\",\"addressAid\":\"110101\",\"addressDetail\":\"长安街1号\"}"),
                JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("jsonData")));
        assertTrue(backend.requests.isEmpty());
    }
}
