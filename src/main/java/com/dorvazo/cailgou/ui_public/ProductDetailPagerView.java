/*
 * Image carousel for product detail pictures: a 375dp ViewPager that loops endlessly when there
 * are two or more images and moves on every five seconds, plus a thin bar marking the current
 * image. show must run first with the data. startAnimation then queues the first delayed page
 * change, and each later page selection queues the next one through the same Handler. Dragging
 * removes the queued messages, the end of a drag starts the cycle again, and stopAnimation removes
 * any pending step.
 */
package com.dorvazo.cailgou.ui_public;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.ProductDetailsBean;
import com.dorvazo.cailgou.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐图展示控件
 * 
 */
public class ProductDetailPagerView extends RelativeLayout {
	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	private final static int SHOW_TIME = 5000;
	private ViewPager mPager;
	private List<ProductDetailsBean.ResultObjectBean.ImageListBean> mDatas = new ArrayList<>();
	private int mTitleHeight;

	private TipView mTipView;
	private static final int START_SCROLL = 1;
	private static final int SCROLL_NEXT = 2;
	private Context context;
	/**
	 * 用来动画推荐图的动画
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		// Both message kinds move the pager carried in obj to the page in arg1 with a smooth
		// scroll. Returning false lets the Handler's own handleMessage run as well.
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			ViewPager pager = (ViewPager) msg.obj;
			switch (what) {
				case START_SCROLL:
					pager.setCurrentItem(msg.arg1, true);
					break;
				case SCROLL_NEXT:
					pager.setCurrentItem(msg.arg1, true);
					break;
			}
			return false;
		}

	});



	public ProductDetailPagerView(Context context) {
		super(context);

		initView(context);
	}

	public ProductDetailPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public ProductDetailPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	@TargetApi(21)
	public ProductDetailPagerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);

		initView(context);
	}

	/**
	 * 请求到数据后通过该方法加载数据
	 * 
	 */
	public void show(List<ProductDetailsBean.ResultObjectBean.ImageListBean> mDatas) {
		this.mDatas = mDatas;
		initTipView();
		mPager.setAdapter(new RecommendAdapter());
		// Starting far from zero also lets the user swipe backwards. For example, with 3 images
		// the pager starts at item 30000, and 30000 % 3 = 0 shows the first image; a single image
		// starts at 0 with a count of 1.
		mPager.setCurrentItem(mDatas.size() > 1 ? mDatas.size() * 10000 : 0);
	}

