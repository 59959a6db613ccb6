package com.dorvazo.cailgou.ui_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The payment phone binding screen against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class PayVerificationActivityTest {

    private static final String ADD = "/base/baseMemberInfo/addMember";
    private static final String CODE = "/base/baseMemberInfo/acquireVerifyCodeTongLian";
    private static final String BIND = "/base/baseMemberInfo/bindModile";

    private TestBackend backend;
    private final List<ActivityController<PayVerificationActivity>> opened = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        for (ActivityController<PayVerificationActivity> controller : opened) controller.destroy();
        backend.stop();
    }

    private PayVerificationActivity open(Intent intent) {
        ActivityController<PayVerificationActivity> controller =
                Robolectric.buildActivity(PayVerificationActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject body(String path) {
        String request = backend.request(path);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1));
    }

    /** Gets a code, enters it and binds; returns the dialog that shows the server's answer. */
    private AlertDialog bind(PayVerificationActivity activity) throws InterruptedException {
        backend.answer(BIND, "{\"result\":0,\"message\":\"绑定成功\"}");
        click(activity, R.id.payVerification_getCode);
        TestBackend.await(() -> !activity.findViewById(R.id.payVerification_getCode).isEnabled());
        ((EditText) activity.findViewById(R.id.payVerification_codeEdit)).setText("1234");
        click(activity, R.id.payVerification_confirmBtn);
        return awaitPrompt();
    }

    private AlertDialog awaitPrompt() throws InterruptedException {
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void personalUserGetsACodeBindsThePhoneAndRefreshesTheProfile() throws Exception {
        // Fm_Personal passes only the known phone.
        PayVerificationActivity activity = open(new Intent().putExtra("mchPhone", "13800000000"));
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.payVerification_phoneText)).getText().toString());

        AlertDialog dialog = bind(activity);
        assertEquals(JSON.parseObject("{\"memberType\":\"3\"}"), body(ADD));
        assertEquals(JSON.parseObject("{\"modile\":\"13800000000\"}"), body(CODE));
        assertEquals(JSON.parseObject("{\"modile\":\"13800000000\",\"verifyCode\":\"1234\"}"), body(BIND));
        assertEquals("绑定成功", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("refPersonalData", "refPersonalPerfect"), backend.events());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void merchantBindingSendsTheMerchantIdAndOnlyReturnsAResult() throws Exception {
        // MerchantAdapter passes type 2, the merchant id and its phone.
        PayVerificationActivity activity = open(new Intent().putExtra("type", 2)
                .putExtra("mchID", "m1").putExtra("mchPhone", "13900000000"));

        AlertDialog dialog = bind(activity);
        assertEquals("m1", body(ADD).getString("mid"));
        assertEquals("m1", body(CODE).getString("mid"));
        assertEquals(JSON.parseObject("{\"mid\":\"m1\",\"modile\":\"13900000000\",\"verifyCode\":\"1234\"}"), body(BIND));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.events().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noCodeIsRequestedWithoutAPhoneOrWhenAddingTheMemberFails() throws Exception {
        // MerchantAdapter passes an empty phone when none is bound.
        PayVerificationActivity activity = open(new Intent().putExtra("type", 2)
                .putExtra("mchID", "m1").putExtra("mchPhone", ""));
        click(activity, R.id.payVerification_getCode);
        assertEquals("手机号码获取失败", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.payVerification_phoneText)).setText("13900000000");
        click(activity, R.id.payVerification_confirmBtn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests.isEmpty());

        backend.answer(ADD, "{\"result\":-1,\"message\":\"会员添加失败\"}");
        PayVerificationActivity personal = open(new Intent().putExtra("mchPhone", "13800000000"));
        click(personal, R.id.payVerification_getCode);
        AlertDialog dialog = awaitPrompt();
        assertEquals("会员添加失败", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(backend.request(CODE));
        assertTrue(personal.findViewById(R.id.payVerification_getCode).isEnabled());
    }
}
