/*
 * Binds stock bill rows: order number, seller shop name, address and formatted creation time, plus
 * a one-character source badge chosen by order type.
 */
package com.dorvazo.cailgou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.StockBillOrderBean;
import com.dorvazo.cailgou.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class StockBillAdapter extends BaseQuickAdapter<StockBillOrderBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    BaseActivity context;

    public StockBillAdapter(BaseActivity context, List<StockBillOrderBean.ResultObjectBean.RowsBean> datas) {
        super(R.layout.item_stock_bill, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StockBillOrderBean.ResultObjectBean.RowsBean bean) {
        // The badge is hidden first so that a reused view from a type-20 or type-30 row does not
        // keep it.
        helper.setGone(R.id.itemStockBill_source, true);
        helper.setText(R.id.itemStockBill_orderCode, bean.getOrdNo())
                .setText(R.id.itemStockBill_shopName, bean.getOrdSellerShopName())
                .setText(R.id.itemStockBill_address, bean.getOrdAddressName())
                .setText(R.id.itemStockBill_createTime, TimeUtils.getTime(bean.getCreateTime(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")));
        // Type 20 shows "代" and type 30 shows "零"; every other type leaves the badge hidden.
        switch (bean.getOrdType()) {
            case 20:
                helper.setGone(R.id.itemStockBill_source, false);
                helper.setText(R.id.itemStockBill_source, "代");
                break;
            case 30:
                helper.setGone(R.id.itemStockBill_source, false);
                helper.setText(R.id.itemStockBill_source, "零");
                break;
        }
    }
}
