package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.weight.dialog.DialogMgAddProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The edit-order product picker: add quantities from the shop's list, review them in the sheet, hand them back. */
@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {

    private static final String LIST = "/centerCore/productMain/saleProductList";

    private TestBackend backend;
    private AddProductActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer(LIST, "{\"result\":0,\"resultObject\":{\"records\":3,\"rows\":["
                + "{\"proId\":\"p1\",\"proName\":\"Cola\",\"proSpecificationUnitId\":\"su1\",\"activityId\":\"0\","
                + "\"specification\":\"500ml\",\"unitName\":\"瓶\",\"onlinePrice\":3.5},"
                + "{\"proId\":\"p2\",\"proName\":\"Tea\",\"proSpecificationUnitId\":\"su2\",\"onlinePrice\":2},"
                + "{\"proId\":\"p3\",\"proName\":\"Gift box\",\"proSpecificationUnitId\":\"su3\",\"activityId\":\"12\"}]}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the screen with the extras MgEditOrderActivity puts. */
    private void open(String shopID, String groupID) {
        activity = Robolectric.buildActivity(AddProductActivity.class,
                new Intent().putExtra("shopID", shopID).putExtra("groupID", groupID)).setup().get();
        recycler = activity.findViewById(R.id.mgAddProduct_recycler);
    }

    private void openAndLoad() throws InterruptedException {
        open("s1", "g1");
        TestBackend.await(() -> recycler.getAdapter() != null);
    }

    private static View row(RecyclerView list, int position) {
        return TestBackend.laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position, int viewId) {
        row(recycler, position).findViewById(viewId).performClick();
    }

    private String chosenCount() {
        return ((TextView) activity.findViewById(R.id.mgAddProduct_boomProductNum)).getText().toString();
    }

    @Test
    public void addedQuantitiesGoBackAsTheSelectedProducts() throws Exception {
        openAndLoad();
        String request = backend.request(LIST);
        for (String param : new String[] {"pageNumber=1", "pageSize=20", "gradeId=g1", "shopId=s1",
                "groupIsRetail=D", "isQueryEventProduct=N", "type=1"}) {
            assertTrue(request, request.contains(param));
        }

        click(0, R.id.itemMgAddProductList_AddBtn);
        click(0, R.id.itemMgAddProductList_AddBtn);
        click(1, R.id.itemMgAddProductList_AddBtn);
        assertEquals("3", chosenCount());
        assertEquals("2", ((TextView) row(recycler, 0).findViewById(R.id.itemMgAddProductList_NumText)).getText().toString());
        click(0, R.id.itemMgAddProductList_SubtractBtn);
        click(1, R.id.itemMgAddProductList_SubtractBtn);
        assertEquals("1", chosenCount());
        assertEquals(View.GONE, row(recycler, 1).findViewById(R.id.itemMgAddProductList_HideBtnLayout).getVisibility());

        TestBackend.tap(activity.findViewById(R.id.mgAddProduct_boomConfirm));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // MgEditOrderActivity reads proSpecificationUnitId, productNum, onlinePrice and isJc of each.
        JSONArray chosen = JSON.parseArray(shadowOf(activity).getResultIntent().getStringExtra("selectProductJson"));
        assertEquals(1, chosen.size());
        assertEquals("su1", chosen.getJSONObject(0).getString("proSpecificationUnitId"));
        assertEquals(1.0, chosen.getJSONObject(0).getDoubleValue("productNum"), 0);
        assertEquals(3.5, chosen.getJSONObject(0).getDoubleValue("onlinePrice"), 0);
    }

    @Test
    public void theSheetChangesTheChoiceAndClosesWhenItIsEmptied() throws Exception {
        openAndLoad();
        click(1, R.id.itemMgAddProductList_AddBtn);
        TestBackend.tap(activity.findViewById(R.id.mgAddProduct_boomShowDialog));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof DialogMgAddProduct && sheet.isShowing());
        RecyclerView sheetList = sheet.findViewById(R.id.dialogMgAddProduct_recycler);
        assertEquals("Tea", ((TextView) row(sheetList, 0).findViewById(R.id.itemMgAddProductDialog_ProductName)).getText().toString());

        row(sheetList, 0).findViewById(R.id.itemMgAddProductDialog_AddBtn).performClick();
        assertEquals("2", chosenCount());
        assertEquals("2", ((TextView) row(recycler, 1).findViewById(R.id.itemMgAddProductList_NumText)).getText().toString());
        row(sheetList, 0).findViewById(R.id.itemMgAddProductDialog_SubtractBtn).performClick();
        row(sheetList, 0).findViewById(R.id.itemMgAddProductDialog_SubtractBtn).performClick();
        assertEquals("0", chosenCount());
        assertFalse(sheet.isShowing());
        assertEquals(View.GONE, row(recycler, 1).findViewById(R.id.itemMgAddProductList_HideBtnLayout).getVisibility());
    }

    @Test
    public void nothingChosenIsRefusedAndPromotionProductsCannotBeAdded() throws Exception {
        openAndLoad();
        assertEquals(View.VISIBLE, row(recycler, 0).findViewById(R.id.itemMgAddProductList_AddBtn).getVisibility());
        assertEquals(View.GONE, row(recycler, 2).findViewById(R.id.itemMgAddProductList_AddBtn).getVisibility());

        TestBackend.tap(activity.findViewById(R.id.mgAddProduct_boomShowDialog));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogMgAddProduct);
        TestBackend.tap(activity.findViewById(R.id.mgAddProduct_boomConfirm));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        int before = backend.requests.size();
        open("s1", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("商品信息获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.requests.size());
    }
}
