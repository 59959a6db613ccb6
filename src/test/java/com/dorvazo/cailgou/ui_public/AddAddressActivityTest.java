package com.dorvazo.cailgou.ui_public;

import static com.dorvazo.cailgou.StubBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address form as the merchant sign-up opens it (the buyer's own addresses are in ui_mc.PersonalScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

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

    private void save() throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.addressAdd_saveBtn));
    }

    /** Opens the region picker and confirms its first entry (北京市 北京市 东城区). */
    private void pickFirstRegion() throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.addressAdd_cityBtn));
        find(activity.findViewById(android.R.id.content), "确定").performClick();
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
