/* Stand-in for the pie chart library's ValueFormatter (com.github.mikephil.charting.formatter), not served here: base class for the slice value labels. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

import java.util.Locale;

public class ValueFormatter {

    /** Default text for a value: one decimal place. */
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /**
     * Text of a pie slice's value label. The value is already a percentage when the chart
     * uses percent values. Defaults to getFormattedValue(value).
     */
    public String getPieLabel(float value, PieEntry pieEntry) {
        return getFormattedValue(value);
    }
}
