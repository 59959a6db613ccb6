/* Stand-in for the pie chart library's Description (com.github.mikephil.charting.components), not served here: only its on/off switch is used (no text is ever set, so nothing is drawn). */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
