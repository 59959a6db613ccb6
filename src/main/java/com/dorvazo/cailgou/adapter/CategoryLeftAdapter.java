/*
 * Renders second-level categories as a vertical list whose look follows each bean's select flag.
 * convert first writes the unselected style (gray background, dark text, no bold, tip bar hidden)
 * and then overrides it when the bean is selected. Which bean is selected is decided outside the
 * adapter; the adapter only reads the flag.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.CategoryBean;

import java.util.List;

/**
 * 业务端商品列表左侧的二级分类。选中行白底、蓝字，并显示左边的竖条。
 */
public class CategoryLeftAdapter extends BaseQuickAdapter<CategoryBean.ResultObjectBean, BaseViewHolder> {

    private Context context;

    public CategoryLeftAdapter(Context context, List<CategoryBean.ResultObjectBean> data) {
        super(R.layout.item_category_left_second, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryBean.ResultObjectBean bean) {
        TextView leftText = holder.getView(R.id.itemCategoryLeftSecond_Text);
        leftText.setText(bean.getDptclassName());
        // Defaults are written on every bind because rows are recycled; without them a row that
        // once showed a selected item would keep the white background, bold text and tip bar.
        holder.setGone(R.id.itemCategoryLeftSecond_Tip, true);
        holder.setBackgroundColor(R.id.itemCategoryLeftSecond_Parent, ContextCompat.getColor(context, R.color.color_f5));
        leftText.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        leftText.getPaint().setFakeBoldText(false);
        if (bean.isSelect()) {
            holder.setGone(R.id.itemCategoryLeftSecond_Tip, false);
            holder.setBackgroundColor(R.id.itemCategoryLeftSecond_Parent, Color.WHITE);
            leftText.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
            leftText.getPaint().setFakeBoldText(true);
        }
    }
}
