package com.dorvazo.cailgou.weight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.utils.DensityUtils;

import java.util.List;

/**
 * A drop-down list of options of which one is picked. The text the anchor already shows is
 * marked as chosen; a tap reports the picked position and closes the popup.
 */
public class SingleChosePopupWindow extends PopupWindow {
    private Activity context;
    private List<String> singleList;
    private PopupCategoryAdapter singleAdapter;
    // 当前选中的位置，-1为未选
    private int chosePosition = -1;

    public SingleChosePopupWindow(Activity context, List<String> singleList) {
        super(context);
        this.context = context;
        this.singleList = singleList;

        int popupW, popupH;

        int contentW = DensityUtils.getScreenW(context);
        int rootPadding = DensityUtils.dip2px(context, 12) * 3;
        // Half the screen after three 12dp gaps, the width of one of two side-by-side pickers.
        popupW = (contentW - rootPadding) / 2;

        popupH = ViewGroup.LayoutParams.WRAP_CONTENT;

        // More than five options: five 32dp rows plus the 14dp list padding, and the list scrolls.
        if (singleList.size() > 5) {
            int itemH = DensityUtils.dip2px(context, 32);
            int diffViewH = DensityUtils.dip2px(context, 14);
            popupH = itemH * 5 + diffViewH;
        }

        //指定宽高
        setWidth(popupW);
        setHeight(popupH);
        setFocusable(true);
        setAnimationStyle(R.style.AnimPopup);
        // 白底圆角边框，有背景才能点击外部关闭
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dip2px(context, 4));
        background.setStroke(DensityUtils.dip2px(context, 1), Color.parseColor("#DDDDDD"));
        setBackgroundDrawable(background);
    }

    /**
     * Must run before show, which uses the adapter.
     */
    public SingleChosePopupWindow initView() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_single_category, null);

        setContentView(popupView);

        RecyclerView recyclerView = popupView.findViewById(R.id.popupSingle_recycler);

        if (singleAdapter == null) {
            singleAdapter = new PopupCategoryAdapter(singleList);
        } else {
            singleAdapter.setList(singleList);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(singleAdapter);

        return this;
    }

    /**
     * PopupWindow封装显示和事件监听
     *
     * @param parent   the anchor; if it is a TextView, the option equal to its text is marked
     * @param listener gets the picked position in the list
     */
    public void show(View parent, OnIndexChoseListener listener) {
        chosePosition = -1;
        if (parent instanceof TextView) {
            chosePosition = singleList.indexOf(((TextView) parent).getText().toString());
        }
        singleAdapter.notifyDataSetChanged();
        // 显示在控件下方1dp
        showAsDropDown(parent, 0, DensityUtils.dip2px(context, 1));
        //点击事件
        singleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                chosePosition = position;
                dismiss();
                if (listener != null) {
                    listener.onIndexChose(position);
                }
            }
        });
    }


    public interface OnIndexChoseListener {

        void onIndexChose(int indexChose);
    }

    /**
     * 适配器
     */
    private class PopupCategoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PopupCategoryAdapter(@Nullable List<String> data) {
            super(R.layout.item_popup_single_category, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, String showTex) {
            TextView showText = baseViewHolder.getView(R.id.itemPopupSingleCategoryText);
            View lineView = baseViewHolder.getView(R.id.itemPopupSingleCategoryLine);
            int position = baseViewHolder.getAdapterPosition();
            //选中颜色
            showText.setTextColor(ContextCompat.getColor(context,
                    position == chosePosition ? R.color.colorBlue : R.color.color_333));
            //最后item控制线不显示
            lineView.setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);
            //显示
            showText.setText(showTex);
        }
    }
}
