/*
 * Lets the user pick one shop from shops grouped under business circles, then reports the pick by
 * its group index and shop index. setData takes the caller's list, pre-checks shops and shows the
 * list through an outer adapter whose rows each host an inner shop adapter. The shared siteList
 * holds the check flags: a shop click leaves exactly that shop checked, and the confirm button
 * reads the flags back. The window is 80% of the screen width, and a layout listener keeps its
 * height between 50% and 60% of the screen height.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.MerchantSiteBean;
import com.dorvazo.cailgou.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈符合选择弹框
 */
public class DialogMerchantSite extends Dialog {

    private BaseActivity context;
    private LayoutInflater inflater;
    private RecyclerView siteRecycler;
    private SiteAdapter siteAdapter;
    private TextView confirmBtn;

    /**
     * Shared by both adapters and the confirm button. setData replaces it with the caller's list
     * itself, so the check flags changed here are also seen through the caller's list.
     */
    private List<MerchantSiteBean.ResultObjectBean> siteList = new ArrayList<>();
    private OnConfirmClickListener clickListener;

    public DialogMerchantSite setOnConfirmClickListener(OnConfirmClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public DialogMerchantSite(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    private void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_merchant_site, null);
        siteRecycler = mView.findViewById(R.id.dialogMerchantSiteRecycler);
        confirmBtn = mView.findViewById(R.id.dialogMerchantSiteBtn);

        setCanceledOnTouchOutside(true);

        // Reports the first checked shop, searching by group and then by shop, and closes the
        // dialog. If no shop is checked, the click does nothing and the dialog stays open.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < siteList.size(); i++) {
                    for (int j = 0; j < siteList.get(i).getShopList().size(); j++) {
                        if (siteList.get(i).getShopList().get(j).isCheck()) {
                            clickListener.confirm(i, j);
                            dismiss();
                            return;
                        }
                    }
                }
            }
        });

        // Registered before the view is attached, so the height clamp also runs on the first
        // layout after show.
        setDialogSize(mView);
        super.setContentView(mView);
    }

    public DialogMerchantSite setData(List<MerchantSiteBean.ResultObjectBean> siteList) {

        // When the app has a current shop ID, the shop with that ID is checked in each group;
        // otherwise the first shop marked near in each group is checked. The break leaves only the
        // inner loop, so several groups can end up with a checked shop, and the confirm button
        // then takes the first of them.
        this.siteList = siteList;
        if (context.notEmpty(context.app.getShopID())) {
            for (int i = 0; i < siteList.size(); i++) {
                for (int j = 0; j < siteList.get(i).getShopList().size(); j++) {
                    if (siteList.get(i).getShopList().get(j).getId().equals(context.app.getShopID())) {
                        siteList.get(i).getShopList().get(j).setCheck(true);
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < siteList.size(); i++) {
                for (int j = 0; j < siteList.get(i).getShopList().size(); j++) {
                    if (siteList.get(i).getShopList().get(j).isNear()) {
                        siteList.get(i).getShopList().get(j).setCheck(true);
                        break;
                    }
                }
            }
        }
        // A new outer adapter is built on every call, replacing any earlier one.
        siteAdapter = new SiteAdapter(siteList);
        siteRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        siteRecycler.setNestedScrollingEnabled(false);
        siteRecycler.setAdapter(siteAdapter);

        return this;
    }

    @Override
    public void show() {
        super.show();

        Window dialogWindow = getWindow();//获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the screen width, truncated to int; for example, 1080 px gives 864 px.
        lp.width = (int) (DensityUtils.getScreenW(context) * 0.8);
        dialogWindow.setAttributes(lp);

    }

    private void setDialogSize(View mView) {
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example on a 2000 px screen: the minimum is 1000 and the maximum is 1200.
                // Content of 1500 px gives 1200 and content of 800 px gives 1000. Content between
                // the two leaves lp.height as it was.
                int heightNow = v.getHeight();
                v.getWidth();

                int minHeight = (int) (DensityUtils.getScreenH(context) * 0.5);
                int maxHeight = (int) (DensityUtils.getScreenH(context) * 0.6);
                Window dialogWindow = getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                //高度根据内容改变 最高范围60%，最小50%
                if (heightNow > maxHeight) {
                    lp.height = maxHeight;
                }
                if (heightNow < minHeight) {
                    lp.height = minHeight;
                }
                dialogWindow.setAttributes(lp);
            }
        });
    }

    /**
     * Outer adapter: one row per group, showing the group name and a nested list of that group's
     * shops.
     */
    private class SiteAdapter extends BaseQuickAdapter<MerchantSiteBean.ResultObjectBean, BaseViewHolder> {

        public SiteAdapter(List<MerchantSiteBean.ResultObjectBean> data) {
            super(R.layout.item_dialog_merchant_site_parent, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MerchantSiteBean.ResultObjectBean bean) {
            holder.setText(R.id.itemDialogMerchantSiteParent_text, bean.getName());
            RecyclerView recyclerView = holder.getView(R.id.itemDialogMerchantSiteParent_recycler);

            // Each bind builds a fresh ShopAdapter tied to this row's adapter position, which its
            // click handler uses to index siteList.
            ShopAdapter shopAdapter = new ShopAdapter(holder.getAdapterPosition(), bean.getShopList());
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(shopAdapter);
        }
    }

    private class ShopAdapter extends BaseQuickAdapter<MerchantSiteBean.ResultObjectBean.ShopListBean, BaseViewHolder> {

        private int parentPos;//上级position

        public ShopAdapter(int parentPos, List<MerchantSiteBean.ResultObjectBean.ShopListBean> data) {
            super(R.layout.item_dialog_merchant_site_child, data);
            this.parentPos = parentPos;
        }

        @Override
        protected void convert(BaseViewHolder holder, MerchantSiteBean.ResultObjectBean.ShopListBean bean) {

            LinearLayout checkLayout = holder.getView(R.id.itemDialogMerchantSiteChild_layout);
            ImageView checkImage = holder.getView(R.id.itemDialogMerchantSiteChild_image);
            TextView checkText = holder.getView(R.id.itemDialogMerchantSiteChild_text);
            TextView nearestText = holder.getView(R.id.itemDialogMerchantSiteChild_nearestText);

            // Every visual is reset to its unchecked default before the checked styling is
            // applied, because a recycled view may still show another shop's state.
            nearestText.setVisibility(View.GONE);
            if (bean.isNear()) {
                nearestText.setVisibility(View.VISIBLE);
            }

            checkText.setText(bean.getShopName());
            checkImage.setImageResource(R.drawable.icon_box_b2_14);
            checkText.setTextColor(ContextCompat.getColor(context, R.color.color_1f));
            checkText.getPaint().setFakeBoldText(false);
            if (bean.isCheck()) {
                checkImage.setImageResource(R.drawable.icon_box_check_green_14);
                checkText.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
                checkText.getPaint().setFakeBoldText(true);
            }
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a shop that is already checked returns early, so a click can never
                    // clear the selection.
                    int childPos = holder.getAdapterPosition();
                    if (siteList.get(parentPos).getShopList().get(childPos).isCheck()) {//选中直接返回
                        return;
                    }
                    // Clears every shop in every group and checks only the clicked one, so exactly
                    // one shop is checked after this click, even across groups.
                    boolean checkNow;
                    for (int i = 0; i < siteList.size(); i++) {
                        for (int j = 0; j < siteList.get(i).getShopList().size(); j++) {
                            checkNow = false;
                            if (i == parentPos && j == childPos) {
                                checkNow = true;
                            }
                            siteList.get(i).getShopList().get(j).setCheck(checkNow);
                        }
                    }
                    // Refreshes the whole outer list, not just this group, because the shop
                    // checked before may sit in another group's nested list.
                    siteAdapter.setList(siteList);
                }
            });
        }
    }

    /**
     * Callers subclass this and receive the group index and the shop index into the list passed to
     * setData.
     */
    public static abstract class OnConfirmClickListener {
        public abstract void confirm(int parentIndex, int childIndex);
    }

}
