/*
 * Renders first-level categories in a horizontal strip whose look follows each bean's select flag.
 * convert restores the gray, unbolded default on every bind. For a selected bean it then fills the
 * background with blue when isManage is true, or with the theme color otherwise, and shows white
 * bold text.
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
 * 顶部水平滚动的一级分类。isManage 为 true 时用业务端的蓝色，否则用主题色。
 */
public class CategoryTopAdapter extends BaseQuickAdapter<CategoryBean.ResultObjectBean, BaseViewHolder> {

    private Context context;
    private boolean isManage;

    public CategoryTopAdapter(Context context, boolean isManage, List<CategoryBean.ResultObjectBean> data) {
        super(R.layout.item_category_top, data);
        this.context = context;
        this.isManage = isManage;
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryBean.ResultObjectBean bean) {
        TextView topText = holder.getView(R.id.itemCategoryTop_Text);
        topText.setText(bean.getDptclassName());
        // 复用的 item 先恢复默认样式
        holder.setBackgroundColor(R.id.itemCategoryTop_Parent, ContextCompat.getColor(context, R.color.color_f5));
        topText.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        topText.getPaint().setFakeBoldText(false);
        if (bean.isSelect()) {
            // isManage is fixed per adapter at construction, so one list never mixes the two
            // highlight colors.
            int selectColor = ContextCompat.getColor(context, isManage ? R.color.colorBlue : R.color.themeColor);
            holder.setBackgroundColor(R.id.itemCategoryTop_Parent, selectColor);
            topText.setTextColor(Color.WHITE);
            topText.getPaint().setFakeBoldText(true);
        }
    }
}
