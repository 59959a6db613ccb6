package com.dorvazo.cailgou.weight.dialog;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.HomeActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Paying an unpaid order again, with the dialog as the order list's pay button sets it up, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class DialogPaymentTypeTest {

    private StubBackend backend;
    private HomeActivity home;
    private JSONObject order;
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        home = backend.home("13900000001", HomeActivity.class);
        String ordNo = backend.order(home.app.getToken(), "WXPAY").getJSONArray("orderNo").getString(0);
        order = backend.store.find("orders", "ordNo", ordNo);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The dialog with the payment types listed, the one at the position checked. */
    private DialogPaymentType payAgain(int position) throws InterruptedException {
        DialogPaymentType dialog = new DialogPaymentType(home);
        dialog.setPayPrice(order.getDoubleValue("ordPrice"));
        dialog.setOrderNo(order.getString("ordNo"));
        dialog.setSellerID(order.getString("ordSellerMid"));
        dialog.setBuyerID(order.getString("ordBuyerMid"));
        dialog.setShopID(order.getString("ordSellerShopId"));
        dialog.setPaymentType("CAPP");
        dialog.setOnConfirmClickListener(new DialogPaymentType.OnConfirmClickListener() {
            @Override
            public void onSuccess(boolean isOnlinePay, String outOrderNo) {
                results.add("paid " + isOnlinePay);
            }

            @Override
            public void onFailed(String message) {
                results.add(message);
            }
        });
        dialog.show();
        RecyclerView types = dialog.findViewById(R.id.dialog_payTypeRecycler);
        await(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);
        laidOut(types).findViewHolderForAdapterPosition(position).itemView.performClick();
        return dialog;
    }

    @Test
    public void anOrderIsPaidAgainOnDeliveryOrThroughAlipayWhichAnswersUnpaid() throws Exception {
        DialogPaymentType dialog = payAgain(0);
        RecyclerView types = dialog.findViewById(R.id.dialog_payTypeRecycler);
        assertEquals(3, types.getAdapter().getItemCount());
        assertEquals("货到付款", ((TextView) types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemPaymentType_text)).getText().toString());
        dialog.findViewById(R.id.dialog_payBtn).performClick();
        await(() -> !results.isEmpty());
        assertEquals(List.of("paid true"), results);
        assertEquals("EMPTY", order.getString("ordPaymentMethod"));

        results.clear();
        payAgain(2).findViewById(R.id.dialog_payBtn).performClick();
        await(() -> !results.isEmpty());
        assertEquals(List.of("支付失败"), results);
        assertEquals("ALIPAY", order.getString("ordPaymentMethod"));
        assertEquals(0, order.getIntValue("ordIsPayed"));
    }

    @Test
    public void aPaidOrderIsNotPaidAgain() throws Exception {
        order.put("ordIsPayed", 1);
        Dialog dialog = payAgain(0);
        dialog.findViewById(R.id.dialog_payBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("订单已支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(results.isEmpty());
        assertEquals("WXPAY", order.getString("ordPaymentMethod"));
    }
}
