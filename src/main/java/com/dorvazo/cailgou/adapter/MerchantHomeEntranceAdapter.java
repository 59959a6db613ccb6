/*
 * Binds home-page entrance shortcuts. Each item shows either a coloured oval badge holding the
 * entry name, or an icon loaded with Glide, with the entry name as the caption below. Tapping an
 * item opens EntranceDetailActivity with the entry id and name as title. getOval builds the badge
 * background and getImageText breaks the badge text into two lines.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.HomeEntranceBean;
import com.dorvazo.cailgou.ui_mc.EntranceDetailActivity;
import com.dorvazo.cailgou.utils.DensityUtils;

import java.util.List;

/**
 * 类描述：首页—功能入口章适配器
 */
public class MerchantHomeEntranceAdapter extends BaseQuickAdapter<HomeEntranceBean.ResultObjectBean, BaseViewHolder> {

    //上下文
    private Context context;

    /**
     * A plain Context is enough here because only Glide, resources and startActivity are used.
     */
    public MerchantHomeEntranceAdapter(Context context, List<HomeEntranceBean.ResultObjectBean> lists) {
        super(R.layout.item_merchant_home_entrance, lists);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeEntranceBean.ResultObjectBean item) {
        //图片、文本布局
        LinearLayout parentLayout = (LinearLayout) helper.getView(R.id.itemMerchantHomeEntrance_parentLayout);
        //设置图片
        ImageView imageView = helper.getView(R.id.itemMerchantHomeEntrance_image);
        TextView textBackImage = helper.getView(R.id.itemMerchantHomeEntrance_textBack);
        // Both the icon and the text badge are hidden first for recycled holders; exactly one is
        // then shown.
        helper.setGone(R.id.itemMerchantHomeEntrance_image, true);
        helper.setGone(R.id.itemMerchantHomeEntrance_textBack, true);
        // Image type 2 selects the text badge; every other value falls through to the downloaded
        // icon.
        if (item.getEntryImgType() == 2) {
            //文字背景
            helper.setGone(R.id.itemMerchantHomeEntrance_textBack, false);
            // The background and font colours arrive as strings for Color.parseColor, which throws
            // IllegalArgumentException on a value it cannot parse.
            textBackImage.setBackground(getOval(item.getEntryBackGroundColor()));
            textBackImage.setTextColor(Color.parseColor(item.getEntryFontColor()));
            textBackImage.setText(getImageText(item.getEntryName()));
        } else {
            //展示图片
            helper.setGone(R.id.itemMerchantHomeEntrance_image, false);
            // The same empty-product drawable covers both the pending load and a failed one.
            Glide.with(context)
                    .load(AppConfig.qiUrl(item.getEntryAppIcon()))
                    .apply(new RequestOptions().placeholder(R.drawable.product_image_empty)
                            .error(R.drawable.product_image_empty))
                    .into(imageView);
        }
        //设置文字
        helper.setText(R.id.itemMerchantHomeEntrance_text, item.getEntryName());
        //图片、文本点击事件
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the entry id as "entryID" and the entry name as
                // "title".
                Intent intent = new Intent(context, EntranceDetailActivity.class);
                intent.putExtra("entryID", item.getId());
                intent.putExtra("title", item.getEntryName());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 描述：获取shape框
     *
     * @param backgroundColor 背景颜色
     */
    private Drawable getOval(String backgroundColor) {
        // Builds an oval filled with the server colour and edged by a 0.5dp stroke in color_f3.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(DensityUtils.dip2px(context, 0.5f), ContextCompat.getColor(context, R.color.color_f3));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.parseColor(backgroundColor));
        return gradientDrawable;
    }

    /**
     * 描述：获取分行文字
     *
     * @param text 原字符串
     */
    private StringBuilder getImageText(String text) {
        StringBuilder sb = new StringBuilder();
        // Names longer than two characters break after the second character, e.g. "ABCDE" becomes
        // "AB\nCDE". Names of two characters or fewer stay on one line.
        if (text.length() > 2) {
            sb.append(text.subSequence(0, 2));
            sb.append("\n");
            sb.append(text.subSequence(2, text.length()));
        } else {
            sb.append(text);
        }
        return sb;
    }

}
