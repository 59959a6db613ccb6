/*
 * Shows a promotion's state as a text label followed by an inflated day, hour, minute and second
 * row, choosing between not started, running and ended from three time differences. Callers set
 * the date strings or precomputed stamps and the display flags through the chainable setters, then
 * call showView. showView fills in missing stamps with TimeUtils.subtractStamp and picks a path.
 * The not-started count-down, run by TimeUtils.DateCountDown, switches to the running count-down
 * when it ends, and the running one ends in showEnd. showEnd sets IS_OVER and notifies the
 * OnTimeOverListener.
 */
package com.dorvazo.cailgou.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.utils.TimeUtils;

public class DateCountDownView extends LinearLayout {

    private String startDate;
    private String endDate;
    private String nowDate;
    private Context mContext;

    /**
     * Display flags read by showView, showStart and showNow. IS_OVER is the only one the class
     * writes itself: true after showEnd, false once a start or running count-down begins.
     */
    private Boolean IS_SHOW_VIEW = true;
    private Boolean IS_SMALL = false;
    private Boolean IS_SHOW_COUNT = false;
    private Boolean IS_OVER = false;
    private Boolean IS_PROMOTION_END = false;

    /**
     * Differences consumed by showView, where 0 means unset. Each *Computed flag records whether
     * its stamp came from the date strings, and the stamp setters clear it so a supplied value is
     * kept.
     */
    private long startToNowStamp = 0;
    private long endToNowStamp = 0;
    private long endToStartStamp = 0;
    private boolean startToNowComputed = false;
    private boolean endToNowComputed = false;
    private boolean endToStartComputed = false;

    private OnTimeOverListener onTimeOverListener;
    private LinearLayout countDownDayLayout;
    private LinearLayout countDownLayout;
    private TextView countDownDay;
    private TextView countDownMinute;
    private TextView countDownSecond;
    private TextView countDownHour;
    private TextView textView;

    public DateCountDownView(Context context) {
        super(context);
        setContentView(context);
    }

