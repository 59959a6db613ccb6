/*
 * Feeds banner images to a ViewPager, creating one ImageView per page and removing it again on
 * destroy. With more than one banner the page count is Integer.MAX_VALUE and each position maps
 * onto the list by modulo, so the pager can keep moving in one direction. Each image loads through
 * AppConfig.qiUrl with a light gray placeholder. Tapping an image opens BannerDetailsActivity when
 * the banner has an id.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.HomeBannerBean;
import com.dorvazo.cailgou.ui_mc.BannerDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：首页—轮播图适配器
 * 多于一张时页数很大，第 position 页显示 position % size 张，配合 HomePagerView 的循环轮播
 */
public class MerchantHomeBannerAdapter extends PagerAdapter {

    private BaseActivity context;
    private List<HomeBannerBean.ResultObjectBean.BannerListBean> datas;

    public MerchantHomeBannerAdapter(BaseActivity context, List<HomeBannerBean.ResultObjectBean.BannerListBean> datas) {
        this.context = context;
        // A null list becomes an empty one, so getCount can report 0 without a null check.
        this.datas = datas == null ? new ArrayList<HomeBannerBean.ResultObjectBean.BannerListBean>() : datas;
    }

    @Override
    public int getCount() {
        // One banner or none reports the real size, so a single banner does not scroll.
        if (datas.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: with 3 banners, position 7 shows 7 % 3 = 1, the second banner. getCount is 0
        // for an empty list, so this modulo is never reached with a zero size.
        final HomeBannerBean.ResultObjectBean.BannerListBean item = datas.get(position % datas.size());

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ColorDrawable emptyDrawable = new ColorDrawable(Color.parseColor("#EEEEEE"));
        Glide.with(context)
                .load(AppConfig.qiUrl(item.getBannerAppImageUrl()))
                .apply(new RequestOptions().placeholder(emptyDrawable).error(emptyDrawable))
                .into(imageView);

        //点击进入 banner 详情，没有 id 的（如占位图）不跳转
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.isEmpty(item.getId())) {
                    return;
                }
                Intent intent = new Intent(context, BannerDetailsActivity.class);
                intent.putExtra("bannerID", item.getId());
                // A null banner name is sent as an empty string, so the extra is always present.
                intent.putExtra("bannerName", item.getBannerName() == null ? "" : item.getBannerName());
                context.startActivity(intent);
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
