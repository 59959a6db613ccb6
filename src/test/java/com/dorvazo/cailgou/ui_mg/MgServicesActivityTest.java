/*
 * Drives the services screen under Robolectric, with setUp building the activity and draining the
 * main looper so the work it posted has run before each test. One test buys from a card, pays in
 * the sheet that opens, and follows the title's right-hand link. The other times the
 * pull-to-refresh by moving the looper's clock forward instead of waiting in real time.
 */
package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.weight.dialog.DialogServicesPay;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The manager's value-added services screen: service cards with a buy button, and a link to the service orders. */
@RunWith(RobolectricTestRunner.class)
public class MgServicesActivityTest {

    private MgServicesActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MgServicesActivity.class).setup().get();
        // Idling the main looper runs the tasks the screen posted while starting, so the title,
        // the cards and the link are in place before the tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyOpensThePaySheetAndTheTitleLinkOpensTheServiceOrders() throws Exception {
        assertEquals("增值服务", ((TextView) activity.findViewById(R.id.includeTitle_title)).getText().toString());
        RecyclerView cards = TestBackend.laidOut(activity.findViewById(R.id.mgServices_recycler));
        assertEquals(3, cards.getAdapter().getItemCount());

        // Tapping the buy button of the card at adapter position 1 should show the pay sheet as
        // the latest dialog, listing two choices.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemServices_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof DialogServicesPay);
        assertTrue(sheet.isShowing());
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.dialogServices_recycler)).getAdapter().getItemCount());
        // Paying from the sheet is expected to dismiss it, so it no longer shows.
        sheet.findViewById(R.id.dialogServices_payBtn).performClick();
        assertFalse(sheet.isShowing());

        TextView orders = activity.findViewById(R.id.includeTitle_rightText);
        assertEquals(View.VISIBLE, orders.getVisibility());
        assertEquals("增值服务订单", orders.getText().toString());
        TestBackend.tap(orders);
        // getNextStartedActivity takes the first intent the activity started, so this checks that
        // the tap on the link started the service orders screen.
        assertEquals(ServicesListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshStopsAfterTwoSeconds() {
        SmartRefreshLayout refresh = activity.findViewById(R.id.mgServices_refLayout);
        // autoRefresh() starts only when the layout is idle, so it tells whether the refresh ended.
        assertTrue(refresh.autoRefresh());
        // After 1.5 s of looper time the refresh is still running, so a second autoRefresh is
        // refused; after 3 s more, 4.5 s in all, it has ended and its finish toast is shown, which
        // puts the end between 1.5 s and 4.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(refresh.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(refresh.autoRefresh());
        assertEquals("刷新完了", ShadowToast.getTextOfLatestToast());
    }
}
