package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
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

/** The manager's return screen: pick lines and quantities of an order and create a return for it. */
@RunWith(RobolectricTestRunner.class)
public class MgCreateReturnOrderActivityTest {

    private static final String DETAIL = "/centerCore/orderMain/selectBackOrderCreateDetail";
    private static final String CREATE = "/centerCore/orderBack/OrderBackCreate";

    private TestBackend backend;
    private MgCreateReturnOrderActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        answerDetail("N");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void answerDetail(String underWay) {
        backend.answer(DETAIL, "{\"result\":0,\"resultObject\":{\"ordBackUnderWay\":\"" + underWay + "\","
                + "\"orderMainVo\":{\"ordNo\":\"D100\"},\"orderProductVo\":["
                + "{\"id\":\"op1\",\"ordProductId\":\"p1\",\"ordProductName\":\"Cola\",\"ordProductProSpeUnitId\":\"su1\","
                + "\"ordProductShopId\":\"s1\",\"ordProductNum\":3,\"ordProductPrice\":12.5,\"ordProductUnitName\":\"箱\"},"
                + "{\"id\":\"op2\",\"ordProductId\":\"p2\",\"ordProductName\":\"Tea\",\"ordProductProSpeUnitId\":\"su2\","
                + "\"ordProductShopId\":\"s1\",\"ordProductNum\":2,\"ordProductPrice\":4}]}}");
    }

    /** Opens the screen as MgOrderListAdapter and MgOrderDetailsActivity do and waits for the lines. */
    private void open(int status) throws InterruptedException {
        activity = Robolectric.buildActivity(MgCreateReturnOrderActivity.class,
                new Intent().putExtra("orderID", "D100").putExtra("orderStatus", status)).setup().get();
        recycler = activity.findViewById(R.id.mgCreateReturnOrder_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
    }

    private View row(int position) {
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private void enterQuantity(int position, String text) {
        row(position).findViewById(R.id.itemMgCreateReturnOrder_returnNum).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogShopCartNum_edit)).setText(text);
        dialog.findViewById(R.id.dialogShopCartNum_okBtn).performClick();
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.mgCreateReturnOrder_priceText)).getText().toString();
    }

    private JSONObject createBody() throws InterruptedException {
        TestBackend.await(() -> backend.request(CREATE) != null);
        String request = backend.request(CREATE);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1));
    }

    @Test
    public void checkedLineIsReturnedWithItsQuantityAndTheScreenClosesAfterTheSuccessDialog() throws Exception {
        open(50);
        assertEquals(DETAIL + "?ordNo=D100 ", backend.request(DETAIL));
        assertEquals("D100", ((TextView) activity.findViewById(R.id.mgCreateReturnOrder_orderNum)).getText().toString());

        row(0).findViewById(R.id.itemMgCreateReturnOrder_checkLayout).performClick();
        enterQuantity(0, "2");
        assertEquals("￥25", total());
        ((EditText) activity.findViewById(R.id.mgCreateReturnOrder_reasonEdit)).setText(" broken ");
        TestBackend.tap(activity.findViewById(R.id.mgCreateReturnOrder_confirmBtn));

        JSONObject body = createBody();
        assertEquals("D100", body.getString("ordNo"));
        assertEquals("broken", body.getString("ordBackComment"));
        JSONArray lines = body.getJSONArray("orderBackProductList");
        assertEquals(1, lines.size());
        JSONObject line = lines.getJSONObject(0);
        assertEquals("op1", line.getString("id"));
        assertEquals("p1", line.getString("ordBackProductId"));
        assertEquals("su1", line.getString("ordBackProductProSpeUnitId"));
        assertEquals("s1", line.getString("ordBackShopId"));
        assertEquals(2.0, line.getDoubleValue("ordBackProductNum"), 0);
        assertEquals(12.5, line.getDoubleValue("ordBackProductPriceBack"), 0);

        TestBackend.await(() -> backend.events().size() == 3);
        assertEquals(List.of("refManageOrderAll", "refManageOrderFinish", "refManageOrderDetails"), backend.events());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whileDeliveringOnlyAPartialReturnIsSent() throws Exception {
        open(40);
        TestBackend.tap(activity.findViewById(R.id.mgCreateReturnOrder_confirmBtn));
        assertEquals("请选择退单商品", ShadowToast.getTextOfLatestToast());

        TestBackend.tap(activity.findViewById(R.id.mgCreateReturnOrder_checkAllLayout));
        assertEquals("￥45.5", total());
        TestBackend.tap(activity.findViewById(R.id.mgCreateReturnOrder_confirmBtn));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("配送中不允许操作全部退单！",
                ((TextView) refusal.findViewById(R.id.dialogBaseTip_contentText)).getText().toString());
        refusal.dismiss();

        enterQuantity(0, "1");
        TestBackend.tap(activity.findViewById(R.id.mgCreateReturnOrder_confirmBtn));
        JSONArray lines = createBody().getJSONArray("orderBackProductList");
        assertEquals(2, lines.size());
        assertEquals(1.0, lines.getJSONObject(0).getDoubleValue("ordBackProductNum"), 0);
        assertEquals(2.0, lines.getJSONObject(1).getDoubleValue("ordBackProductNum"), 0);
    }

    @Test
    public void aReturnStillUnderWayBlocksANewOne() throws Exception {
        answerDetail("Y");
        open(50);
        TestBackend.tap(activity.findViewById(R.id.mgCreateReturnOrder_checkAllLayout));
        TestBackend.tap(activity.findViewById(R.id.mgCreateReturnOrder_confirmBtn));

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("此订单仍在退单中", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertNull(backend.request(CREATE));
    }
}
