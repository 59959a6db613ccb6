/*
 * Runs the stock-in screen end to end against StubBackend: setUp logs the manager in, opens the
 * screen from the home tile, waits for the warehouses and picks one, and tearDown stops the
 * backend. The helpers open a chooser from a button, wait for its rows, choose one and hand the
 * chooser's result back to the stock screen, standing in for the system's delivery of results.
 * Tests build a bill from a supplier and products and check the stored stock and inbound bill, or
 * check what the screen and the stub refuse and that nothing was stored.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.pick;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manager 13800000003's other stock in against the stub backend, from the home's 采购入库 tile:
 * the warehouse, the supplier and the products from their choosers, the counts and the bill.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherStockScreensTest {

    /**
     * A fresh stub for each test; its store is read directly to check inventory and the saved
     * inbound bills.
     */
    private StubBackend backend;
    private OtherStockActivity stock;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        stock = Robolectric.buildActivity(OtherStockActivity.class, StubBackend.tile(home, "采购入库")).setup().get();
        // The warehouses come with the screen; the picker offers them once they have.
        await(() -> !((List<?>) ReflectionHelpers.getField(stock, "warehouseList")).isEmpty());
        // Opens the warehouse picker and chooses a warehouse by name, so every test starts with
        // one set on the screen.
        tap(stock.findViewById(R.id.includeChoseShop_rl));
        pick(stock, R.id.dialogChoseShopBtn, "南岸生鲜仓");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The chooser that the stock screen's button opens, built from its intent. */
    private <T extends Activity> T chooser(int button, Class<T> screen) throws InterruptedException {
        tap(stock.findViewById(button));
        // next returns the activity built from the intent the stock screen just started, so the
        // chooser is a live screen the test can wait on and tap in.
        return StubBackend.next(stock, screen);
    }

    /** Hands the chooser's result back to the screen that started it for one, as the system does. */
    public static void handBack(Activity to, Activity chooser) {
        // Passing the chooser's own intent as the request lets Robolectric match it to the stock
        // screen's startActivityForResult call and deliver the chooser's result code and data to
        // that screen.
        shadowOf(to).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The texts of the view in the list's rows, once it has the count. */
    private static List<String> rows(Activity screen, int listId, int textId, int count) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (View row : OrderScreensTest.rows(screen, listId, count)) texts.add(text(row, textId));
        return texts;
    }

    /** The supplier of the row chosen from the list that the chooser shows. */
    private void supplier(int row) throws InterruptedException {
        ChoseSupplierActivity suppliers = chooser(R.id.otherStock_Supplier, ChoseSupplierActivity.class);
        // Waiting for all three suppliers first means getChildAt(row) below finds a bound row, not
        // an empty list.
        rows(suppliers, R.id.choseSupplierRecycler, R.id.itemChoseSupplier_Name, 3);
        ((RecyclerView) suppliers.findViewById(R.id.choseSupplierRecycler)).getChildAt(row).performClick();
        // The chooser only records its result; handing it back is what puts the chosen supplier
        // onto the stock screen.
        handBack(stock, suppliers);
    }

    /** Searches the chooser's list for the words. */
    private static void search(Activity screen, int editId, String words) {
        EditText edit = screen.findViewById(editId);
        edit.setText(words);
        // Firing IME_ACTION_SEARCH stands in for pressing the keyboard's search key after typing
        // the words.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The product found by the words in the chooser, chosen. */
    private void product(String words, int count) throws InterruptedException {
        StockChoseProductActivity products = chooser(R.id.otherStock_choseProductLayout, StockChoseProductActivity.class);
        // The six unfiltered products must be shown before searching, so the wait for count rows
        // after the search sees the filtered list and not the first load.
        rows(products, R.id.stockChoseProduct_recycler, R.id.itemChoseProductName, 6);
        search(products, R.id.stockChoseProduct_searchEdit, words);
        rows(products, R.id.stockChoseProduct_recycler, R.id.itemChoseProductName, count);
        ((RecyclerView) products.findViewById(R.id.stockChoseProduct_recycler)).getChildAt(0)
                .findViewById(R.id.itemChoseProduct_choseText).performClick();
        // After this the stock screen gains one line for the chosen product.
        handBack(stock, products);
    }

    /** The stock of the seed's unit. */
    private int inventory(String unitId) {
        // Reads the unit's inventory straight from the stub's store, so it reflects any bill the
        // screen has sent.
        return StockBillActivityTest.unit(backend.store, unitId).getIntValue("inventory");
    }

    @Test
    public void stockInFromTheTileRaisesTheUnitsStockByTheCountsAndKeepsTheBill() throws Exception {
        // Row 1 of the three active suppliers, in the order the supplier search test lists them.
        supplier(1);
        assertEquals("南岸蔬菜合作社", text(stock.getWindow().getDecorView(), R.id.otherStock_Supplier));
        product("上海青", 1);
        product("五常大米", 2);
        // Each chosen product adds one line with a count of 1, so two products give two lines.
        RecyclerView lines = laidOut(stock.findViewById(R.id.otherStock_recycler));
        assertEquals(2, lines.getChildCount());
        // Two taps on the first line's add button raise its count from 1 to 3; with the second
        // line's 1, the total reads 4件.
        lines.getChildAt(0).findViewById(R.id.itemStockProductAddBtn).performClick();
        lines.getChildAt(0).findViewById(R.id.itemStockProductAddBtn).performClick();
        assertEquals("4件", text(stock.getWindow().getDecorView(), R.id.otherStock_productNum));
        ((EditText) stock.findViewById(R.id.otherStock_remarkEdit)).setText("早班到货");

        tap(stock.findViewById(R.id.otherStock_confirmBtn));
        await(() -> "入库成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        // A successful bill finishes the screen after the toast.
        assertTrue(stock.isFinishing());
        assertEquals(503, inventory("62000000000000005"));
        assertEquals(81, inventory("62000000000000003"));
        // The inbounds table is empty until a bill is stored, so get(0) is the bill this test
        // sent; it keeps the warehouse, supplier, remark and user id, and one entry per line.
        JSONObject bill = backend.store.table("inbounds").get(0);
        assertEquals(Arrays.asList("南岸生鲜仓", "南岸蔬菜合作社", "早班到货", "80000000000000003"),
                Arrays.asList(bill.getString("inWhName"), bill.getString("inComName"), bill.getString("inRemark"), bill.getString("userId")));
        assertEquals(2, bill.getJSONArray("inboundList").size());
    }

    @Test
    public void aTypedCostPriceStaysWithItsLineWhenAnotherIsDeletedAndACountThatIsNoNumberIsRefused() throws Exception {
        product("上海青", 1);
        product("五常大米", 2);
        RecyclerView lines = laidOut(stock.findViewById(R.id.otherStock_recycler));
        for (int line = 0; line < 2; line++) {
            EditText price = lines.getChildAt(line).findViewById(R.id.itemStockProductPriceEdit);
            price.requestFocus();
            price.setText(line == 0 ? "3.5" : "12");
        }
        // Deleting the first line must move the second line's typed 12 to position 0, so the field
        // still reads 12 and the total is ￥12.0, one unit at 12.
        lines.getChildAt(0).findViewById(R.id.itemStockProductDelete).performClick();
        View left = laidOut(lines).getChildAt(0);
        assertEquals(1, lines.getChildCount());
        assertEquals("12", ((EditText) left.findViewById(R.id.itemStockProductPriceEdit)).getText().toString());
        assertEquals("￥12.0", text(stock.getWindow().getDecorView(), R.id.otherStock_productPrice));

        // A count pasted with a letter in it leaves the dialog open and the count as it was.
        tap(left.findViewById(R.id.itemStockProductNumText));
        android.app.Dialog count = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.dialogShopCartNum_edit)).setText("1a");
        count.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        assertTrue(count.isShowing());
        assertEquals("1", text(left, R.id.itemStockProductNumText));
    }

    @Test
    public void theSupplierSearchListsTheActiveSuppliersWithTheWordsInTheirName() throws Exception {
        // Before any search the chooser lists exactly the three active suppliers, in this order.
        ChoseSupplierActivity suppliers = chooser(R.id.otherStock_Supplier, ChoseSupplierActivity.class);
        assertEquals(Arrays.asList("重庆粮油供应链有限公司", "南岸蔬菜合作社", "山城啤酒经销部"),
                rows(suppliers, R.id.choseSupplierRecycler, R.id.itemChoseSupplier_Name, 3));
        // 旧粮油批发部 has the words too, but is no longer active.
        search(suppliers, R.id.choseSupplier_searchEdit, "粮油");
        // Only one active supplier has the words in its name.
        assertEquals(Arrays.asList("重庆粮油供应链有限公司"), rows(suppliers, R.id.choseSupplierRecycler, R.id.itemChoseSupplier_Name, 1));
        search(suppliers, R.id.choseSupplier_searchEdit, "海鲜");
        // Waiting for zero rows confirms the search ended empty; the empty view then shows in
        // place of the list.
        rows(suppliers, R.id.choseSupplierRecycler, R.id.itemChoseSupplier_Name, 0);
        assertEquals(View.VISIBLE, suppliers.findViewById(R.id.choseSupplier_empty).getVisibility());
    }

    @Test
    public void anEmptyBillIsStoppedByTheScreenAndRefusedByTheStub() throws Exception {
        supplier(0);
        // A supplier is set but no product, so the screen stops the bill itself and stays open.
        tap(stock.findViewById(R.id.otherStock_confirmBtn));
        // Said at once, before any answer could come.
        assertEquals("请选择入库商品", ShadowToast.getTextOfLatestToast());
        assertFalse(stock.isFinishing());

        // From here the bill is posted straight to the stub, without the screen, to check the
        // stub's own refusals.
        JSONObject bill = JSON.parseObject("{\"inWhId\":\"72000000000000001\",\"inComId\":\"73000000000000001\",\"inboundList\":[]}");
        String session = backend.session("13800000003");
        assertEquals("请选择入库商品", backend.post("/centerCore/inbound/otherInBandOrder", session, bill).getString("message"));
        // Each step adds a fault while keeping the earlier one: a zero count gives the count
        // message, yet a bad supplier with that zero count gives the supplier message, and a bad
        // warehouse wins over both, so the stub checks warehouse, then supplier, then the counts.
        bill.put("inboundList", JSON.parseArray("[{\"id\":\"62000000000000001\",\"entryProductNum\":2},{\"id\":\"62000000000000002\",\"entryProductNum\":0}]"));
        assertEquals("入库数量不能小于1", backend.post("/centerCore/inbound/otherInBandOrder", session, bill).getString("message"));
        bill.put("inComId", "73000000000000004");
        assertEquals("供货单位不存在或已停用", backend.post("/centerCore/inbound/otherInBandOrder", session, bill).getString("message"));
        bill.put("inWhId", "72000000000000009");
        assertEquals("仓库不存在", backend.post("/centerCore/inbound/otherInBandOrder", session, bill).getString("message"));
        // After all four refusals the seeded unit still holds its 120 and no inbound bill was
        // stored.
        assertEquals(120, inventory("62000000000000001"));
        assertTrue(backend.store.table("inbounds").isEmpty());
    }
}
