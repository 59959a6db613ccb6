/*
 * Builds DialogMerchantSite from hand-made site groups and shops, then presses its confirm button.
 * With no saved shop id, the dialog preselects the shop flagged near. Confirm then reports that
 * shop's group and shop index as "parent/child" and closes. When no shop is near, nothing is
 * selected, so confirm reports nothing and the dialog stays open.
 */
package com.dorvazo.cailgou.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.MerchantSiteBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogMerchantSiteTest {

    private BaseActivity activity;
    private final List<String> confirmed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * One site group holding the given shops in order; they are copied into a mutable ArrayList.
     */
    private static MerchantSiteBean.ResultObjectBean group(String name, MerchantSiteBean.ResultObjectBean.ShopListBean... shops) {
        MerchantSiteBean.ResultObjectBean group = new MerchantSiteBean.ResultObjectBean();
        group.setName(name);
        group.setShopList(new ArrayList<>(List.of(shops)));
        return group;
    }

    /**
     * A shop named "Shop " plus its id; near marks the shop the dialog should preselect.
     */
    private static MerchantSiteBean.ResultObjectBean.ShopListBean shop(String id, boolean near) {
        MerchantSiteBean.ResultObjectBean.ShopListBean shop = new MerchantSiteBean.ResultObjectBean.ShopListBean();
        shop.setId(id);
        shop.setShopName("Shop " + id);
        shop.setNear(near);
        return shop;
    }

    private DialogMerchantSite open(List<MerchantSiteBean.ResultObjectBean> sites) {
        DialogMerchantSite dialog = new DialogMerchantSite(activity).setData(sites)
                .setOnConfirmClickListener(new DialogMerchantSite.OnConfirmClickListener() {
                    @Override
                    public void confirm(int parentIndex, int childIndex) {
                        confirmed.add(parentIndex + "/" + childIndex);
                    }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void withoutASavedShopTheNearestIsPreselectedAndWithNoneConfirmDoesNothing() {
        // An empty saved shop id leaves no current shop to match, so the selection comes from the
        // near flag.
        activity.app.setShopID("");
        DialogMerchantSite dialog = open(new ArrayList<>(List.of(group("North", shop("a1", false), shop("a2", true)))));
        dialog.findViewById(R.id.dialogMerchantSiteBtn).performClick();
        // a2 is shop index 1 in group 0, hence "0/1".
        assertEquals(List.of("0/1"), confirmed);
        assertFalse(dialog.isShowing());

        confirmed.clear();
        // Neither shop is near, so nothing is preselected.
        dialog = open(new ArrayList<>(List.of(group("North", shop("a1", false), shop("a2", false)))));
        dialog.findViewById(R.id.dialogMerchantSiteBtn).performClick();
        assertTrue(confirmed.isEmpty());
        assertTrue(dialog.isShowing());
    }
}
