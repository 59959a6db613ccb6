/*
 * Builds the service order detail screen without extras and checks its title bar: the title reads
 * 订单详情 and back finishes the screen.
 */
package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service order detail screen that a service order row opens. */
@RunWith(RobolectricTestRunner.class)
public class ServicesOrderDetailsActivityTest {

    @Test
    public void showsTheOrderDetailsTitleAndBackCloses() throws Exception {
        // setup() takes the activity through create, start and resume, so the title is set before
        // it is read.
        ServicesOrderDetailsActivity activity = Robolectric.buildActivity(ServicesOrderDetailsActivity.class).setup().get();
        assertEquals("订单详情", ((TextView) activity.findViewById(R.id.includeTitle_title)).getText().toString());
        TestBackend.tap(activity.findViewById(R.id.includeTitle_back));
        assertTrue(activity.isFinishing());
    }
}
