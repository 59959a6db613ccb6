/*
 * A chart value formatter that prints two decimals, adds a percent sign when the pie chart is in
 * percent mode, and returns an empty label for zero or negative values.
 */
package com.dorvazo.cailgou.views;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * 饼图数值格式化：两位小数，饼图使用百分比时加 "%"，数值为 0 的扇区不显示文字
 */
public class PercentFormatter2 extends ValueFormatter {

    private final PieChart pieChart;
    /**
     * "0.00" always prints two decimals: 12.5 becomes "12.50" and 0.456 becomes "0.46".
     */
    private final DecimalFormat format = new DecimalFormat("0.00");

    public PercentFormatter2(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        // An empty slice would put its label on top of its neighbour's.
        if (value <= 0) {
            return "";
        }
        String text = format.format(value);
        // With a null chart, the sign is never added.
        if (pieChart != null && pieChart.isUsePercentValuesEnabled()) {
            text += "%";
        }
        return text;
    }
}
