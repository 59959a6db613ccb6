/*
 * Drives the manager's merchant screens under Robolectric against a StubBackend created before
 * each test and stopped after it, checking both what the screens show and what the backend's store
 * holds. Shared helpers open the screen behind a home tile, turn each started intent into a built
 * activity, hand results back explicitly, and poll until lists and popups fill, because their data
 * arrive in requests. signUp fills both steps of the new-merchant form, and buyersOf plus the
 * package-visible type, dropDown and choose are open to other test classes. Location fixes go
 * through the StubBackend.NoLocationFix shadow, with the AMap location package instrumented so
 * that the shadow can apply.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.find;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_public.AddAddressActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The manager's merchants against the stub backend: the list with its details and editor, a new
 * merchant with its address and line, the buyers a shop orders for, and a buyer's addresses to pick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class MerchantScreensTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test, so store changes such as the inserted merchants never carry
        // over.
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen that the manager home's tile opens, logged in from the app's start. */
    private <T extends Activity> T fromHome(String tile) throws Exception {
        // Logs in as 13800000003 on the manager home, then takes the intent that the named tile
        // starts.
        Intent intent = StubBackend.tile(backend.home("13800000003", MgHomeActivity.class), tile);
        return opened(intent);
    }

    /** The buyers of the shop, picked in the list that the home's 代下单 tile opens (PlaceOrderScreensTest orders for them). */
    public static MerchantListActivity buyersOf(StubBackend backend, String shop) throws Exception {
        MerchantListActivity buyers = opened(StubBackend.tile(backend.home("13800000003", MgHomeActivity.class), "代下单"));
        // Each poll clicks the shop title again, because the chooser's button only exists once the
        // shops have arrived from their request.
        await(() -> {
            buyers.findViewById(R.id.includeChoseShop_title).performClick();
            return buyers.findViewById(R.id.dialogChoseShopBtn) != null;
        });
        StubBackend.pick(buyers, R.id.dialogChoseShopBtn, shop);
        return buyers;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T opened(Intent intent) throws ClassNotFoundException {
        // The activity class is looked up from the intent's component name and cast unchecked to
        // the caller's type, so a wrong type fails with a ClassCastException where the result is
        // used. setup runs create, start and resume.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The screen that the activity started last. */
    private static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // screen can be followed only once; if nothing was started it returns null and opened
        // throws.
        return opened(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void handBack(Activity to, Activity from) {
        // receiveResult finds the request code from the intent that `from` was started with and
        // calls `to`'s onActivityResult; activities built separately do not pass results to each
        // other.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The list once it holds the count of rows, laid out. */
    private static RecyclerView rows(Activity screen, int id, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Asserted again after the wait, so a timeout reports the expected and actual counts
        // instead of passing silently.
        assertEquals(count, list.getAdapter().getItemCount());
        return laidOut(list);
    }

    private static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return text(row(list, position), R.id.itemMerchantName);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view until it drops a popup down (its data come in a request of their own). */
    static void dropDown(View view) throws InterruptedException {
        // The popup seen before the click is kept, so only a new PopupWindow instance ends the
        // wait, even when its content looks the same.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await(() -> {
            // The click is repeated on each poll, since a click made before the options arrive
            // drops nothing down.
            view.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before;
        });
    }

    /** Taps the option at the position in the popup list that has just dropped down. */
    static void choose(int recyclerId, int position) {
        // Idling first binds the popup's list so the row exists; idling after runs what the click
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(content.findViewById(recyclerId), position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The new-merchant form from the list's title, both steps filled (王记超市, the login account), the first shop chosen. */
    private static MerchantAddActivity signUp(MerchantManageActivity list, String account) throws Exception {
        // The title's right-hand text opens the new-merchant form.
        tap(list.findViewById(R.id.includeBlueSearchTitle_rightText));
        MerchantAddActivity add = next(list);
        type(add, R.id.includeMerchantAddView1_merchantName, "王记超市");
        type(add, R.id.includeMerchantAddView1_headName, "王五");
        type(add, R.id.includeMerchantAddView1_headPhone, "13900000009");
        tap(add.findViewById(R.id.includeMerchantAddView1_cityLayout));
        find(add.findViewById(android.R.id.content), "确定").performClick(); // the region picker's first: 北京市 北京市 东城区
        type(add, R.id.includeMerchantAddView1_address, "长安街1号");
        // The same next button moves from step one to step two here; later taps on it submit the
        // form.
        tap(add.findViewById(R.id.merchantAdd_nextBtn));
        type(add, R.id.includeMerchantAddView2_userAccount, account);
        type(add, R.id.includeMerchantAddView2_userPass, "123456");
        type(add, R.id.includeMerchantAddView2_userName, "王五");
        type(add, R.id.includeMerchantAddView2_userPhone, "13900000009");
        dropDown(add.findViewById(R.id.includeMerchantAddView2_shop));
        // Picks the first shop in the multiple-choice popup.
        choose(R.id.popupMultiple_recycler, 0);
        return add;
    }

    @Test
    public void theManagersMerchantsAreListedPagedAndSearched() throws Exception {
        // Ten copies of merchant 90000000000000001 whose ids differ only in the last digit,
        // 91000000000000000 to 91000000000000009, which with the two seeded merchants makes 12.
        for (int i = 0; i < 10; i++) {
            JSONObject more = backend.store.find("dpts", "id", "90000000000000001").clone();
            more.put("id", "9100000000000000" + i);
            backend.store.insert("dpts", more);
        }
        MerchantManageActivity list = fromHome("商户管理");
        // The first page holds 10 rows; loading more brings the list up to all 12.
        assertEquals("李记面馆", name(rows(list, R.id.merchantManage_recycler, 10), 0));
        ((SmartRefreshLayout) list.findViewById(R.id.merchantManage_refLayout)).autoLoadMore();
        rows(list, R.id.merchantManage_recycler, 12);

        // A search by the contact phone 13900000002 narrows the list to the one merchant.
        type(list, R.id.includeBlueSearchTitle_searchEdit, "13900000002");
        ((EditText) list.findViewById(R.id.includeBlueSearchTitle_searchEdit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = rows(list, R.id.merchantManage_recycler, 1);
        assertEquals("李记面馆", name(found, 0));
        // Province, city and district are run together, then two spaces and the street address
        // follow.
        assertEquals("重庆市重庆市南岸区  弹子石路5号", text(row(found, 0), R.id.itemMerchantAddress));
        assertEquals(View.VISIBLE, row(found, 0).findViewById(R.id.itemMerchant_isAttestation).getVisibility());
    }

    @Test
    public void aRowsDetailsOpenTheEditorAndTheShopAndLineItSavesShowAgain() throws Exception {
        MerchantManageActivity list = fromHome("商户管理");
        // Tapping the second row's body opens a details dialog rather than a new screen.
        row(rows(list, R.id.merchantManage_recycler, 2), 1).findViewById(R.id.itemMerchantParent).performClick();
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("好又多餐馆", text(details, R.id.dialogMerchantDetails_name));
        assertEquals("13900000001", text(details, R.id.dialogMerchantDetails_contactPhone));
        assertEquals("业务员：赵经理", text(details, R.id.dialogMerchantDetails_source));
        assertEquals(View.VISIBLE, details.findViewById(R.id.dialogMerchantDetails_noVerification).getVisibility());
        details.findViewById(R.id.dialogMerchantDetails_edit).performClick();

        MerchantEditActivity edit = next(list);
        // The editor shows the merchant's two addresses and the one shop it already has.
        RecyclerView addresses = rows(edit, R.id.merchantEdit_addressRecycler, 2);
        assertEquals("已选择1个店铺", text(edit.getWindow().getDecorView(), R.id.merchantEdit_shop));
        dropDown(edit.findViewById(R.id.merchantEdit_shop));
        // Adds the second shop; the first address then gets the first line.
        choose(R.id.popupMultiple_recycler, 1);
        dropDown(row(addresses, 0).findViewById(R.id.itemMerchantAdd_lineText));
        choose(R.id.popupMultiple_recycler, 0);
        tap(edit.findViewById(R.id.merchantEdit_confirmBtn));
        await(edit::isFinishing);
        assertEquals("编辑商户成功", ShadowToast.getTextOfLatestToast());
        // Both shops are stored in the order they appear in the picker.
        assertEquals(JSON.parseArray("[\"70000000000000001\",\"70000000000000002\"]"),
                backend.store.find("dpts", "id", "90000000000000001").getJSONArray("shopIds"));

        // Reopening with the same intent reloads from the backend, showing that the line and the
        // second shop were saved, not only displayed.
        MerchantEditActivity again = Robolectric.buildActivity(MerchantEditActivity.class, edit.getIntent()).setup().get();
        assertEquals("已选择1条线路", text(row(rows(again, R.id.merchantEdit_addressRecycler, 2), 0), R.id.itemMerchantAdd_lineText));
        assertEquals("已选择2个店铺", text(again.getWindow().getDecorView(), R.id.merchantEdit_shop));
    }

    @Test
    public void aNewMerchantIsKeptWithItsCategoryAddressAndLineAndListedFirst() throws Exception {
        MerchantManageActivity list = fromHome("商户管理");
        // Waits for the two seeded rows, so the list's first load is over before the form opens
        // and the later count of 3 includes the new merchant.
        rows(list, R.id.merchantManage_recycler, 2);
        MerchantAddActivity add = signUp(list, "13900000009");
        tap(add.findViewById(R.id.includeMerchantAddView2_more));
        MerchantAddMoreActivity more = next(add);
        dropDown(more.findViewById(R.id.merchantAddMore_categoryText));
        choose(R.id.popupMultiple_recycler, 1);
        tap(more.findViewById(R.id.merchantAddMore_addAddress));
        AddAddressActivity form = next(more);
        // The address form hides its switch row when it is opened from this screen.
        assertEquals(View.GONE, form.findViewById(R.id.addressAdd_switchLayout).getVisibility());
        type(form, R.id.addressAdd_name, "王五");
        type(form, R.id.addressAdd_Mobile, "13900000009");
        tap(form.findViewById(R.id.addressAdd_cityBtn));
        find(form.findViewById(android.R.id.content), "确定").performClick();
        type(form, R.id.addressAdd_addressEdit, "长安街1号");
        tap(form.findViewById(R.id.addressAdd_saveBtn));
        // The saved address reaches the more-info screen only through this explicit result.
        handBack(more, form);
        dropDown(row(rows(more, R.id.merchantAddMore_addressRecycler, 1), 0).findViewById(R.id.itemMerchantAdd_defaultLineText));
        // The single-choice popup's second line is stored as the address's only line,
        // 58000000000000002 南岸二线, marked default with Y.
        choose(R.id.popupSingle_recycler, 1);
        tap(more.findViewById(R.id.merchantAddMore_confirmBtn));
        handBack(add, more);
        // On step two the next button submits the whole merchant.
        tap(add.findViewById(R.id.merchantAdd_nextBtn));
        await(add::isFinishing);
        assertEquals("添加商户成功", ShadowToast.getTextOfLatestToast());

        JSONObject dpt = backend.store.find("dpts", "dptName", "王记超市");
        // The category picked at position 1 is stored as the business name 新鲜蔬菜.
        assertEquals("新鲜蔬菜", dpt.getJSONArray("dptBusiness").getJSONObject(0).getString("businessName"));
        // createTime must be set when the merchant is stored, so it falls within the last minute.
        assertTrue(System.currentTimeMillis() - dpt.getLongValue("createTime") < 60000);
        JSONObject address = backend.store.find("addresses", "mid", dpt.getString("id"));
        assertEquals(JSON.parseArray("[{\"pdMchLineId\":\"58000000000000002\",\"pdLineName\":\"南岸二线\",\"pdLineDefault\":\"Y\"}]"),
                address.getJSONArray("pdAddressLines"));
        // The new login account is tied to the merchant through its mid field.
        assertEquals(dpt.getString("id"), backend.store.find("users", "userAccount", "13900000009").getString("mid"));
        // The list refreshes with the new merchant at the top, making 3 rows.
        assertEquals("王记超市", name(rows(list, R.id.merchantManage_recycler, 3), 0));
    }

    @Test
    public void aMerchantWithATakenAccountOrWithoutANameIsRefused() throws Exception {
        // 13900000001 already belongs to a user, so submitting must fail.
        MerchantAddActivity add = signUp(fromHome("商户管理"), "13900000001");
        tap(add.findViewById(R.id.merchantAdd_nextBtn));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("登录账号已存在", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertFalse(add.isFinishing());
        // Nothing is stored when the account is refused.
        assertNull(backend.store.find("dpts", "dptName", "王记超市"));

        // Back leaves step two for step one without closing the form.
        tap(add.findViewById(R.id.title_back));
        // A name of one space is refused like an empty one.
        type(add, R.id.includeMerchantAddView1_merchantName, " ");
        tap(add.findViewById(R.id.merchantAdd_nextBtn));
        assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShopsBuyersAreSearchedAndItsUsualOnesOrderedFor() throws Exception {
        // Opens the buyers of 南岸生鲜批发店; 李记面馆 is the second of its two.
        MerchantListActivity buyers = buyersOf(backend, "南岸生鲜批发店");
        assertEquals("李记面馆", name(rows(buyers, R.id.merchantList_merchantRecycler, 2), 1));
        type(buyers, R.id.merchantList_searchEdit, "面馆");
        tap(buyers.findViewById(R.id.merchantList_searchBtn));
        assertEquals("李记面馆", name(rows(buyers, R.id.merchantList_merchantRecycler, 1), 0));
        // Searching with empty text brings back both buyers.
        type(buyers, R.id.merchantList_searchEdit, "");
        tap(buyers.findViewById(R.id.merchantList_searchBtn));
        rows(buyers, R.id.merchantList_merchantRecycler, 2);

        ((RadioButton) buyers.findViewById(R.id.merchantList_oftenRadio)).setChecked(true);
        RecyclerView usual = rows(buyers, R.id.merchantList_merchantRecycler, 1);
        assertEquals("好又多餐馆", name(usual, 0));
        // The order button starts PlaceOrderActivity2 with the buyer's mid and the shop's id as
        // extras.
        row(usual, 0).findViewById(R.id.itemMerchant_placeOrderBtn).performClick();
        Intent order = shadowOf(buyers).getNextStartedActivity();
        assertEquals(PlaceOrderActivity2.class.getName(), order.getComponent().getClassName());
        assertEquals("90000000000000001", order.getStringExtra("merchantMid"));
        assertEquals("70000000000000001", order.getStringExtra("shopID"));
    }

    @Test
    public void aBuyersAddressesAreListedDefaultFirstAndATapHandsOneBack() throws Exception {
        // Called only to log the manager in; the home screen itself is not used.
        backend.home("13800000003", MgHomeActivity.class);
        SelectMerchantAddressActivity pick = Robolectric.buildActivity(SelectMerchantAddressActivity.class,
                new Intent().putExtra("buyerMid", "90000000000000001")).setup().get();
        RecyclerView addresses = rows(pick, R.id.selectAddress_recycler, 2);
        // The default address is shown first with its label visible.
        assertEquals(View.VISIBLE, row(addresses, 0).findViewById(R.id.itemShopAddress_defaultText).getVisibility());
        // A tap finishes the picker with that address as the result, with no confirm step.
        row(addresses, 1).performClick();
        assertTrue(pick.isFinishing());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals("40000000000000002", picked.getStringExtra("addressID"));
        assertEquals("王五", picked.getStringExtra("userName"));
        assertEquals("重庆市重庆市渝中区 民生路200号仓库", picked.getStringExtra("addressDetail"));
    }
}
