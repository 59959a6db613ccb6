/*
 * Tests the print path from the manager's order details against a StubBackend created before each
 * test. A newly placed order is opened from the 审核订单 list, and its print button starts a web page
 * whose URL carries the session, the order number and a mid. That page's print button and
 * JavaScript bridge are then driven inside SettlementWebActivity, with the stub serving both the
 * page and the order lines it lists.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.MyApplication;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;
import com.dorvazo.cailgou.ui_public.SettlementWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The manager's order details against the stub backend, for an order that the buyer 13900000001 placed. */
@RunWith(RobolectricTestRunner.class)
public class MgOrderDetailsActivityTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String session() {
        // The token the application holds after backend.home logged in, so the URL and the direct
        // request use the same session.
        return ((MyApplication) RuntimeEnvironment.getApplication()).getToken();
    }

    @Test
    public void printingOpensTheOrdersPrintPageWhichSaysNoPrinterIsConnected() throws Exception {
        // Places the order first, so it heads the two orders under review.
        String ordNo = ManagerHomeScreensTest.orderNow(backend);
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        MgOrderListActivity list = Robolectric.buildActivity(MgOrderListActivity.class, StubBackend.tile(home, "审核订单")).setup().get();
        // The newest order to review heads the list.
        OrderScreensTest.rows(list, R.id.fmMgOrderExamine_recycler, 2).get(0).findViewById(R.id.itemMgOrderList_parentLayout).performClick();
        MgOrderDetailsActivity details = Robolectric.buildActivity(MgOrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits until the details show this order's number, so printing starts from a loaded
        // order.
        await(() -> ordNo.equals(text(details.getWindow().getDecorView(), R.id.mgOrderDetails_orderNum)));
        tap(details.findViewById(R.id.mgOrderDetails_orderPrint));
        Intent print = shadowOf(details).getNextStartedActivity();
        // The URL is the base address, the hash route onlinePrint, and three query parameters in
        // this order; the mid is a fixed value.
        assertEquals(AppConfig.BASE_NET_URL + "/#/onlinePrint?sessionID=" + session() + "&ordNo=" + ordNo + "&mid=83335061574787072",
                print.getStringExtra("url"));
        // The stub serves the page, which must define sendHtml for the print button to call.
        assertTrue(StubBackend.page(print.getStringExtra("url")).contains("function sendHtml()"));

        // The page lists the order's lines from the stub; its print answers through the bridge.
        JSONObject asked = new JSONObject();
        asked.put("ordNo", ordNo);
        JSONObject line = backend.post("/centerCore/orderMain/selectOrderDetail", session(), asked).getJSONObject("resultObject")
                .getJSONArray("orderProductVo").getJSONObject(0);
        assertEquals("大豆油", line.getString("ordProductName"));
        SettlementWebActivity page = Robolectric.buildActivity(SettlementWebActivity.class, print).setup().get();
        WebView web = page.findViewById(R.id.baseWebView);
        page.findViewById(R.id.baseWebView_printBtn).performClick();
        // The print button only loads a javascript: URL into the WebView; Robolectric runs no
        // JavaScript, so the bridge callback is invoked directly next.
        assertEquals("javascript:sendHtml()", shadowOf(web).getLastLoadedUrl());
        ((SettlementWebActivity) shadowOf(web).getJavascriptInterface("submitAndroid")).orderPrintAndroid("{\"message\":\"未连接打印机，订单未打印\"}");
        assertEquals("未连接打印机，订单未打印", ShadowToast.getTextOfLatestToast());
    }
}
