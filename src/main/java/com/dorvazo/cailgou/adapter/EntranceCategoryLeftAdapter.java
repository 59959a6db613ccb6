/*
 * Binds the left-hand category list of home entrances. Each row shows the entry name, with a grey
 * background and normal text by default, and a white background and bold text when its bean is
 * checked.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.HomeEntranceBean;

import java.util.List;

public class EntranceCategoryLeftAdapter extends BaseQuickAdapter<HomeEntranceBean.ResultObjectBean, BaseViewHolder> {

    private Context context;


    public EntranceCategoryLeftAdapter(Context context, List<HomeEntranceBean.ResultObjectBean> data) {
        super(R.layout.item_category_left, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeEntranceBean.ResultObjectBean bean) {
        LinearLayout leftParent = holder.getView(R.id.itemCategoryLeft_Parent);
        TextView leftText = holder.getView(R.id.itemCategoryLeft_Text);
        // The grey background and normal weight are set on every bind so that a recycled row does
        // not keep a previous highlight.
        leftParent.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f3));

        leftText.setText(bean.getEntryName());
        // Uses the paint's fake bold, which is switched back off here for unchecked rows.
        leftText.getPaint().setFakeBoldText(false);
        if (bean.isCheck()) {
            leftParent.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white));
            leftText.getPaint().setFakeBoldText(true);
        }
    }
}
