package com.dorvazo.cailgou.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.BaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The payment type chooser used to take payment for an order, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagePaymentTypeTest {

    private static final String PATH = "/centerCalculate/paymentType/getPaymentType";
    private static final String TYPES = "{\"result\":0,\"resultObject\":["
            + "{\"ptEnum\":\"CASH\",\"ptName\":\"现金\"},{\"ptEnum\":\"WXPAY\",\"ptName\":\"微信\"}]}";
    private TestBackend backend;
    private BaseActivity activity;
    private final List<String> chosen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Built the way MgOrderListAdapter builds it; waits for the list request to be answered. */
    private DialogManagePaymentType open() throws Exception {
        DialogManagePaymentType dialog = new DialogManagePaymentType(activity);
        dialog.setPaymentType("BAPP");
        dialog.setOnConfirmClickListener(chosen::add);
        dialog.show();
        RecyclerView recycler = dialog.findViewById(R.id.dialog_payTypeRecycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
        return dialog;
    }

    private RecyclerView layOut(DialogManagePaymentType dialog) {
        RecyclerView recycler = dialog.findViewById(R.id.dialog_payTypeRecycler);
        return TestBackend.laidOut(recycler);
    }

    @Test
    public void theTappedPaymentTypeIsHandedOnAndTheDialogCloses() throws Exception {
        backend.answer(PATH, TYPES);
        DialogManagePaymentType dialog = open();
        String request = backend.request(PATH);
        assertEquals(JSON.parseObject("{\"userType\":\"BAPP\"}"), JSON.parseObject(request.substring(request.indexOf(' ') + 1)));

        RecyclerView recycler = layOut(dialog);
        View second = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("微信", ((TextView) second.findViewById(R.id.itemPaymentType_text)).getText().toString());
        second.performClick();
        dialog.findViewById(R.id.dialog_payBtn).performClick();

        assertEquals(List.of("WXPAY"), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutTypesConfirmOnlySaysSoAndOnceLoadedTheFirstTypeIsTheDefault() throws Exception {
        backend.answer(PATH, "{\"result\":0,\"resultObject\":[]}");
        DialogManagePaymentType empty = new DialogManagePaymentType(activity);
        empty.setPaymentType("BAPPWL");
        empty.setOnConfirmClickListener(chosen::add);
        empty.show();
        TestBackend.await(() -> backend.request(PATH) != null);
        empty.findViewById(R.id.dialog_payBtn).performClick();
        assertEquals("支付方式获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());

        backend.answer(PATH, TYPES);
        DialogManagePaymentType dialog = open();
        dialog.findViewById(R.id.dialog_payBtn).performClick();
        assertEquals(List.of("CASH"), chosen);
    }
}
