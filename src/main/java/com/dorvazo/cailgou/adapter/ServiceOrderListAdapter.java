/*
 * Displays service orders that are given only as status codes, one string per row, and opens the
 * service order detail screen on a row tap.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.ui_mg.ServicesOrderDetailsActivity;

import java.util.List;

public class ServiceOrderListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * A plain Context is enough here, since it is used only for drawables and startActivity.
     */
    private Context context;

    public ServiceOrderListAdapter(Context context, List<String> datas) {
        super(R.layout.item_service_order, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {

        LinearLayout parentLayout = helper.getView(R.id.itemServiceOrder_parentLayout);
        TextView statusText = helper.getView(R.id.itemServiceOrder_status);

        // Codes "1" to "4" each set a status background and label. Any other string sets neither,
        // so the view keeps whatever an earlier row left in it.
        switch (s) {
            case "1":
                statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_green_left_13));
                statusText.setText("待审核");
                break;
            case "2":
                statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_theme_left_13));
                statusText.setText("正在服务");
                break;
            case "3":
                statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_d9_left_13));
                statusText.setText("已结束");
                break;
            case "4":
                statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_blue_left_13));
                statusText.setText("已驳回");
                break;
        }

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so every row opens the detail screen in the same
                // way.
                Intent intent = new Intent(context, ServicesOrderDetailsActivity.class);
                context.startActivity(intent);
            }
        });

    }
}
