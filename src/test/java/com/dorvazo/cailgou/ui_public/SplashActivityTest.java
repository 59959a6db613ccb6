package com.dorvazo.cailgou.ui_public;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.server.StubServer;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_mc.frag.Fm_HomePage;
import com.dorvazo.cailgou.ui_mg.MgHomeActivity;
import com.dorvazo.cailgou.weight.dialog.DialogPolicy;
import com.zhouyou.http.EasyHttp;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launcher's start paths against the stub backend: the privacy policy, then login or the stored login's home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(0);
        AppConfig.BASE_NET_URL = "http://127.0.0.1:" + server.port();
        EasyHttp.getInstance().setBaseUrl(AppConfig.BASE_NET_URL);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the activity that the manifest declares as the launcher, as the home screen would. */
    private Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void agreeToThePolicy() throws ClassNotFoundException {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSplashPolicy_agreeBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    /** Logs the account in through LoginActivity with the image code that the stub drew, and returns the screen it opens. */
    private Intent logIn(String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_getCode));
        String session = ReflectionHelpers.getField(login, "loginSessionID");
        await(() -> server.store.imageCode(session) != null);
        ((EditText) login.findViewById(R.id.login_accountEdit)).setText(account);
        ((EditText) login.findViewById(R.id.login_passEdit)).setText("123456");
        ((EditText) login.findViewById(R.id.login_codeEdit)).setText(server.store.imageCode(session));
        tap(login.findViewById(R.id.login_loginBtn));
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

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

    @Test
    public void agreeingWithNoStoredLoginOpensLoginAndIsNotAskedAgain() throws Exception {
        Activity splash = launch();
        Dialog policy = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.dialogSplashPolicy_agreeBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        Activity again = launch();
        assertSame(policy, ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), next(again));
    }

    @Test
    public void aMerchantLoginOpensTheHomeTabAndIsStoredForTheNextLaunch() throws Exception {
        agreeToThePolicy();
        Intent home = logIn("13900000001");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertTrue(((RadioButton) homeActivity.findViewById(R.id.merchantHome_HomePage)).isChecked());
        Fragment shown = null;
        for (Fragment fragment : homeActivity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) shown = fragment;
        }
        assertTrue(shown instanceof Fm_HomePage);

        assertEquals(HomeActivity.class.getName(), next(launch()));
    }

    @Test
    public void aManagerLoginOpensTheManagerHomeAndIsStoredForTheNextLaunch() throws Exception {
        agreeToThePolicy();
        Intent home = logIn("13800000003");
        assertEquals(MgHomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MgHomeActivity.class, home).setup().get().findViewById(R.id.mangeHome_taskRecycler));

        assertEquals(MgHomeActivity.class.getName(), next(launch()));
    }
}
