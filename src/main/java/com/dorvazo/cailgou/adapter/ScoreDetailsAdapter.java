/*
 * Shows one row per score record, with its type, creation time and score value, in the
 * item_score_details layout.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.ScoreDetailsBean;

import java.util.List;

public class ScoreDetailsAdapter extends BaseQuickAdapter<ScoreDetailsBean.ResultObjectBean.RowsBean, BaseViewHolder> {
    private Context context;

    public ScoreDetailsAdapter(Context context, List<ScoreDetailsBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_score_details, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreDetailsBean.ResultObjectBean.RowsBean bean) {
        // The divider is hidden for the first row and shown for every other: positions 0, 1 and 2
        // give hidden, shown, shown. It is reset first because views are reused.
        helper.setGone(R.id.itemScoreDetails_line, true);
        if (helper.getBindingAdapterPosition() != 0) {
            helper.setGone(R.id.itemScoreDetails_line, false);
        }

        helper.setText(R.id.itemScoreDetails_nameText, bean.getCumScoreType())
                .setText(R.id.itemScoreDetails_timeText, bean.getCreateTime())
                .setText(R.id.itemScoreDetails_scoreText, bean.getCumScore());

    }

}
