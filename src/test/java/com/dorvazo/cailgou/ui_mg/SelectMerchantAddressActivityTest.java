package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sales manager's pick of a customer's delivery address for an order, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class SelectMerchantAddressActivityTest {

    private static final String LIST = "/centerCore/shoppingCart/selectAllAddress";
    private TestBackend backend;
    private SelectMerchantAddressActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String address(String id, String name, String isDefault) {
        return "{\"id\":\"" + id + "\",\"addressContactName\":\"" + name + "\",\"addressContactPhone\":\"139" + id + "\","
                + "\"addressIsDefault\":\"" + isDefault + "\",\"addressPname\":\"浙江省\",\"addressCname\":\"杭州市\","
                + "\"addressAname\":\"西湖区\",\"addressDetail\":\"No." + id + "\"}";
    }

    private void open(Intent intent, String... addresses) throws InterruptedException {
        backend.answer(LIST, "{\"result\":0,\"resultObject\":[" + String.join(",", addresses) + "]}");
        activity = Robolectric.buildActivity(SelectMerchantAddressActivity.class, intent).setup().get();
        recycler = activity.findViewById(R.id.selectAddress_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
        TestBackend.laidOut(recycler);
    }

    private View row(int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tappedAddressGoesBackToTheOrderWithItsContactAndFullAddress() throws Exception {
        open(new Intent().putExtra("buyerMid", "m7"), address("a1", "Li Lei", "Y"), address("a2", "Han Mei", "N"));
        String request = backend.request(LIST);
        assertEquals(JSON.parseObject("{\"buyerMid\":\"m7\"}"), JSON.parseObject(request.substring(request.indexOf(' ') + 1)));
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("Han Mei", ((TextView) row(1).findViewById(R.id.itemShopAddress_name)).getText().toString());
        assertEquals("浙江省杭州市西湖区 No.a2", ((TextView) row(1).findViewById(R.id.itemShopAddress_address)).getText().toString());
        // A pick list: no edit or delete, and only the default address is labelled.
        assertEquals(View.GONE, row(0).findViewById(R.id.itemShopAddress_edit).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.itemShopAddress_delete).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.itemShopAddress_defaultText).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.itemShopAddress_defaultText).getVisibility());

        row(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // PlaceOrderActivity2 reads these four extras.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("a2", result.getStringExtra("addressID"));
        assertEquals("Han Mei", result.getStringExtra("userName"));
        assertEquals("139a2", result.getStringExtra("userMobile"));
        assertEquals("浙江省杭州市西湖区 No.a2", result.getStringExtra("addressDetail"));
    }

    @Test
    public void anAddressWithoutItsContactIsRefusedAndRefreshNeedsTheCustomer() throws Exception {
        open(new Intent(), address("a1", "", "N"));
        row(0).performClick();
        assertEquals("收货人信息获取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        ((SmartRefreshLayout) activity.findViewById(R.id.selectAddress_refLayout)).autoRefresh();
        TestBackend.await(() -> "用户获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requests.size());
    }
}
