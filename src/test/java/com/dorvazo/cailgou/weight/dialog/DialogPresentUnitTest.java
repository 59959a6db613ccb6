/*
 * Shows DialogPresentUnit over a bare BaseActivity with two units, taps the second unit's name,
 * and checks that index 1 reaches the callback and the dialog closes.
 */
package com.dorvazo.cailgou.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.UnitBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogPresentUnitTest {

    /**
     * Only the id and the name are set; the dialog's rows show the name.
     */
    private static UnitBean.ResultObjectBean unit(String id, String name) {
        UnitBean.ResultObjectBean unit = new UnitBean.ResultObjectBean();
        unit.setId(id);
        unit.setUnitName(name);
        return unit;
    }

    @Test
    public void tappingAUnitNameReportsItsIndexAndCloses() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<UnitBean.ResultObjectBean> units = List.of(unit("u1", "箱"), unit("u2", "瓶"));
        // Collects every index the dialog reports, so a second report from one tap would show up
        // as an extra entry.
        List<Integer> picked = new ArrayList<>();
        // As ProductPresentStepThreeView opens its unit picker.
        DialogPresentUnit dialog = new DialogPresentUnit(activity).setData(units, picked::add);
        dialog.show();

        RecyclerView recycler = dialog.findViewById(R.id.dialogUnitRecycler);
        // Lays the list out so that findViewHolderForAdapterPosition finds the row at position 1.
        TestBackend.laidOut(recycler);
        TextView second = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemDialogPresentUnitText);
        assertEquals("瓶", second.getText().toString());
        second.performClick();

        // The callback gets the position in the list given to setData, not the unit or its id.
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }
}
