/* Stand-in for the pie chart library's PieChart (com.github.mikephil.charting.charts), not served here: a plain View that draws the slices, their labels, the hole and a custom legend on the framework Canvas. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * onDraw lays out and draws the pie from the data, the legend and the settings. It stores the
 * pie's centre and radius for sliceAt, which onTouchEvent uses to toggle highlightedIndex. The
 * chart library's PieChart extends its ViewGroup-based Chart and draws through separate renderer
 * classes; this stub is a single View that does both.
 */
public class PieChart extends View {

    private static final int DEFAULT_SLICE_COLOR = Color.rgb(140, 180, 230);
    /** How much a highlighted slice grows, in dp. */
    private static final float HIGHLIGHT_SHIFT_DP = 6f;

    private PieData data;
    /**
     * The chart library's default no-data text is "No chart data available." and it is drawn in an
     * orange-yellow colour, not in black.
     */
    private String noDataText = "No chart data";
    private int noDataTextColor = Color.BLACK;
    private boolean usePercentValues;
    /**
     * The chart library draws the description text in a corner while it is enabled. onDraw here
     * never reads this object, so enabling it changes nothing.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private int highlightedIndex = -1;
    private float phaseY = 1f;
    private ValueAnimator animator;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();

    // Pie geometry of the last onDraw, for tap hit-testing.
    private float pieCx;
    private float pieCy;
    private float pieRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- setters / getters used by the app ----

    public void setData(PieData data) {
        this.data = data;
        highlightedIndex = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Removes the data; the no-data text is shown instead. */
    public void clear() {
        data = null;
        highlightedIndex = -1;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    /** When true, value labels show each slice's percentage of the total instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Stored only: no center text is ever set, so none is drawn. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Hole radius, as a percentage of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Radius of the half-transparent ring around the hole, as a percentage of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    /** Stored only: the pie is never rotated by touch in this stand-in. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    /** Entry label text size, in dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
        invalidate();
    }

    /** Highlights the slice whose entry index is highs[0].getX(); null or empty clears it. */
    public void highlightValues(Highlight[] highs) {
        highlightedIndex = highs == null || highs.length == 0 || highs[0] == null ? -1 : (int) highs[0].getX();
        invalidate();
    }

    /** Grows the slices from nothing to their full angle over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    // ---- drawing ----

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private List<PieEntry> entries() {
        if (data == null || data.getDataSet() == null) {
            return new ArrayList<>();
        }
        return data.getDataSet().getEntries();
    }

    private float total() {
        float sum = 0f;
        for (PieEntry e : entries()) {
            sum += Math.max(0f, e.getValue());
        }
        return sum;
    }

    private int colorAt(int i) {
        List<Integer> colors = data.getDataSet().getColors();
        if (colors == null || colors.isEmpty()) {
            return DEFAULT_SLICE_COLOR;
        }
        Integer c = colors.get(i % colors.size());
        return c == null ? DEFAULT_SLICE_COLOR : c;
    }

    private String valueText(PieEntry e, float total) {
        float v = usePercentValues ? e.getValue() / total * 100f : e.getValue();
        ValueFormatter f = data.getValueFormatter();
        if (f != null) {
            return f.getPieLabel(v, e);
        }
        return String.format(Locale.getDefault(), "%.1f", v);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            phaseY = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom);
        float total = total();
        if (total <= 0f) {
            pieRadius = 0f;
            if (noDataText != null) {
                textPaint.setColor(noDataTextColor);
                textPaint.setTextSize(dp(12f));
                textPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
            }
            return;
        }

        // Legend: one row at the top or bottom takes its height from the pie's area.
        float legendTextSize = dp(11f);
        float legendHeight = Math.max(dp(8f), legendTextSize * 1.2f) + dp(8f);
        // Only custom entries appear here. With none set, the legend stays empty and takes no
        // space. The chart library builds the legend from the data set's labels and colours when
        // no custom entries are given.
        List<LegendEntry> legendEntries = legend.getEntries();
        float pieTop = top;
        float pieBottom = bottom;
        if (!legendEntries.isEmpty()) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                pieBottom -= legendHeight;
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                pieTop += legendHeight;
            }
        }

        PieDataSet set = data.getDataSet();
        List<PieEntry> list = set.getEntries();
        boolean xOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean yOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float valueSize = dp(data.getValueTextSize());
        float labelSize = dp(entryLabelTextSize);

        String[] values = new String[list.size()];
        String[] labels = new String[list.size()];
        float maxOutsideWidth = 0f;
        float outsideHeight = 0f;
        for (int i = 0; i < list.size(); i++) {
            PieEntry e = list.get(i);
            values[i] = valueText(e, total);
            labels[i] = e.getLabel() == null ? "" : e.getLabel();
            float w = 0f;
            float h = 0f;
            if (yOutside) {
                textPaint.setTextSize(valueSize);
                w = Math.max(w, textPaint.measureText(values[i]));
                h += valueSize * 1.2f;
            }
            if (xOutside && !labels[i].isEmpty()) {
                textPaint.setTextSize(labelSize);
                w = Math.max(w, textPaint.measureText(labels[i]));
                h += labelSize * 1.2f;
            }
            maxOutsideWidth = Math.max(maxOutsideWidth, w);
            outsideHeight = Math.max(outsideHeight, h);
        }

        float cw = right - left;
        float ch = pieBottom - pieTop;
        float cx = left + cw / 2f;
        float cy = pieTop + ch / 2f;
        float shift = highlightPerTapEnabled ? dp(HIGHLIGHT_SHIFT_DP) : 0f;
        float radius = Math.min(cw, ch) / 2f - shift;
        float p1 = set.getValueLinePart1Length();
        float p2 = set.getValueLinePart2Length();
        if (xOutside || yOutside) {
            float byHeight = (ch / 2f - outsideHeight / 2f) / (1f + p1);
            float byWidth = (cw / 2f - maxOutsideWidth - dp(4f)) / (1f + p1 + p2);
            radius = Math.max(Math.min(cw, ch) / 6f, Math.min(radius, Math.min(byHeight, byWidth)));
        }
        if (radius <= 0f) {
            return;
        }
        pieCx = cx;
        pieCy = cy;
        pieRadius = radius;

        // Slices, clockwise from 12 o'clock; the animation phase scales each angle.
        int visible = 0;
        for (PieEntry e : list) {
            if (e.getValue() > 0f) {
                visible++;
            }
        }
        float gapDeg = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float[] mids = new float[list.size()];
        float angle = -90f;
        slicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < list.size(); i++) {
            float value = Math.max(0f, list.get(i).getValue());
            float sweep = value / total * 360f * phaseY;
            mids[i] = angle + sweep / 2f;
            float drawSweep = sweep - gapDeg;
            if (value > 0f && drawSweep > 0f) {
                float r = i == highlightedIndex ? radius + shift : radius;
                rect.set(cx - r, cy - r, cx + r, cy + r);
                slicePaint.setColor(colorAt(i));
                canvas.drawArc(rect, angle + gapDeg / 2f, drawSweep, true, slicePaint);
            }
            angle += sweep;
        }

        // Hole, with its half-transparent ring.
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                slicePaint.setColor(holeColor);
                slicePaint.setAlpha(100);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, slicePaint);
            }
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, slicePaint);
        }

        // Entry labels and value labels, inside the slice or at the end of a two-part line.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1f));
        float insideR = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.6f;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue() <= 0f) {
                continue;
            }
            double rad = Math.toRadians(mids[i]);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            List<String> outTexts = new ArrayList<>();
            List<Integer> outColors = new ArrayList<>();
            List<Float> outSizes = new ArrayList<>();
            List<String> inTexts = new ArrayList<>();
            List<Integer> inColors = new ArrayList<>();
            List<Float> inSizes = new ArrayList<>();
            if (!labels[i].isEmpty()) {
                (xOutside ? outTexts : inTexts).add(labels[i]);
                (xOutside ? outColors : inColors).add(entryLabelColor);
                (xOutside ? outSizes : inSizes).add(labelSize);
            }
            (yOutside ? outTexts : inTexts).add(values[i]);
            (yOutside ? outColors : inColors).add(data.getValueTextColor());
            (yOutside ? outSizes : inSizes).add(valueSize);

            if (!inTexts.isEmpty()) {
                drawTexts(canvas, inTexts, inColors, inSizes, cx + insideR * cos, cy + insideR * sin, Paint.Align.CENTER);
            }
            if (!outTexts.isEmpty()) {
                float startR = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float bendR = radius * (1f + p1);
                float x0 = cx + startR * cos;
                float y0 = cy + startR * sin;
                float x1 = cx + bendR * cos;
                float y1 = cy + bendR * sin;
                boolean rightSide = cos >= 0f;
                float x2 = x1 + (rightSide ? 1f : -1f) * radius * p2;
                path.reset();
                path.moveTo(x0, y0);
                path.lineTo(x1, y1);
                path.lineTo(x2, y1);
                linePaint.setColor(data.getValueTextColor());
                canvas.drawPath(path, linePaint);
                float tx = x2 + (rightSide ? dp(4f) : -dp(4f));
                drawTexts(canvas, outTexts, outColors, outSizes, tx, y1,
                        rightSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
            }
        }

        if (!legendEntries.isEmpty()) {
            float legendCy;
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                legendCy = top + legendHeight / 2f;
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                legendCy = bottom - legendHeight / 2f;
            } else {
                legendCy = (top + bottom) / 2f;
            }
            drawLegend(canvas, legendEntries, left, right, legendCy, legendTextSize);
        }
    }

    /** Draws lines of text stacked and centred vertically on y. */
    private void drawTexts(Canvas canvas, List<String> texts, List<Integer> colors, List<Float> sizes,
                           float x, float y, Paint.Align align) {
        float height = 0f;
        for (Float s : sizes) {
            height += s * 1.2f;
        }
        float lineTop = y - height / 2f;
        textPaint.setTextAlign(align);
        for (int i = 0; i < texts.size(); i++) {
            textPaint.setTextSize(sizes.get(i));
            textPaint.setColor(colors.get(i));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float lineHeight = sizes.get(i) * 1.2f;
            float baseline = lineTop + lineHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(texts.get(i), x, baseline, textPaint);
            lineTop += lineHeight;
        }
    }

    /** One row of coloured squares with their labels. */
    private void drawLegend(Canvas canvas, List<LegendEntry> entries, float left, float right, float cy, float textSize) {
        // The chart library's legend defaults differ from these fixed sizes: 10 dp text, 5 dp from
        // square to text and 6 dp between entries.
        float form = dp(8f);
        float formToText = dp(4f);
        float between = dp(12f);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float width = 0f;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).label == null ? "" : entries.get(i).label;
            width += form + formToText + textPaint.measureText(label) + (i > 0 ? between : 0f);
        }
        float x;
        if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            x = right - width - dp(4f);
        } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
            x = (left + right - width) / 2f;
        } else {
            x = left + dp(4f);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        slicePaint.setStyle(Paint.Style.FILL);
        for (LegendEntry e : entries) {
            String label = e.label == null ? "" : e.label;
            slicePaint.setColor(e.formColor);
            canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, slicePaint);
            x += form + formToText;
            textPaint.setColor(Color.BLACK);
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + between;
        }
    }

    // ---- tap to highlight a slice ----

    private int sliceAt(float x, float y) {
        float total = total();
        if (pieRadius <= 0f || total <= 0f) {
            return -1;
        }
        float dx = x - pieCx;
        float dy = y - pieCy;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        if (dist > pieRadius || (drawHole && dist < pieRadius * holeRadius / 100f)) {
            return -1;
        }
        // Angle clockwise from 12 o'clock, 0..360.
        float a = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90f;
        if (a < 0f) {
            a += 360f;
        }
        List<PieEntry> list = entries();
        float start = 0f;
        for (int i = 0; i < list.size(); i++) {
            float sweep = Math.max(0f, list.get(i).getValue()) / total * 360f * phaseY;
            if (a >= start && a < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTapEnabled || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return sliceAt(event.getX(), event.getY()) >= 0 || super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                int index = sliceAt(event.getX(), event.getY());
                if (index >= 0) {
                    highlightedIndex = index == highlightedIndex ? -1 : index;
                    invalidate();
                    // A tap on a slice only calls performClick here. The chart library also
                    // reports the selection to a value-selected listener, and this stub has no
                    // such listener.
                    performClick();
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return true;
        }
    }
}
