/*
 * Builds a PurchaseBillAdapter over two rows parsed from inline JSON into RowsBean, inside a bare
 * BaseActivity, and checks what a bound row shows and the intent a tap starts. row() creates the
 * RecyclerView lazily, once per test instance, and reuses it. That lets the second test change a
 * bean and rebind the same position.
 */
package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.adapter.PurchaseBillAdapter;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.PurchaseBillListBean.ResultObjectBean.RowsBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bill rows of the purchase-bill tabs: what a row shows and the details screen a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBillAdapterTest {

    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    /**
     * The first row is overdue and in progress, with amounts and dates. The second is near expiry
     * and finished, with one product line and no dates or deposit.
     */
    private final List<RowsBean> rows = JSON.parseArray("["
            + "{\"ordNo\":\"JC1\",\"dptName\":\"Shop A\",\"begin\":\"2024-03-01\",\"end\":\"2024-03-31\",\"billType\":\"逾期\","
            + "\"billStatus\":\"进行中\",\"totalMoney\":12.5,\"deposit\":3},"
            + "{\"ordNo\":\"JC2\",\"dptName\":\"Shop B\",\"billType\":\"临期\",\"billStatus\":\"完成\",\"totalMoney\":8,"
            + "\"list\":[{\"ordProductName\":\"Cola\",\"nowWhNum\":4}]}]", RowsBean.class);
    private RecyclerView recycler;

    /** Lists the rows as the tab fragments do. */
    private View row(int position) {
        if (recycler == null) {
            recycler = new RecyclerView(activity);
            // The item animator is removed, so notifyItemChanged rebinds the row without an
            // animated change.
            recycler.setItemAnimator(null);
            recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            recycler.setAdapter(new PurchaseBillAdapter(activity, rows));
        }
        // laidOut runs a layout pass, so that a holder exists for the requested position.
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Visibility of the overdue, near-expiry, in-progress and finished markers. */
    private static List<Integer> markers(View row) {
        // The markers are listed in a fixed order, overdue, near expiry, in progress, finished, to
        // match the expected lists.
        return List.of(row.findViewById(R.id.itemPurchaseBill_overdueType).getVisibility(),
                row.findViewById(R.id.itemPurchaseBill_temporaryType).getVisibility(),
                row.findViewById(R.id.itemPurchaseBill_progressText).getVisibility(),
                row.findViewById(R.id.itemPurchaseBill_finishText).getVisibility());
    }

    @Test
    public void rowShowsTheBillAndATapOpensItsDetails() {
        View first = row(0);
        assertEquals("Shop A", text(first, R.id.itemPurchaseBill_dptName));
        assertEquals("JC1", text(first, R.id.itemPurchaseBill_orderCode));
        assertEquals("2024-03-01", text(first, R.id.itemPurchaseBill_startTime));
        assertEquals("2024-03-31", text(first, R.id.itemPurchaseBill_endTime));
        // Example: totalMoney 12.5 shows as "￥12.5", and deposit 3 shows as "￥3.0", so amounts are
        // printed in decimal form with the currency sign.
        assertEquals("￥12.5", text(first, R.id.itemPurchaseBill_totalPrice));
        assertEquals("￥3.0", text(first, R.id.itemPurchaseBill_depositPrice));
        // The first row shows only the overdue and in-progress markers; the second shows only near
        // expiry and finished.
        assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), markers(first));
        assertEquals(List.of(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE), markers(row(1)));

        row(1).findViewById(R.id.itemPurchaseBill_parent).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseBillDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped row's whole bean travels as a JSON string under billDetailsData, including
        // its nested product list.
        JSONObject bill = JSON.parseObject(details.getStringExtra("billDetailsData"));
        assertEquals("JC2", bill.getString("ordNo"));
        assertEquals("Cola", bill.getJSONArray("list").getJSONObject(0).getString("ordProductName"));
    }

    @Test
    public void aReboundRowDropsTheMarkersOfItsFormerBill() {
        assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), markers(row(0)));
        // The bill type becomes 正常 and the status becomes empty, which match no marker.
        rows.get(0).setBillType("正常");
        rows.get(0).setBillStatus("");
        recycler.getAdapter().notifyItemChanged(0);
        // After the rebind, all four markers are GONE, so binding hides markers that no longer
        // apply instead of only showing new ones.
        assertEquals(List.of(View.GONE, View.GONE, View.GONE, View.GONE), markers(row(0)));
    }
}
