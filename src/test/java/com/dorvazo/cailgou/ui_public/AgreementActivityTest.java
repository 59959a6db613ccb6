package com.dorvazo.cailgou.ui_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The agreement / privacy policy web page screen. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    private AgreementActivity open(int type) {
        return Robolectric.buildActivity(AgreementActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private String title(AgreementActivity activity) {
        return ((TextView) activity.findViewById(R.id.includeProductTitle)).getText().toString();
    }

    @Test
    public void thePolicyLinkOfTheFirstLaunchOpensThePrivacyPolicyPageInTheDialogsWords() throws Exception {
        StubBackend backend = new StubBackend();
        try {
            Activity splash = StubBackend.launch();
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialogSplashPolicy_contentText);
            Spanned words = (Spanned) content.getText();
            words.getSpans(0, words.length(), ClickableSpan.class)[0].onClick(content);
            AgreementActivity privacy = Robolectric.buildActivity(AgreementActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            assertEquals("隐私政策", title(privacy));
            String page = StubBackend.page(shadowOf((WebView) privacy.findViewById(R.id.setAgreementWebView)).getLastLoadedUrl());
            for (String point : words.toString().split("\n\n")) {
                assertTrue(point, page.contains(point.trim()));
            }
        } finally {
            backend.stop();
        }

        AgreementActivity agreement = open(1);
        assertEquals("协议说明", title(agreement));
        assertEquals("http://static.example/pages/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.setAgreementWebView)).getLastLoadedUrl());
    }

    @Test
    public void linksOpenInsideThePage() {
        WebView web = open(1).findViewById(R.id.setAgreementWebView);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://static.example/pages/more.html"));
        assertEquals("http://static.example/pages/more.html", shadowOf(web).getLastLoadedUrl());
    }
}
