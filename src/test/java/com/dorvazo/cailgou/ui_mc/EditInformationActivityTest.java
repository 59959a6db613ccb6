package com.dorvazo.cailgou.ui_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant profile editor as PersonalInformationActivity opens it, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class EditInformationActivityTest {

    private static final String PATH = "/base/dpt/editContactPeople";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private EditInformationActivity open() {
        Bundle bundle = new Bundle();
        bundle.putString("merchantName", "Green Grocer");
        bundle.putString("contactName", "Li Lei");
        bundle.putString("contactMobile", "13800000000");
        bundle.putString("address", "1 Market St");
        Intent intent = new Intent().putExtras(bundle);
        return Robolectric.buildActivity(EditInformationActivity.class, intent).setup().get();
    }

    private EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private void save(Activity activity) throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.editInformation_saveBtn));
    }

    @Test
    public void savingSendsTheTrimmedFieldsThenRefreshesTheProfileAndCloses() throws Exception {
        EditInformationActivity activity = open();
        assertEquals("Green Grocer", field(activity, R.id.editInformation_merchantEdit).getText().toString());
        assertEquals("1 Market St", field(activity, R.id.editInformation_addressEdit).getText().toString());

        field(activity, R.id.editInformation_nameEdit).setText("  Han Mei ");
        save(activity);
        TestBackend.await(activity::isFinishing);

        String request = backend.request(PATH);
        assertEquals(JSON.parseObject("{\"dptName\":\"Green Grocer\",\"dptContactName\":\"Han Mei\","
                        + "\"dptContactPhone\":\"13800000000\",\"dptAddress\":\"1 Market St\"}"),
                JSON.parseObject(request.substring(request.indexOf(' ') + 1)));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("refPersonalData"), backend.events());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBlankFieldStopsTheSaveAndAServerErrorKeepsTheScreenOpen() throws Exception {
        EditInformationActivity activity = open();
        field(activity, R.id.editInformation_merchantEdit).setText("   ");
        save(activity);
        assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
        field(activity, R.id.editInformation_merchantEdit).setText("Green Grocer");
        field(activity, R.id.editInformation_addressEdit).setText("");
        save(activity);
        assertEquals("请输入联系地址", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests.isEmpty());

        backend.answer(PATH, "{\"result\":-1,\"message\":\"商户名称已存在\"}");
        field(activity, R.id.editInformation_addressEdit).setText("2 Market St");
        save(activity);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(backend.events().isEmpty());
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
