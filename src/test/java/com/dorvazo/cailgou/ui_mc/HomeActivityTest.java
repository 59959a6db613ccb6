/*
 * Sets up buyer 13900000001 through StubBackend and drives HomeActivity and the screens it opens,
 * checking what they show against the stub's seeded data and what they write back to the stub's
 * store. Helpers wait for the hot list's adapter to fill and lay it out so view holders exist, and
 * open the add-to-cart sheet from its first product. Tests cover the home tab's contents, adding
 * through the sheet and the badge count, counts and units the sheet refuses, the product detail
 * page reached through SettlementWebActivity's JavaScript bridge, and the category tab's class and
 * brand filters. Each test gets its own stub, which is stopped afterwards.
 */
package com.dorvazo.cailgou.ui_mc;

import static com.dorvazo.cailgou.StubBackend.next;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_public.SettlementWebActivity;
import com.dorvazo.cailgou.weight.RadioTipButton;
import com.dorvazo.cailgou.weight.dialog.DialogAddShopCart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The merchant buyer's home tab from the app's start, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class HomeActivityTest {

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
    public void theHomeTabShowsTheBuyersShopWithItsBannersEntrancesPromotionsAndLists() throws Exception {
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        RecyclerView hot = home.findViewById(R.id.fmHome_boomRecycler);
        // Waits for the hot list and the frequent-purchase view together, since either one may
        // finish filling last.
        await(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0
                && home.findViewById(R.id.fmHome_FrequentPurchaseView).getVisibility() == View.VISIBLE);

        // The shop id is checked on the application object, and the shop and site names on the
        // header.
        assertEquals("70000000000000001", home.app.getShopID());
        assertEquals("南岸生鲜批发店", text(home.getWindow().getDecorView(), R.id.include_merchant_home_shopText));
        assertEquals("重庆南岸站", text(home.getWindow().getDecorView(), R.id.include_merchant_home_siteText));
        // The shop's products, best sellers first.
        laidOut(hot);
        assertEquals(3, hot.getAdapter().getItemCount());
        assertEquals("[金龙鱼]大豆油", text(hot.findViewHolderForAdapterPosition(0).itemView, R.id.itemProductGridName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fmHome_EntranceRecycler).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fmHome_PromotionRecycler).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fmHome_BillboardRecycler).getVisibility());
        // The buyer's frequent purchases from this shop.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.frequentPurchaseViewRecycler)).getAdapter().getItemCount());
    }

    /** The home tab with its hot list laid out. */
    private RecyclerView hotList(HomeActivity home) throws InterruptedException {
        RecyclerView hot = home.findViewById(R.id.fmHome_boomRecycler);
        await(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        return laidOut(hot);
    }

    /** Opens the add-to-cart sheet from the cart icon of the hot list's first product (大豆油). */
    private Dialog addToCartSheet(HomeActivity home) throws InterruptedException {
        // The cart icon opens the sheet, while a tap on the row itself opens the product details,
        // as a later test shows.
        hotList(home).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemProductGridShopCartImage).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogAddShopCart);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aProductAddedThroughTheSheetIsInTheCartAndCountedOnTheBadge() throws Exception {
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        Dialog sheet = addToCartSheet(home);
        ViewGroup units = sheet.findViewById(R.id.dialogAddShopCart_unitLayout);
        // Child 1 is the second unit, 5L/箱, and the add button then raises the count from 1 to 2.
        units.getChildAt(1).performClick();
        sheet.findViewById(R.id.dialogAddShopCart_addBtn).performClick();
        assertEquals("已选“5L/箱”", text(sheet.getWindow().getDecorView(), R.id.dialogAddShopCart_choseText));
        sheet.findViewById(R.id.dialogAddShopCart_confirmBtn).performClick();
        await(() -> !sheet.isShowing());

        // The line is found by the 5L unit's id, and its mid, the buyer's member id, and its count
        // of 2 show what the sheet sent.
        JSONObject line = backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000002");
        assertEquals("90000000000000001", line.getString("mid"));
        assertEquals(2, line.getIntValue("cartProductNum"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        RadioTipButton badge = home.findViewById(R.id.merchantHome_ShopCart);
        // With the two seeded lines.
        await(() -> "3".equals(ReflectionHelpers.getField(badge, "numberText")));
        assertTrue(ReflectionHelpers.getField(badge, "isShowNumberDot"));
    }

    @Test
    public void aCountOfNoneIsIgnoredAndAUnitNoLongerSoldIsRefused() throws Exception {
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        Dialog sheet = addToCartSheet(home);
        // Tapping the count text opens a separate dialog for typing a number.
        sheet.findViewById(R.id.dialogAddShopCart_numText).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.dialogShopCartNum_edit)).setText("0");
        count.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        // A count of 0 is ignored and the sheet keeps 1 rather than falling to zero.
        assertEquals("1", text(sheet.getWindow().getDecorView(), R.id.dialogAddShopCart_numText));
        // Nor is a count pasted with a letter in it.
        ((EditText) count.findViewById(R.id.dialogShopCartNum_edit)).setText("1a");
        count.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        assertEquals("1", text(sheet.getWindow().getDecorView(), R.id.dialogAddShopCart_numText));

        // The shop stops selling the product while the sheet is open.
        backend.store.find("products", "proId", "60000000000000001").put("specifications", new JSONArray());
        sheet.findViewById(R.id.dialogAddShopCart_confirmBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("商品规格单位不存在", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertTrue(sheet.isShowing());
        // After the refusal the sheet stays open and the store still holds only the two seeded
        // lines.
        assertEquals(2, backend.store.table("cartLines").size());
    }

    @Test
    public void aProductsDetailPageAddsTheChosenUnitToTheCartAndOpensTheCart() throws Exception {
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        // Tapping the row's parent layout starts SettlementWebActivity instead of opening the
        // sheet.
        hotList(home).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemProductGridParentLayout).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(SettlementWebActivity.class.getName(), details.getComponent().getClassName());
        // h5Data is the JSON handed to the web page; it carries the product, shop, mid and the
        // session token the page will use.
        JSONObject h5Data = JSON.parseObject(details.getStringExtra("h5Data"));
        assertEquals("60000000000000001", h5Data.getString("proId"));
        assertEquals("70000000000000001", h5Data.getString("shopId"));
        assertEquals("83335061574787072", h5Data.getString("mid"));
        String session = h5Data.getString("sessionID");
        assertEquals(home.app.getToken(), session);

        // The page that the web view loads shows the product's units from the stub and adds the chosen one.
        SettlementWebActivity page = Robolectric.buildActivity(SettlementWebActivity.class, details).setup().get();
        WebView web = page.findViewById(R.id.baseWebView);
        // The page behind the loaded URL, as StubBackend.page returns it, must call
        // shopCart_Android on the submitAndroid bridge.
        assertTrue(StubBackend.page(shadowOf(web).getLastLoadedUrl()).contains("submitAndroid.shopCart_Android"));
        // The test does the page script's work itself: it fetches the product detail, takes the
        // first unit of the first specification (桶) and adds 2 of it through the stub.
        JSONObject unit = backend.post("/centerCore/productMain/productShopDetail", session, h5Data).getJSONObject("resultObject")
                .getJSONArray("productDetailSpecifications").getJSONObject(0).getJSONArray("proDetailUnits").getJSONObject(0);
        assertEquals("桶", unit.getString("unitName"));
        JSONObject line = new JSONObject();
        line.put("cartShopId", h5Data.getString("shopId"));
        line.put("cartProSpeUnitId", unit.getString("proSpecUnitId"));
        line.put("cartProductNum", 2);
        JSONObject added = backend.post("/centerCore/shoppingCart/addShoppingCat", session, line);
        ((SettlementWebActivity) shadowOf(web).getJavascriptInterface("submitAndroid")).shopCart_Android(added.getString("message"));

        assertEquals(ShopCartActivity.class.getName(), next(page));
        // The bucket unit's cart line holds the 2 that were added.
        assertEquals(2, backend.store.find("cartLines", "cartProSpeUnitId", "62000000000000001").getIntValue("cartProductNum"));
    }

    @Test
    public void theCategoryTabShowsTheShopsClassesAndFiltersTheirProductsByBrand() throws Exception {
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        hotList(home);
        ((RadioButton) home.findViewById(R.id.merchantHome_Category)).setChecked(true);
        await(() -> home.findViewById(R.id.fmCategory_rightRecycler) != null);
        RecyclerView products = home.findViewById(R.id.fmCategory_rightRecycler);
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);

        // Two first-level classes across the top, second-level classes on the left, and products
        // on the right for the selected class.
        RecyclerView firstClasses = laidOut(home.findViewById(R.id.fmCategory_topHorizontalRecycler));
        assertEquals(2, firstClasses.getAdapter().getItemCount());
        assertEquals("粮油调味", text(firstClasses.findViewHolderForAdapterPosition(0).itemView, R.id.itemMerchantCategoryTop_Text));
        RecyclerView secondClasses = laidOut(home.findViewById(R.id.fmCategory_leftRecycler));
        assertEquals("食用油", text(secondClasses.findViewHolderForAdapterPosition(0).itemView, R.id.itemMerchantCategoryLeft_Text));
        assertEquals("[金龙鱼]大豆油", text(laidOut(products).findViewHolderForAdapterPosition(0).itemView, R.id.itemCategoryProductName));

        // 大米: one brand, and the brand filter keeps its product.
        secondClasses.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView brands = home.findViewById(R.id.includeBrand_Recycler);
        await(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 1
                && "[五常]五常大米".equals(text(laidOut(products).findViewHolderForAdapterPosition(0).itemView, R.id.itemCategoryProductName)));
        // Selecting the only brand and confirming filters the products down to the single product
        // of that brand.
        laidOut(brands).findViewHolderForAdapterPosition(0).itemView.performClick();
        home.findViewById(R.id.includeBrand_confirmBtn).performClick();
        await(() -> products.getAdapter().getItemCount() == 1);
        assertEquals("五常", text(brands.findViewHolderForAdapterPosition(0).itemView, R.id.itemBrandDefault_Text));
    }
}
