package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.dorvazo.cailgou.weight.dialog.BaseTipDialog;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The manager's order editor: reprices edits on the server, checks stock and saves the order. */
@RunWith(RobolectricTestRunner.class)
public class MgEditOrderActivityTest {

    private static final String EDIT = "/centerCore/orderMain/selectApproveEdit";
    private static final String DETAIL = "/centerCore/orderMain/selectOrderDetail";
    private static final String STOCK = "/centerCore/orderMain/proInventoryIsHas";
    private static final String SAVE = "/centerCore/orderMain/saveApproveEdit";

    private TestBackend backend;
    private MgEditOrderActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        answerEdit(3, 0);
        backend.answer("/centerCore/pdMchLine/queryMchLineListByMchId", "{\"result\":0,\"resultObject\":[]}");
        backend.answer(DETAIL, "{\"result\":0,\"resultObject\":{\"orderMainVo\":{\"ordNo\":\"D100\","
                + "\"ordSellerShopId\":\"s1\",\"buyerGroupId\":\"g1\",\"ordLineId\":\"L1\",\"ordLineName\":\"North\","
                + "\"ordDeliverUserId\":\"u1\",\"ordDeliverUserName\":\"Bob\",\"ordDeliverUserPhone\":\"138\",\"useCumScore\":0}}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The server's settlement of the order: Cola (su1) with the given quantity and Tea (su2). */
    private void answerEdit(int colaNum, int colaIsJc) {
        backend.answer(EDIT, "{\"result\":0,\"resultObject\":{\"isJcUser\":1,\"ordPaymentMethod\":\"EMPTY\",\"clearShopVoList\":[{\"shopId\":\"s1\","
                + "\"buyerId\":\"b1\",\"price\":34,\"clearEventVo\":[{\"eventType\":0,\"clearProduct\":["
                + "{\"proName\":\"Cola\",\"proSpecificationUnit\":\"su1\",\"shopId\":\"s1\",\"buyPrice\":\"10\",\"productNum\":"
                + colaNum + ",\"isJc\":" + colaIsJc + "},"
                + "{\"proName\":\"Tea\",\"proSpecificationUnit\":\"su2\",\"shopId\":\"s1\",\"buyPrice\":\"4\",\"productNum\":1}]}]}]}}");
    }

    /** Opens the editor as MgOrderListAdapter does and waits for the order and its details. */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(MgEditOrderActivity.class, new Intent().putExtra("orderID", "D100")).setup().get();
        recycler = activity.findViewById(R.id.mgEditOrder_productRecycler);
        TextView line = activity.findViewById(R.id.mgEditOrder_deliveryLine);
        TestBackend.await(() -> recycler.getAdapter() != null && "North".contentEquals(line.getText()));
    }

    /** The view of the given product row (all products sit in the first event). */
    private View product(int position) {
        measure(recycler);
        RecyclerView inner = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemPlaceOrderProductRecycler);
        measure(inner);
        return inner.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void measure(RecyclerView list) {
        TestBackend.laidOut(list);
    }

    private void click(int id) throws InterruptedException {
        TestBackend.tap(activity.findViewById(id));
    }

    private List<String> bodies(String path) {
        return backend.requests.stream().filter(r -> r.startsWith(path + "?"))
                .map(r -> r.substring(r.indexOf(' ') + 1)).collect(Collectors.toList());
    }

    private JSONObject awaitBody(String path, int index) throws InterruptedException {
        TestBackend.await(() -> bodies(path).size() > index);
        return JSON.parseObject(bodies(path).get(index));
    }

