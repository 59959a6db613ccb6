/*
 * Lets the user pick a date and time using the pickerview library's TimePickerView and returns it
 * as a formatted string. The picker is built in the constructor, so setTitle and showPicker work
 * right away. The picker starts at the current time. On confirm, the chosen Date is formatted with
 * timeFormat and passed to the listener. timeFormat is read at confirm time, so setTimeFormat can
 * be called any time before that.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dorvazo.cailgou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p> Description : 第三方选择器二次封装</p>
 */
public class DialogDefaultTimePicker {

    private TextView confirmBtn, titleText;
    private TimePickerView timePickerView;
    /**
     * Default pattern: full date, then 24-hour time with seconds.
     */
    private String timeFormat = "yyyy-MM-dd HH:mm:ss";

    Context context;
    public DialogDefaultTimePicker(Context context, OnConfirmClickListener clickListener) {
        this.context = context;
        // The six flags are year, month, day, hour, minute and second in that order, so by default
        // seconds are hidden.
        initCustomOptionPicker(clickListener, new boolean[]{true, true, true, true, true, false});
    }

    /**
     * showTime goes straight to setType and needs the same six flags, in the same order.
     */
    public DialogDefaultTimePicker(Context context, OnConfirmClickListener clickListener, boolean[] showTime) {
        this.context = context;
        initCustomOptionPicker(clickListener, showTime);
    }


    /**
     * 设置标题
     * @param title  标题
     * @return
     */
    public DialogDefaultTimePicker setTitle(String title) {
        if (titleText!=null) {
            titleText.setText(title);
        }
        return this;
    }

    /**
     * 显示控件
     */
    public void showPicker() {
        if(timePickerView!= null && !timePickerView.isShowing()) {
            timePickerView.show();
        }
    }

    /**
     * 自定义弹出控件初始化，时间选择器
     */
    private void initCustomOptionPicker(OnConfirmClickListener clickListener, boolean[] showTime) {
        // 选中时间
        Calendar selectedDate = Calendar.getInstance();

        // 起止时间（未应用到选择器）
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 30);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 1, 30);


        timePickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The listener is called without a null check, so the constructors need a non-null
                // one.
                clickListener.confirm(getTime(date));
            }
        }).setDate(selectedDate).setLayoutRes(R.layout.dialog_default_time_picker, new CustomListener() {
            @Override
            public void customLayout(View v) {
                titleText = v.findViewById(R.id.dialogDefaultTime_Title);
                TextView cancelText = v.findViewById(R.id.dialogDefaultTime_Cancel);
                TextView confirmBtn = v.findViewById(R.id.dialogDefaultTime_Confirm);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePickerView.dismiss();
                    }
                });
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData() makes the library fire onTimeSelect with the shown value
                        // before the picker closes.
                        timePickerView.returnData();
                        timePickerView.dismiss();
                    }
                });
            }
        }).setContentTextSize(16).setType(showTime)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f).setTextXOffset(0, 0, 0, 0, 0,0)
                .isCenterLabel(true).setDividerColor(ContextCompat.getColor(context, R.color.color_b3))
                .build();
    }


    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // A new SimpleDateFormat is made on each call and uses the device's default locale and
        // time zone. A pattern of "HH:mm" would return only the hour and minute.
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        return  format.format(date);
    }

    /**
     * Returns this for chaining; the new pattern applies from the next confirm.
     */
    public DialogDefaultTimePicker setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    public static abstract class OnConfirmClickListener{
        public abstract void confirm(String time);
    }
}
