/*
 * Runs the manager's retail order end to end against a StubBackend that is made fresh for each
 * test and stopped after it. retailScreen reaches the retail order screen through the home tile
 * and shop picker, then waits for the product list. code decodes the pay screen's QR bitmap with
 * ZXing, so its text can be compared with the stored order. The first test orders one product,
 * checks the unpaid WeChat code and the payment poll, switches to Alipay and then takes cash. The
 * second opens the pay screen in sync mode and has the stub's cashier push an order created
 * straight through the HTTP API.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.next;
import static com.dorvazo.cailgou.StubBackend.pick;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.web_socket.WsManager;
import com.dorvazo.cailgou.web_socket.WsStatus;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manager's retail order against the stub backend: from the home's tile and shop picker, a
 * product added and ordered for a QR code that stays unpaid, drawn again for another pay type,
 * until cash is taken, and the pay screen kept in step with the cashier PC over the shop's socket
 * (the stub's CashierSocket plays the PC).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RetailOrderScreensTest {

    /**
     * Created in setUp and stopped in tearDown, so a backend does not outlive the test that made
     * it.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The retail order screen of 南岸生鲜批发店, from the manager home's tile 零售下单, its products listed. */
    private static RetailOrderActivity2 retailScreen(StubBackend backend) throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        // Waits until the home's private shopList has loaded before tapping the tile and picking
        // the shop by name.
        await(() -> !((List<?>) ReflectionHelpers.getField(home, "shopList")).isEmpty());
        StubBackend.tile(home, "零售下单");
        pick(home, R.id.dialogChoseShopBtn, "南岸生鲜批发店");
        RetailOrderActivity2 retail = next(home, RetailOrderActivity2.class);
        RecyclerView products = retail.findViewById(R.id.retailOrder2_recycler);
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        // Lays the recycler out so that getChildAt(0) returns a bound row in the tests.
        laidOut(products);
        return retail;
    }

    /** The text that the QR code shown in the view encodes. */
    private static String code(ImageView view) throws Exception {
        // Assumes the ImageView holds a BitmapDrawable.
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the bitmap's pixels row by row, with the width as stride, into one int per pixel.
        // RGBLuminanceSource turns them into luminance and HybridBinarizer thresholds them.
        // QRCodeReader throws if no code is found.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    @Test
    public void aRetailOrderShowsItsUnpaidQrCodeAndIsPaidInCash() throws Exception {
        RetailOrderActivity2 retail = retailScreen(backend);
        // Confirming with no product picked only shows a toast and opens nothing.
        tap(retail.findViewById(R.id.retailOrder2_boomConfirm));
        assertEquals("请选择下单商品", ShadowToast.getTextOfLatestToast());
        RecyclerView products = retail.findViewById(R.id.retailOrder2_recycler);
        assertEquals("[金龙鱼]大豆油", text(products.getChildAt(0), R.id.itemPlaceOrderProductList_productName));
        products.getChildAt(0).findViewById(R.id.itemPlaceOrderProductList_AddBtn).performClick();
        // The bar's product count updates asynchronously, so the test waits for it to read "1"
        // before confirming.
        await(() -> "1".equals(text(retail.getWindow().getDecorView(), R.id.retailOrder2_boomProductNum)));
        tap(retail.findViewById(R.id.retailOrder2_boomConfirm));
        // The pay screen starts only after the order-creation answer arrives.
        await(() -> shadowOf(retail).peekNextStartedActivity() != null);
        RetailPayActivity pay = next(retail, RetailPayActivity.class);

        // Later assertions re-read this same object without fetching it again. They therefore rely
        // on the store updating the order in place.
        JSONObject order = backend.store.find("orders", "ordNo", pay.getIntent().getStringExtra("orderNo"));
        // One retail order: type 30, paid by WeChat scan, with no buyer, for the shop
        // 70000000000000001.
        assertEquals(Arrays.asList(30, "WXSCAN", "", "70000000000000001"), Arrays.asList(order.getIntValue("ordType"),
                order.getString("ordPaymentMethod"), order.getString("ordBuyerMid"), order.getString("ordSellerShopId")));
        assertEquals("68.00", text(pay.getWindow().getDecorView(), R.id.retailPay_payPrice));
        // The QR code encodes the WeChat pay URL followed by the stored orderOutNum.
        assertEquals("weixin://wxpay/bizpayurl?pr=" + order.getString("orderOutNum"), code(pay.findViewById(R.id.retailPay_codeImage)));
        String poll = "/centerCalculate/paymentCallback/queryOutOrderNum";
        // Reads the last request of the pay screen's httpUtils by reflection, and waits until it
        // is the payment poll for the out-order number.
        await(() -> ReflectionHelpers.getField(pay.httpUtils, "postRequest") != null
                && poll.equals(ReflectionHelpers.getField(ReflectionHelpers.getField(pay.httpUtils, "postRequest"), "url")));
        assertEquals(poll, ReflectionHelpers.getField(ReflectionHelpers.getField(pay.httpUtils, "postRequest"), "url"));
        // The live subscription and the unfinished screen show that polling goes on while
        // ordIsPayed stays 0.
        assertFalse(((Disposable) ReflectionHelpers.getField(pay, "subscribe")).isDisposed());
        assertFalse(pay.isFinishing());
        assertEquals(0, order.getIntValue("ordIsPayed"));

        RecyclerView types = laidOut(pay.findViewById(R.id.retailPay_payTypeRecycler));
        // The second pay-type row switches the order to Alipay. isRequest turning false marks that
        // request as done, and the code is redrawn with the Alipay URL.
        types.getChildAt(1).performClick();
        await(() -> !(Boolean) ReflectionHelpers.getField(pay, "isRequest"));
        assertEquals("ALISCAN", order.getString("ordPaymentMethod"));
        assertEquals("https://qr.alipay.com/" + order.getString("orderOutNum"), code(pay.findViewById(R.id.retailPay_codeImage)));
        assertEquals("现金", text(types.getChildAt(2), R.id.itemRetailPay_text));
        // The third row, 现金, shows the cash button layout. Tapping its confirm marks the order
        // paid with CASH and finishes the screen.
        types.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.retailPay_codeCashBtnLayout).getVisibility());
        tap(pay.findViewById(R.id.retailPay_codeIsCash));
        await(pay::isFinishing);
        assertTrue(pay.isFinishing());
        assertEquals(1, order.getIntValue("ordIsPayed"));
        assertEquals("CASH", order.getString("ordPaymentMethod"));
    }

    @Test
    public void theSyncedPayScreenShowsTheRetailOrderThatThePcChecksOut() throws Exception {
        RetailOrderActivity2 retail = retailScreen(backend);
        // The title's right text opens the pay screen with no order, which then connects the
        // shop's socket.
        tap(retail.findViewById(R.id.includeTitle_rightText));
        RetailPayActivity pay = next(retail, RetailPayActivity.class);
        await(() -> WsManager.getInstance().getStatus() == WsStatus.CONNECT_SUCCESS);
        assertEquals(WsStatus.CONNECT_SUCCESS, WsManager.getInstance().getStatus());
        tap(pay.findViewById(R.id.includeTitle_rightText));
        assertEquals("已与PC端同步", ShadowToast.getTextOfLatestToast());

        JSONObject body = JSON.parseObject("{\"ordType\":30,\"ordSellerShopId\":\"70000000000000001\",\"ordPaymentMethod\":\"WXSCAN\","
                + "\"orderProductAoList\":[{\"ordProductProSpeUnitId\":\"62000000000000002\",\"ordProductNum\":2}]}");
        JSONObject placed = backend.post("/centerCore/orderMain/commonOrderCreate", backend.session("13800000003"), body).getJSONObject("resultObject");
        // The stub cashier refuses both an unknown number and an existing order that was not
        // created here.
        assertFalse(backend.server.cashier.checkout("1") || backend.server.cashier.checkout("35000000000000005"));
        // Retries the checkout until the pay screen has joined and the cashier accepts the first
        // number in the new order's orderNo array.
        await(() -> backend.server.cashier.checkout(placed.getJSONArray("orderNo").getString(0)));
        JSONObject payment = placed.getJSONObject("checkoutPaymentResult");
        // The pushed order fills the screen asynchronously, so the test waits until the price
        // matches checkoutPaymentResult, here 480.00.
        await(() -> payment.getString("price").equals(text(pay.getWindow().getDecorView(), R.id.retailPay_payPrice)));
        assertEquals("480.00", text(pay.getWindow().getDecorView(), R.id.retailPay_payPrice));
        assertEquals("(返利:￥0.00)", text(pay.getWindow().getDecorView(), R.id.retailPay_rebatePrice));
        assertEquals("weixin://wxpay/bizpayurl?pr=" + payment.getString("orderOutNum"), code(pay.findViewById(R.id.retailPay_codeImage)));
        RecyclerView types = laidOut(pay.findViewById(R.id.retailPay_payTypeRecycler));
        assertEquals("微信支付", text(types.getChildAt(0), R.id.itemRetailPay_text));
        // In sync mode only one pay-type row is offered, 微信支付.
        assertEquals(1, types.getChildCount());

        // Leaving the pay screen with back closes the socket, so the status becomes DISCONNECT.
        tap(pay.findViewById(R.id.includeTitle_back));
        assertEquals(WsStatus.DISCONNECT, WsManager.getInstance().getStatus());
    }
}
