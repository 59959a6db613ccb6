/* Stand-in for the pie chart library's LegendEntry (com.github.mikephil.charting.components), not served here: one custom legend item. */
package com.github.mikephil.charting.components;

public class LegendEntry {

    /** Colour of the entry's square. */
    public int formColor;
    /** Text after the square. */
    public String label;

    public LegendEntry() {
    }
}
