/*
 * Binds each payment-type bean to a row showing its icon resource, its amount formatted by
 * NumUtils, its name and its share written as a percentage. The share is read as a fraction of
 * one.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.CollectionCodePayTypeBean;
import com.dorvazo.cailgou.utils.NumUtils;

import java.util.List;

public class CollectionCodePayTypeAdapter extends BaseQuickAdapter<CollectionCodePayTypeBean, BaseViewHolder> {

    private Context context;
    List<CollectionCodePayTypeBean> datas;

    public CollectionCodePayTypeAdapter(Context context, List<CollectionCodePayTypeBean> data) {
        super(R.layout.item_collection_statistics_pay_type, data);
        this.context = context;

        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionCodePayTypeBean bean) {

        ImageView imageView = helper.getView(R.id.itemCollectionStatisticsPayType_image);
        imageView.setImageResource(bean.getPayImage());

        helper.setText(R.id.itemCollectionStatisticsPayType_amount, NumUtils.getDoubleStr(bean.getPayAmount()))
                .setText(R.id.itemCollectionStatisticsPayType_name, bean.getPayName())
                .setText(R.id.itemCollectionStatisticsPayType_percentage, getPercentageStr(bean.getPercentage()));

    }

    /**
     * Fractions strictly between 0 and 1 are multiplied by 100 and formatted, so 0.25 becomes
     * NumUtils.getDoubleStr(25.0) plus "%". Outside that range the cast runs before the multiply:
     * 1.0 and 1.5 both give "100%", and 0 or -0.3 gives "0%".
     */
    private String getPercentageStr(double percentage) {

        if (percentage >= 1 || percentage <=0) {
            return (int) percentage * 100 + "%";
        }

        return NumUtils.getDoubleStr(percentage * 100) +"%";
    }
}
