/* Stand-in for the pie chart library's Legend (com.github.mikephil.charting.components), not served here: custom entries and their placement. */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub keeps the caller's list itself. The chart library's Legend copies custom entries into
 * an array, and its getEntries returns that array rather than a list.
 */
public class Legend {

    public enum LegendVerticalAlignment {
        TOP,
        CENTER,
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    private List<LegendEntry> entries = new ArrayList<>();
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;

    /** The legend shows exactly these entries, in this order. */
    public void setCustom(List<LegendEntry> entries) {
        this.entries = entries == null ? new ArrayList<LegendEntry>() : entries;
    }

    public List<LegendEntry> getEntries() {
        return entries;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
}
