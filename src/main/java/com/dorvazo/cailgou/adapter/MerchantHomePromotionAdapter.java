/*
 * Renders each promotion group as a cell holding a nested grid of its events, shown through
 * PromotionMultipleLayoutAdapter. convert takes the group's event list and passes it, along with
 * the cell's RecyclerView, to setChildAdapter. setChildAdapter builds a new layout manager and a
 * new child adapter on every bind.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.HomePromotionBean;

import java.util.List;

public class MerchantHomePromotionAdapter extends BaseQuickAdapter<HomePromotionBean.ResultObjectBean, BaseViewHolder> {
    private Context context;

    public MerchantHomePromotionAdapter(Context context, List<HomePromotionBean.ResultObjectBean> data) {
        super(R.layout.item_merchant_home_promotion, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePromotionBean.ResultObjectBean item) {
        RecyclerView itemMerchantHomePromotionRecycler = helper.getView(R.id.itemMerchantHomePromotionRecycler);
        List<HomePromotionBean.ResultObjectBean.EventInfosBean> list = item.getEventInfos();
        setChildAdapter(list, itemMerchantHomePromotionRecycler);
    }

    private void setChildAdapter(List<HomePromotionBean.ResultObjectBean.EventInfosBean> list, RecyclerView itemMerchantHomePromotionRecycler) {
        // The span count equals the number of events, so all of them share one row. An empty list
        // still gets a span count of 1, since GridLayoutManager rejects 0.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, Math.max(1, list.size()));
        itemMerchantHomePromotionRecycler.setLayoutManager(mLayoutManager);
        // A new child adapter replaces any earlier one on a recycled cell, so events from a
        // previous group never linger.
        PromotionMultipleLayoutAdapter adapter = new PromotionMultipleLayoutAdapter(list, context);
        // Nested scrolling is turned off so scroll gestures go to the outer list instead of the
        // inner grid.
        itemMerchantHomePromotionRecycler.setNestedScrollingEnabled(false);
        itemMerchantHomePromotionRecycler.setAdapter(adapter);
    }

}
