package com.dorvazo.cailgou.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类。接口返回的时间戳都是毫秒，日期字符串默认是 yyyy-MM-dd HH:mm:ss。
 */
public class TimeUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 毫秒时间戳转字符串
     */
    public static String getTime(long timeStamp, SimpleDateFormat format) {
        return format.format(new Date(timeStamp));
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(long timeStamp) {
        return getTime(timeStamp, new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()));
    }

    /**
     * 日期字符串（yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd）按 pattern 重新格式化，
     * 解析不了时原样返回
     */
    public static String getTime(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 两个日期字符串相差的毫秒数：end - start。end 在 start 之后为正数。
     * 任意一个解析失败返回 0。
     */
    public static long subtractStamp(String start, String end) {
        Date startDate = parse(start);
        Date endDate = parse(end);
        if (startDate == null || endDate == null) {
            return 0;
        }
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * 当前时间按 pattern 格式化
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 日期字符串转毫秒时间戳，解析失败返回 0
     */
    public static long getStringToDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * start 不晚于 end 时返回 true（同一时间也算）。解析失败返回 false。
     */
    public static boolean compareTime(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date startDate = format.parse(start);
            Date endDate = format.parse(end);
            return !startDate.after(endDate);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 两个毫秒时间戳在指定时区下是否为同一天
     */
    public static boolean isSameDay(long millis1, long millis2, TimeZone timeZone) {
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 本周一（周一为一周的第一天）
     */
    public static String getTimeOfWeekStart(String pattern) {
        return format(weekMonday(), pattern);
    }

    /**
     * 本周日
     */
    public static String getTimeOfWeekEnd(String pattern) {
        Calendar calendar = weekMonday();
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return format(calendar, pattern);
    }

    /**
     * 本月第一天
     */
    public static String getTimeOfMonthStart(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar, pattern);
    }

    /**
     * 本月最后一天
     */
    public static String getTimeOfMonthEnd(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(calendar, pattern);
    }

    /**
     * 倒计时，创建后立即开始。millis 为剩余毫秒数，不大于 0 时直接回调 timeEnd。
     * 返回的 CountDownTimer 由调用方在页面销毁时 cancel。
     */
    public static CountDownTimer DateCountDown(long millis, final OnDateCountDownListener listener) {
        CountDownTimer timer = new CountDownTimer(millis, SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener == null) {
                    return;
                }
                // 向上取整到秒，避免第一下就少一秒
                long left = (millisUntilFinished + SECOND - 1) / SECOND * SECOND;
                long day = left / DAY;
                long hour = left % DAY / HOUR;
                long minute = left % HOUR / MINUTE;
                long second = left % MINUTE / SECOND;
                listener.timeOn(day, twoDigits(hour), twoDigits(minute), twoDigits(second));
            }

            @Override
            public void onFinish() {
                if (listener == null) {
                    return;
                }
                listener.timeOn(0, "00", "00", "00");
                listener.timeEnd();
            }
        };
        timer.start();
        return timer;
    }

    public interface OnDateCountDownListener {
        /**
         * @param day    剩余天数
         * @param hour   不足一天的小时 00-23
         * @param minute 分 00-59
         * @param second 秒 00-59
         */
        void timeOn(long day, String hour, String minute, String second);

        void timeEnd();
    }

    private static Calendar weekMonday() {
        Calendar calendar = Calendar.getInstance();
        // SUNDAY=1 ... SATURDAY=7，换算成距周一的天数
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar;
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String[] patterns = {DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", DATE_PATTERN};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
