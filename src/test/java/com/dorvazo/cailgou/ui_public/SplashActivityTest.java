/*
 * Tests the launcher's start paths against a StubBackend that is created before and stopped after
 * each test. launch, next, started and agreeToThePolicy come from StubBackend. Going by their use
 * here, next gives the class name of what an activity started, or null, or, when given a class,
 * the started activity itself. Tests that are not about the policy call agreeToThePolicy first.
 * The acceptance and the login are both seen by a later launch(), so stored state crosses launches
 * within a test.
 */
package com.dorvazo.cailgou.ui_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.dorvazo.cailgou.StubBackend.agreeToThePolicy;
import static com.dorvazo.cailgou.StubBackend.launch;
import static com.dorvazo.cailgou.StubBackend.next;
import static com.dorvazo.cailgou.StubBackend.started;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_mc.PersonalChangePassActivity;
import com.dorvazo.cailgou.ui_mc.frag.Fm_HomePage;
import com.dorvazo.cailgou.ui_mg.MgHomeActivity;
import com.dorvazo.cailgou.weight.dialog.DialogChangePass;
import com.dorvazo.cailgou.weight.dialog.DialogPolicy;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's start paths against the stub backend: the privacy policy, then login or the stored login's home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubBackend backend;

    @Before
    public void startServer() throws IOException {
        backend = new StubBackend();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /**
     * On a first launch the policy dialog is shown and nothing else happens: no activity is
     * started and the splash does not finish.
     */
    @Test
    public void theFirstLaunchShowsThePolicyAndOpensNothingElse() throws Exception {
        Activity splash = launch();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof DialogPolicy);
        assertTrue(policy.isShowing());
        assertTrue(((TextView) policy.findViewById(R.id.dialogSplashPolicy_contentText)).getText().toString().contains("《隐私政策》"));
        assertNull(next(splash));
        assertFalse(splash.isFinishing());
    }

    /**
     * Agreeing with no stored login opens the login screen and finishes the splash.
     */
    @Test
    public void agreeingWithNoStoredLoginOpensLoginAndIsNotAskedAgain() throws Exception {
        Activity splash = launch();
        Dialog policy = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.dialogSplashPolicy_agreeBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        Activity again = launch();
        // The latest dialog is still the one from the first launch, which shows that the second
        // launch opened no new policy dialog.
        assertSame(policy, ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), next(again));
    }

    @Test
    public void aMerchantLoginOpensTheHomeTabAndIsStoredForTheNextLaunch() throws Exception {
        agreeToThePolicy();
        // logIn returns the intent the login screen starts. For this buyer account that is
        // HomeActivity.
        Intent home = backend.logIn("13900000001");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertTrue(((RadioButton) homeActivity.findViewById(R.id.merchantHome_HomePage)).isChecked());
        Fragment shown = null;
        // The loop keeps the last visible fragment. The assertion below holds only if the home
        // page fragment is the one shown.
        for (Fragment fragment : homeActivity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) shown = fragment;
        }
        assertTrue(shown instanceof Fm_HomePage);

        // A later launch goes straight to the stored login's home.
        assertEquals(HomeActivity.class.getName(), next(launch()));
    }

    @Test
    public void aManagerLoginOpensTheManagerHomeAndIsStoredForTheNextLaunch() throws Exception {
        agreeToThePolicy();
        Intent home = backend.logIn("13800000003");
        assertEquals(MgHomeActivity.class.getName(), home.getComponent().getClassName());
        // The manager home is checked by building it and finding its task list.
        assertNotNull(Robolectric.buildActivity(MgHomeActivity.class, home).setup().get().findViewById(R.id.mangeHome_taskRecycler));

        assertEquals(MgHomeActivity.class.getName(), next(launch()));
    }

    @Test
    public void thePasswordThatLoginAsksToChangeIsChangedOnTheScreenAndOnlyTheNewOneLogsIn() throws Exception {
        agreeToThePolicy();
        // This account's login asks for a password change through DialogChangePass. Its confirm
        // button opens the change screen with the phone already filled in.
        LoginActivity login = backend.submitLogIn("13900000002", "123456");
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogChangePass);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogChangePass_confirmBtn).performClick();
        PersonalChangePassActivity change = next(login, PersonalChangePassActivity.class);
        assertEquals("13900000002", StubBackend.text(change.getWindow().getDecorView(), R.id.changePass_phoneShow));

        ((EditText) change.findViewById(R.id.changePass_oldPass)).setText("123456");
        ((EditText) change.findViewById(R.id.changePass_newPass)).setText("111111");
        ((EditText) change.findViewById(R.id.changePass_newPassAgain)).setText("111111");
        // The code button sends an SMS through the stub. The code is read from the store once it
        // arrives.
        tap(change.findViewById(R.id.changePass_codeBtn));
        await(() -> backend.store.sms("13900000002") != null);
        ((EditText) change.findViewById(R.id.changePass_codeEdit)).setText(backend.store.sms("13900000002"));
        tap(change.findViewById(R.id.changePass_btn));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("修改密码成功，请重新登录", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the success prompt and idling lets the change screen restart the app at the
        // splash.
        done.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), next(change));

        LoginActivity old = backend.submitLogIn("13900000002", "123456");
        // The earlier success dialog is still the latest until the login's answer appears, so the
        // test waits for a different AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() != done && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("账号或密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refused old password starts nothing, and the new password logs in to HomeActivity.
        assertNull(next(old));
        assertEquals(HomeActivity.class.getName(), started(backend.submitLogIn("13900000002", "111111")).getComponent().getClassName());
    }
}
