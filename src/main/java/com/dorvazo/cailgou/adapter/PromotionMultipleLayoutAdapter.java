/*
 * Shows merchant home promotions in a RecyclerView, choosing one of three row layouts from the
 * size of the whole list rather than from each item: one event, two events, or three and more.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder passes each event to
 * showOne, showTwo or showThree. Each of these fills the name and description, loads a
 * rounded-corner image with Glide, and feeds the event's start, end and current times to a
 * DateCountDownView. Each bound row's click listener checks isFinish at tap time and either shows
 * a toast or opens PromotionDetailsActivity with the event id, name and description.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.HomePromotionBean;
import com.dorvazo.cailgou.ui_mc.PromotionDetailsActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.views.CornersTransform;
import com.dorvazo.cailgou.weight.DateCountDownView;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder must cast each holder to the class
 * that matches the row's view type.
 */
public class PromotionMultipleLayoutAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is stored by reference, and the adapter reads its current size on every
     * type and count query, so the caller must notify the adapter after changing it.
     */
    private List<HomePromotionBean.ResultObjectBean.EventInfosBean> mDataList;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Row types for the three layouts; each value is chosen by list size, never by the content of
     * an item.
     */
    private static final int VIEW_TYPE_ONE = 1; //单个促销活动
    private static final int VIEW_TYPE_TWO = 2; //有两个促销活动
    private static final int VIEW_TYPE_THREE = 3; //3个及以上促销活动

    public PromotionMultipleLayoutAdapter(List<HomePromotionBean.ResultObjectBean.EventInfosBean> mDataList, Context context) {
        this.mDataList = mDataList;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Ignores position, so every row in one list gets the same type: a list of 2 gives type 2 for
     * both rows, and a list of 5 gives type 3 for all five. An empty list gives 0, but
     * getItemCount is then 0, so no row ever asks for it.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDataList.size() == 1) {
            return VIEW_TYPE_ONE;
        }
        if (mDataList.size() == 2) {
            return VIEW_TYPE_TWO;
        }
        if (mDataList.size() >= 3) {
            return VIEW_TYPE_THREE;
        }
        return 0;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself; each
     * holder finds and keeps its child views once, at creation.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_ONE: {
                View oneView = inflater.inflate(R.layout.item_merchant_home_promotion_one, parent, false);
                viewHolder = new ViewHolderOne(oneView);
            }
            break;
            case VIEW_TYPE_TWO:
                View twoView = inflater.inflate(R.layout.item_merchant_home_promotion_two, parent, false);
                viewHolder = new ViewHolderTwo(twoView);
                break;
            case VIEW_TYPE_THREE:
                View threeView = inflater.inflate(R.layout.item_merchant_home_promotion_three, parent, false);
                viewHolder = new ViewHolderThree(threeView);
                break;
        }
        return viewHolder;
    }

    /**
     * Recomputes the type with the same size rule used at creation, so the cast below matches the
     * holder as long as the adapter is notified whenever the list size changes.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomePromotionBean.ResultObjectBean.EventInfosBean promotionBean = mDataList.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ONE:
                showOne((ViewHolderOne) holder, promotionBean);
                break;
            case VIEW_TYPE_TWO:
                showTwo((ViewHolderTwo) holder, promotionBean);
                break;
            case VIEW_TYPE_THREE:
                showThree((ViewHolderThree) holder, promotionBean);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * Holds the views of the single-event layout, looked up once by id when the holder is created.
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {

        private LinearLayout allLayout, oneNameLayout;
        private TextView oneName, oneDescribe;
        private ImageView oneImage;
        private DateCountDownView countDownView;

        public ViewHolderOne(View itemView) {
            super(itemView);
            allLayout = (LinearLayout) itemView.findViewById(R.id.itemHomeOnePromotion_allLayout);
            oneNameLayout = (LinearLayout) itemView.findViewById(R.id.itemHomeOnePromotion_NameLayout);
            oneName = (TextView) itemView.findViewById(R.id.itemHomeOnePromotion_Name);
            oneDescribe = (TextView) itemView.findViewById(R.id.itemHomeOnePromotion_Describe);
            oneImage = (ImageView) itemView.findViewById(R.id.itemHomeOnePromotion_Image);
            countDownView = (DateCountDownView) itemView.findViewById(R.id.itemHomeOnePromotion_countDownView);
        }
    }

    /**
     * Holds the views of the two-event layout; its root is a RelativeLayout, unlike the
     * single-event layout.
     */
    public static class ViewHolderTwo extends RecyclerView.ViewHolder {

        private RelativeLayout allLayout;
        private TextView twoName, twoDescribe;
        private DateCountDownView countDownView;
        private ImageView twoImage;

        public ViewHolderTwo(View itemView) {
            super(itemView);
            allLayout = (RelativeLayout) itemView.findViewById(R.id.itemHomeTwoPromotion_allLayout);
            twoName = (TextView) itemView.findViewById(R.id.itemHomeTwoPromotion_Name);
            countDownView = (DateCountDownView) itemView.findViewById(R.id.itemHomeTwoPromotion_countDownView);
            twoDescribe = (TextView) itemView.findViewById(R.id.itemHomeTwoPromotion_Describe);
            twoImage = (ImageView) itemView.findViewById(R.id.itemHomeTwoPromotion_Image);
        }
    }

    /**
     * 三个以上促销活动处理
     */
    public static class ViewHolderThree extends RecyclerView.ViewHolder {

        /**
         * Views of the layout used for three or more events, found by id in the constructor.
         */
        private RelativeLayout allLayout;
        private TextView threeName, threeDescribe;
        private DateCountDownView countDownView;
        private ImageView threeImage;

        public ViewHolderThree(View itemView) {
            super(itemView);
            threeName = (TextView) itemView.findViewById(R.id.itemHomeThreePromotion_Name);
            threeDescribe = (TextView) itemView.findViewById(R.id.itemHomeThreePromotion_Describe);
            threeImage = (ImageView) itemView.findViewById(R.id.itemHomeThreePromotion_Image);
            allLayout = (RelativeLayout) itemView.findViewById(R.id.itemHomeThreePromotion_allLayout);
            countDownView = (DateCountDownView) itemView.findViewById(R.id.itemHomeThreePromotion_countDownView);
        }
    }

    /**
     * True when the countdown reports the event as over, or when the event status is 10, 40 or 50.
     * For example, isOver false with status 40 gives true, and isOver false with status 20 gives
     * false.
     */
    private boolean isFinish(boolean isOver, HomePromotionBean.ResultObjectBean.EventInfosBean promotionBean) {
        return (isOver || promotionBean.getEventStatus() == 10 || promotionBean.getEventStatus() == 40
                || promotionBean.getEventStatus()==50);
    }

    /**
     * 单个促销活动处理
     */
    private void showOne(final ViewHolderOne holder, final HomePromotionBean.ResultObjectBean.EventInfosBean promotionBean) {
        // Holders are recycled, so the name block is hidden first and shown again only for a named
        // event. Otherwise a reused row would keep the previous event's name.
        holder.oneNameLayout.setVisibility(View.GONE);
        if (promotionBean.getEventName() != null) {
            holder.oneNameLayout.setVisibility(View.VISIBLE);
            holder.oneName.setText(promotionBean.getEventName());
            holder.oneDescribe.setText(promotionBean.getEventDescription());
        }
        // post runs after layout, when getWidth is measured. The height becomes a third of the
        // width, so a width of 900 px gives 300 px. The cast requires the image's parent to be a
        // LinearLayout.
        holder.oneImage.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams imageP = (LinearLayout.LayoutParams) holder.oneImage.getLayoutParams();
                imageP.height = (holder.oneImage.getWidth()) / 3;
                holder.oneImage.setLayoutParams(imageP);
            }
        });
        // The image path goes through AppConfig.qiUrl. The corner radius is 8 dp converted to
        // pixels, and the same placeholder drawable is shown while loading and when the load
        // fails.
        Glide.with(mContext).load(AppConfig.qiUrl(promotionBean.getEventAppImageUrl()))
                .apply(new RequestOptions().transform(new CornersTransform(mContext, DensityUtils.dip2px(mContext, 8)))
                        .placeholder(R.drawable.home_promotion_empty1)
                        .error(R.drawable.home_promotion_empty1))
                .into(holder.oneImage);

        String startTime = promotionBean.getStartTime();//开始时间
        String endTime = promotionBean.getEndTime();//结束
        String nowTime = promotionBean.getNowTime();//现在时间
        // All setters must come before showView. setPromotionEnd is true only for status 40, and
        // whether the countdown shows comes from the event's own flag.
        holder.countDownView
                .setStartDate(startTime)// 开始时间
                .setEndDate(endTime)// 结束时间
                .setNowDate(nowTime)// 当前系统时间
                .setPromotionEnd(promotionBean.getEventStatus() == 40 ?
                        true : false)
                .setIsShowCountDown(promotionBean.getEventCountTime())
                .showView();

        // A fixed fallback text replaces a null description. It is used only for the intent extra;
        // the TextView above receives the raw value.
        String describe;
        if (promotionBean.getEventDescription() == null) {
            describe = "暂无活动描述";
        } else {
            describe = promotionBean.getEventDescription();
        }

        // Copied into final locals so the anonymous click listener can capture them.
        final String describeText = describe;
        final String eventID = promotionBean.getId();
        final String eventName = promotionBean.getEventName();
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown state is read at tap time, not at bind time, so a countdown that
                // ran out after binding still blocks the tap.
                boolean isOver = holder.countDownView.getCountDownType();
                if (isFinish(isOver, promotionBean)) {
                    Toast.makeText(mContext, "该活动已结束", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The details screen receives the event under the keys eventId, eventName and
                // describe.
                Intent intent = new Intent(mContext, PromotionDetailsActivity.class);
                intent.putExtra("eventId", eventID);
                intent.putExtra("eventName", eventName);
                intent.putExtra("describe", describeText);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Binds one row of the three-or-more layout with a square image and a small countdown. Its
     * countdown display is fixed instead of taken from the event.
     */
    private void showThree(final ViewHolderThree holder, final HomePromotionBean.ResultObjectBean.EventInfosBean promotionBean) {
        // Rows without an id show no event content and have no click action.
        if (promotionBean.getId() == null || promotionBean.getId().equals("")) {
            holder.threeName.setVisibility(View.GONE);
            holder.threeDescribe.setVisibility(View.GONE);
            // Clearing the Glide target cancels any pending load, so a recycled row does not later
            // receive the previous event's image.
            Glide.with(mContext).clear(holder.threeImage);
            holder.allLayout.setOnClickListener(null);
            return;
        }

        // Reset first, because recycled holders may still show the text of a named event.
        holder.threeName.setVisibility(View.GONE);
        holder.threeDescribe.setVisibility(View.GONE);
        if (promotionBean.getEventName() != null) {
            holder.threeName.setVisibility(View.VISIBLE);
            holder.threeDescribe.setVisibility(View.VISIBLE);
            holder.threeName.setText(promotionBean.getEventName());
            holder.threeDescribe.setText(promotionBean.getEventDescription());
        }
        // The image is loaded for every event, named or not.
        Glide.with(mContext).load(AppConfig.qiUrl(promotionBean.getEventAppImageUrl()))
                .apply(new RequestOptions().transform(new CornersTransform(mContext, DensityUtils.dip2px(mContext, 8)))
                        .placeholder(R.drawable.home_promotion_empty3)
                        .error(R.drawable.home_promotion_empty3))
                .into(holder.threeImage);


        String startTime = promotionBean.getStartTime();//开始时间
        String endTime = promotionBean.getEndTime();//结束
        String nowTime = promotionBean.getNowTime();//现在时间
        // Unlike the other layouts, the countdown here is set small, and setIsShowCountDown is
        // fixed to false instead of using getEventCountTime.
        holder.countDownView
                .setStartDate(startTime)// 开始时间
                .setEndDate(endTime)// 结束时间
                .setNowDate(nowTime)// 当前系统时间
                .setPromotionEnd(promotionBean.getEventStatus() == 40)
                .setIsSmall(true)
                .setIsShowCountDown(false)
                .setIsShowView(false)
                .showView();

        holder.countDownView.setOnTimeOverListener(new DateCountDownView.OnTimeOverListener() {
            @Override
            public void onOver() {

            }
        });

        // Same null fallback as in showOne; only the intent extra uses it.
        String describe;
        if (promotionBean.getEventDescription() == null) {
            describe = "暂无活动描述";
        } else {
            describe = promotionBean.getEventDescription();
        }

        final String describeText = describe;
        final String eventID = promotionBean.getId();
        final String eventName = promotionBean.getEventName();
        boolean isOver = holder.countDownView.getCountDownType();
        isFinish(isOver, promotionBean);
        // Same tap rule as showOne: isFinish is checked with the countdown state at tap time
        // before the details screen opens.
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOver = holder.countDownView.getCountDownType();
                if (isFinish(isOver, promotionBean)) {
                    Toast.makeText(mContext, "该活动已结束", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(mContext, PromotionDetailsActivity.class);
                intent.putExtra("eventId", eventID);
                intent.putExtra("eventName", eventName);
                intent.putExtra("describe", describeText);
                mContext.startActivity(intent);
            }
        });
        // Sets the height equal to the measured width once layout is done, so a 300 px wide image
        // becomes 300 px tall. The parent must be a LinearLayout for this cast.
        holder.threeImage.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams imageP = (LinearLayout.LayoutParams) holder.threeImage.getLayoutParams();
                imageP.height = holder.threeImage.getWidth();
                holder.threeImage.setLayoutParams(imageP);
            }
        });
    }

    /**
     * 两个促销活动处理
     */
    private void showTwo(final ViewHolderTwo holder, final HomePromotionBean.ResultObjectBean.EventInfosBean promotionBean) {
        // Rows without an id show no event content, and their click listener is removed.
        if (promotionBean.getId() == null || promotionBean.getId().equals("")) {
            holder.twoName.setText("");
            holder.twoDescribe.setText("");
            // The countdown is hidden for id-less rows and shown again below for rows with an id,
            // so recycled holders do not keep a stale visibility.
            holder.countDownView.setVisibility(View.GONE);
            Glide.with(mContext).clear(holder.twoImage);
            holder.allLayout.setOnClickListener(null);
            return;
        }

        holder.countDownView.setVisibility(View.VISIBLE);
        // Both branches set the text, so a recycled row never keeps the previous event's name or
        // description.
        if (promotionBean.getEventName() != null) {
            holder.twoName.setText(promotionBean.getEventName());
            holder.twoDescribe.setText(promotionBean.getEventDescription());
        } else {
            holder.twoName.setText("");
            holder.twoDescribe.setText("");
        }
        // Uses its own placeholder drawable for both loading and failure, with the same 8 dp
        // corner transform as the other layouts.
        Glide.with(mContext).load(AppConfig.qiUrl(promotionBean.getEventAppImageUrl()))
                .apply(new RequestOptions().transform(new CornersTransform(mContext, DensityUtils.dip2px(mContext, 8)))
                        .placeholder(R.drawable.home_promotion_empty2)
                        .error(R.drawable.home_promotion_empty2))
                .into(holder.twoImage);

        String startTime = promotionBean.getStartTime();//开始时间
        String endTime = promotionBean.getEndTime();//结束
        String nowTime = promotionBean.getNowTime();//现在时间
        // Countdown setup as in showOne: status 40 marks the promotion as ended, and the event's
        // count-time flag decides whether the countdown shows.
        holder.countDownView
                .setStartDate(startTime)// 开始时间
                .setEndDate(endTime)// 结束时间
                .setNowDate(nowTime)// 当前系统时间
                .setPromotionEnd(promotionBean.getEventStatus() == 40)
                .setIsShowCountDown(promotionBean.getEventCountTime())
                .showView();

        holder.countDownView.setOnTimeOverListener(new DateCountDownView.OnTimeOverListener() {
            @Override
            public void onOver() {

            }
        });

        String describe;
        if (promotionBean.getEventDescription() == null) {
            describe = "暂无活动描述";
        } else {
            describe = promotionBean.getEventDescription();
        }

        final String describeText = describe;
        final String eventID = promotionBean.getId();
        final String eventName = promotionBean.getEventName();
        boolean isOver = holder.countDownView.getCountDownType();
        isFinish(isOver, promotionBean);
        // On tap, an event that isFinish reports as finished gets a toast. Otherwise
        // PromotionDetailsActivity opens with the id, name and fallback-filled description.
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOver = holder.countDownView.getCountDownType();
                if (isFinish(isOver, promotionBean)) {
                    Toast.makeText(mContext, "该活动已结束", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, PromotionDetailsActivity.class);
                intent.putExtra("eventId", eventID);
                intent.putExtra("eventName", eventName);
                intent.putExtra("describe", describeText);
                mContext.startActivity(intent);
            }
        });
    }
}
