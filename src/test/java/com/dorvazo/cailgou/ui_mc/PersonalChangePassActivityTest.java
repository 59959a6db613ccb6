/*
 * Drives the change-password activity through Robolectric against a local TestBackend, checking
 * both the requests it sends and what it shows afterwards. Each test opens the activity with an
 * optional phone extra through open, types into the four fields with fill and presses buttons with
 * tap. The backend records every request, so a test can compare a JSON body by path. Every
 * activity opened goes into a shared list, so tearDown can destroy them all before stopping the
 * backend.
 */
package com.dorvazo.cailgou.ui_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The change-password screen as PersonalInformationActivity opens it, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalChangePassActivityTest {

    /**
     * Built fresh in setUp, so requests recorded by one test never show up in another.
     */
    private TestBackend backend;
    /**
     * Every controller built by open, in opening order, so tearDown can destroy each one.
     */
    private final List<ActivityController<PersonalChangePassActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        // Destroys every activity this test opened, then stops the server; with no activity
        // opened, only the stop runs.
        opened.forEach(ActivityController::destroy);
        backend.stop();
    }

    private PersonalChangePassActivity open(String phone) {
        Intent intent = new Intent();
        // A null phone leaves the extra unset entirely, which is how the missing-phone case is
        // built.
        if (phone != null) intent.putExtra("phone", phone);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test looks them up.
        opened.add(Robolectric.buildActivity(PersonalChangePassActivity.class, intent).setup());
        // The controller just added is the last one in the list.
        return opened.get(opened.size() - 1).get();
    }

    /**
     * All four fields are set on every call, so a later fill overwrites every earlier value, and
     * an empty string clears a field.
     */
    private void fill(Activity activity, String oldPass, String newPass, String again, String code) {
        ((EditText) activity.findViewById(R.id.changePass_oldPass)).setText(oldPass);
        ((EditText) activity.findViewById(R.id.changePass_newPass)).setText(newPass);
        ((EditText) activity.findViewById(R.id.changePass_newPassAgain)).setText(again);
        ((EditText) activity.findViewById(R.id.changePass_codeEdit)).setText(code);
    }

    private void tap(Activity activity, int id) throws InterruptedException {
        TestBackend.tap(activity.findViewById(id));
    }

    /**
     * Keeps what follows the first space: for "X {\"a\":1}" it returns "{\"a\":1}"; with no space,
     * indexOf gives -1, so the whole string is returned.
     */
    private static String body(String request) {
        return request.substring(request.indexOf(' ') + 1);
    }

    @Test
    public void codeGoesToThePhoneThenTheChangeIsSentAndTheUserIsLoggedOut() throws Exception {
        PersonalChangePassActivity activity = open("13800000000");
        // The token and the login flag are set here so the logout at the end can be seen clearing
        // both.
        activity.app.setToken("tok");
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true);
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.changePass_phoneShow)).getText().toString());

        fill(activity, "old123", "new456", "new456", "");
        tap(activity, R.id.changePass_codeBtn);
        View codeBtn = activity.findViewById(R.id.changePass_codeBtn);
        // The test treats the code button turning disabled as the sign that the code request went
        // out, instead of waiting a fixed time.
        TestBackend.await(() -> !codeBtn.isEnabled());
        // Both sides are parsed into JSON objects, so the order of the fields does not affect the
        // comparison.
        assertEquals(JSON.parseObject("{\"dptHeadphone\":\"13800000000\"}"),
                JSON.parseObject(body(backend.request("/base/dpt/RegisterGetVerificationCode"))));

        fill(activity, "old123", "new456", "new456", "8888");
        tap(activity, R.id.changePass_btn);
        // Waits for the success alert to appear before it reads the update request.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(JSON.parseObject("{\"oldPassword\":\"old123\",\"newPassword\":\"new456\",\"validatorCode\":\"8888\"}"),
                JSON.parseObject(body(backend.request("/base/user/updatePassword"))));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修改密码成功，请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The activity stays open while the alert shows; the logout happens only once the alert is
        // dismissed.
        assertFalse(activity.isFinishing());
        dialog.dismiss();
        // Idling the main looper runs the work queued by the dismiss: clearing the token and login
        // flag, then finishing the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.app.getToken());
        // The default passed here is true, so reading false shows the flag was actually written
        // false, not merely missing.
        assertFalse(SharedUtils.readBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIncompleteFormOrMissingPhoneSendsNothingAndSaysWhy() throws Exception {
        // Without the phone extra, the phone row is hidden and asking for a code only raises a
        // toast.
        PersonalChangePassActivity noPhone = open(null);
        assertEquals(View.GONE, noPhone.findViewById(R.id.changePass_phoneLayout).getVisibility());
        fill(noPhone, "old123", "new456", "new456", "");
        tap(noPhone, R.id.changePass_codeBtn);
        assertEquals("用户手机获取失败", ShadowToast.getTextOfLatestToast());

        PersonalChangePassActivity activity = open("13800000000");
        // The two new passwords are compared before a code is asked for, so a mismatch stops the
        // code request.
        fill(activity, "old123", "new456", "new457", "");
        tap(activity, R.id.changePass_codeBtn);
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
        fill(activity, "", "new456", "new456", "8888");
        tap(activity, R.id.changePass_btn);
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        fill(activity, "old123", "new456", "new457", "8888");
        tap(activity, R.id.changePass_btn);
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
        fill(activity, "old123", "new456", "new456", "");
        tap(activity, R.id.changePass_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // None of the refused taps reached the server: the backend recorded no request at all.
        assertTrue(backend.requests.isEmpty());
    }
}
