/*
 * Checks the service order list under Robolectric without a backend. setUp builds the activity and
 * drains the main looper so the pager's fragments and their lists are in place. list lays out a
 * fragment's recycler by id, badges reads each row's status text, and showTab clicks a radio and
 * checks the pager page it selects. The tests cover the tab-to-page mapping both ways, a row
 * opening the details screen, the refresh layout's timing and the search prompt.
 */
package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The service order list: five status tabs over pages of Fm_ServiceOrder* fragments with ServiceOrderListAdapter rows. */
@RunWith(RobolectricTestRunner.class)
public class ServicesListActivityTest {

    private ServicesListActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ServicesListActivity.class).setup().get();
        pager = activity.findViewById(R.id.servicesList_viewPager);
        // Idling lets the pager attach its fragments and fill their adapters before any lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int recyclerId) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        return TestBackend.laidOut(recycler);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has no bound row. This
     * relies on every row being laid out after list().
     */
    private List<String> badges(int recyclerId) {
        RecyclerView recycler = list(recyclerId);
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            badges.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.itemServiceOrder_status)).getText().toString());
        }
        return badges;
    }

    /**
     * Tabs 1 to 4 map to pages 1 to 4. Page 0, the all-orders fragment, is shown without a tap.
     */
    private void showTab(int radioId, int page) {
        activity.findViewById(radioId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void eachTabShowsItsOrdersAndARowOpensTheOrderDetails() {
        // The all-orders page lists four orders, one of each status.
        assertEquals(List.of("待审核", "正在服务", "已结束", "已驳回"), badges(R.id.fmServiceOrderAll_recycler));
        showTab(R.id.servicesList_examineRadio, 1);
        assertEquals(List.of("待审核", "待审核"), badges(R.id.fmServiceOrderExamine_recycler));
        showTab(R.id.servicesList_isServiceRadio, 2);
        assertEquals(List.of("正在服务", "正在服务", "正在服务", "正在服务"), badges(R.id.fmServiceOrderIsService_recycler));
        showTab(R.id.servicesList_finishRadio, 3);
        assertEquals(List.of("已结束", "已结束", "已结束"), badges(R.id.fmServiceOrderFinish_recycler));
        showTab(R.id.servicesList_rejectRadio, 4);
        assertEquals(List.of("已驳回"), badges(R.id.fmServiceOrderReject_recycler));

        // Swiping back checks the matching tab.
        pager.setCurrentItem(1);
        // Idling lets the page change reach the radio group before its checked id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.servicesList_examineRadio, ((RadioGroup) activity.findViewById(R.id.servicesList_group)).getCheckedRadioButtonId());

        // Clicking the first examine row's parent layout starts ServicesOrderDetailsActivity.
        // getNextStartedActivity also consumes that intent.
        list(R.id.fmServiceOrderExamine_recycler).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.itemServiceOrder_parentLayout).performClick();
        assertEquals(ServicesOrderDetailsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshAndLoadMoreBothStopAfterTwoSeconds() {
        // The refresh layout of the all-orders fragment.
        SmartRefreshLayout layout = activity.findViewById(R.id.fmServiceOrderAll_refLayout);
        // autoRefresh()/autoLoadMore() start only when the layout is idle, so they tell whether the last one ended.
        assertTrue(layout.autoRefresh());
        // At 1.5 s the refresh is still running, so load-more is refused. 3 s later (4.5 s in all)
        // it has ended and load-more starts. Refresh is then tested the same way, which pins each
        // finish between 1.5 s and 4.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(layout.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(layout.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(layout.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(layout.autoRefresh());
    }

    @Test
    public void searchNeedsAMerchantNameAndThenShowsLoadingForTwoSeconds() {
        EditText search = activity.findViewById(R.id.includeBlueSearchTitle_searchEdit);
        // Searching with an empty field only toasts and shows no loading dialog.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());

        search.setText("Shop");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(activity.loadingDialog.isShowing());
        // The loading dialog shown for a non-empty search closes after 2 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.loadingDialog.isShowing());
    }
}
