/*
 * Shows a horizontal strip of frequently purchased products: a RecyclerView, a "more" text and a
 * disabled SeekBar used as a scroll indicator. The first three constructors call initView, which
 * inflates the layout, wires the views and keeps the context for later casts to HomeActivity,
 * BaseActivity and Activity. Callers pass the product list to setAdapter, which builds the adapter
 * and a horizontal layout manager. setAdapter then calls setLoading, which sizes the indicator
 * from the screen width and attaches a scroll listener that keeps the indicator in step with the
 * list's scroll position.
 */
package com.dorvazo.cailgou.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.adapter.MerchantHomeFrequentPurchaseAdapter;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseProductBean;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFrequentPurchaseView extends LinearLayout {

    private RecyclerView frequentPurchaseRecycler;
    private TextView moreText;
    private SeekBar seekBar;
    private Context context;
    private MerchantHomeFrequentPurchaseAdapter frequentPurchaseAdapter;
    /*****数据******/
    private List<BaseProductBean.ResultObjectBean.RowsBean> frequentPurchaseList=new ArrayList<>();

    public HomeFrequentPurchaseView(Context context) {
        super(context);
        initView(context);
    }

    public HomeFrequentPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeFrequentPurchaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HomeFrequentPurchaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Gives itself MATCH_PARENT width and WRAP_CONTENT height, then inflates the layout and
     * attaches its root as the single child.
     */
    private void initView(Context context) {/**初始化View**/
        ViewGroup.LayoutParams laParams = new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(laParams);
        this.context=context;
        // attachToRoot is false, so the inflated tree only takes this view as its layout parent
        // here; addView below is what actually attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_frequent_purchase_view, this, false);
        frequentPurchaseRecycler=view.findViewById(R.id.frequentPurchaseViewRecycler);
        moreText=view.findViewById(R.id.frequentPurchaseViewMore);
        seekBar=view.findViewById(R.id.frequentPurchaseSeekBarView);
        // Progress is set only by setLoading and the scroll listener, never by the user.
        seekBar.setEnabled(false); // 进度条不可滑动
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside HomeActivity the click does nothing.
                if (context instanceof HomeActivity)
                    ((HomeActivity) context).jumpTo(2);
            }
        });
        addView(view);
    }

    /*** 开放 设置数据接口**/
    public HomeFrequentPurchaseView setAdapter(List<BaseProductBean.ResultObjectBean.RowsBean> frequentList){
        // The list is kept because setLoading sizes the indicator from its length; the method
        // returns this so calls can be chained.
        frequentPurchaseList=frequentList;
        // The context must be a BaseActivity here, otherwise the cast throws ClassCastException.
        MerchantHomeFrequentPurchaseAdapter frequentPurchaseAdapter=new MerchantHomeFrequentPurchaseAdapter((BaseActivity) context, frequentList);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        frequentPurchaseRecycler.setLayoutManager(linearLayoutManager);
        frequentPurchaseRecycler.setAdapter(frequentPurchaseAdapter);
        // Each setAdapter call runs setLoading again, so each call registers one more scroll
        // listener on the same RecyclerView.
        setLoading();
        return this;
    }
    /**设置滚动进度条**/
    private void setLoading() {
        seekBar.setProgress(0);
        // Needs the context to be an Activity for the screen-width lookup.
        int screenW=DensityUtils.getScreenW((Activity) context);
        int dimension=DensityUtils.dip2px(context,36.0f); // 总计 两边各18
        // Before any scroll, the indicator is one item's estimated width out of all items. For
        // example, with a 1080 px screen and a 36dp margin of 108 px, 5 items give a max of 4860
        // and a progress of 972, about a fifth. An empty list gives a max of 0, so the progress is
        // clamped to 0.
        seekBar.setMax((screenW-dimension)*frequentPurchaseList.size());
        seekBar.setProgress(screenW-dimension); // 默认长度
        frequentPurchaseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                 // After the first scroll, the estimate is replaced by the RecyclerView's real
                 // measures, in the same units as each other.
                 int vLength=frequentPurchaseRecycler.computeHorizontalScrollExtent(); // 可见区域长度
                 int tLength=frequentPurchaseRecycler.computeHorizontalScrollRange(); // 滚动总范围长度
                 int mLength=frequentPurchaseRecycler.computeHorizontalScrollOffset(); // 滚动范围（当前左侧距离0起始距离）
                // 已知 可见区域长度，已滚动距离的长度
                //1、更新 滚动范围 total，2：更新滚动头progress（举例：举例左侧的长度就是 可见区域长度+已滚动的长度）
                seekBar.setMax(tLength);
                // The filled part ends at the right edge of the visible window. For example, a
                // range of 3000, an extent of 1000 and an offset of 500 give 1500 of 3000. At the
                // far end, extent plus offset equals the range and the bar is full.
                seekBar.setProgress(vLength+mLength);
                seekBar.invalidate(); //重绘

                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }
}
