/*
 * Tests the product picker that the manager's order edit screen opens. The picker lists the
 * order's shop's products with their available stock, refuses to confirm with nothing chosen,
 * narrows the list by a search, and hands the chosen products back as JSON in its result. pick is
 * public and static so the edit-screen tests can add products through the same steps.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The edit screen's product picker against the stub backend: the order's shop's products with their stock, chosen and handed back. */
@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The row at the position of the picker's list, once the list has the count. */
    private static View row(AddProductActivity picker, int count, int position) throws InterruptedException {
        RecyclerView list = picker.findViewById(R.id.mgAddProduct_recycler);
        // The list fills asynchronously; the expected count tells a full list (5) from a searched
        // one apart.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the edit screen's 添加商品, adds the shop's product at the position the times, confirms and hands the choice back. */
    public static void pick(MgEditOrderActivity edit, int position, int times) throws InterruptedException {
        // The title bar's right text is the edit screen's 添加商品 action.
        tap(edit.findViewById(R.id.includeTitle_rightText));
        Intent started = shadowOf(edit).getNextStartedActivity();
        AddProductActivity picker = Robolectric.buildActivity(AddProductActivity.class, started).setup().get();
        // Each tap of the add button raises that product's quantity by one; position indexes the
        // full, unsearched list of 5.
        for (int i = 0; i < times; i++) row(picker, 5, position).findViewById(R.id.itemMgAddProductList_AddBtn).performClick();
        tap(picker.findViewById(R.id.mgAddProduct_boomConfirm));
        // Robolectric does not return a result to the caller by itself, so the picker's result
        // code and Intent are handed to the edit screen here.
        shadowOf(edit).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void theShopsProductsComeWithTheirStockAndTheChosenAreHandedBack() throws Exception {
        MgEditOrderActivity edit = MgEditOrderActivityTest.edit(MgEditOrderActivityTest.details(backend, 1));
        tap(edit.findViewById(R.id.includeTitle_rightText));
        AddProductActivity picker = StubBackend.next(edit, AddProductActivity.class);
        View oil = row(picker, 5, 1);
        // Each row shows the product's name and its available stock.
        assertEquals("大豆油 可用库存：30", text(oil, R.id.itemMgAddProductList_Name) + " " + text(oil, R.id.itemMgAddProductList_availableStock));
        tap(picker.findViewById(R.id.mgAddProduct_boomConfirm));
        // Confirming with nothing chosen is refused with a toast and sets no result.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        EditText search = picker.findViewById(R.id.mgAddProduct_searchEdit);
        search.setText("大米");
        // The search runs from the keyboard's search action, not on each change of the text; "大米"
        // leaves 2 products.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View rice = row(picker, 2, 0);
        rice.findViewById(R.id.itemMgAddProductList_AddBtn).performClick();
        rice.findViewById(R.id.itemMgAddProductList_AddBtn).performClick();
        tap(picker.findViewById(R.id.mgAddProduct_boomConfirm));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        JSONObject chosen = JSON.parseArray(shadowOf(picker).getResultIntent().getStringExtra("selectProductJson")).getJSONObject(0);
        // Two taps on the first search result return it with productNum 2.0, keyed by its
        // spec-unit id.
        assertEquals("62000000000000003 2.0", chosen.getString("proSpecificationUnitId") + " " + chosen.getDouble("productNum"));
    }
}
