/*
 * Places a walk-in customer order as the manager against a StubBackend made fresh for each test.
 * The screen starts from the intent that the home's 游客下单 tile returns, first shows its empty
 * state, and refuses to confirm with nothing picked. Picking 南岸生鲜批发店 loads five product rows.
 * After one soy oil is added and confirmed, the test reads the newest stored order and checks its
 * buyer, seller shop, type and price. It then closes the screen through the done dialog's positive
 * button.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.pick;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The manager 13800000003 placing an order for a walk-in customer (游客下单) against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class TouristOrdersActivityTest {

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
    public void aProductOfThePickedShopIsOrderedForTheTouristBuyer() throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        TouristOrdersActivity tourist = Robolectric.buildActivity(TouristOrdersActivity.class, StubBackend.tile(home, "游客下单")).setup().get();
        // The visible empty view marks that the first load has finished with no shop picked yet.
        await(() -> tourist.findViewById(R.id.touristOrders_empty).getVisibility() == View.VISIBLE);
        tap(tourist.findViewById(R.id.touristOrders_boomConfirm));
        assertEquals("请选择下单商品", ShadowToast.getTextOfLatestToast());

        tap(tourist.findViewById(R.id.touristOrders_shopText));
        pick(tourist, R.id.dialogChoseShopBtn, "南岸生鲜批发店");
        // Waits for the picked shop's five rows; the first is 金龙鱼 soy oil.
        View soyOil = OrderScreensTest.rows(tourist, R.id.touristOrders_recycler, 5).get(0);
        assertEquals("[金龙鱼]大豆油", text(soyOil, R.id.itemPlaceOrderProductList_productName));
        soyOil.findViewById(R.id.itemPlaceOrderProductList_AddBtn).performClick();
        await(() -> "1".equals(text(tourist.getWindow().getDecorView(), R.id.touristOrders_boomProductNum)));
        // Only checks that 68 appears, so the price format is not pinned.
        assertTrue(text(tourist.getWindow().getDecorView(), R.id.touristOrders_boomActualPayment).contains("68"));

        tap(tourist.findViewById(R.id.touristOrders_boomConfirm));
        // Order creation answers asynchronously, so the test waits for the done dialog first.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The newest order is the last entry of the store's orders table.
        JSONObject order = backend.store.table("orders").get(backend.store.table("orders").size() - 1);
        // A walk-in order carries the buyer "-69" and type 20, where the retail order in
        // RetailOrderScreensTest has an empty buyer and type 30.
        assertEquals("-69", order.getString("ordBuyerMid"));
        assertEquals("70000000000000001", order.getString("ordSellerShopId"));
        assertEquals(20, order.getIntValue("ordType"));
        assertEquals(68.0, order.getDoubleValue("ordPrice"), 0);
        // The positive button of the done dialog closes the screen once the posted work has run.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tourist.isFinishing());
    }
}
