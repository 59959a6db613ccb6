/*
 * Binds purchase bill rows to item_purchase_bill through BaseQuickAdapter, which calls convert for
 * each bound row. convert hides both type badges and both status labels, then shows only those
 * whose text matches the bill's type or status. It fills in dates, department, order number and
 * two formatted prices, and opens PurchaseBillDetailsActivity with the row serialized to JSON on
 * tap. getSpannable formats a price with a smaller currency sign and a larger bold amount.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.PurchaseBillListBean;
import com.dorvazo.cailgou.ui_mg.PurchaseBillDetailsActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.JsonUtils;

import java.util.List;

public class PurchaseBillAdapter extends BaseQuickAdapter<PurchaseBillListBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    /**
     * Typed as BaseActivity because convert needs its notEmpty check and uses it to start the
     * details activity.
     */
    private BaseActivity context;

    public PurchaseBillAdapter(BaseActivity context, List<PurchaseBillListBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_purchase_bill, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PurchaseBillListBean.ResultObjectBean.RowsBean bean) {
        RelativeLayout parentLayout = helper.getView(R.id.itemPurchaseBill_parent);
        // Rows are recycled, so all four markers are hidden first; otherwise a reused row could
        // keep a badge from an earlier bill.
        helper
                .setGone(R.id.itemPurchaseBill_overdueType, true)
                .setGone(R.id.itemPurchaseBill_temporaryType, true)

                .setGone(R.id.itemPurchaseBill_progressText, true)
                .setGone(R.id.itemPurchaseBill_finishText, true);

        // The notEmpty check runs before equals, and matching is on the exact text. Type and
        // status are checked separately, so one row can show both a type badge and a status label.
        if (context.notEmpty(bean.getBillType()) && (bean.getBillType().equals("逾期"))) {
            helper.setGone(R.id.itemPurchaseBill_overdueType, false);
        }
        if (context.notEmpty(bean.getBillType()) && (bean.getBillType().equals("临期"))) {
            helper.setGone(R.id.itemPurchaseBill_temporaryType, false);
        }


        if (context.notEmpty(bean.getBillStatus()) && (bean.getBillStatus().equals("进行中"))) {
            helper.setGone(R.id.itemPurchaseBill_progressText, false);
        }
        if (context.notEmpty(bean.getBillStatus()) && (bean.getBillStatus().equals("完成"))) {
            helper.setGone(R.id.itemPurchaseBill_finishText, false);
        }

        helper.setText(R.id.itemPurchaseBill_startTime, bean.getBegin())
                .setText(R.id.itemPurchaseBill_endTime, bean.getEnd())
                .setText(R.id.itemPurchaseBill_dptName, bean.getDptName())
                .setText(R.id.itemPurchaseBill_orderCode, bean.getOrdNo())

                .setText(R.id.itemPurchaseBill_totalPrice, getSpannable(context, bean.getTotalMoney()))
                .setText(R.id.itemPurchaseBill_depositPrice, getSpannable(context, bean.getDeposit()));


        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PurchaseBillDetailsActivity.class);
                // The whole row is passed as one JSON string under the key billDetailsData.
                intent.putExtra("billDetailsData", JsonUtils.Object2Json(bean));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Prefixes ￥ to the double's string form, so 12.5 becomes "￥12.5" and 100 becomes "￥100.0".
     * indexOf of the sign is 0, so the sign [0,1) gets 12 dp, and the amount [1,length) gets 14 dp
     * and bold; for "￥12.5" that is indices 1 to 5.
     */
    public static SpannableStringBuilder getSpannable(Context context, double priceText) {
        String priceStr = "￥" + priceText;
        SpannableStringBuilder spannable = new SpannableStringBuilder(priceStr);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(context, 12)), 0, priceStr.indexOf("￥") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(context, 14)), priceStr.indexOf("￥") + 1, priceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), priceStr.indexOf("￥") + 1, priceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
