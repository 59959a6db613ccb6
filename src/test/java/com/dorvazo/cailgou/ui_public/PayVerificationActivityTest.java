/*
 * Tests the SMS binding screen against a StubBackend that is created and stopped around each test.
 * open agrees to the policy, logs in and builds the screen into the shared activity field. tap and
 * confirm act on that field, so open, or the manager test's own build, must run first. tap waits
 * more than 2 s of wall time before each click, to get past the buttons' tap limit. confirm types
 * the code, taps confirm and returns the message of the AlertDialog that answers. The stub's store
 * keeps the SMS code sent to each phone, and the tests read it back as a user would from their
 * phone.
 */
package com.dorvazo.cailgou.ui_public;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mg.MerchantManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding the payment phone with an SMS code, for the buyer's own merchant or, by a manager, for one of theirs, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class PayVerificationActivityTest {

    private StubBackend backend;
    /**
     * The screen under test, set by open or directly by the manager test, and read by tap and
     * confirm.
     */
    private PayVerificationActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs the account in and opens the screen with the extras its starter gives. */
    private void open(String account, Intent intent) throws Exception {
        StubBackend.agreeToThePolicy();
        backend.logIn(account);
        activity = Robolectric.buildActivity(PayVerificationActivity.class, intent).setup().get();
    }

    /** A tap at a user's pace: the buttons let one tap through per 2 s. */
    private void tap(int id) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Polls until more than 2000 ms have passed since this call, so every tap costs over two
        // seconds of real time.
        await(() -> System.currentTimeMillis() - start > 2000);
        activity.findViewById(id).performClick();
        // Runs what the click posted on the main thread, such as a toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the code and returns the message of the prompt that answers. */
    private String confirm(String code) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.payVerification_codeEdit)).setText(code);
        tap(R.id.payVerification_confirmBtn);
        // Requiring isShowing matters after a dismissed prompt. That prompt stays the latest
        // dialog until a new one appears, and its stale message would otherwise be returned.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theBuyerBindsThePhoneWithTheCodeSentToItAndAWrongCodeIsRefused() throws Exception {
        // Fm_Personal passes the merchant's phone.
        open("13900000001", new Intent().putExtra("mchPhone", "13900000001"));
        // The phone comes from the mchPhone extra, so the code is sent to that number.
        tap(R.id.payVerification_getCode);
        await(() -> backend.store.sms("13900000001") != null);
        String code = backend.store.sms("13900000001");

        // The wrong code is picked so that it always differs from the one sent: "111111" if the
        // stub sent "000000", otherwise "000000".
        assertEquals("验证码错误", confirm(code.equals("000000") ? "111111" : "000000"));
        // Dismissing the refusal lets the next confirm wait for a fresh prompt instead of the one
        // already showing.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("绑定成功", confirm(code));
        // A successful bind writes the phone as the merchant's payPhone and sets isPayBindMobile
        // to "1".
        JSONObject dpt = backend.store.find("dpts", "id", "90000000000000001");
        assertEquals("13900000001", dpt.getString("payPhone"));
        assertEquals("1", dpt.getString("isPayBindMobile"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button of the success prompt sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The merchant list's row at the position, or null while the list has not shown it. */
    private static View merchant(MerchantManageActivity list, int position) {
        // Lays out the list first so that a view holder exists for every row the list has shown.
        RecyclerView.ViewHolder row = laidOut(list.findViewById(R.id.merchantManage_recycler)).findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }

    @Test
    public void aManagerBindsTheMerchantsPhoneFromItsRowWhichThenShowsItVerified() throws Exception {
        StubBackend.agreeToThePolicy();
        backend.logIn("13800000003");
        MerchantManageActivity list = Robolectric.buildActivity(MerchantManageActivity.class).setup().get();
        await(() -> merchant(list, 1) != null);
        merchant(list, 1).findViewById(R.id.itemMerchant_attestationBtn).performClick(); // 好又多餐馆
        // The screen is built from the very intent the list started, so it carries the extras the
        // row's button gives.
        Intent started = shadowOf(list).getNextStartedActivity();
        activity = Robolectric.buildActivity(PayVerificationActivity.class, started).setup().get();
        tap(R.id.payVerification_getCode);
        // The code goes to the phone of the merchant in row 1, taken from the row's extras rather
        // than typed.
        await(() -> backend.store.sms("13900000001") != null);
        assertEquals("绑定成功", confirm(backend.store.sms("13900000001")));
        assertEquals("Y", backend.store.find("dpts", "id", "90000000000000001").getString("dptrz"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Feeding the screen's result back to the list makes it reload. The row's verified mark
        // only appears after that reload, so the test polls for it.
        shadowOf(list).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        await(() -> merchant(list, 1) != null && merchant(list, 1).findViewById(R.id.itemMerchant_isAttestation).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, merchant(list, 1).findViewById(R.id.itemMerchant_attestationBtn).getVisibility());
    }

    @Test
    public void noCodeIsSentWithoutAPhoneOrForAMerchantThatDoesNotExist() throws Exception {
        // A manager call with an empty phone and a merchant id the stub does not have.
        open("13800000003", new Intent().putExtra("type", 2).putExtra("mchID", "90000000000000009").putExtra("mchPhone", ""));
        tap(R.id.payVerification_getCode);
        // With no phone, the code request stops at a toast before anything is sent.
        assertEquals("手机号码获取失败", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.payVerification_phoneText)).setText("13900000009");
        tap(R.id.payVerification_confirmBtn);
        // Confirming without a code is refused locally with a toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Now that a phone is typed, the request reaches the backend, which answers that the
        // merchant does not exist. No SMS is stored for the typed phone, and the code button stays
        // enabled.
        tap(R.id.payVerification_getCode);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("商户不存在", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(backend.store.sms("13900000009"));
        assertTrue(activity.findViewById(R.id.payVerification_getCode).isEnabled());
    }
}