    public DateCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(context);
    }

    public DateCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView(context);
    }

    public DateCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContentView(context);
    }

    /**
     * The label TextView is added before the inflated row, so in this horizontal layout the text
     * sits left of the digits. The row is inflated without a parent, so its root layout params are
     * not applied and addView gives it default ones.
     */
    private void setContentView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_count_down,null);
        countDownLayout = view.findViewById(R.id.countDownLayout);
        countDownDayLayout = view.findViewById(R.id.countDownDayLayout);
        countDownDay = view.findViewById(R.id.countDownDay);
        countDownHour = view.findViewById(R.id.countDownHour);
        countDownMinute = view.findViewById(R.id.countDownMinute);
        countDownSecond = view.findViewById(R.id.countDownSecond);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(14);
        addView(textView);
        addView(view);
    }

    public DateCountDownView setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public DateCountDownView setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public DateCountDownView setNowDate(String nowDate) {
        this.nowDate = nowDate;
        return this;
    }

    /**
     * When true, showView goes straight to showEnd whatever the stamps say.
     */
    public DateCountDownView setPromotionEnd(boolean is_finish) {
        this.IS_PROMOTION_END = is_finish;
        return this;
    }

    /**
     * Clearing the computed flag makes showView keep this value instead of deriving it from the
     * date strings.
     */
    public DateCountDownView setStartToNowStamp(long startToNowStamp) {
        this.startToNowStamp = startToNowStamp;
        this.startToNowComputed = false;
        return this;
    }

    public DateCountDownView setEndToNowStamp(long endToNowStamp) {
        this.endToNowStamp = endToNowStamp;
        this.endToNowComputed = false;
        return this;
    }

    public DateCountDownView setEndToStartStamp(long endToStartStamp) {
        this.endToStartStamp = endToStartStamp;
        this.endToStartComputed = false;
        return this;
    }

    /**
     * Small mode shrinks only the hour, minute and second text to 9sp and gives the not-started
     * path a fixed label.
     */
    public DateCountDownView setIsSmall(boolean small){
        this.IS_SMALL = small;
        return this;
    }
    /**
     * Only true changes visibility; false records the flag and leaves the current visibility as it
     * is.
     */
    public DateCountDownView setIsShowView(boolean isShow) {
        this.IS_SHOW_VIEW = isShow;
        if (isShow) {
            setVisibility(android.view.View.VISIBLE);
        }
        return this;
    }

    public DateCountDownView setIsShowCountDown(boolean isShow) {
        this.IS_SHOW_COUNT = isShow;
        return this;
    }


    public void showView() {
        // A stamp of 0 means "not supplied" and is recomputed from the date strings. A caller
        // cannot pass an exact 0, and the strings must be set whenever a stamp is left at 0.
        // A stamp computed here is computed again on every later call.
        if(startToNowStamp == 0 || startToNowComputed){
            startToNowStamp = TimeUtils.subtractStamp(nowDate,
                    startDate);
            startToNowComputed = true;
        }
        if(endToNowStamp == 0 || endToNowComputed){
            endToNowStamp = TimeUtils.subtractStamp(nowDate,
                    endDate);
            endToNowComputed = true;
        }
        if(endToStartStamp == 0 || endToStartComputed){
            endToStartStamp = TimeUtils.subtractStamp(startDate,
                    endDate);
            endToStartComputed = true;
        }

        if(IS_SMALL){
            countDownHour.setTextSize(9);
            countDownMinute.setTextSize(9);
            countDownSecond.setTextSize(9);
        }

        // Branch order matters: an explicit end wins, then a positive startToNowStamp means the
        // start is still ahead. Example: startToNowStamp -5000 and endToNowStamp 3000 reach
        // showNow(3000). If either stamp is exactly 0, the final else shows the ended state.
        if(IS_PROMOTION_END){
            showEnd();
        }else if(startToNowStamp > 0){
            IS_OVER = false;
            showStart();
        }else if(startToNowStamp < 0 && endToNowStamp < 0){
            showEnd();
        }else if(startToNowStamp < 0 && endToNowStamp > 0){
            IS_OVER = false;
            showNow(endToNowStamp);
        }else{
            showEnd();
        }
    }

    /**
     * Not-started path. The label turns red and gets the fixed text in small mode, or the start
     * label plus digits when IS_SHOW_COUNT; otherwise its text is left as it was.
     */
    private void showStart(){
        countDownLayout.setVisibility(View.GONE);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_red));
        if (IS_SMALL){
            textView.setText("活动未开始");
        }else if(IS_SHOW_COUNT){
            textView.setText("距开始");
            countDownLayout.setVisibility(View.VISIBLE);
        }
        TimeUtils.DateCountDown(startToNowStamp, new TimeUtils.OnDateCountDownListener() {
            @Override
            public void timeOn(long day,String hour, String minute, String second) {
                // The day cell is hidden at zero so short spans show only hours, minutes and
                // seconds; its text is still updated.
                if (day > 0) {
                    countDownDayLayout.setVisibility(View.VISIBLE);
                } else {
                    countDownDayLayout.setVisibility(View.GONE);
                }
                countDownDay.setText(String.valueOf(day));
                countDownHour.setText(hour);
                countDownMinute.setText(minute);
                countDownSecond.setText(second);
            }

            @Override
            public void timeEnd() {
                // When the wait for the start runs out, the running count-down uses the whole
                // start-to-end span, not endToNowStamp.
                showNow(endToStartStamp);
            }
        });
    }
    /**
     * Running path. The label is cleared first so start text does not linger, and the end label
     * appears only when full size and counting. When this count-down ends, showEnd runs.
     */
    private void showNow(long endToStart){
        countDownLayout.setVisibility(View.GONE);
        textView.setText("");
        if(!IS_SMALL && IS_SHOW_COUNT){
            textView.setText("距结束");
            textView.setTextColor(mContext.getResources().getColor(R.color.color_1f));
        }
        if (IS_SHOW_COUNT){
            countDownLayout.setVisibility(View.VISIBLE);
        }
        TimeUtils.DateCountDown(endToStart, new TimeUtils.OnDateCountDownListener() {
            @Override
            public void timeOn(long day,String hour, String minute, String second) {
                if (day > 0) {
                    countDownDayLayout.setVisibility(View.VISIBLE);
                } else {
                    countDownDayLayout.setVisibility(View.GONE);
                }
                countDownDay.setText(String.valueOf(day));
                countDownHour.setText(hour);
                countDownMinute.setText(minute);
                countDownSecond.setText(second);
            }

            @Override
            public void timeEnd() {
                showEnd();
            }
        });
    }

    public void setOnTimeOverListener(OnTimeOverListener overListener) {
        this.onTimeOverListener = overListener;
    }

    /**
     * Reached directly from showView or when the running count-down ends. The listener is called
     * each time, so repeated showView calls can notify it more than once.
     */
    private void showEnd() {
        IS_OVER = true;
        textView.setText("活动已结束");
        textView.setTextColor(mContext.getResources().getColor(R.color.color_80));
        countDownLayout.setVisibility(View.GONE);
        if (onTimeOverListener != null) {
            onTimeOverListener.onOver();
        }
    }

    public interface OnTimeOverListener {
        void onOver();
    }

    /**
     * False before the ended state is shown; true after showEnd until a later start or running
     * path resets it.
     */
    public boolean getCountDownType(){
        return IS_OVER;
    }

}
