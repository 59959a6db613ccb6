/*
 * Drives a looping image banner on a ViewPager: showPage or refPage builds the adapter from the
 * banner list, an RxJava interval moves the pager forward one item at a time on the main thread,
 * and a row of dot views shows which banner is visible. A pager position maps to a banner index by
 * position modulo the list size, so with more than one banner the pager starts at item 40 rather
 * than 0. Touching the pager pauses the timer, and lifting the finger restarts it. showPage must
 * run first, because it registers the page listener that keeps the dots in step.
 */
package com.dorvazo.cailgou.weight;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.adapter.MerchantHomeBannerAdapter;
import com.dorvazo.cailgou.animator.viewpager.ZoomOutTransformer;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.HomeBannerBean;
import com.dorvazo.cailgou.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePagerView implements View.OnTouchListener {
    private List<HomeBannerBean.ResultObjectBean.BannerListBean> datas;
    private ViewPager pager;
    private BaseActivity context;
    private MerchantHomeBannerAdapter adapter;
    /**
     * Each instance has its own flag. Stopping this banner suppresses the page advance in its
     * timer until something sets it true again.
     */
    private boolean isRun = true;
    private Disposable disposable;
    /**
     * Banner index, not pager position, of the dot currently drawn as selected; onPageSelected
     * shrinks this dot when the index changes.
     */
    private int lastPosition = 0;
    /**
     * Seconds between automatic page advances, after a first delay of three seconds set in
     * startPager.
     */
    private int pollingTime = 5;
    /**
     * Starting pager item when there are several banners; with 3 banners, 40 % 3 = 1, so the
     * second banner and dot come first.
     */
    private int defaultCurrent = 40;
    private ArrayList<View> points = new ArrayList<>();
    private LinearLayout pointLayout;

    public HomePagerView(BaseActivity context, List<HomeBannerBean.ResultObjectBean.BannerListBean> datas,
                         ViewPager pager, LinearLayout pointLayout) {
        this.context = context;
        this.pager = pager;
        this.datas = datas;
        this.pointLayout = pointLayout;
    }


    public void showPage() {

        // A null or empty list is replaced by one placeholder banner with an empty image URL, so
        // the adapter always has an item; with a single item no timer runs and no dots are drawn.
        if (datas == null || datas.size() == 0) {
            datas = new ArrayList<>();
            HomeBannerBean.ResultObjectBean.BannerListBean bannerBean = new HomeBannerBean.ResultObjectBean.BannerListBean();
            bannerBean.setBannerAppImageUrl("");
            datas.add(bannerBean);
        }

        adapter = new MerchantHomeBannerAdapter(context, datas);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(true, new ZoomOutTransformer());
        setViewPagerScroller(pager);
        // This jump happens before the listener below is attached, so onPageSelected does not run
        // for it; addPoint lights the matching dot instead.
        pager.setCurrentItem(datas.size() > 1 ? defaultCurrent : 0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Single-banner pagers have no dots, so points may be empty and must not be
                // indexed.
                if (datas.size() <= 1) {
                    return;
                }

                // With 3 banners, position 41 gives index 2; lastPosition holds the previous
                // index, so only two dots change.
                int currentIndex = position % datas.size();

                setPoint(points.get(currentIndex), true);

                if (lastPosition != currentIndex) {

                    setPoint(points.get(lastPosition), false);
                }
                lastPosition = currentIndex;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Auto-play and touch pausing are set up only for two or more banners.
        if (datas.size() > 1) {
            isRun = true;
            pager.setOnTouchListener(this);
            startPager();
        }

        // Runs after the listener is attached; it rebuilds the dots and marks the index of
        // defaultCurrent, which matches the item set above.
        addPoint();

    }

    private void addPoint() {
        // Old dots are removed first, so refreshing to a single banner leaves the row empty.
        pointLayout.removeAllViews();
        if (datas.size() <= 1) {
            return;
        }
        points = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_top_point, null);
            View pointView = itemView.findViewById(R.id.itemHomePage_PagerPoint);
            setPoint(pointView, false);
            points.add(pointView);
            pointLayout.addView(itemView);
        }

        // Recomputed from defaultCurrent so the highlighted dot matches the item that showPage and
        // refPage jump to.
        lastPosition = defaultCurrent % datas.size();

        setPoint(points.get(lastPosition), true);

    }

    private void setPoint(View pointView, boolean isChose) {
        // The cast requires LinearLayout.LayoutParams on the dot; a selected dot becomes an 18dp
        // by 6dp bar, and any other dot a 6dp by 6dp circle.
        LinearLayout.LayoutParams pointLayoutParams = (LinearLayout.LayoutParams) pointView.getLayoutParams();
        pointLayoutParams.height = DensityUtils.dip2px(context, 6);
        if (isChose) {
            pointLayoutParams.width = DensityUtils.dip2px(context, 18);
            pointView.setLayoutParams(pointLayoutParams);
            pointView.setBackgroundResource(R.drawable.shape_white_4);
        } else {
            pointLayoutParams.width = DensityUtils.dip2px(context, 6);
            pointView.setLayoutParams(pointLayoutParams);
            pointView.setBackgroundResource(R.drawable.shape_b3_oval);
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Pressing or dragging cancels the timer; lifting or cancelling starts a fresh one, so the
        // next automatic advance comes three seconds after release.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                stopPager();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRun = true;
                startPager();
                break;
        }

        // Returning false leaves the event to the ViewPager, so manual swiping still works.
        return false;
    }


    /**
     * 开启定时
     */
    public void startPager() {
        // First tick after 3 seconds, then one every pollingTime seconds, delivered on the main
        // thread where the ViewPager may be changed.
        disposable = Observable.interval(3, pollingTime, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        // isRun is checked on each tick, so clearing it stops advancing even while
                        // a subscription is still live.
                        if (isRun) {
                            // Below item 1000 each tick moves one item forward; past it the pager
                            // jumps back to item 40, keeping the position bounded.
                            if (pager.getCurrentItem() < 1000) {
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                            } else {
                                pager.setCurrentItem(40);
                            }
                        }
                    }
                });
    }

    /**
     * 停止定时
     */
    public void stopPager() {
        isRun = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 更新轮播图数据
     *
     * @param bannerBeans
     */
    public void refPage(List<HomeBannerBean.ResultObjectBean.BannerListBean> bannerBeans) {
        // Stops the running timer before the adapter is replaced, so no tick moves the pager
        // during the swap.
        stopPager();
        if (bannerBeans == null || bannerBeans.size() == 0) {
            bannerBeans = new ArrayList<>();
            HomeBannerBean.ResultObjectBean.BannerListBean bannerBean = new HomeBannerBean.ResultObjectBean.BannerListBean();
            bannerBean.setBannerAppImageUrl("");
            bannerBeans.add(bannerBean);
        }

        this.datas = bannerBeans;

        // Dots are rebuilt before the new adapter is set; the page listener from showPage then
        // updates them when setCurrentItem selects a page.
        addPoint();
        adapter = new MerchantHomeBannerAdapter(context, datas);
        pager.setAdapter(adapter);

        if (bannerBeans.size() > 1) {
            isRun = true;
            pager.setCurrentItem(defaultCurrent);
            pager.setOnTouchListener(this);
            startPager();
        }


    }

    private void setViewPagerScroller(ViewPager pager) {
        // Reads the static interpolator with get(null) so the new Scroller eases like the default
        // one; if either field is missing or access fails, the exception is swallowed and the
        // pager keeps its default speed.
        try {
            // ViewPager是依赖于Scroller来完成数据的滚动的
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // 取出ViewPager默认的插值器，用于新的Scroller
            Field sIntepolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sIntepolatorField.setAccessible(true);
            Interpolator interpolator = (Interpolator) sIntepolatorField.get(null);
            Scroller scroller = new Scroller(context, interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    //在这里面进行手动调节调用super方法
                    // 即Scroller的startScroll方法，只是把dration参数变为原来的5倍
                    // 表示速度更加缓慢
                    super.startScroll(startX, startY, dx, dy, duration * 5);
                }
            };
            scrollerField.set(pager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {

        }
    }

}
