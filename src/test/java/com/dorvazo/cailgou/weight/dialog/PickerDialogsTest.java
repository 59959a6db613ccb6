/*
 * Opens each picker on a fresh BaseActivity and finds its views through activity.findViewById, so
 * every picker is drawn into the activity's own view tree. It then turns the wheels and clicks
 * confirm or cancel. shownWheels walks that tree for visible NumberPickers, and pick sets wheels
 * by their displayed labels. The picked list records what each confirm callback received. After a
 * confirm or a cancel, each test checks that the picker's views have left the activity.
 */
package com.dorvazo.cailgou.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's single-choice, shop and date pickers, as the manager screens open them. */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private BaseActivity activity;
    private final List<Object> picked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * The wheels come back in depth-first order, which is layout order. pick relies on this to
     * pair its labels with year, month, day, hour and minute.
     */
    private List<NumberPicker> shownWheels() {
        List<NumberPicker> out = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), out);
        return out;
    }

    /**
     * A NumberPicker is itself a ViewGroup, so it is matched first and never descended into. Only
     * the picker's own visibility is checked: a GONE or INVISIBLE picker is skipped, but a hidden
     * parent does not hide a visible picker inside it.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            if (v.getVisibility() == View.VISIBLE) out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Throws if the id is absent from the activity (null) or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shopPickerReturnsThePickedSellerIndex() {
        new DialogShopPicker(activity).setData(Arrays.asList("Ann", "Bob", "Cid"), new DialogShopPicker.OnConfirmClickListener() {
            @Override
            public void confirm(int position) {
                picked.add(position);
            }
        }).setTitle("请选择业务员").showPicker();

        assertEquals("请选择业务员", text(R.id.dialogChoseShopTitle));
        List<NumberPicker> wheels = shownWheels();
        assertEquals(1, wheels.size());
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), Arrays.asList(wheels.get(0).getDisplayedValues()));
        // The wheel opens on index 1 ("Bob"), not on the first entry.
        assertEquals(1, wheels.get(0).getValue());

        wheels.get(0).setValue(2);
        activity.findViewById(R.id.dialogChoseShopBtn).performClick();
        // setValue(2) on the wheel reaches confirm as position 2: the index into the list given to
        // setData.
        assertEquals(Arrays.<Object>asList(2), picked);
        // After confirm the picker's button is gone from the activity, so the picker has removed
        // its views.
        assertNull(activity.findViewById(R.id.dialogChoseShopBtn));
    }

    @Test
    public void singlePickerConfirmsThePickedIndexAndCancelPicksNothing() {
        DialogDefaultSinglePicker.OnConfirmClickListener listener = new DialogDefaultSinglePicker.OnConfirmClickListener() {
            @Override
            public void confirm(int position) {
                picked.add(position);
            }
        };
        new DialogDefaultSinglePicker(activity).setData(Arrays.asList("零售", "批发", "连锁"), listener)
                .setTitle("请选择客户类型").showPicker();
        assertEquals("请选择客户类型", text(R.id.dialogDefaultSingle_Title));
        // Index 0 ("零售") is chosen explicitly, so the assert below does not depend on where the
        // wheel opens.
        shownWheels().get(0).setValue(0);
        activity.findViewById(R.id.dialogDefaultSingle_Confirm).performClick();
        assertEquals(Arrays.<Object>asList(0), picked);
        assertNull(activity.findViewById(R.id.dialogDefaultSingle_Confirm));

        new DialogDefaultSinglePicker(activity).setData(Arrays.asList("A", "B"), listener).showPicker();
        activity.findViewById(R.id.dialogDefaultSingle_Cancel).performClick();
        assertEquals(1, picked.size());
        assertTrue(shownWheels().isEmpty());
    }

    @Test
    public void timePickerReturnsThePickedTimeInTheCallersFormat() {
        DialogDefaultTimePicker.OnConfirmClickListener listener = new DialogDefaultTimePicker.OnConfirmClickListener() {
            @Override
            public void confirm(String time) {
                picked.add(time);
            }
        };
        // As the follow-record screen opens it: date and time to the minute.
        new DialogDefaultTimePicker(activity, listener).setTitle("请选择跟进时间").showPicker();
        assertEquals("请选择跟进时间", text(R.id.dialogDefaultTime_Title));
        List<NumberPicker> wheels = shownWheels();
        // The two-argument constructor shows five wheels, for year, month, day, hour and minute.
        assertEquals(5, wheels.size());
        pick(wheels, "2023年", "03月", "15日", "09时", "30分");
        activity.findViewById(R.id.dialogDefaultTime_Confirm).performClick();
        // There is no seconds wheel to set, so the seconds are matched as any two digits. The
        // default result has the shape yyyy-MM-dd HH:mm:ss.
        assertTrue(picked.toString(), picked.get(0).toString().matches("2023-03-15 09:30:\\d\\d"));
        assertTrue(shownWheels().isEmpty());

        // As the order screen opens it: a day only, after a cancel.
        DialogDefaultTimePicker day = new DialogDefaultTimePicker(activity, listener, new boolean[]{true, true, true, false, false, false})
                .setTimeFormat("yyyy-MM-dd");
        // Cancel first, then reopen the same instance, to check that a cancelled picker can be
        // shown again.
        day.showPicker();
        activity.findViewById(R.id.dialogDefaultTime_Cancel).performClick();
        assertEquals(1, picked.size());
        assertTrue(shownWheels().isEmpty());
        day.showPicker();
        wheels = shownWheels();
        // Of the six flags only the first three are true, and three wheels are shown. The labels
        // picked below show that these are year, month and day.
        assertEquals(3, wheels.size());
        pick(wheels, "2023年", "03月", "15日");
        activity.findViewById(R.id.dialogDefaultTime_Confirm).performClick();
        // setTimeFormat("yyyy-MM-dd") gives just the date, with no time part.
        assertEquals("2023-03-15", picked.get(1));
    }

    /**
     * Each label is looked up in the wheel's displayed values, and its index is used as the value.
     * This is right only while the wheel's minValue is 0. A missing label, such as a year outside
     * the wheel's range, fails with the label as the message.
     */
    private static void pick(List<NumberPicker> wheels, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            int index = Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(texts[i]);
            assertTrue(texts[i], index >= 0);
            wheels.get(i).setValue(index);
        }
    }
}
