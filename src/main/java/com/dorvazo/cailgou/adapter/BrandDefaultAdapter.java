/*
 * Shows each brand as a tile in a grid and toggles its selection on tap. The click listener flips
 * the bean's check flag and redraws only that row, and convert paints the tile from the same flag.
 * The beans in the adapter's list therefore hold the selection state that callers read later.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.BrandBean;

import java.util.List;

/**
 * 品牌筛选（抽屉里的品牌格子）。点一下切换选中，调用方在确认时读 isCheck。
 */
public class BrandDefaultAdapter extends BaseQuickAdapter<BrandBean.BrandBaseBean, BaseViewHolder> {

    private Context context;

    public BrandDefaultAdapter(Context context, List<BrandBean.BrandBaseBean> data) {
        super(R.layout.item_brand_default, data);
        this.context = context;
        // The flag lives on the bean, not the view, so it survives row recycling;
        // notifyItemChanged makes convert run again for this position with the new value.
        setOnItemClickListener((adapter, view, position) -> {
            BrandBean.BrandBaseBean bean = getData().get(position);
            bean.setCheck(!bean.isCheck());
            notifyItemChanged(position);
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, BrandBean.BrandBaseBean bean) {
        TextView brandText = holder.getView(R.id.itemBrandDefault_Text);
        brandText.setText(bean.getBranText());
        if (bean.isCheck()) {
            brandText.setBackgroundColor(ContextCompat.getColor(context, R.color.themeColor));
            brandText.setTextColor(Color.WHITE);
        } else {
            brandText.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f5));
            brandText.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        }
    }
}
