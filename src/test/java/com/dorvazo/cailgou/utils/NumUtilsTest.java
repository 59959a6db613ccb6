/*
 * Runs under Robolectric so that NumUtils.getSpannable can build real Android spans and
 * DensityUtil can convert dp to pixels. One test pins the money formatting: at most two decimals,
 * trailing zeros dropped, and half-up rounding on the third decimal. The other test checks which
 * text size each part of a price string gets.
 */
package com.dorvazo.cailgou.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.util.DensityUtil;

/** NumUtils: money rounding and the price text's sizes. */
@RunWith(RobolectricTestRunner.class)
public class NumUtilsTest {

    @Test
    public void moneyKeepsAtMostTwoDecimalsAndRoundsAThirdHalfUp() {
        assertEquals("3.1", NumUtils.getDoubleStr(3.10));
        assertEquals("5", NumUtils.getDoubleStr(5.0));
        // 2.125 is exact in binary, so it becomes 2.13 only because rounding is half-up; half-even
        // would give 2.12. 3.994 rounds down to 3.99.
        assertEquals("2.13", NumUtils.getDoubleStr(2.125));
        assertEquals("3.99", NumUtils.getDoubleStr(3.994));
        assertEquals("12.35", NumUtils.getDoubleStr("12.345"));
        // 2/3 = 0.666… becomes exactly 0.67, and the check allows zero tolerance.
        assertEquals(0.67, NumUtils.getDouble(2.0 / 3), 0);
    }

    @Test
    public void priceTextHasALargeIntegerPart() {
        Context context = RuntimeEnvironment.getApplication();
        SpannableStringBuilder text = NumUtils.getSpannable(context, "价格：￥12.50");
        // The integer digits "12" get 16dp, while the currency sign and the fraction's first digit
        // (the '5' just after the point) get 12dp.
        assertEquals(DensityUtil.dip2px(16), sizeAt(text, text.toString().indexOf("12")));
        assertEquals(DensityUtil.dip2px(12), sizeAt(text, text.toString().indexOf("￥")));
        assertEquals(DensityUtil.dip2px(12), sizeAt(text, text.toString().indexOf(".50") + 1));
    }

    /**
     * Returns the size of the last AbsoluteSizeSpan that covers the character at index; it throws
     * if no span covers it.
     */
    private int sizeAt(SpannableStringBuilder text, int index) {
        AbsoluteSizeSpan[] spans = text.getSpans(index, index + 1, AbsoluteSizeSpan.class);
        return spans[spans.length - 1].getSize();
    }
}
