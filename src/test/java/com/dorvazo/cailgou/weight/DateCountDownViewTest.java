/*
 * Checks the label text, digit fields, visibility and ended flag of DateCountDownView as
 * Robolectric's paused main looper is advanced. Each test passes start, end and "now" as strings,
 * so all times are measured from the given now. Calls to idleFor then move the looper clock
 * forward and run the view's scheduled ticks. The time-over listener counts into overs, which must
 * reach exactly one when a promotion ends and stay zero before then.
 */
package com.dorvazo.cailgou.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvazo.cailgou.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The promotion countdown the home page promotion rows show. */
@RunWith(RobolectricTestRunner.class)
public class DateCountDownViewTest {

    private DateCountDownView view;
    /**
     * Counts time-over callbacks; the method reference on the AtomicInteger gives the listener a
     * counter it can increment.
     */
    private final AtomicInteger overs = new AtomicInteger();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DateCountDownView(activity);
        view.setOnTimeOverListener(overs::incrementAndGet);
    }

    private String label() {
        // The status label is the view's first child.
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    private String digits(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void runFor(Duration duration) {
        // Advances the paused main looper's clock by duration and runs every message that falls
        // due within it, ticks included.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void runningPromotionCountsDownTheTimeLeftAndThenEnds() {
        // From 10:00:00 to the next day's 12:03:04 is 1 day, 2 h, 3 min and 4 s, so the fields
        // read 1, 02, 03 and 04.
        view.setStartDate("2024-05-01 09:00:00").setEndDate("2024-05-02 12:03:04").setNowDate("2024-05-01 10:00:00")
                .setPromotionEnd(false).setIsShowCountDown(true).showView();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("距结束", label());
        assertEquals(View.VISIBLE, view.findViewById(R.id.countDownLayout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.countDownDayLayout).getVisibility());
        assertEquals("1", digits(R.id.countDownDay));
        assertEquals("02", digits(R.id.countDownHour));
        assertEquals("03", digits(R.id.countDownMinute));
        assertEquals("04", digits(R.id.countDownSecond));
        // Stays false while the promotion is still running.
        assertFalse(view.getCountDownType());

        // Three minutes later 1 d 2 h 0 min 4 s remain, so minutes read 00 and seconds still read
        // 04.
        runFor(Duration.ofMinutes(3));
        assertEquals("00", digits(R.id.countDownMinute));
        assertEquals("04", digits(R.id.countDownSecond));

        // Two more days runs past the end. The view switches to the ended label, hides the digits,
        // sets the flag and fires the listener exactly once.
        runFor(Duration.ofDays(2));
        assertEquals("活动已结束", label());
        assertEquals(View.GONE, view.findViewById(R.id.countDownLayout).getVisibility());
        assertTrue(view.getCountDownType());
        assertEquals(1, overs.get());
    }

    @Test
    public void promotionNotYetStartedSaysSoThenRunsUntilItsEnd() {
        // As the three-promotion row binds it: small, without digits.
        view.setStartDate("2024-05-01 10:00:05").setEndDate("2024-05-01 10:00:15").setNowDate("2024-05-01 10:00:00")
                .setPromotionEnd(false).setIsSmall(true).setIsShowCountDown(false).setIsShowView(false).showView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活动未开始", label());
        assertEquals(View.GONE, view.findViewById(R.id.countDownLayout).getVisibility());
        assertFalse(view.getCountDownType());

        // At 6 s the promotion has started; with digits and extra views off, the label is empty
        // and the listener has not fired.
        runFor(Duration.ofSeconds(6));
        assertEquals("", label());
        assertFalse(view.getCountDownType());
        assertEquals(0, overs.get());

        // 6 + 10 = 16 s passes the end at 15 s, so the view ends and the listener fires once.
        runFor(Duration.ofSeconds(10));
        assertEquals("活动已结束", label());
        assertTrue(view.getCountDownType());
        assertEquals(1, overs.get());
    }

    @Test
    public void promotionPastItsEndOrClosedByTheServerShowsEndedAtOnce() {
        // The end at 09:30 is already before now (10:00), so showView shows the ended state at
        // once, with no idling.
        view.setStartDate("2024-05-01 09:00:00").setEndDate("2024-05-01 09:30:00").setNowDate("2024-05-01 10:00:00")
                .setPromotionEnd(false).setIsShowCountDown(true).showView();
        assertEquals("活动已结束", label());
        assertEquals(View.GONE, view.findViewById(R.id.countDownLayout).getVisibility());
        assertTrue(view.getCountDownType());

        // Event status 40: ended even though the dates still run.
        DateCountDownView closed = new DateCountDownView(view.getContext());
        // These dates still run for a day, but setPromotionEnd(true) alone puts the view into the
        // ended state.
        closed.setStartDate("2024-05-01 09:00:00").setEndDate("2024-05-02 09:00:00").setNowDate("2024-05-01 10:00:00")
                .setPromotionEnd(true).setIsShowCountDown(true).showView();
        assertEquals("活动已结束", ((TextView) closed.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, closed.findViewById(R.id.countDownLayout).getVisibility());
        assertTrue(closed.getCountDownType());
    }
}
