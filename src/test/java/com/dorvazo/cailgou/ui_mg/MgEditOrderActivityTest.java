/*
 * Tests the manager's edit of an order under review, against a StubBackend created before each
 * test. The public helpers details and edit walk from the 审核订单 tile through the list row to the
 * details and on to the edit screen, each waiting until its data have loaded. products waits for
 * the nested product list and prompt waits for an AlertDialog. The first test checks a raised
 * count and an added product in the order read back with the buyer's session and in the manager's
 * details price; the second checks the stock refusal in the editor and several refusals sent
 * straight to the endpoints.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.OrderScreensTest;
import com.dorvazo.cailgou.weight.dialog.BaseTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The manager 13800000003 edits an order under review against the stub backend: counts, added products, stock and the save. */
@RunWith(RobolectricTestRunner.class)
public class MgEditOrderActivityTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The order details that the 审核订单 tile's row opens, of the newest of the count of orders to review. */
    public static MgOrderDetailsActivity details(StubBackend backend, int count) throws Exception {
        // Logs in as the manager before any screen is built, so the list's requests carry that
        // session.
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        MgOrderListActivity list = Robolectric.buildActivity(MgOrderListActivity.class, StubBackend.tile(home, "审核订单")).setup().get();
        // Row 0 is the newest order; count must equal the number of orders under review or the
        // wait fails.
        OrderScreensTest.rows(list, R.id.fmMgOrderExamine_recycler, count).get(0).findViewById(R.id.itemMgOrderList_parentLayout).performClick();
        MgOrderDetailsActivity details = StubBackend.next(list, MgOrderDetailsActivity.class);
        // The edit button becomes visible only once the order has loaded, so its visibility is the
        // signal to continue.
        await(() -> details.findViewById(R.id.mgOrderDetails_editBtn).getVisibility() == View.VISIBLE);
        return details;
    }

    /** The edit screen that the details' edit button opens, with the order and its shop come. */
    public static MgEditOrderActivity edit(MgOrderDetailsActivity details) throws Exception {
        tap(details.findViewById(R.id.mgOrderDetails_editBtn));
        MgEditOrderActivity edit = StubBackend.next(details, MgEditOrderActivity.class);
        RecyclerView products = edit.findViewById(R.id.mgEditOrder_productRecycler);
        // A filled creation time shows that the order has arrived; an adapter alone can still be
        // empty.
        await(() -> products.getAdapter() != null && !text(edit.getWindow().getDecorView(), R.id.mgEditOrder_createTime).isEmpty());
        return edit;
    }

    /** The edit screen's product rows, once there are the count. */
    private static RecyclerView products(MgEditOrderActivity edit, int count) throws InterruptedException {
        RecyclerView groups = edit.findViewById(R.id.mgEditOrder_productRecycler);
        // A one-element array lets the lambda store the inner list, which is looked up again on
        // each poll because the outer row can be rebound.
        RecyclerView[] inner = new RecyclerView[1];
        await(() -> {
            // The products sit in the inner list of the first group row of the outer list.
            inner[0] = laidOut(groups).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemPlaceOrderProductRecycler);
            return inner[0].getAdapter().getItemCount() == count;
        });
        assertEquals(count, inner[0].getAdapter().getItemCount());
        return laidOut(inner[0]);
    }

    /** The message of the prompt (an AlertDialog) that the screen shows, once shown. */
    private static String prompt() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static JSONObject order(String ordNo) {
        // The body carries only the order number, as both the detail and the edit endpoints
        // expect.
        JSONObject asked = new JSONObject();
        asked.put("ordNo", ordNo);
        return asked;
    }

    @Test
    public void aRaisedCountAndAnAddedProductAreSavedAndTheBuyersAndManagersDetailsShowThem() throws Exception {
        // Places a new order, so there are two to review and the newest, opened next, is this one.
        String ordNo = ManagerHomeScreensTest.orderNow(backend);
        MgOrderDetailsActivity details = details(backend, 2);
        MgEditOrderActivity edit = edit(details);
        // One tap on add raises 大豆油 from 1 to 2; at ￥68 each that gives the ￥136 total.
        products(edit, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemEditOrderProductAddBtn).performClick();
        await(() -> "￥136".equals(text(edit.getWindow().getDecorView(), R.id.mgEditOrder_orderPrice)));
        assertEquals("￥136", text(edit.getWindow().getDecorView(), R.id.mgEditOrder_orderPrice));

        // Adds 上海青 with a count of 2 as the second product line.
        AddProductActivityTest.pick(edit, 4, 2);
        assertEquals("上海青", text(products(edit, 2).findViewHolderForAdapterPosition(1).itemView, R.id.itemEditOrderProduct_productName));
        tap(edit.findViewById(R.id.mgEditOrder_confirmBtn));
        assertEquals("编辑订单成功", prompt());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);
        assertTrue(edit.isFinishing());

        // Read back with the buyer's session, so the saved edit is what the buyer sees too.
        JSONArray lines = backend.post("/centerCore/orderMain/selectOrderDetail", backend.session("13900000001"), order(ordNo))
                .getJSONObject("resultObject").getJSONArray("orderProductVo");
        assertEquals("大豆油 2.0, 上海青 2.0", lines.getJSONObject(0).getString("ordProductName") + " " + lines.getJSONObject(0).getDouble("ordProductNum")
                + ", " + lines.getJSONObject(1).getString("ordProductName") + " " + lines.getJSONObject(1).getDouble("ordProductNum"));
        // The details screen reloads after the editor finishes; ￥143 is ￥7 more than the editor
        // showed before 上海青 was added.
        await(() -> "￥143".equals(text(details.getWindow().getDecorView(), R.id.mgOrderDetails_orderPrice)));
        assertEquals("￥143", text(details.getWindow().getDecorView(), R.id.mgOrderDetails_orderPrice));
    }

    @Test
    public void aCountOverTheStockIsRefusedAndSoIsAnOrderNotUnderReviewOrAnothersOrder() throws Exception {
        // With no new order placed, the seeded order is the only one under review.
        MgEditOrderActivity edit = edit(details(backend, 1));
        // 120 桶 of 大豆油 are in stock.
        products(edit, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemEditOrderProductNumText).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogShopCartNum_edit)).setText("121");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogShopCartNum_okBtn).performClick();
        await(() -> "￥8228".equals(text(edit.getWindow().getDecorView(), R.id.mgEditOrder_orderPrice)));
        tap(edit.findViewById(R.id.mgEditOrder_confirmBtn));
        // A tip dialog must be confirmed before the save is sent, and only then does the stock
        // prompt appear.
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseTipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBaseTip_confirmBtn).performClick();
        assertEquals("商品可用库存不足", prompt());
        // The stored count of order 35000000000000006 stays at 2 after the refusal.
        assertEquals(2, backend.store.find("orders", "ordNo", "35000000000000006").getJSONArray("orderProductVoList").getJSONObject(0).getIntValue("ordProductNum"));

        String manager = backend.session("13800000003");
        // PlaceOrderActivity2 asks by the shop alone.
        JSONObject asked = JSONObject.parseObject("{\"shopId\":\"70000000000000001\",\"list\":[{\"num\":121,\"proSpecUnitId\":\"62000000000000001\"},"
                + "{\"num\":1,\"proSpecUnitId\":\"62000000000000003\"}]}");
        // The endpoint answers with the units that are short: 121 of unit …001 is over its 120,
        // while 1 of unit …003 is not, so only the first is listed.
        assertEquals("[\"62000000000000001\"]", backend.post("/centerCore/orderMain/proInventoryIsHas", manager, asked).getString("resultObject"));
        // Order 35000000000000007 is not under review, so the manager cannot open it for editing.
        assertEquals("订单不在审核中，不能编辑", backend.post("/centerCore/orderMain/selectApproveEdit", manager, order("35000000000000007")).getString("message"));
        // The same order saved with the buyer's session instead of the manager's is answered as
        // not existing.
        assertEquals("订单不存在", backend.post("/centerCore/orderMain/saveApproveEdit", backend.session("13900000001"), order("35000000000000006")).getString("message"));
    }
}
