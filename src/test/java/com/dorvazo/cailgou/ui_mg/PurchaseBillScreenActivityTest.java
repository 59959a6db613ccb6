/*
 * Drives the purchase-bill filter screen under Robolectric and checks what it hands back to its
 * caller. pickDay taps a date layout, walks the window's views to find the dialog's number wheels,
 * turns the third wheel and confirms. Each picked date therefore reads as the current year and
 * month plus the chosen day. The first test reads the extras of the result intent after confirm.
 * The second checks that back cancels with no intent, and that confirming with nothing picked
 * returns empty strings.
 */
package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The purchase-bill filter screen, opened for a result by PurchaseBillActivity. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBillScreenActivityTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own activity,
     * already taken through setup() with an empty intent.
     */
    private final PurchaseBillScreenActivity activity =
            Robolectric.buildActivity(PurchaseBillScreenActivity.class, new Intent()).setup().get();

    /**
     * Collects every NumberPicker under the view, depth first and in child order. That order
     * matters because pickDay takes the third one found as the day wheel.
     */
    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), out);
    }

    /** Opens the date picker of the layout, turns its day wheel to the day and confirms. */
    private void pickDay(int layoutId, int day) throws InterruptedException {
        TestBackend.tap(activity.findViewById(layoutId));
        View decor = activity.getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(decor, wheels);
        // The wheel holds the day as a zero-based value, so day 1 sets 0 and the text then ends in
        // "01".
        wheels.get(2).setValue(day - 1);
        decor.findViewById(R.id.dialogDefaultTime_Confirm).performClick();
    }

    @Test
    public void confirmHandsBackThePickedDatesAndTheTrimmedMerchantName() throws Exception {
        // The expected prefix comes from today's date, e.g. "yyyy-MM-" followed by "01". It only
        // matches if the dialog opens on the current month.
        String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
        pickDay(R.id.purchaseBillScreen_startTimeLayout, 1);
        pickDay(R.id.purchaseBillScreen_endTimeLayout, 2);
        assertEquals(month + "01", ((TextView) activity.findViewById(R.id.purchaseBillScreen_startTimeText)).getText().toString());
        assertEquals(month + "02", ((TextView) activity.findViewById(R.id.purchaseBillScreen_endTimeText)).getText().toString());
        ((EditText) activity.findViewById(R.id.purchaseBillScreen_merchantName)).setText("  Acme  ");

        TestBackend.tap(activity.findViewById(R.id.purchaseBillScreen_confirmBtn));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(month + "01", result.getStringExtra("startTime"));
        assertEquals(month + "02", result.getStringExtra("endTime"));
        // "  Acme  " typed into the field comes back as "Acme", with the surrounding spaces
        // trimmed.
        assertEquals("Acme", result.getStringExtra("merchantName"));
    }

    @Test
    public void backLeavesWithoutAResultAndAnUnpickedDateIsEmpty() throws Exception {
        TestBackend.tap(activity.findViewById(R.id.includeTitle_back));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());

        // A second screen, built without an intent and with no dates picked, still answers confirm
        // with "" for each extra rather than leaving it out.
        PurchaseBillScreenActivity again = Robolectric.buildActivity(PurchaseBillScreenActivity.class).setup().get();
        TestBackend.tap(again.findViewById(R.id.purchaseBillScreen_confirmBtn));
        Intent result = shadowOf(again).getResultIntent();
        assertEquals("", result.getStringExtra("startTime"));
        assertEquals("", result.getStringExtra("endTime"));
        assertEquals("", result.getStringExtra("merchantName"));
    }
}
