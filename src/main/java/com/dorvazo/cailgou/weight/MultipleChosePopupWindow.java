/*
 * Shows a focusable drop-down list of checkable text rows and reports each toggle to the caller.
 * The constructor sizes the window, initView inflates the content and binds a RecyclerView adapter
 * to the caller's list, and show anchors the window and installs the click handler. Clicking a row
 * flips the chose flag on that list element, redraws the list and passes the position and new
 * state to the listener, so the caller's beans hold the current selection.
 */
package com.dorvazo.cailgou.weight;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

public class MultipleChosePopupWindow extends PopupWindow {
    private Activity context;
    /**
     * The same list object the caller passed in; toggles in show change its elements directly.
     */
    private List<MultipleChoseBean> multipleList;
    private PopupCategoryAdapter multipleAdapter;

    public MultipleChosePopupWindow(Activity context, List<MultipleChoseBean> multipleList) {
        super(context);
        this.context = context;
        this.multipleList = multipleList;

        int popupW, popupH;

        int contentW = DensityUtils.getScreenW(context);
        int rootPadding = DensityUtils.dip2px(context, 12) * 3;
        // Half of the screen width after taking off three 12dp gaps; on a 1080px screen where 12dp
        // is 36px, (1080 − 108) / 2 = 486px.
        popupW = (contentW - rootPadding) / 2;

        popupH = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Up to five rows the height wraps its content; with more rows it is fixed at five 32dp
        // rows plus 14dp, which is 174dp.
        if (multipleList.size() > 5) {
            int itemH = DensityUtils.dip2px(context, 32);
            int diffViewH = DensityUtils.dip2px(context, 14);
            popupH = itemH * 5 + diffViewH;
        }

        //指定宽高
        setWidth(popupW);
        setHeight(popupH);
        // Being focusable, together with the background drawable set below, lets a tap outside or
        // Back dismiss the window.
        setFocusable(true);
        setAnimationStyle(R.style.AnimPopup);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_white_4_line));
    }

    /**
     * This must run before show, because show uses multipleAdapter. The adapter is created only
     * once, and later calls attach it to the new list view and resubmit the list.
     */
    public MultipleChosePopupWindow initView() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_multiple_category, null);

        // Each call inflates a new content view, so both branches must attach the adapter to the
        // new RecyclerView.
        setContentView(popupView);

        RecyclerView recyclerView = popupView.findViewById(R.id.popupMultiple_recycler);

        if (multipleAdapter == null) {
            multipleAdapter = new MultipleChosePopupWindow.PopupCategoryAdapter(multipleList);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    RecyclerView.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(multipleAdapter);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(multipleAdapter);
            // Resubmits the list so the rows show any chose flags changed since the last call.
            multipleAdapter.setList(multipleList);
        }

        return this;
    }

    /**
     * 设置PopupWindow与父元素一样宽
     *
     * @param parent
     * @return
     */
    public MultipleChosePopupWindow setDefaultW(View parent) {
        // Replaces the width set in the constructor; the change takes effect when the window is
        // next shown.
        setWidth(DensityUtils.getViewWidth(parent));
        return this;
    }

    /**
     * 设置自定义宽
     *
     * @param popupW
     * @return
     */
    public MultipleChosePopupWindow setDefaultW(int popupW) {
        setWidth(popupW);
        return this;
    }

    /**
     * PopupWindow封装显示和事件监听
     *
     * @param parent
     * @param listener
     */
    public void show(View parent, OnMultipleChosePopupListener listener) {
        // Shown 1dp below the anchor, with no horizontal offset.
        showAsDropDown(parent, 0, DensityUtils.dip2px(context, 1));
        //点击事件
        multipleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Toggles in place, then resubmits the list so the row redraws; the listener gets
                // the flag after the toggle, so a row that was unchecked reports true.
                multipleList.get(position).setChose(!multipleList.get(position).isChose());
                multipleAdapter.setList(multipleList);
                listener.onMultipleChosePopup(position, multipleList.get(position).isChose());
            }
        });
    }


    public interface OnMultipleChosePopupListener {

        void onMultipleChosePopup(int position, boolean isChose);
    }

    /**
     * 适配器
     */
    private class PopupCategoryAdapter extends BaseQuickAdapter<MultipleChoseBean, BaseViewHolder> {
        private List<MultipleChoseBean> datas = new ArrayList<>();

        public PopupCategoryAdapter(@Nullable List<MultipleChoseBean> data) {
            super(R.layout.item_popup_multiple_category, data);
            // Kept only to find the last row; it is the list given at construction, so the divider
            // test uses that list's size.
            this.datas = data;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, MultipleChoseBean multipleChoseBean) {
            ImageView checkStatus = baseViewHolder.getView(R.id.itemPopupMultipleCategoryCheck);
            TextView showText = baseViewHolder.getView(R.id.itemPopupMultipleCategoryText);
            View lineView = baseViewHolder.getView(R.id.itemPopupMultipleCategoryLine);
            //默认颜色
            checkStatus.setBackgroundResource(R.drawable.icon_square_chose_false);
            showText.setTextColor(ContextCompat.getColor(context, R.color.color_1f));
            lineView.setVisibility(View.GONE);
            //选中颜色
            if (multipleChoseBean.isChose()) {
                checkStatus.setBackgroundResource(R.drawable.icon_square_chose_true);
                showText.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
            }
            //最后item控制线不显示
            if (baseViewHolder.getAdapterPosition() != datas.size() - 1) {
                lineView.setVisibility(View.VISIBLE);
            }
            //显示
            showText.setText(multipleChoseBean.getShowTex());
        }
    }


    /**
     * Row model holding the text to show and whether the row is checked.
     */
    public static class MultipleChoseBean {

        private String showTex;
        private boolean chose;

        public String getShowTex() {
            return showTex;
        }

        public void setShowTex(String showTex) {
            this.showTex = showTex;
        }

        public boolean isChose() {
            return chose;
        }

        public void setChose(boolean chose) {
            this.chose = chose;
        }
    }
}
