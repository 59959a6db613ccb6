/*
 * Drives the manager's review list through to a report's web page, and then works the page's
 * JavaScript bridge. Each test gets a fresh StubBackend in setUp and stops it in tearDown. The
 * test logs in and opens the list through ProductPresentScreensTest.list, then taps the single
 * report under review. It checks the url and h5Data of the started intent, builds
 * SettlementWebActivity from that same intent, and calls the bridge's edit and delete methods
 * directly instead of running page script.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.ui_public.SettlementWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The manager's reported products against the stub backend and its seeded report under review (长粒香米). */
@RunWith(RobolectricTestRunner.class)
public class PresentListActivityTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aReportUnderReviewOpensItsPageWhichEditsOrDeletesIt() throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        PresentListActivity list = ProductPresentScreensTest.list(home);
        RecyclerView examine = list.findViewById(R.id.fmPresentExamine_recycler);
        // The list loads asynchronously, so the wait polls until the adapter exists and holds
        // exactly the one seeded report; a click made earlier would find no view holder.
        await(() -> examine.getAdapter() != null && examine.getAdapter().getItemCount() == 1);
        // laidOut forces a layout pass so that position 0 has a holder; the click goes to the
        // row's parent layout, which starts the details intent.
        laidOut(examine).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemPresentList_parentLayout).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(AppConfig.BASE_WEB_URL + "/backGoodsDetail", details.getStringExtra("url"));
        // The served page must refer to the bridge's delete call, or the direct bridge calls below
        // would match nothing the page offers.
        assertTrue(StubBackend.page(details.getStringExtra("url")).contains("submitAndroid.presentDelete_Android"));

        // The page shows the report from the stub and hands its proId to the app's edit and delete.
        JSONObject h5Data = JSON.parseObject(details.getStringExtra("h5Data"));
        // Posts the intent's h5Data, with its own sessionID, to the detail endpoint, so that the
        // proId used below comes from the stub and not from a constant.
        JSONObject report = backend.post("/centerCore/productMain/productSiteDetail", h5Data.getString("sessionID"), h5Data).getJSONObject("resultObject");
        assertEquals("长粒香米", report.getString("proName"));
        SettlementWebActivity page = Robolectric.buildActivity(SettlementWebActivity.class, details).setup().get();
        // The object registered under "submitAndroid" is fetched from the WebView's shadow and
        // called directly; started intents are still read from the page's shadow.
        SettlementWebActivity bridge = (SettlementWebActivity) shadowOf((WebView) page.findViewById(R.id.baseWebView)).getJavascriptInterface("submitAndroid");
        bridge.presentEdit_Android(report.getString("proId"));
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductPresentActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the report's proId as presentID, here the seeded id.
        assertEquals("63000000000000001", edit.getStringExtra("presentID"));

        bridge.presentDelete_Android(report.getString("proId"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's negative button is the one that goes ahead with the delete in this flow;
        // idling the main looper runs the posted work before the wait for the page to finish.
        shadowOf(Looper.getMainLooper()).idle();
        await(page::isFinishing);
        // After the page finishes, the stub's "presents" store no longer holds that proId.
        assertNull(backend.store.find("presents", "proId", "63000000000000001"));
    }
}
