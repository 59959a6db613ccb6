package com.dorvazo.cailgou.ui_mc;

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
import com.alibaba.fastjson.JSONObject;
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

/** The merchant's after-sale screen: pick products and quantities from an order and submit a return. */
@RunWith(RobolectricTestRunner.class)
public class CreateReturnOrderActivityTest {

    private static final String DETAIL = "/centerCore/orderMain/selectBackOrderCreateDetail";
    private static final String CREATE = "/centerCore/orderBack/OrderBackCreate";

    private TestBackend backend;
    private CreateReturnOrderActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer(DETAIL, "{\"result\":0,\"resultObject\":{\"orderMainVo\":{\"ordNo\":\"D100\"},\"orderProductVo\":["
                + "{\"id\":\"op1\",\"ordProductId\":\"p1\",\"ordProductName\":\"Cola\",\"ordProductProSpeUnitId\":\"su1\","
                + "\"ordProductShopId\":\"s1\",\"ordProductNum\":3,\"ordProductPrice\":12.5,\"ordProductUnitName\":\"箱\"},"
                + "{\"id\":\"op2\",\"ordProductId\":\"p2\",\"ordProductName\":\"Tea\",\"ordProductProSpeUnitId\":\"su2\","
                + "\"ordProductShopId\":\"s1\",\"ordProductNum\":2,\"ordProductPrice\":4}]}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the screen the way OrderListAdapter does and waits for the order's products. */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(CreateReturnOrderActivity.class,
                new Intent().putExtra("orderID", "D100")).setup().get();
        recycler = activity.findViewById(R.id.returnOrder_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
    }

    private View row(int position) {
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int id) throws InterruptedException {
        TestBackend.tap(activity.findViewById(id));
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.returnOrder_priceText)).getText().toString();
    }

    /** Opens the row's quantity dialog and presses OK with the given text. */
    private Dialog enterQuantity(int position, String text) {
        row(position).findViewById(R.id.itemReturnOrder_numEditText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogShopCartNum_edit)).setText(text);
        dialog.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        return dialog;
    }

    private JSONArray submittedProducts() throws InterruptedException {
        TestBackend.await(() -> backend.request(CREATE) != null);
        String request = backend.request(CREATE);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1)).getJSONArray("orderBackProductList");
    }

    @Test
    public void checkedProductIsSubmittedWithItsQuantityAndTheScreenClosesAfterTheSuccessDialog() throws Exception {
        open();
        assertEquals(DETAIL + "?ordNo=D100 ", backend.request(DETAIL));
        assertEquals("D100", ((TextView) activity.findViewById(R.id.returnOrder_orderNum)).getText().toString());

        row(0).findViewById(R.id.itemReturnOrder_checkLayout).performClick();
        assertEquals("￥37.5", total());
        assertFalse(enterQuantity(0, "2").isShowing());
        assertEquals("￥25", total());
        ((EditText) activity.findViewById(R.id.returnOrder_reasonEdit)).setText(" broken ");
        click(R.id.returnOrder_btn);

        TestBackend.await(() -> backend.events().size() == 3);
        String request = backend.request(CREATE);
        JSONObject body = JSON.parseObject(request.substring(request.indexOf(' ') + 1));
        assertEquals("D100", body.getString("ordNo"));
        assertEquals("broken", body.getString("ordBackComment"));
        JSONArray products = body.getJSONArray("orderBackProductList");
        assertEquals(1, products.size());
        JSONObject product = products.getJSONObject(0);
        assertEquals("op1", product.getString("id"));
        assertEquals("p1", product.getString("ordBackProductId"));
        assertEquals("su1", product.getString("ordBackProductProSpeUnitId"));
        assertEquals("s1", product.getString("ordBackShopId"));
        assertEquals(2.0, product.getDoubleValue("ordBackProductNum"), 0);
        assertEquals(12.5, product.getDoubleValue("ordBackProductPriceBack"), 0);
        assertEquals(List.of("refMerchantOrderAll", "refMerchantOrderFinish", "refMerchantOrderDetails"), backend.events());

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertFalse(activity.isFinishing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitNeedsACheckedProductAndCheckAllFollowsTheRows() throws Exception {
        open();
        click(R.id.returnOrder_btn);
        assertEquals("请选择退单商品", ShadowToast.getTextOfLatestToast());

        // Unchecking a row clears check-all, so the next check-all tap checks every row again.
        click(R.id.returnOrder_checkAllLayout);
        row(0).findViewById(R.id.itemReturnOrder_checkLayout).performClick();
        assertEquals("￥8", total());
        click(R.id.returnOrder_checkAllLayout);
        assertEquals("￥45.5", total());
        click(R.id.returnOrder_btn);

        JSONArray products = submittedProducts();
        assertEquals(2, products.size());
        assertEquals(3.0, products.getJSONObject(0).getDoubleValue("ordBackProductNum"), 0);
        assertEquals(2.0, products.getJSONObject(1).getDoubleValue("ordBackProductNum"), 0);
    }

    @Test
    public void returnQuantityMustBePositiveAndAtMostTheOrderedQuantity() throws Exception {
        open();
        row(0).findViewById(R.id.itemReturnOrder_checkLayout).performClick();

        Dialog dialog = enterQuantity(0, "5");
        assertEquals("3", ((EditText) dialog.findViewById(R.id.dialogShopCartNum_edit)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals("￥37.5", total());
        enterQuantity(0, "1");
        assertEquals("￥12.5", total());

        dialog = enterQuantity(0, "");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialogShopCartNum_edit)).setText("0");
        dialog.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("￥12.5", total());
    }

    @Test
    public void serverRefusalShowsItsMessageAndKeepsTheScreenOpen() throws Exception {
        backend.answer(CREATE, "{\"result\":-1,\"message\":\"该订单已申请退单\"}");
        open();
        click(R.id.returnOrder_checkAllLayout);
        click(R.id.returnOrder_btn);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("该订单已申请退单", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.events().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
