package com.dorvazo.cailgou.ui_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.ui_public.AddAddressActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The buyer's address book, as the profile page opens it and as settlement opens it to pick one. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAddressActivityTest {

    private static final String LIST = "/centerCore/shoppingCart/selectAllAddress";
    private static final String DELETE = "/centerCore/shoppingCart/deleteAddress";
    private TestBackend backend;
    private PersonalAddressActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer(LIST, "{\"result\":0,\"resultObject\":[" + address("a1", "Y") + "," + address("a2", "N") + "]}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String address(String id, String isDefault) {
        return "{\"id\":\"" + id + "\",\"mid\":\"m7\",\"addressContactName\":\"Li " + id + "\",\"addressContactPhone\":\"139" + id + "\","
                + "\"addressIsDefault\":\"" + isDefault + "\",\"addressPid\":\"330000\",\"addressPname\":\"浙江省\",\"addressCid\":\"330100\","
                + "\"addressCname\":\"杭州市\",\"addressAid\":\"330106\",\"addressAname\":\"西湖区\",\"addressDetail\":\"No." + id + "\"}";
    }

    private void open(boolean isSelect) throws InterruptedException {
        Intent intent = new Intent().putExtra("buyerMid", "m7");
        if (isSelect) intent.putExtra("isSelect", true);
        activity = Robolectric.buildActivity(PersonalAddressActivity.class, intent).setup().get();
        recycler = activity.findViewById(R.id.address_recycler);
        TestBackend.await(() -> recycler.getAdapter() != null);
    }

    private View row(int position) {
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pickingHandsTheTappedAddressBackToSettlement() throws Exception {
        open(true);
        String request = backend.request(LIST);
        assertEquals(JSON.parseObject("{\"buyerMid\":\"m7\"}"), JSON.parseObject(request.substring(request.indexOf(' ') + 1)));
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("Li a1", text(row(0), R.id.itemShopAddress_name));
        assertEquals("139a1", text(row(0), R.id.itemShopAddress_mobile));
        assertEquals("浙江省杭州市西湖区 No.a1", text(row(0), R.id.itemShopAddress_address));
        // The default address is labelled and can't be deleted.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.itemShopAddress_defaultText).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.itemShopAddress_delete).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.itemShopAddress_delete).getVisibility());
        assertFalse(row(1).findViewById(R.id.itemShopAddress_defaultText).getVisibility() == View.VISIBLE);

        row(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject picked = JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("addressJson"));
        assertEquals("a2", picked.getString("id"));
        assertEquals("No.a2", picked.getString("addressDetail"));
        assertEquals("杭州市", picked.getString("addressCname"));
    }

    @Test
    public void managingDeletesAfterConfirmationAndAddOrEditOpenTheFormThatReloadsTheList() throws Exception {
        open(false);
        row(1).performClick();
        assertFalse(activity.isFinishing());

        row(1).findViewById(R.id.itemShopAddress_delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        backend.answer(LIST, "{\"result\":0,\"resultObject\":[" + address("a1", "Y") + "]}");
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "确定"
        TestBackend.await(() -> recycler.getAdapter().getItemCount() == 1);
        String delete = backend.request(DELETE);
        assertEquals("[\"a2\"]", delete.substring(delete.indexOf(' ') + 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, recycler.getAdapter().getItemCount());

        row(0).findViewById(R.id.itemShopAddress_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddAddressActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getBooleanExtra("isEdit", false));
        assertEquals("m7", edit.intent.getStringExtra("buyerMid"));
        assertEquals("a1", JSON.parseObject(edit.intent.getStringExtra("jsonData")).getString("id"));

        TestBackend.tap(activity.findViewById(R.id.address_addBtn));
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("m7", add.intent.getStringExtra("buyerMid"));
        assertFalse(add.intent.getBooleanExtra("isEdit", false));
        backend.answer(LIST, "{\"result\":0,\"resultObject\":[" + address("a1", "Y") + "," + address("a3", "N") + "]}");
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        TestBackend.await(() -> recycler.getAdapter().getItemCount() == 2);
        assertEquals("Li a3", text(row(1), R.id.itemShopAddress_name));
    }

    @Test
    public void tenAddressesHideAddAndAnEmptyBookShowsTheEmptyView() throws Exception {
        StringBuilder ten = new StringBuilder();
        for (int i = 0; i < 10; i++) ten.append(i == 0 ? "" : ",").append(address("b" + i, "N"));
        backend.answer(LIST, "{\"result\":0,\"resultObject\":[" + ten + "]}");
        open(false);
        assertEquals(10, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.address_addBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.address_emptyLayout).getVisibility());

        backend.answer(LIST, "{\"result\":0,\"resultObject\":[]}");
        ((SmartRefreshLayout) activity.findViewById(R.id.address_refLayout)).autoRefresh();
        TestBackend.await(() -> recycler.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_emptyLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_addBtn).getVisibility());
    }
}