    /** Waits for the stock question (a BaseTipDialog) to show. */
    private Dialog awaitQuestion() throws InterruptedException {
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof BaseTipDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static JSONObject line(JSONObject body, int index) {
        return body.getJSONArray("orderProductAoList").getJSONObject(index);
    }

    @Test
    public void aRepricedQuantityIsCheckedForStockAndSavedWithTheOrdersDelivery() throws Exception {
        open();
        JSONObject first = awaitBody(EDIT, 0);
        assertEquals("D100", first.getString("ordNo"));
        assertNull(first.get("orderProductAoList"));

        answerEdit(4, 0);
        product(0).findViewById(R.id.itemEditOrderProductAddBtn).performClick();
        JSONObject repriced = awaitBody(EDIT, 1);
        assertEquals("su1", line(repriced, 0).getString("ordProductProSpeUnitId"));
        assertEquals(4.0, line(repriced, 0).getDoubleValue("ordProductNum"), 0);
        TestBackend.await(() -> "4.0".contentEquals(((TextView) product(0).findViewById(R.id.itemEditOrderProductNumText)).getText()));

        // The change-price field keeps two decimals.
        ((EditText) activity.findViewById(R.id.mgEditOrder_moLingEdit)).setText("1.505");
        click(R.id.mgEditOrder_confirmBtn);
        JSONObject stock = awaitBody(STOCK, 0);
        assertEquals("D100", stock.getString("ordNo"));
        assertEquals("s1", stock.getString("shopId"));
        assertEquals("su1", stock.getJSONArray("list").getJSONObject(0).getString("proSpecUnitId"));
        assertEquals(4.0, stock.getJSONArray("list").getJSONObject(0).getDoubleValue("num"), 0);

        JSONObject saved = awaitBody(SAVE, 0);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("D100", saved.getString("ordNo"));
        assertEquals("1.50", saved.getString("ordChangePrice"));
        assertEquals("L1", saved.getString("pdLineId"));
        assertEquals("u1", saved.getString("pdUserId"));
        assertEquals(4.0, line(saved, 0).getDoubleValue("ordProductNum"), 0);
        assertEquals("s1", line(saved, 1).getString("ordProductShopId"));

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("编辑订单成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals(List.of("refManageOrderExamine", "refManageOrderDetails"), backend.events());
    }

    @Test
    public void pickedProductsAreMergedIntoTheOrderForRepricing() throws Exception {
        open();
        click(R.id.includeTitle_rightText);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddProductActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("s1", pick.getStringExtra("shopID"));
        assertEquals("g1", pick.getStringExtra("groupID"));

        String picked = "[{\"proSpecificationUnitId\":\"su1\",\"productNum\":2,\"onlinePrice\":9},"
                + "{\"proSpecificationUnitId\":\"su3\",\"productNum\":1,\"onlinePrice\":5,\"isJc\":1}]";
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectProductJson", picked));
        JSONArray lines = awaitBody(EDIT, 1).getJSONArray("orderProductAoList");
        assertEquals(3, lines.size());
        assertEquals(5.0, lines.getJSONObject(0).getDoubleValue("ordProductNum"), 0);
        assertEquals("10", lines.getJSONObject(0).getString("ordProductPrice"));
        JSONObject added = lines.getJSONObject(2);
        assertEquals("su3", added.getString("ordProductProSpeUnitId"));
        assertEquals("s1", added.getString("ordProductShopId"));
        assertEquals(5.0, added.getDoubleValue("ordProductPrice"), 0);
        assertEquals(1, added.getIntValue("isJc"));
    }

    @Test
    public void deletingNeedsAChoiceAndMustLeaveAProduct() throws Exception {
        open();
        click(R.id.mgEditOrder_choseAndDeleteProduct);
        click(R.id.mgEditOrder_confirmDeleteProduct);
        assertEquals("请选择需要删除的商品", ShadowToast.getTextOfLatestToast());

        click(R.id.mgEditOrder_choseAndDeleteProduct);
        product(0).findViewById(R.id.itemEditOrderProduct_productParent).performClick();
        product(1).findViewById(R.id.itemEditOrderProduct_productParent).performClick();
        click(R.id.mgEditOrder_confirmDeleteProduct);
        assertEquals("订单必须包含一个商品！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bodies(EDIT).size());

        click(R.id.mgEditOrder_choseAndDeleteProduct);
        product(1).findViewById(R.id.itemEditOrderProduct_productParent).performClick();
        click(R.id.mgEditOrder_confirmDeleteProduct);
        JSONArray left = awaitBody(EDIT, 1).getJSONArray("orderProductAoList");
        assertEquals(1, left.size());
        assertEquals("su2", left.getJSONObject(0).getString("ordProductProSpeUnitId"));
    }

    @Test
    public void shortStockAsksFirstAndACreditProductNeedsItsDates() throws Exception {
        backend.answer(STOCK, "{\"result\":0,\"resultObject\":[\"su2\"]}");
        open();
        click(R.id.mgEditOrder_confirmBtn);
        Dialog ask = awaitQuestion();
        ask.findViewById(R.id.dialogBaseTip_cancelBtn).performClick();
        int themeColor = activity.getColor(R.color.themeColor);
        assertEquals(themeColor, ((TextView) product(1).findViewById(R.id.itemEditOrderProductNumText)).getCurrentTextColor());

        click(R.id.mgEditOrder_confirmBtn);
        Dialog again = awaitQuestion();
        assertTrue(bodies(SAVE).isEmpty());
        again.findViewById(R.id.dialogBaseTip_confirmBtn).performClick();
        awaitBody(SAVE, 0);

        answerEdit(3, 1);
        open();
        click(R.id.mgEditOrder_confirmBtn);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(2, bodies(STOCK).size());
    }
}
