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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_mc.frag.Fm_HomePage;
import com.dorvazo.cailgou.ui_mg.MgHomeActivity;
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
        Intent home = backend.logIn("13900000001");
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
        Intent home = backend.logIn("13800000003");
        assertEquals(MgHomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MgHomeActivity.class, home).setup().get().findViewById(R.id.mangeHome_taskRecycler));

        assertEquals(MgHomeActivity.class.getName(), next(launch()));
    }
}
