package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A purchase bill's details: the manager counts stock and damage per product and submits them. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBillDetailsActivityTest {

    private static final String UPDATE = "/base/orderJcBill/updateBillCondition";
    private static final String BILL = "{\"ordNo\":\"JC7\",\"dptName\":\"Shop A\",\"begin\":\"2024-03-01\","
            + "\"end\":\"2024-03-31\",\"billType\":\"临期\",\"billStatus\":\"完成\",\"totalMoney\":12.5,\"deposit\":3,\"list\":["
            + "{\"ordProductName\":\"Cola\",\"ordProductSpecName\":\"500ml\",\"ordProductUnitName\":\"箱\",\"ordProductNum\":\"6\","
            + "\"saleNum\":\"2\",\"nowWhNum\":4,\"subWhNum\":0},{\"ordProductName\":\"Tea\",\"nowWhNum\":1,\"subWhNum\":0}]}";

    private TestBackend backend;
    private PurchaseBillDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // Opened the way PurchaseBillAdapter opens it from a bill row.
        activity = Robolectric.buildActivity(PurchaseBillDetailsActivity.class,
                new Intent().putExtra("billDetailsData", BILL)).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private View row(int position) {
        RecyclerView recycler = activity.findViewById(R.id.purchaseBillDetails_recycler);
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row's count box and presses OK in its dialog with the text. */
    private Dialog enter(int boxId, String value) {
        row(0).findViewById(boxId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogShopCartNum_edit)).setText(value);
        dialog.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        return dialog;
    }

    private JSONArray submitted() throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.purchaseBillDetails_confirmBtn));
        TestBackend.await(() -> backend.request(UPDATE) != null && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String request = backend.request(UPDATE);
        return JSON.parseArray(request.substring(request.indexOf(' ') + 1));
    }

    @Test
    public void countedStockIsSubmittedAndTheBillTabsReloadOnceTheReplyIsRead() throws Exception {
        View root = activity.getWindow().getDecorView();
        assertEquals("Shop A", text(root, R.id.purchaseBillDetails_dptName));
        assertEquals("JC7", text(root, R.id.purchaseBillDetails_orderCode));
        assertEquals("2024-03-31", text(root, R.id.purchaseBillDetails_endTime));
        assertEquals("￥12.5", text(root, R.id.purchaseBillDetails_totalPrice));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.purchaseBillDetails_temporaryType).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.purchaseBillDetails_overdueType).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.purchaseBillDetails_finishText).getVisibility());
        assertEquals("500ml/箱", text(row(0), R.id.itemPurchaseBillDetails_specText));
        assertEquals("4", text(row(0), R.id.itemPurchaseBillDetails_inventoryNum));

        assertFalse(enter(R.id.itemPurchaseBillDetails_inventoryNum, "7").isShowing());
        assertFalse(enter(R.id.itemPurchaseBillDetails_damageNum, "2").isShowing());
        assertEquals("7", text(row(0), R.id.itemPurchaseBillDetails_inventoryNum));
        backend.answer(UPDATE, "{\"result\":0,\"message\":\"盘点已提交\"}");
        JSONArray products = submitted();
        assertEquals(2, products.size());
        assertEquals(7, products.getJSONObject(0).getIntValue("nowWhNum"));
        assertEquals(2, products.getJSONObject(0).getIntValue("subWhNum"));
        assertEquals(1, products.getJSONObject(1).getIntValue("nowWhNum"));

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("盘点已提交", text(done.getWindow().getDecorView(), android.R.id.message));
        assertTrue(backend.events().isEmpty());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals(List.of("refPurchaseBillOverdue", "refPurchaseBillTemporary", "refPurchaseBillProgress",
                "refPurchaseBillFinish"), backend.events());
    }

    @Test
    public void aCountMustBePositiveAndARefusedSubmitKeepsTheScreenOpen() throws Exception {
        Dialog dialog = enter(R.id.itemPurchaseBillDetails_inventoryNum, "");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(enter(R.id.itemPurchaseBillDetails_damageNum, "0").isShowing());
        assertEquals("4", text(row(0), R.id.itemPurchaseBillDetails_inventoryNum));

        backend.answer(UPDATE, "{\"result\":-1,\"message\":\"账单已结束\"}");
        JSONArray products = submitted();
        assertEquals(4, products.getJSONObject(0).getIntValue("nowWhNum"));
        assertEquals(0, products.getJSONObject(0).getIntValue("subWhNum"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("账单已结束", text(prompt.getWindow().getDecorView(), android.R.id.message));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(backend.events().isEmpty());
    }
}
