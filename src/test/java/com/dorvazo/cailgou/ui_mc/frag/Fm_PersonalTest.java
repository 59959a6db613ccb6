/*
 * Tests the merchant buyer's personal tab, reached from the app's start against a fresh
 * StubBackend. It checks the user, the points, the counts of orders, messages and bills waiting,
 * and the order entries that open their lists. personalTab is public and static so other tests,
 * such as the return-order tests, can turn a home screen to this tab.
 */
package com.dorvazo.cailgou.ui_mc.frag;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_mc.OrderListActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The merchant buyer's personal tab from the app's start, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class Fm_PersonalTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test; backend.home then starts the app and logs the given number
        // in.
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The home screen turned to its personal tab. */
    public static HomeActivity personalTab(HomeActivity home) throws InterruptedException {
        ((RadioButton) home.findViewById(R.id.merchantHome_Personal)).setChecked(true);
        // The tab's fragment is added asynchronously; its information layout existing marks the
        // tab as shown.
        await(() -> home.findViewById(R.id.fmPersonal_informationLayout) != null);
        return home;
    }

    @Test
    public void theTabShowsTheUserThePointsTheOrdersAndSlipsToSeeToAndItsEntriesOpenTheirLists() throws Exception {
        HomeActivity home = personalTab(backend.home("13900000001", HomeActivity.class));
        View tab = home.getWindow().getDecorView();
        // The verification text, the points, the bill count and the receipt badge are polled
        // together until all have arrived, so the assertions below do not race the loading.
        await(() -> "未开通支付认证".equals(text(tab, R.id.fmPersonal_payVerificationText)) && "242积分".equals(text(tab, R.id.fmPersonal_integral))
                && "2".equals(text(tab, R.id.fmPersonal_paymentSlipNum2)) && home.findViewById(R.id.fmPersonal_orderGoodsTip).getVisibility() == View.VISIBLE);

        assertEquals("未开通支付认证", text(tab, R.id.fmPersonal_payVerificationText));
        assertEquals("242积分", text(tab, R.id.fmPersonal_integral));
        assertEquals("张三", text(tab, R.id.fmPersonal_merchantName));
        assertEquals("139****0001", text(tab, R.id.fmPersonal_userMobile));
        // Unpaid: the orders under review and to ship; awaiting receipt: the one delivering.
        assertEquals("2", text(tab, R.id.fmPersonal_orderCashTip));
        assertEquals("1", text(tab, R.id.fmPersonal_orderGoodsTip));
        // Two messages await an answer, two bills are unpaid.
        assertEquals("2", text(tab, R.id.fmPersonal_paymentSlipNum1));
        assertEquals("2", text(tab, R.id.fmPersonal_paymentSlipNum2));
        // The verification button shows because payment verification is not yet open for this
        // user.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fmPersonal_payVerificationBtn).getVisibility());

        // The cancelled orders' entry opens the order list on its last tab.
        tap(home.findViewById(R.id.fmPersonal_orderCancel));
        // The order list is built from the Intent the entry started, since Robolectric does not
        // launch it.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the main looper run posted work before checking, so the tab chosen from the
        // Intent's extras has been selected.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(((RadioButton) orders.findViewById(R.id.orderList_cancelRadio)).isChecked());
    }
}
