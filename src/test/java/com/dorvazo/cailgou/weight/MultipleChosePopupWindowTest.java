/*
 * Opens MultipleChosePopupWindow over a BaseActivity with three options, the second already
 * chosen, and taps rows in its RecyclerView. Each tap must flip that option's chose flag in the
 * caller's own list. It must also pass the position and the new state to the callback given to
 * show(), in tap order. The looper is idled after show() and between taps so that the rows are
 * bound and each click is handled.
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

import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipleChosePopupWindowTest {

    /**
     * Builds one option with its display text and its starting chosen state.
     */
    private static MultipleChosePopupWindow.MultipleChoseBean option(String text, boolean chose) {
        MultipleChosePopupWindow.MultipleChoseBean bean = new MultipleChosePopupWindow.MultipleChoseBean();
        bean.setShowTex(text);
        bean.setChose(chose);
        return bean;
    }

    @Test
    public void tappingAnOptionTogglesItAndReportsItsPositionAndNewState() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View anchor = activity.findViewById(android.R.id.content);
        List<MultipleChosePopupWindow.MultipleChoseBean> options = new ArrayList<>();
        options.add(option("Shop A", false));
        options.add(option("Shop B", true));
        options.add(option("Shop C", false));
        List<String> reported = new ArrayList<>();

        // As MerchantAddActivity opens its shop and category pickers.
        MultipleChosePopupWindow popup = new MultipleChosePopupWindow(activity, options).initView().setDefaultW(300);
        popup.show(anchor, (position, isChose) -> reported.add(position + ":" + isChose));
        assertTrue(popup.isShowing());
        // Idling lets the RecyclerView bind its rows, so view holders exist for positions 0 and 1.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recycler = popup.getContentView().findViewById(R.id.popupMultiple_recycler);
        TextView firstText = recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.itemPopupMultipleCategoryText);
        assertEquals("Shop A", firstText.getText().toString());

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Shop A went from false to true and Shop B from true to false, while the untouched Shop C
        // stays false, so a tap changes only its own row.
        assertEquals(List.of("0:true", "1:false"), reported);
        assertTrue(options.get(0).isChose());
        assertFalse(options.get(1).isChose());
        assertFalse(options.get(2).isChose());
    }
}
