/*
 * Tests the WebView confirm page by playing the page's own part. The stub's order-create endpoint
 * is posted with the intent's h5Data plus a payment method and channel, and the answer goes to the
 * object the page reaches as "submitAndroid". confirmPage builds the page from the intent
 * Fm_ShopCartTest gets by settling the rice line, and keeps it in page. createOrder keeps the
 * created order's store row in order. checkOut passes the answer to shopCartAndroid and drains the
 * main looper. Tests then read dialogs, started intents and the PaySuccessActivity built from the
 * page's next started intent. Each test gets its own StubBackend, stopped afterwards.
 */
package com.dorvazo.cailgou.ui_public;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.pay.AlipayWebActivity;
import com.dorvazo.cailgou.pay.PayReturnDialogActivity;
import com.dorvazo.cailgou.pay.PaySuccessActivity;
import com.dorvazo.cailgou.ui_mc.OrderListActivity;
import com.dorvazo.cailgou.ui_mc.frag.Fm_ShopCartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The confirm page that the cart's settle button opens, with the stub's checkout called where the
 * page would call it and its answer handed to the page's bridge, as the page does (the address the
 * page asks the app for is picked in ui_mc.PersonalScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class SettlementWebActivityTest {

    private StubBackend backend;
    /**
     * The confirm page opened by confirmPage, which bridge and resultScreen read.
     */
    private SettlementWebActivity page;
    /**
     * The orders row found by the first order number in the create answer. It is set by
     * createOrder and read by the tests after checkout.
     */
    private JSONObject order;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Settles the cart's rice line and opens the confirm page. */
    private Intent confirmPage() throws Exception {
        // Goes through the cart tab of this backend, so the confirm intent carries the h5Data and
        // session of a real cart settle.
        Intent confirm = Fm_ShopCartTest.settleTheRice(Fm_ShopCartTest.cartTab(backend));
        page = Robolectric.buildActivity(SettlementWebActivity.class, confirm).setup().get();
        return confirm;
    }

    /** What the page calls on the app. */
    private SettlementWebActivity bridge() {
        // The object registered under "submitAndroid" is the activity itself, hence the cast.
        // Calls on it are the calls the page's script would make.
        return (SettlementWebActivity) shadowOf((WebView) page.findViewById(R.id.baseWebView)).getJavascriptInterface("submitAndroid");
    }

    /** Opens the confirm page of the rice line and checks out by the method (through the named channel, if any): the answer the page hands on. */
    private String createOrder(String method, String channel) throws Exception {
        // Starts from the page's own h5Data, so the order is created from the same chosen lines
        // the page shows. A null channel is put as is, for methods that name none.
        JSONObject body = JSON.parseObject(confirmPage().getStringExtra("h5Data"));
        body.put("ordPaymentMethod", method);
        body.put("paymentChannl", channel);
        JSONObject answer = backend.post("/centerCore/orderMain/commonOrderCreate", body.getString("sessionID"), body);
        order = backend.store.find("orders", "ordNo", answer.getJSONObject("resultObject").getJSONArray("orderNo").getString(0));
        // The resultObject is returned as a string because that is the form the bridge methods
        // take.
        return answer.getString("resultObject");
    }

    /** Checks out and hands the answer to the page's pay choice. */
    private void checkOut(String method, String channel) throws Exception {
        String answer = createOrder(method, channel);
        // The page's pay choice branches on the payment method inside the answer. Idling runs the
        // dialog or start it posts.
        bridge().shopCartAndroid(answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay result screen that the page opened. */
    private PaySuccessActivity resultScreen() {
        // getNextStartedActivity takes the intent off the queue, so each test can read the page's
        // next start only once.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
    }

    @Test
    public void cashOnDeliveryCreatesTheOrderFromTheChosenLinesAndSaysSo() throws Exception {
        // Cash on delivery answers with a dialog instead of a pay screen.
        checkOut("EMPTY", null);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("货到付款下单成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        // The order takes its price and seller shop from the settled line, and starts at status
        // 10, unpaid.
        assertEquals(178.0, order.getDoubleValue("ordPrice"), 0);
        assertEquals(10, order.getIntValue("ordStatus"));
        assertEquals(0, order.getIntValue("ordIsPayed"));
        assertEquals("70000000000000001", order.getString("ordSellerShopId"));
        // Only the settled rice line leaves the cart. The one other line stays.
        assertNull(backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000003"));
        assertEquals(1, backend.store.table("cartLines").size());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkOutsideTheAppsPagesIsNotLoadedIntoThePageWithTheBridge() throws Exception {
        confirmPage();
        WebView web = page.findViewById(R.id.baseWebView);
        String confirm = shadowOf(web).getLastLoadedUrl();
        // An outside link is not loaded, and the last loaded URL stays the confirm page. A link
        // under BASE_WEB_URL is loaded into the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/pay");
        assertEquals(confirm, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppConfig.BASE_WEB_URL + "/goodsDetail");
        assertEquals(AppConfig.BASE_WEB_URL + "/goodsDetail", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theMiniProgramChoiceHandsTheOrderToWeChatAndOpensTheOrderList() throws Exception {
        String answer = createOrder("WXPAY", null);
        // The mini program choice is handed the answer directly, without checkOut's idle. It opens
        // the order list, finishes the page and leaves the order unpaid.
        bridge().shopCartMiniAndroid(answer);

        Intent orders = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertEquals(0, order.getIntValue("ordIsPayed"));
    }

    @Test
    public void weChatPayStopsAtTheMissingWeChatAndTheScreenSaysItFailed() throws Exception {
        checkOut("WXPAY", null);
        // The WeChat choice ends on the failed result screen and leaves the order unpaid.
        assertEquals("支付失败！", text(resultScreen().getWindow().getDecorView(), R.id.paySuccess_payResultText));
        assertEquals(0, order.getIntValue("ordIsPayed"));
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenSaysItFailed() throws Exception {
        checkOut("ALIPAY", "PROTO_ALI");
        // The start comes asynchronously here, so the test polls with peek. Peek does not consume
        // the intent, so resultScreen can still take it.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        PaySuccessActivity failed = resultScreen();
        assertEquals("支付失败！", text(failed.getWindow().getDecorView(), R.id.paySuccess_payResultText));
        // The result screen also names the payment type.
        assertEquals("支付宝支付", text(failed.getWindow().getDecorView(), R.id.paySuccess_payTypeText));
    }

    @Test
    public void theWebCashierIsOpenedAndAnOrderPaidMeanwhileEndsOnThePaidScreen() throws Exception {
        checkOut("ALIPAY", "ALLINPAY_ALI");
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals(AlipayWebActivity.class.getName(), cashier.getComponent().getClassName());
        String outNum = order.getString("orderOutNum");
        // The cashier URL is keyed by the order's orderOutNum, which ties the later state query to
        // this order.
        assertTrue(cashier.getStringExtra("payUrl").endsWith("/pay/cashier?orderOutNum=" + outNum));

        // Back from the cashier: the page asks for the payment state, unpaid unless the order was paid.
        shadowOf(page).receiveResult(cashier, AlipayWebActivity.RESULT_PAY, new Intent());
        Intent asking = shadowOf(page).getNextStartedActivity();
        // The state query is started with the same out number.
        assertEquals(outNum, asking.getStringExtra("outOrderNo"));
        // Sets the stored order as paid before the state screen is built, so its query answers
        // paid and it finishes with RESULT_OK.
        order.put("ordIsPayed", 1);
        PayReturnDialogActivity state = Robolectric.buildActivity(PayReturnDialogActivity.class, asking).setup().get();
        await(state::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(state).getResultCode());

        // Returning RESULT_OK to the page brings up a dialog, and only its positive button opens
        // the result screen.
        shadowOf(page).receiveResult(asking, Activity.RESULT_OK, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PaySuccessActivity paid = resultScreen();
        assertEquals("支付成功！", text(paid.getWindow().getDecorView(), R.id.paySuccess_payResultText));
        LinearLayout numbers = paid.findViewById(R.id.paySuccess_orderNumLayout);
        // The first child of the number layout shows the order's number.
        assertEquals(order.getString("ordNo"), ((TextView) numbers.getChildAt(0)).getText().toString());
    }
}
