/*
 * Drives the manager's product screens in Robolectric against a stub backend. Setup logs in, opens
 * the product list from the product management screen and picks a shop, and every test then works
 * on that shop's list. The list rows are read only after the screen's loading flag has cleared,
 * and each change is checked three ways: in the row, in the stored unit, and through a buyer's
 * request to the backend. Dialog answers are handled through Robolectric's latest dialog and
 * latest toast.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.pick;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.adapter.BrandDefaultAdapter;
import com.dorvazo.cailgou.bean.BrandBean;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;
import com.dorvazo.cailgou.weight.dialog.DialogMgProductUpdatePrice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manager 13800000003's products against the stub backend, from the home's 商品管理 tile and its
 * product list for 南岸生鲜批发店: on sale (five units, newest first) and sold out (菜籽油), their
 * classes, brands and prices, and what the buyer's catalogue then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MgProductScreensTest {

    private StubBackend backend;
    /**
     * The product list built in setUp and used by every helper and test.
     */
    private MgProductListActivity list;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        ProductManageActivity manage = Robolectric.buildActivity(ProductManageActivity.class, StubBackend.tile(home, "商品管理")).setup().get();
        // The product-list entry on the management screen starts the list, which next then builds.
        tap(manage.findViewById(R.id.productManage_productList));
        list = StubBackend.next(manage, MgProductListActivity.class);
        // No shop chosen before: the list stays empty until one is picked.
        await(() -> list.findViewById(R.id.mgProductList_empty).getVisibility() == View.VISIBLE);
        // Opens the shop picker; the pick below starts the first real load of products.
        tap(list.findViewById(R.id.mgProductList_choseShopLayout));
        pick(list, R.id.dialogChoseShopBtn, "南岸生鲜批发店");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Each row's name, spec and price, once the list's request has its answer and the list the count. */
    private List<String> shown(int count) throws InterruptedException {
        // isProductLoading is a private field read by reflection; waiting for false keeps rows
        // from an older request from being counted.
        await(() -> !ReflectionHelpers.<Boolean>getField(list, "isProductLoading"));
        List<String> shown = new ArrayList<>();
        for (View row : OrderScreensTest.rows(list, R.id.mgProductList_rightRecycler, count)) {
            // Each entry reads like "[金龙鱼]大豆油 5L ￥68": the bracketed brand and name, then the
            // spec, then the online price.
            shown.add(text(row, R.id.itemManageCategoryProductName) + " " + text(row, R.id.itemManageCategoryProductSpec)
                    + " " + text(row, R.id.itemManageCategoryProductOnlinePrice));
        }
        return shown;
    }

    /** Taps the view of the list's row. */
    private void tapRow(int row, int id) {
        // View holders exist only after a layout pass, so the recycler is laid out before the row
        // is looked up.
        laidOut(list.findViewById(R.id.mgProductList_rightRecycler));
        ((RecyclerView) list.findViewById(R.id.mgProductList_rightRecycler)).findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    /** Taps the row of the class list. */
    private void tapClass(int listId, int row) throws InterruptedException {
        RecyclerView classes = list.findViewById(listId);
        // Waits until the class list has more than row items, so the position tapped exists.
        await(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() > row);
        laidOut(classes).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The answer's message dialog, closed. */
    private static String closed() throws InterruptedException {
        // Backend messages for shelf changes come as an AlertDialog, which may appear only after
        // the request returns.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(dialog.getWindow().getDecorView(), android.R.id.message);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, such as a reload of the list.
        ShadowLooper.idleMainLooper();
        return message;
    }

    /** The stored unit's field. */
    private String unit(String proSpecUnitId, String field) {
        // Looks the unit up in the store through the stock bill test's helper and returns one
        // field of it as text.
        return StockBillActivityTest.unit(backend.store, proSpecUnitId).getString(field);
    }

    @Test
    public void theShopsProductsOnSaleSortAndFilterByClassWithTheirBrands() throws Exception {
        // Newest first: five units from three products, with two rows each for the rice and the
        // soybean oil.
        assertEquals(Arrays.asList("[本地农场]上海青 散装 ￥3.5", "[五常]五常大米 10kg ￥89", "[五常]五常大米 25kg ￥210",
                "[金龙鱼]大豆油 5L ￥68", "[金龙鱼]大豆油 5L ￥260"), shown(5));
        // The customer level label starts at 普通客户 for this shop.
        assertEquals("普通客户", text(list.getWindow().getDecorView(), R.id.mgProductList_choseLevelText));
        tap(list.findViewById(R.id.includeScreen_priceLayout));
        // After the price sort the 68 unit is second, as in a sort by rising price: 3.5, 68, 89,
        // 210, 260.
        assertEquals("[金龙鱼]大豆油 5L ￥68", shown(5).get(1));

        // Class 1 of the top row keeps only the two soybean oil units.
        tapClass(R.id.mgProductList_topHorizontalRecycler, 1);
        assertEquals(Arrays.asList("[金龙鱼]大豆油 5L ￥68", "[金龙鱼]大豆油 5L ￥260"), shown(2));
        // The brand drawer offers the brands of the class shown; each answer is awaited, as an earlier one may come late.
        await(() -> brands().equals("金龙鱼"));
        assertEquals("金龙鱼", brands());
        // Class 1 of the left list then narrows the list to the two rice units.
        tapClass(R.id.mgProductList_leftRecycler, 1);
        assertEquals(Arrays.asList("[五常]五常大米 10kg ￥89", "[五常]五常大米 25kg ￥210"), shown(2));
        await(() -> brands().equals("五常"));
        // Also checks the drawer's first laid-out row, not only the adapter's data.
        assertEquals("五常", text(laidOut(list.findViewById(R.id.includeBrand_Recycler)).getChildAt(0), R.id.itemBrandDefault_Text));
        assertEquals("五常", brands());
    }

    @Test
    public void anotherShopPickedAfterAClassShowsAllItsProductsEvenWithoutGrades() throws Exception {
        // Each shown call waits for that list to settle, so the class is chosen on a loaded list.
        shown(5);
        tapClass(R.id.mgProductList_topHorizontalRecycler, 1);
        shown(2);
        // Reassigns the grades record stored for shop id …0002 to another id before the next shop
        // is picked.
        backend.store.find("grades", "shopId", "70000000000000002").put("shopId", "70000000000000009");
        tap(list.findViewById(R.id.mgProductList_choseShopLayout));
        pick(list, R.id.dialogChoseShopBtn, "南岸酒水饮料店");
        // Waiting for exactly one row first keeps shown from reading the previous shop's two
        // filtered rows.
        await(() -> ((RecyclerView) list.findViewById(R.id.mgProductList_rightRecycler)).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("[青岛]纯生啤酒 500ml ￥72"), shown(1));
        // With no grade for the shop, the level label is left empty.
        assertEquals("", text(list.getWindow().getDecorView(), R.id.mgProductList_choseLevelText));
    }

    /** The brands of the drawer. */
    private String brands() {
        // The adapter is null until the drawer's first answer arrives; brands() then returns an
        // empty string.
        BrandDefaultAdapter adapter = (BrandDefaultAdapter) ((RecyclerView) list.findViewById(R.id.includeBrand_Recycler)).getAdapter();
        StringBuilder names = new StringBuilder();
        // Names are joined with a leading space each, and trim removes the first one.
        for (BrandBean.BrandBaseBean brand : adapter == null ? new ArrayList<BrandBean.BrandBaseBean>() : adapter.getData()) names.append(' ').append(brand.getBranText());
        return names.toString().trim();
    }

    @Test
    public void aProductTakenOffSaleMovesToTheSoldOutListAndBack() throws Exception {
        shown(5);
        // Row 0 is the newest unit, 上海青, whose unit id is checked below.
        tapRow(0, R.id.itemManageCategoryProductOffShelfBtn);
        assertEquals("商品下架成功！", closed());
        // Taking the unit off sale sets soldOut to Y in the store.
        assertEquals("Y", unit("62000000000000005", "soldOut"));
        assertEquals(4, shown(4).size());
        JSONObject shop = JSON.parseObject("{\"shopId\":\"70000000000000001\"}");
        String buyer = backend.session("13900000001");
        // The buyer's count is of products, not units: three products make the five rows, and
        // taking 上海青 off leaves two.
        assertEquals(2, backend.post("/centerCore/productMain/getAllProductPageAppByShopId", buyer, shop).getJSONObject("resultObject").getIntValue("records"));

        // The shelf switch moves the list to the sold-out units.
        tap(list.findViewById(R.id.mgProductList_shelfLayout));
        // The sold-out list now has 上海青 above the seeded 菜籽油.
        assertEquals(Arrays.asList("[本地农场]上海青 散装 ￥3.5", "[金龙鱼]菜籽油 5L ￥79"), shown(2));
        tapRow(0, R.id.itemManageCategoryProductOnShelfBtn);
        assertEquals("商品上架成功！", closed());
        // Putting it back sets soldOut to N again.
        assertEquals("N", unit("62000000000000005", "soldOut"));
        assertEquals(1, shown(1).size());
        // The buyer's catalogue is back to three products.
        assertEquals(3, backend.post("/centerCore/productMain/getAllProductPageAppByShopId", buyer, shop).getJSONObject("resultObject").getIntValue("records"));
    }

    /** The price dialog of the row's unit, with the price typed and confirmed. */
    private DialogMgProductUpdatePrice price(int row, String price) throws InterruptedException {
        // A refused price keeps the dialog open, so it is reused rather than opened again from the
        // row.
        if (!(ShadowDialog.getLatestDialog() instanceof DialogMgProductUpdatePrice)) tapRow(row, R.id.itemManageCategoryProductUpdatePriceBtn);
        DialogMgProductUpdatePrice dialog = (DialogMgProductUpdatePrice) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogMgProductUpdatePrice_edit)).setText(price);
        dialog.findViewById(R.id.dialogMgProductUpdatePrice_confirmBtn).performClick();
        return dialog;
    }

    @Test
    public void aNewPriceFromTheDialogIsWhatTheBuyerSees() throws Exception {
        shown(5);
        // Row 3 is the 68 soybean oil unit, which the buyer's detail reads as unit 0 of spec 0.
        DialogMgProductUpdatePrice dialog = price(3, "66.5");
        // The dialog shows the current price, read before the change is saved.
        assertEquals("当前售价：￥68", text(dialog.getWindow().getDecorView(), R.id.dialogMgProductUpdatePrice_nowPrice));
        await(() -> !dialog.isShowing());
        assertEquals("调价成功", ShadowToast.getTextOfLatestToast());
        // The row keeps its place and shows the new price.
        assertEquals("[金龙鱼]大豆油 5L ￥66.5", shown(5).get(3));
        JSONObject detail = backend.post("/centerCore/productMain/productShopDetail", backend.session("13900000001"),
                JSON.parseObject("{\"shopId\":\"70000000000000001\",\"proId\":\"60000000000000001\"}")).getJSONObject("resultObject");
        // The buyer sees 66.5 as the first unit's onlinePrice in the shop detail.
        assertEquals(66.5, detail.getJSONArray("productDetailSpecifications").getJSONObject(0).getJSONArray("proDetailUnits")
                .getJSONObject(0).getDoubleValue("onlinePrice"), 0);
    }

    @Test
    public void anEmptyOrNegativePriceIsRefused() throws Exception {
        shown(5);
        // An empty price is refused in the dialog, which stays open.
        assertTrue(price(3, "").isShowing());
        assertEquals("请输入售价", ShadowToast.getTextOfLatestToast());
        // Zero is refused on the same open dialog with a different message.
        price(3, "0");
        assertEquals("售价必须大于0", ShadowToast.getTextOfLatestToast());
        // The request skips the dialog's checks and sends -1 straight to the batch price endpoint.
        JSONObject body = JSON.parseObject("{\"shopId\":\"70000000000000001\",\"updatePriceInfos\":[{\"proSpecUnitId\":\"62000000000000001\",\"onlinePrice\":\"-1\"}]}");
        JSONObject answer = backend.post("/centerCore/productMain/batchUpdatePrice", backend.session("13800000003"), body);
        // The backend answers with result -1 and its own message.
        assertEquals("-1 售价必须大于0", answer.getIntValue("result") + " " + answer.getString("message"));
        // The stored price is unchanged: 68 read back as text is "68.0".
        assertEquals("68.0", unit("62000000000000001", "gradePricing"));
    }

    @Test
    public void aProductsRowOpensItsDetailsPage() throws Exception {
        shown(5);
        // Tapping the body of row 3 starts the product's details page.
        tapRow(3, R.id.itemManageCategoryParentLayout);
        Intent details = shadowOf(list).getNextStartedActivity();
        // The intent's url extra goes to a web page named after the shop detail request.
        assertTrue(StubBackend.page(details.getStringExtra("url")).contains("productShopDetail"));
        JSONObject h5Data = JSON.parseObject(details.getStringExtra("h5Data"));
        // h5Data carries the session and the ids, so posting it back returns the same product the
        // page would load.
        JSONObject detail = backend.post("/centerCore/productMain/productShopDetail", h5Data.getString("sessionID"), h5Data);
        assertEquals("大豆油", detail.getJSONObject("resultObject").getString("proName"));

        // A product off sale opens its page too.
        tap(list.findViewById(R.id.mgProductList_shelfLayout));
        // The sold-out list starts with a single row, 菜籽油.
        shown(1);
        tapRow(0, R.id.itemManageCategoryParentLayout);
        h5Data = JSON.parseObject(shadowOf(list).getNextStartedActivity().getStringExtra("h5Data"));
        detail = backend.post("/centerCore/productMain/productShopDetail", h5Data.getString("sessionID"), h5Data);
        assertEquals("菜籽油", detail.getJSONObject("resultObject").getString("proName"));
    }
}
