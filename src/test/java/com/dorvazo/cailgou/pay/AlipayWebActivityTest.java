/*
 * Tests AlipayWebActivity opened with payUrl and outOrderNum extras. The page loads payUrl, and
 * its WebViewClient lets ordinary links load in the view but hands the alipays link to another
 * activity with ACTION_VIEW. Only the first test registers an app that the package manager returns
 * for such a link; the second test has none, so it gets a toast and nothing starts. Both paths end
 * with the activity finishing with RESULT_PAY and the outer order number in the result, whether on
 * coming back from Alipay or on Back.
 */
package com.dorvazo.cailgou.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorvazo.cailgou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The web payment page opened for Allinpay Alipay with "payUrl" and "outOrderNum". */
@RunWith(RobolectricTestRunner.class)
public class AlipayWebActivityTest {

    /**
     * The link both tests feed to the client; what changes between them is only whether an
     * activity is registered for it.
     */
    private static final String ALIPAY_LINK = "alipays://platformapi/startApp?appId=20000067&url=x";

    /**
     * Runs the activity through setup to the resumed state with a fixed payment URL and outer
     * order number, which the result is later checked against.
     */
    private ActivityController<AlipayWebActivity> open() {
        Intent intent = new Intent().putExtra("payUrl", "https://pay.test/checkout?id=7").putExtra("outOrderNum", "OUT-7");
        return Robolectric.buildActivity(AlipayWebActivity.class, intent).setup();
    }

    /**
     * Reads the client the activity installed on baseWebView, so tests can call
     * shouldOverrideUrlLoading directly, the way the WebView would.
     */
    private static WebViewClient client(AlipayWebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.baseWebView)).getWebViewClient();
    }

    @Test
    public void paymentPageHandsAlipayLinkToAlipayAndReturnsTheOrderNumber() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.alipay.test";
        alipay.activityInfo.name = "com.alipay.test.Launcher";
        ActivityController<AlipayWebActivity> controller = open();
        AlipayWebActivity activity = controller.get();
        // Makes Robolectric's package manager resolve a VIEW intent on the alipays link to the
        // fake Alipay activity built above.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        WebView web = activity.findViewById(R.id.baseWebView);

        assertEquals("https://pay.test/checkout?id=7", shadowOf(web).getLastLoadedUrl());
        assertEquals("正在打开支付宝...", ((TextView) activity.findViewById(R.id.include_title)).getText().toString());
        // false leaves https navigation to the WebView itself; true for the Alipay link means the
        // client handled it and started the activity checked next.
        assertFalse(client(activity).shouldOverrideUrlLoading(web, "https://pay.test/next"));
        assertTrue(client(activity).shouldOverrideUrlLoading(web, ALIPAY_LINK));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(ALIPAY_LINK), started.getData());

        // Coming back from the Alipay app.
        controller.pause().stop().restart();
        assertTrue(activity.isFinishing());
        assertEquals(AlipayWebActivity.RESULT_PAY, shadowOf(activity).getResultCode());
        assertEquals("OUT-7", shadowOf(activity).getResultIntent().getStringExtra("outOrderNum"));
    }

    @Test
    public void withoutAlipayItSaysSoAndBackStillReturnsTheOrderNumber() {
        AlipayWebActivity activity = open().get();
        WebView web = activity.findViewById(R.id.baseWebView);

        // With nothing to resolve the link, the client returns false, shows a toast and starts
        // nothing.
        assertFalse(client(activity).shouldOverrideUrlLoading(web, ALIPAY_LINK));
        assertEquals("您未安装支付宝，无法进行支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back also finishes with RESULT_PAY and the order number, so the caller can check the
        // payment whether or not Alipay opened.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(AlipayWebActivity.RESULT_PAY, shadowOf(activity).getResultCode());
        assertEquals("OUT-7", shadowOf(activity).getResultIntent().getStringExtra("outOrderNum"));
    }
}
