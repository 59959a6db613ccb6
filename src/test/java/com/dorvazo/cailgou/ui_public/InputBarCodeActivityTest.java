package com.dorvazo.cailgou.ui_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.bean.EventMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The barcode lookup screen that the scanner hands a code to, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class InputBarCodeActivityTest {

    private TestBackend backend;
    private List<String> requests;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        requests = backend.requests;
    }

    @After
    public void tearDown() {
        backend.stop();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getMessageCode());
    }

    private InputBarCodeActivity open(String type, String... extras) {
        Intent intent = new Intent().putExtra("KEY_REQUEST_TYPE", type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        ActivityController<InputBarCodeActivity> controller =
                Robolectric.buildActivity(InputBarCodeActivity.class, intent).setup();
        return controller.get();
    }

    /** Waits for the answers and lays out the list the screen shows. */
    private RecyclerView awaitList(Activity activity, int requestCount) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.inputCode_recycler);
        for (int i = 0; i < 200 && (requests.size() < requestCount || recycler.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return TestBackend.laidOut(recycler);
    }

    private void tap(RecyclerView recycler, int viewId) {
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(viewId).performClick();
    }

    @Test
    public void orderLookupReturnsTheChosenLinesAsTheOrderScreensReadThem() throws Exception {
        backend.answer("/centerCore/productMain/saleProductList", "{\"result\":0,\"resultObject\":{\"rows\":["
                + "{\"proId\":\"p1\",\"proName\":\"Cola\",\"barCode\":\"690123\",\"proSpecificationUnitId\":\"su1\","
                + "\"specification\":\"500ml\",\"unitName\":\"瓶\",\"onlinePrice\":3.5}]}}");
        InputBarCodeActivity activity = open("request_retail_order", "shopID", "s1", "barCode", "690123");
        RecyclerView recycler = awaitList(activity, 1);

        assertTrue(requests.get(0), requests.get(0).startsWith("/centerCore/productMain/saleProductList?"));
        assertTrue(requests.get(0), requests.get(0).contains("barCode=690123"));
        assertTrue(requests.get(0), requests.get(0).contains("groupIsRetail=Y"));
        assertTrue(requests.get(0), requests.get(0).contains("shopId=s1"));

        tap(recycler, R.id.itemChoseProduct_choseText);
        tap(recycler, R.id.itemChoseProduct_choseText);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // RetailOrderActivity, PlaceOrderActivity and TouristOrdersActivity read this extra.
        JSONArray lines = JSON.parseArray(shadowOf(activity).getResultIntent().getStringExtra("choseProductJson"));
        assertEquals(1, lines.size());
        assertEquals("su1", lines.getJSONObject(0).getString("ordProductProSpeUnitId"));
        assertEquals(2.0, lines.getJSONObject(0).getDoubleValue("ordProductNum"), 0);
        assertEquals("s1", lines.getJSONObject(0).getString("ordProductShopId"));
    }

    @Test
    public void orderLookupNeedsTheShopAndForDeliveryTheCustomerGroup() {
        open("request_place_order", "shopID", "s1", "barCode", "690123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户层级信息获取失败", ShadowToast.getTextOfLatestToast());

        open("request_retail_order", "barCode", "690123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("店铺信息获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void stockLookupReturnsThePickedProductAndCloses() throws Exception {
        backend.answer("/centerCore/productMain/getMchAllPro", "{\"result\":0,\"resultObject\":{\"rows\":["
                + "{\"proId\":\"p2\",\"proName\":\"Tea\",\"proSpecUnitId\":\"su2\",\"unitName\":\"盒\",\"price\":\"1\"}]}}");
        InputBarCodeActivity activity = open("request_other_stock", "barCode", "690456");
        RecyclerView recycler = awaitList(activity, 1);
        assertEquals(JSON.parseObject("{\"barCode\":\"690456\"}"),
                JSON.parseObject(requests.get(0).substring(requests.get(0).indexOf(' ') + 1)));

        tap(recycler, R.id.itemMerchantScanProduct_ShopCartImage);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("p2", result.getStringExtra("productID"));
        assertEquals("su2", result.getStringExtra("specUnitID"));
        assertEquals("盒", result.getStringExtra("unitName"));
    }

    @Test
    public void cartLookupAddsOneOfTheFirstSpecAndUnitToTheCart() throws Exception {
        EventBus.getDefault().register(this);
        backend.answer("/centerCore/productMain/getAllProductPagePcByShopId", "{\"result\":0,\"resultObject\":["
                + "{\"proId\":\"p3\",\"name\":\"Milk\",\"shopId\":\"s9\",\"barcode\":\"690789\",\"specifications\":["
                + "{\"specificationId\":\"sp3\",\"specificationName\":\"1L\",\"unitVos\":["
                + "{\"unitId\":\"u3\",\"unitName\":\"箱\",\"proSpecUnitId\":\"su3\",\"gradePricing\":\"9.9\"}]}]}]}");
        InputBarCodeActivity activity = open("request_shop_cart", "barCode", "690789");
        RecyclerView recycler = awaitList(activity, 1);
        assertTrue(requests.get(0), requests.get(0).contains("barcode=690789"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.includeTitle_shopCartLayout).getVisibility());

        tap(recycler, R.id.itemMerchantScanProduct_ShopCartImage);
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String add = requests.get(1);
        assertTrue(add, add.startsWith("/centerCore/shoppingCart/addShoppingCat"));
        com.alibaba.fastjson.JSONObject cart = JSON.parseObject(add.substring(add.indexOf(' ') + 1));
        assertEquals("su3", cart.getString("cartProSpeUnitId"));
        assertEquals(1, cart.getIntValue("cartProductNum"));
        assertEquals("s9", cart.getString("cartShopId"));
        assertEquals("refShopCartData", events.get(0));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatchSaysSoAndKeepsNoResult() throws Exception {
        backend.answer("/centerCore/productMain/getMchAllPro", "{\"result\":0,\"resultObject\":{}}");
        InputBarCodeActivity activity = open("request_other_stock", "barCode", "000");
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
