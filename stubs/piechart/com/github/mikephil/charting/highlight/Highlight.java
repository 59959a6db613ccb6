/* Stand-in for the pie chart library's Highlight (com.github.mikephil.charting.highlight), not served here: names the highlighted slice by its entry index. */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;

    /** @param x index of the highlighted entry in the pie's data set */
    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