	/**
	 * 初始化 ViewPager
	 */
	private void initView(Context context) {
		this.context = context;
		mPager = new ViewPager(context);
		LayoutParams rp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 375));
		addView(mPager, rp);
		mPager.addOnPageChangeListener(new MOnPagerChangeListener());
		mTitleHeight = DensityUtils.dip2px(context, 48);
	}

	private void initTipView() {
		if (mTipView == null) {
			// The 10 by 10 size is replaced in TipView.onMeasure by full width and a 2dp height.
			LayoutParams rp = new LayoutParams(10, 10);
			rp.addRule(ALIGN_PARENT_TOP);
			rp.bottomMargin = mTitleHeight;
			mTipView = new TipView(context, mDatas.size());
			addView(mTipView, rp);

		} else {
			// Reusing the tip view only updates its count, and the bar is redrawn on the next
			// setCurPostion.
			mTipView.setCount(mDatas.size());
		}
	}

	public void startAnimation() {
		// With no data nothing is queued; otherwise the target is the item after the current one.
		if (mDatas.size() == 0) {
			return;
		}
		Message msg = handler.obtainMessage(START_SCROLL);
		msg.obj = mPager;
		msg.arg1 = mPager.getCurrentItem() + 1;
		handler.sendMessageDelayed(msg, SHOW_TIME);

	}

	public void stopAnimation() {
		handler.removeMessages(START_SCROLL);
		handler.removeMessages(SCROLL_NEXT);
	}

	class RecommendAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps the virtual position onto the data, so position 30004 with 3 images gives 30004
			// % 3 = 1, the second image.
			final int curPos = position % mDatas.size();

			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			Glide.with(context)
					.load(AppConfig.qiUrl(mDatas.get(curPos).getImgUrl()))
					.apply(new RequestOptions()
							.placeholder(R.drawable.product_image_empty)
							.error(R.drawable.product_image_empty))
					.into(imageView);

			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		/**
		 * 多于一条数据时无限循环，否则最多显示一页
		 */
		@Override
		public int getCount() {
			return mDatas.size() > 1 ? Integer.MAX_VALUE : mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}
	}

	private class MOnPagerChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last scroll state, used by onPageSelected to tell a user drag apart from an automatic or
		 * settled change.
		 */
		private int curState;

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// With one image or none there is no auto-scroll and no tip update.
			if (mDatas.size() <= 1) {
				return;
			}
			// Pending steps are dropped before one is queued, so a new selection does not stack on
			// an older pending step.
			handler.removeMessages(SCROLL_NEXT);
			handler.removeMessages(START_SCROLL);

			// During a drag nothing is queued, and onPageScrollStateChanged restarts the cycle
			// once the drag ends.
			if (curState == ViewPager.SCROLL_STATE_DRAGGING) {
				return;
			}
			Message msg = handler.obtainMessage(SCROLL_NEXT);
			msg.arg1 = position + 1;
			msg.obj = mPager;
			handler.sendMessageDelayed(msg, SHOW_TIME);
			mTipView.setCurPostion(position % mDatas.size());
		}

		public void onPageScrollStateChanged(int state) {
			if (mDatas.size() <= 1) {
				return;
			}
			curState = state;
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				stopAnimation();
			} else if (!handler.hasMessages(START_SCROLL) && !handler.hasMessages(SCROLL_NEXT)) {
				startAnimation();
			}
		}
	}

	/**
	 * 用来显示推荐图片的个数
	 * 
	 */
	private class TipView extends View {
		private Paint mNorPaint = new Paint();
		private Paint mSelPaint;
		private int mPadding;
		private int mCurPos;
		private int mCount;
		private int mHeight;

		public TipView(Context context, int count) {
			super(context);
			mNorPaint.setAntiAlias(true);// 抗锯齿
			int selHeight = DensityUtils.dip2px(context, 2);
			int norHeight = DensityUtils.dip2px(context, 1);
			mHeight = DensityUtils.dip2px(context, 2);
			// Unselected segments use a 1dp translucent white stroke, and the current segment uses
			// a 2dp opaque white stroke.
			mNorPaint.setStrokeWidth(norHeight);
			mNorPaint.setColor(Color.argb(80, 255, 255, 255));
			mSelPaint = new Paint();
			mSelPaint.setAntiAlias(true);
			mSelPaint.setStrokeWidth(selHeight);
			mSelPaint.setColor(Color.WHITE);
			mCount = count;
			mPadding = DensityUtils.dip2px(context, 0);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mCount == 0) {
				return;
			}
			// The width is split into mCount equal segments. For example, a width of 300 px with 3
			// images gives w = 100, and with mCurPos 1 the line is dim from 0 to 100, white from
			// 100 to 200 and dim from 200 to 300.
			int w = (getWidth() - mPadding * 2) / mCount;
			int y = getHeight() / 2;
			canvas.drawLine(mPadding, y, mCurPos * w + mPadding, y, mNorPaint);
			canvas.drawLine(mCurPos * w + mPadding, y, (mCurPos + 1) * w + mPadding, y, mSelPaint);
			canvas.drawLine((mCurPos + 1) * w + mPadding, y, getWidth() - mPadding, y, mNorPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Forces full width and mHeight, whatever layout params initTipView passed in.
			ViewGroup.LayoutParams vp = getLayoutParams();
			vp.width = LayoutParams.MATCH_PARENT;
			vp.height = mHeight;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		public void setCurPostion(int pos) {
			mCurPos = pos;
			invalidate();
		}

		public void setCount(int count) {
			this.mCount = count;
		}
	}
}
