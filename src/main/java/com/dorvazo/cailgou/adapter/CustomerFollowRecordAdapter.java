/*
 * Binds customer follow-up records into a vertical timeline list, one row per record. Each row
 * shows the visit and record times, the communication type, person and result, a grid of up to
 * three attached images, and an address when the type is "拜访". The row's position in the list
 * decides the dot color and which connecting dashed lines are hidden. A nested grid adapter loads
 * each image with Glide, makes its cell square once laid out, and opens a full-image screen on
 * tap.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.CustomerFollowRecordBean;
import com.dorvazo.cailgou.ui_public.BaseImageActivity;
import com.dorvazo.cailgou.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerFollowRecordAdapter extends BaseQuickAdapter<CustomerFollowRecordBean.ResultObjectBean.RowsBean,BaseViewHolder> {

    /**
     * The activity is used as the Context for colors, Glide and intents, and for its notEmpty
     * checks.
     */
    private BaseActivity context;
    /**
     * Kept only to find the last position, so it must be the same list the rows are drawn from.
     */
    private List<CustomerFollowRecordBean.ResultObjectBean.RowsBean> datas;

    public CustomerFollowRecordAdapter(BaseActivity context, List<CustomerFollowRecordBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_customer_follow_record, data);
        this.context = context;
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerFollowRecordBean.ResultObjectBean.RowsBean item) {
        TextView itemCustomerFollowRecord_endTimeText = helper.getView(R.id.itemCustomerFollowRecord_endTimeText);//结束时间
        ImageView itemCustomerFollowRecord_Dot = helper.getView(R.id.itemCustomerFollowRecord_Dot);//时间对应的点
        //三条虚线
        TextView itemCustomerFollowRecord_dottedLineTop = helper.getView(R.id.itemCustomerFollowRecord_dottedLineTop);
        TextView itemCustomerFollowRecord_dottedLineCenter = helper.getView(R.id.itemCustomerFollowRecord_dottedLineCenter);
        TextView itemCustomerFollowRecord_dottedLineBoom = helper.getView(R.id.itemCustomerFollowRecord_dottedLineBoom);
        //上传图片布局
        LinearLayout itemCustomerFollowRecord_recyclerLayout = helper.getView(R.id.itemCustomerFollowRecord_recyclerLayout);
        //地址布局
        LinearLayout itemCustomerFollowRecord_addressLayout = helper.getView(R.id.itemCustomerFollowRecord_addressLayout);
        //图片展示recycler
        RecyclerView itemCustomerFollowRecord_recycler = helper.getView(R.id.itemCustomerFollowRecord_recycler);

        //设置默认
        itemCustomerFollowRecord_dottedLineTop.setVisibility(View.VISIBLE);
        itemCustomerFollowRecord_dottedLineBoom.setVisibility(View.VISIBLE);
        itemCustomerFollowRecord_recyclerLayout.setVisibility(View.GONE);
        itemCustomerFollowRecord_addressLayout.setVisibility(View.GONE);

        //文本设置
        TextView itemCustomerFollowRecord_createTime = helper.getView(R.id.itemCustomerFollowRecord_createTime);
        // On a holder's first bind, its original text colors are saved in a tag keyed by the view
        // id, so a recycled row that was painted red can be restored later.
        if(itemCustomerFollowRecord_createTime.getTag(R.id.itemCustomerFollowRecord_createTime)==null){
            itemCustomerFollowRecord_createTime.setTag(R.id.itemCustomerFollowRecord_createTime, itemCustomerFollowRecord_createTime.getTextColors());
        }
        // getDateIsDiff must be non-null here; only the exact value "Y" turns the record time red.
        if(item.getDateIsDiff().equals("Y")){
            helper.setTextColor(R.id.itemCustomerFollowRecord_createTime, ContextCompat.getColor(context,R.color.color_red));
        }else{
            itemCustomerFollowRecord_createTime.setTextColor((ColorStateList) itemCustomerFollowRecord_createTime.getTag(R.id.itemCustomerFollowRecord_createTime));
        }
        helper.setText(R.id.itemCustomerFollowRecord_endTime, item.getFollowTime())//拜访时间
                .setText(R.id.itemCustomerFollowRecord_createTime, item.getCreateTime())//记录时间
                .setText(R.id.itemCustomerFollowRecord_communicateType, item.getFollowType())//沟通方式
                .setText(R.id.itemCustomerFollowRecord_communicatePerson, item.getUserName())//沟通人
                .setText(R.id.itemCustomerFollowRecord_result, item.getFollowContent());//沟通结果
        //图片展示
        List<String> images = new ArrayList<>();
        // Each of the three image slots is added only when non-empty, so the grid holds 0 to 3
        // URLs in slot order.
        if(context.notEmpty(item.getImageUrl1()))images.add(item.getImageUrl1());
        if(context.notEmpty(item.getImageUrl2()))images.add(item.getImageUrl2());
        if(context.notEmpty(item.getImageUrl3()))images.add(item.getImageUrl3());
        //设置图片展示
        if(context.notEmpty(images)){
            itemCustomerFollowRecord_recyclerLayout.setVisibility(View.VISIBLE);
            // A new grid adapter is built on every bind because recycled rows would otherwise
            // still show the previous record's images.
            ImageGridAdapter adapter = new ImageGridAdapter(images);
            itemCustomerFollowRecord_recycler.setLayoutManager(new GridLayoutManager(context, 3));
            // Nested scrolling is turned off so drags inside the grid scroll the outer list.
            itemCustomerFollowRecord_recycler.setNestedScrollingEnabled(false);
            itemCustomerFollowRecord_recycler.setAdapter(adapter);
        }
        //设置地址
        if(item.getFollowType().equals("拜访")){//是拜访
            // The address is built from province, city and district, each followed by a space. For
            // example, "P", "C" and detail "D" give "P C " + " " + "D" = "P C  D". With no region
            // parts, the detail is used alone.
            itemCustomerFollowRecord_addressLayout.setVisibility(View.VISIBLE);
            String address = "";
            if(context.notEmpty(item.getFollowPname()))address = item.getFollowPname()+" ";//省
            if(context.notEmpty(item.getFollowCname()))address = address + item.getFollowCname()+" ";//市
            if(context.notEmpty(item.getFollowAname()))address = address + item.getFollowAname()+" ";//区
            if(context.notEmpty(item.getFollowAddress())) {//详细地址
                if(context.notEmpty(address))address = address +" "+ item.getFollowAddress();
                else address = item.getFollowAddress();
            }
            helper.setText(R.id.itemCustomerFollowRecord_addressText, address);
        }
        // The gray dot is set first because recycled holders may still show the yellow one.
        itemCustomerFollowRecord_Dot.setImageResource(R.drawable.icon_customer_follow_record_gary);
        // Only the first row gets the yellow dot and loses its upper line, so the timeline starts
        // at that dot.
        if(helper.getAdapterPosition()==0){
            itemCustomerFollowRecord_Dot.setImageResource(R.drawable.icon_customer_follow_record_yellow);
            itemCustomerFollowRecord_dottedLineTop.setVisibility(View.GONE);
        }
        // The last row drops its lower line; in a one-item list both lines are hidden.
        if(helper.getAdapterPosition()==datas.size()-1){
            itemCustomerFollowRecord_dottedLineBoom.setVisibility(View.GONE);
        }
        //虚线动态设置位置
        RelativeLayout.LayoutParams params_center = (RelativeLayout.LayoutParams) itemCustomerFollowRecord_dottedLineCenter.getLayoutParams();
        // The center line is shifted right by 7dp plus half the dot's width, and down by half the
        // end-time text height. If dip2px gives 14 and the dot is 20px wide, the left margin is
        // 24. This lines the line up with the dot's center.
        params_center.setMargins(DensityUtils.dip2px(context,7)+DensityUtils.getViewWidth(itemCustomerFollowRecord_Dot)/2,
                DensityUtils.getViewHeight(itemCustomerFollowRecord_endTimeText)/2, 0, 0);//距左边+距上边
        itemCustomerFollowRecord_dottedLineCenter.setLayoutParams(params_center);
        // The top and bottom lines use the same left offset as the center line, so all three line
        // up in one column.
        RelativeLayout.LayoutParams params_top = (RelativeLayout.LayoutParams) itemCustomerFollowRecord_dottedLineTop.getLayoutParams();
        params_top.setMargins(DensityUtils.dip2px(context,7)+DensityUtils.getViewWidth(itemCustomerFollowRecord_Dot)/2,
                0, 0, 0);//距左边+距上边
        itemCustomerFollowRecord_dottedLineTop.setLayoutParams(params_top);
        RelativeLayout.LayoutParams params_boom = (RelativeLayout.LayoutParams) itemCustomerFollowRecord_dottedLineBoom.getLayoutParams();
        params_boom.setMargins(DensityUtils.dip2px(context,7)+DensityUtils.getViewWidth(itemCustomerFollowRecord_Dot)/2,
                0, 0, 0);//距左边+距上边
        itemCustomerFollowRecord_dottedLineBoom.setLayoutParams(params_boom);
    }

    //图片展示适配器
    private class ImageGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * The grid adapter is an inner class so it can use the outer activity for Glide and for
         * starting activities.
         */
        public ImageGridAdapter(List<String> data) {
            super(R.layout.item_grid_image, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, final String item) {
            final ImageView imageView = helper.getView(R.id.itemGridImageView);
            //动态设置图片展示的分辨率
            Glide.with(context).load(AppConfig.qiUrl(item)).apply(new RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty)).into(imageView);
            // The view's width is known only after layout, so the height is set in a posted
            // runnable. Setting the height equal to the width makes each cell square.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    linearParams.height = imageView.getWidth();// 控件的宽强制设成高
                    imageView.setLayoutParams(linearParams);
                }
            });
            // The raw stored URL is passed on, not the one converted by AppConfig.qiUrl, under the
            // "imageUrl" extra key.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BaseImageActivity.class);
                    intent.putExtra("imageUrl", item);
                    context.startActivity(intent);
                }
            });
        }
    }
}
