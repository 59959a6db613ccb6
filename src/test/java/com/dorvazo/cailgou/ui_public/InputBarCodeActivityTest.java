/*
 * Exercises the bar code lookup screen against a StubBackend that is created before each test and
 * stopped after it. open passes the request type and string extra pairs. enter types a code and
 * fires the search editor action. found waits until the result list is visible and has an adapter.
 * tap clicks a view in the first row and then drains the main looper. Buyer tests log in through
 * HomeActivity first, so the app holds a chosen shop. Manager tests log in directly and pass
 * barCode as an extra, so the lookup runs when the screen opens. The Config instruments the amap
 * location package so that NoLocationFix can shadow it.
 */
package com.dorvazo.cailgou.ui_public;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bar code lookup that the scanner's manual entry opens, for the buyer's cart and the manager's orders and stock, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class InputBarCodeActivityTest {

    /**
     * A fresh stub per test, so stores changed by one test, such as the cart lines, do not carry
     * into the next.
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

    /**
     * Extras come in key/value pairs and are put as strings, so their count must be even.
     */
    private static InputBarCodeActivity open(String type, String... extras) {
        Intent intent = new Intent().putExtra("KEY_REQUEST_TYPE", type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(InputBarCodeActivity.class, intent).setup().get();
    }

    /** Types the code and presses the keyboard's search key. */
    private static void enter(InputBarCodeActivity activity, String code) {
        EditText edit = activity.findViewById(R.id.inputCode_edit);
        edit.setText(code);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list the screen shows once the lookup answered. */
    private static RecyclerView found(Activity activity) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.inputCode_recycler);
        // The lookup answers asynchronously, so both conditions are polled. The list must be
        // visible and have an adapter before any of its rows can be read.
        await(() -> recycler.getVisibility() == View.VISIBLE && recycler.getAdapter() != null);
        // The recycler is returned through laidOut, and the tests then read its rows by adapter
        // position.
        return laidOut(recycler);
    }

    private static void tap(RecyclerView recycler, int viewId) {
        // Always the first row, which holds the single product that each lookup code in these
        // tests finds. Idling the main looper runs the work the click posted before the caller
        // asserts.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The buyer logged in from the app's start, with the shop the home page chose. */
    private void merchant() throws Exception {
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        // The home page picks the shop asynchronously. Until getShopID is non-empty, a cart lookup
        // would have no shop to search in.
        await(() -> !home.app.getShopID().isEmpty());
    }

    /**
     * The buyer's lookup shows the unit that the code belongs to. Tapping its cart icon posts a
     * cart line in the background, so the test polls the store for that line. The line is then
     * checked for the buyer's merchant id and a count of 1.
     */
    @Test
    public void aBuyersBarCodeFindsTheScannedUnitInTheShopAndAddsItToTheCart() throws Exception {
        merchant();
        InputBarCodeActivity activity = open("request_shop_cart");
        enter(activity, "6900000000012");
        RecyclerView recycler = found(activity);
        assertEquals("5L/箱", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.itemMerchantScanProduct_spec)).getText().toString());

        tap(recycler, R.id.itemMerchantScanProduct_ShopCartImage);
        await(() -> backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000002") != null);
        JSONObject line = backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000002");
        assertEquals("90000000000000001", line.getString("mid"));
        assertEquals(1, line.getIntValue("cartProductNum"));
        // The success toast is awaited too, since it appears only after the cart call answers.
        await(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A code the stub does not know brings up an AlertDialog, and the result list stays GONE, so
     * there is no row to pick.
     */
    @Test
    public void anUnknownCodeIsRefusedWithAPrompt() throws Exception {
        merchant();
        InputBarCodeActivity activity = open("request_shop_cart");
        enter(activity, "6900000009999");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.inputCode_recycler).getVisibility());
    }

    @Test
    public void anOrderLookupReturnsTheChosenLinesAsTheOrderScreensReadThem() throws Exception {
        backend.logIn("13800000003");
        // Passing barCode with the shop makes the lookup start on open, without typing.
        InputBarCodeActivity activity = open("request_retail_order", "shopID", "70000000000000001", "barCode", "6900000000021");
        RecyclerView recycler = found(activity);
        // Two taps on the same row yield one line with ordProductNum 2.0, not two lines. A
        // repeated pick therefore raises the quantity. The screen also returns RESULT_OK with the
        // lines as JSON under choseProductJson.
        tap(recycler, R.id.itemChoseProduct_choseText);
        tap(recycler, R.id.itemChoseProduct_choseText);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // RetailOrderActivity, PlaceOrderActivity and TouristOrdersActivity read this extra.
        JSONArray lines = JSON.parseArray(shadowOf(activity).getResultIntent().getStringExtra("choseProductJson"));
        assertEquals(1, lines.size());
        assertEquals("62000000000000003", lines.getJSONObject(0).getString("ordProductProSpeUnitId"));
        assertEquals(2.0, lines.getJSONObject(0).getDoubleValue("ordProductNum"), 0);
        assertEquals("70000000000000001", lines.getJSONObject(0).getString("ordProductShopId"));
    }

    @Test
    public void anOrderLookupNeedsTheShopAndForDeliveryTheCustomerGroup() {
        // No one is logged in here. A place order lookup that has the shop but no customer group
        // data stops with the first toast. A retail order lookup with no shopID stops with the
        // second. Idling lets the queued work that shows each toast run before it is read.
        open("request_place_order", "shopID", "70000000000000001", "barCode", "6900000000021");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户层级信息获取失败", ShadowToast.getTextOfLatestToast());

        open("request_retail_order", "barCode", "6900000000021");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("店铺信息获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStockLookupReturnsThePickedProductAndCloses() throws Exception {
        backend.logIn("13800000003");
        // For stock, picking the row returns the product id, spec unit id and unit name to the
        // caller and finishes the screen at once.
        InputBarCodeActivity activity = open("request_other_stock", "barCode", "6900000000041");
        tap(found(activity), R.id.itemMerchantScanProduct_ShopCartImage);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("60000000000000004", result.getStringExtra("productID"));
        assertEquals("62000000000000006", result.getStringExtra("specUnitID"));
        assertEquals("箱", result.getStringExtra("unitName"));
    }
}
