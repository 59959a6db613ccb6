/*
 * Renders the full set of first-level categories as a grid, painting each cell from the bean's
 * select flag. Both branches set background, text color and bold, so a recycled cell never keeps
 * an earlier look.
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
 * 展开全部的一级分类（网格）。isManage 为 true 时用业务端的蓝色，否则用主题色。
 */
public class CategoryTopPopupAdapter extends BaseQuickAdapter<CategoryBean.ResultObjectBean, BaseViewHolder> {

    private Context context;
    private boolean isManage;

    /**
     * Shortcut for the theme-colored variant; isManage defaults to false.
     */
    public CategoryTopPopupAdapter(Context context, List<CategoryBean.ResultObjectBean> data) {
        this(context, false, data);
    }

    /**
     * With isManage true a selected cell uses colorBlue, otherwise themeColor; the choice is fixed
     * for the adapter's lifetime.
     */
    public CategoryTopPopupAdapter(Context context, boolean isManage, List<CategoryBean.ResultObjectBean> data) {
        super(R.layout.item_category_top_popup, data);
        this.context = context;
        this.isManage = isManage;
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryBean.ResultObjectBean bean) {
        TextView popupText = holder.getView(R.id.itemCategoryTopPopup_Text);
        popupText.setText(bean.getDptclassName());
        if (bean.isSelect()) {
            int selectColor = ContextCompat.getColor(context, isManage ? R.color.colorBlue : R.color.themeColor);
            popupText.setBackgroundColor(selectColor);
            popupText.setTextColor(Color.WHITE);
            popupText.getPaint().setFakeBoldText(true);
        } else {
            popupText.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f5));
            popupText.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            popupText.getPaint().setFakeBoldText(false);
        }
    }
}
