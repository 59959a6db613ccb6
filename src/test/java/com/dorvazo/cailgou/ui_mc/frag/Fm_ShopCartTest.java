/*
 * Tests the merchant buyer's cart tab against a fresh StubBackend holding two seeded lines in one
 * shop. Lines are grouped by shop, then by promotion group, then by product. The tests cover the
 * total of the chosen lines, a change of quantity written back to the store, deleting in edit
 * mode, settling to the web confirm page, and "buy now" from a line's detail page. cartTab, row
 * and settleTheRice are public and static so other tests can reach the cart and the confirm page
 * the same way.
 */
package com.dorvazo.cailgou.ui_mc.frag;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_mc.ShopCartActivity;
import com.dorvazo.cailgou.ui_public.SettlementWebActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant buyer's cart tab from the app's start, against the stub backend and its seeded cart lines (五常大米 ×2, 上海青 ×4). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class Fm_ShopCartTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The buyer's home screen on its cart tab, once the lines are listed. */
    public static HomeActivity cartTab(StubBackend backend) throws Exception {
        // Starts the app and logs the buyer in before switching to the cart tab.
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        ((RadioButton) home.findViewById(R.id.merchantHome_ShopCart)).setChecked(true);
        // The tab's recycler appears first and gets its adapter only once the cart has loaded, so
        // both are awaited.
        await(() -> home.findViewById(R.id.fmShopCart_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.fmShopCart_recycler)).getAdapter() != null);
        return home;
    }

    /** The promotion group's first product row of the first shop. */
    public static View row(HomeActivity home, int group) {
        // Three nested recyclers: shops, then the first shop's promotion groups, then the group's
        // products. Each is laid out before its holders are read, because a nested list only has
        // holders after layout.
        RecyclerView shops = laidOut(home.findViewById(R.id.fmShopCart_recycler));
        RecyclerView groups = laidOut(shops.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemShopCartPromotionRecycler));
        RecyclerView products = laidOut(groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.itemShopCartProductRecycler));
        return products.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Chooses the rice line and settles it: the intent that opens the confirm page. */
    public static Intent settleTheRice(HomeActivity home) throws Exception {
        // Checking the rice line is the only choice, so the settle tap sends just that line.
        row(home, 0).findViewById(R.id.itemShopCartProductCheck).performClick();
        tap(home.findViewById(R.id.fmShopCart_settlementBtn));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theCartListsTheLinesByShopAndPromotionAndTotalsTheChosenOnes() throws Exception {
        HomeActivity home = cartTab(backend);
        assertEquals("示例商户", text(home.getWindow().getDecorView(), R.id.fmShopCart_choseMerchant));
        View shop = laidOut(home.findViewById(R.id.fmShopCart_recycler)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("南岸生鲜批发店", text(shop, R.id.itemShopCartSiteName));
        assertEquals("每满额减", text(shop, R.id.itemShopCartPromotionType));
        assertEquals("满200减20", text(shop, R.id.itemShopCartPromotionDesc));
        View rice = row(home, 0);
        assertEquals("[五常]五常大米", text(rice, R.id.itemShopCartProductName));
        assertEquals("2", text(rice, R.id.itemShopCartProductNum));
        assertEquals("[本地农场]上海青", text(row(home, 1), R.id.itemShopCartProductName));
        // Nothing is chosen at first, so the total is zero.
        assertEquals("￥0.00", text(home.getWindow().getDecorView(), R.id.fmShopCart_boomPrice));

        rice.findViewById(R.id.itemShopCartProductCheck).performClick();
        // Choosing the rice line of 2 gives ￥178.00, so each bag is 89.
        assertEquals("￥178.00", text(home.getWindow().getDecorView(), R.id.fmShopCart_boomPrice));
        rice.findViewById(R.id.itemShopCartAddBtn).performClick();
        // The add button updates the server first, so the total is polled: 3 × 89 = ￥267.00.
        await(() -> "￥267.00".equals(text(home.getWindow().getDecorView(), R.id.fmShopCart_boomPrice)));
        // The new quantity is written to the cart line in the store, not just shown.
        assertEquals(3, backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000003").getIntValue("cartProductNum"));
        assertEquals("3", text(row(home, 0), R.id.itemShopCartProductNum));
    }

    @Test
    public void theChosenLinesAreDeletedAfterTheConfirmation() throws Exception {
        HomeActivity home = cartTab(backend);
        // Edit mode turns the settle button into a delete button, which asks for confirmation in a
        // dialog.
        tap(home.findViewById(R.id.fmShopCart_editBtn));
        row(home, 1).findViewById(R.id.itemShopCartProductCheck).performClick();
        tap(home.findViewById(R.id.fmShopCart_settlementBtn));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogShopCartDelete_confirmBtn).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000005"));
        // Of the two seeded lines only the rice line is left.
        assertEquals(1, backend.store.table("cartLines").size());
        // After the delete the button shows its settle label again, so edit mode has ended.
        assertEquals("去结算", text(home.getWindow().getDecorView(), R.id.fmShopCart_settlementBtn));
    }

    @Test
    public void settlingOpensTheConfirmPageWithTheChosenLinesAndNoneChosenIsRefused() throws Exception {
        HomeActivity home = cartTab(backend);
        tap(home.findViewById(R.id.fmShopCart_settlementBtn));
        // With nothing chosen, settling is refused with a toast and starts no activity.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        Intent confirm = settleTheRice(home);
        assertEquals(SettlementWebActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm page is a web page opened at the base web URL, with the chosen lines passed
        // as JSON in the h5Data extra.
        assertEquals(AppConfig.BASE_WEB_URL + "/confirmOrder", confirm.getStringExtra("url"));
        JSONObject h5Data = JSON.parseObject(confirm.getStringExtra("h5Data"));
        assertEquals("83335061574787072", h5Data.getString("ordSellerMid"));
        assertEquals(1, h5Data.getJSONArray("orderProductAoList").size());
        JSONObject line = h5Data.getJSONArray("orderProductAoList").getJSONObject(0);
        assertEquals("62000000000000003", line.getString("ordProductProSpeUnitId"));
        // Each chosen line carries its spec-unit id, its quantity (2 here) and its shop.
        assertEquals(2, line.getIntValue("ordProductNum"));
        assertEquals("70000000000000001", line.getString("ordProductShopId"));
    }

    @Test
    public void buyingNowFromALinesDetailPageOpensTheCartWithOnlyThatLineChosen() throws Exception {
        HomeActivity home = cartTab(backend);
        // Tapping a line's body opens its detail page, a web page ending in /goodsDetail.
        row(home, 1).findViewById(R.id.itemShopCartParentLayout).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertTrue(details.getStringExtra("url").endsWith("/goodsDetail"));
        SettlementWebActivity page = Robolectric.buildActivity(SettlementWebActivity.class, details).setup().get();
        // The page registers itself as the JavaScript interface "submitAndroid", so the test calls
        // it as the page's script would, passing the shop and spec-unit ids of the 上海青 line.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.baseWebView)).getJavascriptInterface("submitAndroid");
        ((SettlementWebActivity) bridge).settlement_Android("{\"shopId\":\"70000000000000001\",\"speunit\":\"62000000000000005\"}");

        // The bridge call starts the cart as a stand-alone activity, built here from that Intent.
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Gives the cart time to load and to choose the line named by the Intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // ￥14.00 is the 上海青 line of 4 alone, so only that line is chosen and the rice is not.
        await(() -> "￥14.00".equals(text(cart.getWindow().getDecorView(), R.id.fmShopCart_boomPrice)));
        // Opened as its own screen, the cart shows a back button.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.fmShopCart_back).getVisibility());
    }
}
