package com.dorvazo.cailgou.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.BaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

/** The approve/reject dialog of a return order, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DialogReturnOrderExamineTest {

    private static final String PATH = "/centerCore/orderBack/OrderBackApproved";
    private TestBackend backend;
    private BaseActivity activity;
    private final AtomicInteger successes = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Built the way ReturnOrderListAdapter and ReturnOrderDetailsActivity build it. */
    private DialogReturnOrderExamine open(int type, String price) {
        DialogReturnOrderExamine dialog = new DialogReturnOrderExamine(activity);
        dialog.setType(type);
        dialog.setCustomView();
        if (price != null) dialog.setDefaultPrice(price);
        dialog.setBackOrderNum("RB100");
        dialog.show();
        dialog.setOnConfirmClickListener(successes::incrementAndGet);
        return dialog;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void approvingSendsThePriceAndRefreshesThePendingAndApprovedLists() throws Exception {
        backend.answer(PATH, "{\"result\":0,\"message\":\"审核成功\"}");
        DialogReturnOrderExamine dialog = open(DialogReturnOrderExamine.ADOPT, "12.5");
        click(dialog, R.id.dialogReturnOrderExamine_adoptTipLayout);
        click(dialog, R.id.dialogReturnOrderExamine_confirmBtn);
        TestBackend.await(() -> !dialog.isShowing());

        String request = backend.request(PATH);
        assertEquals(JSON.parseObject("{\"backPrice\":\"12.5\",\"ordBackNo\":\"RB100\",\"ordBackStatus\":20}"),
                JSON.parseObject(request.substring(request.indexOf(' ') + 1)));
        assertEquals(Arrays.asList("refReturnOrderPending", "refReturnOrderAdopt"), backend.events());
        assertEquals(1, successes.get());
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectingSendsTheTrimmedReasonAndRefreshesThePendingAndRejectedLists() throws Exception {
        backend.answer(PATH, "{\"result\":0,\"message\":\"已驳回\"}");
        DialogReturnOrderExamine dialog = open(DialogReturnOrderExamine.REJECT, null);
        ((EditText) dialog.findViewById(R.id.dialogReturnOrderExamine_rejectReason)).setText("  破损  ");
        click(dialog, R.id.dialogReturnOrderExamine_confirmBtn);
        TestBackend.await(() -> !dialog.isShowing());

        String request = backend.request(PATH);
        assertEquals(JSON.parseObject("{\"ordBackDenyResaon\":\"破损\",\"ordBackNo\":\"RB100\",\"ordBackStatus\":40}"),
                JSON.parseObject(request.substring(request.indexOf(' ') + 1)));
        assertEquals(Arrays.asList("refReturnOrderPending", "refReturnOrderReject"), backend.events());
        assertEquals(1, successes.get());
    }

    @Test
    public void approvalNeedsTheTickAndAPriceAndARefusalKeepsTheDialogOpen() throws Exception {
        DialogReturnOrderExamine dialog = open(DialogReturnOrderExamine.ADOPT, "12.5");
        click(dialog, R.id.dialogReturnOrderExamine_confirmBtn);
        dialog.setDefaultPrice("");
        click(dialog, R.id.dialogReturnOrderExamine_adoptTipLayout);
        click(dialog, R.id.dialogReturnOrderExamine_confirmBtn);
        assertEquals("请输入退单费用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(backend.request(PATH));

        backend.answer(PATH, "{\"result\":-1,\"message\":\"退单状态已变更\"}");
        dialog.setDefaultPrice("3");
        click(dialog, R.id.dialogReturnOrderExamine_confirmBtn);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(1, backend.requests.size());
        assertTrue(dialog.isShowing());
        assertTrue(backend.events().isEmpty());
        assertEquals(0, successes.get());
    }
}
