package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.dorvazo.cailgou.R;

import java.text.DecimalFormat;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;

public class NumUtils {

    public static String getDoubleStr(Double num) {

        // "0.##" keeps at most two decimals and drops trailing zeros, so 3.10 becomes "3.1" and
        // 5.0 becomes "5".
        DecimalFormat myformat = new DecimalFormat("0.##");

        // This nudge applies to values with exactly three decimals whose last digit is 5.
        // For example, 2.125 becomes 2.126 and formats as "2.13", which rounds the 5 up. A null
        // num throws a NullPointerException when it is unboxed here.
        if (getDoublePoint(num) == 3 && String.valueOf(num).endsWith("5")) {
            num += 0.001;
            LogUtil.i("这个数字有三位小数，且最后位是5");
        }
        //nunber 为Double类型
        return myformat.format(num);
    }

    /**
     * 获取小数点位数
     *
     * @param num
     */
    private static int getDoublePoint(double num) {
        // Counts the digits after the point in the double's string form. "2.125" gives 5 - 1 - 1 =
        // 3. Exponent forms count their tail as well, so "1.0E-4" gives 4.
        return String.valueOf(num).length() - String.valueOf(num).indexOf(".") - 1;
    }

    /**
     * 四舍五入
     *
     * @param num
     */
    public static Double getDouble(Double num) {
        // The value goes through the two-decimal string, so the result holds at most two decimals.
        return Double.parseDouble(getDoubleStr(num));
    }

    public static Double getDouble(String num) {
        // A null or non-numeric string throws an exception here; there is no default value.
        return Double.parseDouble(num);
    }

    /**
     * 四舍五入
     *
     * @param num
     */
    public static String getDoubleStr(String num) {
        return getDoubleStr(getDouble(num));
    }


    /*---------------------------字体大小 颜色等功能根据------------------------------*/
    public static SpannableStringBuilder getSpannable(Context context, String priceText) {

        // The defaults are the color_333 label, a color_red price, 12 dp for small text and 16 dp
        // for large text.
        SpannableStringBuilder spannable = getSpannable(context, R.color.color_333, R.color.color_red, 12, 16, priceText);

        return spannable;
    }

    public static SpannableStringBuilder getSpannable(Context context, int minSize, int maxSize, String priceText) {

        SpannableStringBuilder spannable = getSpannable(context, R.color.color_333, R.color.color_red, minSize, maxSize, priceText);

        return spannable;
    }

    /**
     * 字符串处理 颜色、大小
     *
     * @param priceText 文本
     * @param colorStart     起始颜色
     * @param colorEnd       结束颜色
     * @param minSize        小字体
     * @param maxSize        大字体
     */

    public static SpannableStringBuilder getSpannable(Context context, int colorStart,int colorEnd,int minSize,int maxSize, String priceText) {

        // Color rule: text up to and including the first "：" gets colorStart, and the rest gets
        // colorEnd. Size rule: text through "￥" is small, the integer part is large, and text from
        // "." on is small. For example, "价格：￥12.50" gives a small "价格：￥", a large "12" and a small
        // ".50". Text without "." stays large from after "￥" to the end.
        SpannableStringBuilder spannable = new SpannableStringBuilder(priceText);
        CharacterStyle textColor = new ForegroundColorSpan(context.getResources().getColor(colorStart));
        CharacterStyle priceColor = new ForegroundColorSpan(context.getResources().getColor(colorEnd));
        if (priceText.contains("：")) {
            spannable.setSpan(textColor, 0, priceText.indexOf("：") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(priceColor, priceText.indexOf("：") + 1, priceText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(minSize)), 0, priceText.indexOf("￥") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (!priceText.contains(".")) {
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(maxSize)), priceText.indexOf("￥") + 1, priceText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannable;
        }
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(maxSize)), priceText.indexOf("￥") + 1, priceText.indexOf("."), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // In a "~" range, the second price gets the same treatment: small from the first "."
        // through the last "￥", then large up to the last ".".
        if (priceText.contains("~")) {

            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(minSize)), priceText.indexOf("."), priceText.lastIndexOf("￥") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(maxSize)), priceText.lastIndexOf("￥") + 1, priceText.lastIndexOf("."), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(minSize)), priceText.lastIndexOf("."), priceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannable;
    }
    /*---------------------------字体大小 颜色等功能根据------------------------------*/
    public static SpannableStringBuilder getSpannable2(Context context, String priceText) {

        SpannableStringBuilder spannable = getSpannable2(context, R.color.color_333, R.color.color_red, 12, 16, priceText);

        return spannable;
    }


    /**
     * 字符串处理 颜色、大小
     *
     * @param priceText 文本
     * @param colorStart     起始颜色
     * @param colorEnd       结束颜色
     * @param minSize        小字体
     * @param maxSize        大字体
     */

    public static SpannableStringBuilder getSpannable2(Context context, int colorStart,int colorEnd,int minSize,int maxSize, String priceText) {

        // Uses the same span rules as getSpannable, applied the same way.
        SpannableStringBuilder spannable = new SpannableStringBuilder(priceText);
        CharacterStyle textColor = new ForegroundColorSpan(context.getResources().getColor(colorStart));
        CharacterStyle priceColor = new ForegroundColorSpan(context.getResources().getColor(colorEnd));
        if (priceText.contains("：")) {
            spannable.setSpan(textColor, 0, priceText.indexOf("：") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(priceColor, priceText.indexOf("：") + 1, priceText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(minSize)), 0, priceText.indexOf("￥") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (!priceText.contains(".")) {
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(maxSize)), priceText.indexOf("￥") + 1, priceText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannable;
        }
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(maxSize)), priceText.indexOf("￥") + 1, priceText.indexOf("."), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (priceText.contains("~")) {

            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(minSize)), priceText.indexOf("."), priceText.lastIndexOf("￥") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(maxSize)), priceText.lastIndexOf("￥") + 1, priceText.lastIndexOf("."), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(minSize)), priceText.lastIndexOf("."), priceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannable;
    }

}
