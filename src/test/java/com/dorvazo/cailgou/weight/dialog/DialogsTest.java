/*
 * Builds three dialogs, each on its own BaseActivity, the way their screens do, shows them and
 * clicks their buttons. The calls list records which callbacks ran and in what order. The pay
 * sheet must list two pay types, and pay must close it and notify. The cart delete sheet runs its
 * callback only on confirm. The tip dialog joins its two content parts and sets only the second in
 * bold.
 */
package com.dorvazo.cailgou.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay-type sheet, the cart delete sheet and the tip dialog, as their screens build them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private BaseActivity activity;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void servicesPayListsTwoPayTypesAndPayClosesAndNotifies() {
        DialogServicesPay dialog = new DialogServicesPay(activity).setCustomView().setData();
        dialog.setOnConfirmClickListener(() -> calls.add("pay"));
        dialog.show();

        RecyclerView list = dialog.findViewById(R.id.dialogServices_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        dialog.findViewById(R.id.dialogServices_payBtn).performClick();
        // A single click on pay both dismisses the sheet and runs the listener once.
        assertFalse(dialog.isShowing());
        assertEquals(List.of("pay"), calls);
    }

    @Test
    public void shopCartDeleteRunsDeleteOnlyOnConfirm() {
        DialogShopCartDelete dialog = new DialogShopCartDelete(activity);
        dialog.setOnConfirmClickListener(() -> calls.add("delete"));
        dialog.show();
        dialog.findViewById(R.id.dialogShopCartDelete_cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the sheet without running the confirm listener.
        assertTrue(calls.isEmpty());

        // The dismissed dialog is shown again and still works, so dismissal leaves its views and
        // listeners in place.
        dialog.show();
        dialog.findViewById(R.id.dialogShopCartDelete_confirmBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("delete"), calls);
    }

    @Test
    public void tipDialogShowsBoldQuestionAndReportsTheChosenButton() {
        BaseTipDialog dialog = new BaseTipDialog(activity)
                .setTitle("温馨提示")
                .setContent("商品可用库存不足，是否", "继续下单？")
                .setCancelStr("否")
                .setConfirmStr("是")
                .setOnConfirmClickListener(() -> calls.add("confirm"))
                .setOnCancelClickListener(() -> calls.add("cancel"));
        dialog.show();

        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.dialogBaseTip_title)).getText().toString());
        CharSequence content = ((TextView) dialog.findViewById(R.id.dialogBaseTip_contentText)).getText();
        // The two content parts are joined with nothing between them.
        assertEquals("商品可用库存不足，是否继续下单？", content.toString());
        // Exactly one StyleSpan is expected: "商品可用库存不足，是否" is 11 chars, so the bold span must run
        // from 11 to 16 and cover "继续下单？".
        StyleSpan[] bold = ((Spanned) content).getSpans(0, content.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("继续下单？", content.subSequence(((Spanned) content).getSpanStart(bold[0]), ((Spanned) content).getSpanEnd(bold[0])).toString());

        TextView cancel = dialog.findViewById(R.id.dialogBaseTip_cancelBtn);
        assertEquals("否", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.dialogBaseTip_confirmBtn).performClick();
        assertFalse(dialog.isShowing());
        // Each button closed the dialog and ran only its own listener, once, in click order.
        assertEquals(List.of("cancel", "confirm"), calls);
    }
}
