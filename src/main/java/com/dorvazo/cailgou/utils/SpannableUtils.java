package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

/**
 * 金额文字：“￥”小字，整数部分大字，小数部分小字，字号单位 dp。
 * 不传颜色的方法不设颜色，沿用 TextView 自己的文字颜色。
 */
public class SpannableUtils {

    private static final String RMB = "￥";

    /**
     * 商品价格，如 ￥12.5（最多两位小数，末尾的 0 不显示）
     */
    public static SpannableStringBuilder getSpannable(Context context, double price) {
        return getSpannable(context, price, 12, 16);
    }

    /**
     * 商品价格
     *
     * @param minSize 符号和小数的字号
     * @param maxSize 整数部分字号
     */
    public static SpannableStringBuilder getSpannable(Context context, double price, int minSize, int maxSize) {
        return buildPrice(context, NumUtils.getDoubleStr(price), "", minSize, maxSize, minSize, 0, 0, 0);
    }

    /**
     * 多规格商品的最低价，如 ￥12.5起
     */
    public static SpannableStringBuilder getSpannableDouble(Context context, double minPrice) {
        return buildPrice(context, NumUtils.getDoubleStr(minPrice), "起", 12, 16, 12, 0, 0, 0);
    }

    /**
     * 订单金额，如 ￥128.5
     */
    public static SpannableStringBuilder getSpannableOrder(Context context, double price) {
        return buildPrice(context, NumUtils.getDoubleStr(price), "", 12, 18, 12, 0, 0, 0);
    }

    /**
     * 订单金额，三段分别设置颜色和字号
     *
     * @param symbolColor  “￥”颜色（资源 id）
     * @param intColor     整数部分颜色
     * @param decimalColor 小数部分颜色
     * @param symbolSize   “￥”字号
     * @param intSize      整数部分字号
     * @param decimalSize  小数部分字号
     */
    public static SpannableStringBuilder getSpannableOrder(Context context, double price,
                                                           int symbolColor, int intColor, int decimalColor,
                                                           int symbolSize, int intSize, int decimalSize) {
        return buildPrice(context, NumUtils.getDoubleStr(price), "", symbolSize, intSize, decimalSize,
                symbolColor, intColor, decimalColor);
    }

    /**
     * 合计金额，固定两位小数，如 ￥0.00、￥12.50
     */
    public static SpannableStringBuilder getSpannablePoint(Context context, double price) {
        String amount = new DecimalFormat("0.00").format(NumUtils.getDouble(price));
        return buildPrice(context, amount, "", 12, 18, 12, 0, 0, 0);
    }

    /**
     * 已选店铺数量，如 已选择3个店铺（数字加粗）；一个都没选时返回空，显示输入框的提示文字
     */
    public static SpannableStringBuilder getShopSpannable(Context context, int shopNum) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (shopNum <= 0) {
            return builder;
        }
        builder.append("已选择");
        int start = builder.length();
        builder.append(String.valueOf(shopNum));
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("个店铺");
        return builder;
    }

    /**
     * 拼接 “￥” + 金额 + 后缀，颜色传 0 表示不设颜色
     */
    private static SpannableStringBuilder buildPrice(Context context, String amount, String suffix,
                                                     int symbolSize, int intSize, int decimalSize,
                                                     int symbolColor, int intColor, int decimalColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(RMB);
        setPart(context, builder, 0, symbolSize, symbolColor);

        int dot = amount.indexOf(".");
        String intPart = dot < 0 ? amount : amount.substring(0, dot);
        int start = builder.length();
        builder.append(intPart);
        setPart(context, builder, start, intSize, intColor);

        if (dot >= 0) {
            start = builder.length();
            builder.append(amount.substring(dot));
            setPart(context, builder, start, decimalSize, decimalColor);
        }

        if (suffix.length() > 0) {
            start = builder.length();
            builder.append(suffix);
            setPart(context, builder, start, decimalSize, decimalColor);
        }
        return builder;
    }

    /**
     * 给 start 到末尾的文字设置字号和颜色
     */
    private static void setPart(Context context, SpannableStringBuilder builder, int start, int sizeDp, int colorRes) {
        int end = builder.length();
        if (start >= end) {
            return;
        }
        builder.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (colorRes != 0) {
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
