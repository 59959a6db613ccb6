/*
 * Walks the buyer's personal tab and the screens it opens through Robolectric against StubBackend,
 * whose in-memory store each test both starts from and checks afterwards. Helpers chain the
 * navigation: information opens the information screen from the tab, addresses and editor go one
 * screen further, and settings reaches the settings screen. Robolectric only records the intent a
 * screen starts, so opened builds the next screen from that intent. Results that a child screen
 * sets are handed back by hand with receiveResult. Each test gets its own backend, which tearDown
 * stops.
 */
package com.dorvazo.cailgou.ui_mc;

import static com.dorvazo.cailgou.StubBackend.find;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dorvazo.cailgou.ui_mc.frag.Fm_PersonalTest.personalTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.MyApplication;
import com.dorvazo.cailgou.ui_mc.frag.Fm_ShopCartTest;
import com.dorvazo.cailgou.ui_public.AddAddressActivity;
import com.dorvazo.cailgou.ui_public.AgreementActivity;
import com.dorvazo.cailgou.ui_public.LoginActivity;
import com.dorvazo.cailgou.ui_public.SettingActivity;
import com.dorvazo.cailgou.ui_public.SettlementWebActivity;
import com.dorvazo.cailgou.ui_public.SplashActivity;

import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The buyer's personal tab and what it opens, against the stub backend: the merchant's data and its
 * contact, the addresses (seeded: 南坪东路12号 default, 民生路200号仓库), the settings' WeChat binding
 * (the seed buyer is bound), logout and the agreement pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class PersonalScreensTest {

    /**
     * Built anew for each test, so edits to the store never carry over between tests.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen that the activity started, built from the very intent. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the recorded intent, so two calls in a row see two
        // different starts, and a screen that started nothing makes getComponent fail on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked before building, so a wrong target fails with a readable mismatch
        // instead of a broken screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The personal information screen from the tab's entry, once the merchant's data shows. */
    private static PersonalInformationActivity information(HomeActivity home) throws InterruptedException {
        // personalTab returns the tab's fragment; its information entry starts the screen, which
        // opened then rebuilds from the intent.
        tap(personalTab(home).findViewById(R.id.fmPersonal_informationLayout));
        PersonalInformationActivity information = opened(home, PersonalInformationActivity.class);
        // The address field is filled only once the merchant's data has arrived, so an empty text
        // means the data has not loaded yet.
        await(() -> !text(information.getWindow().getDecorView(), R.id.informationAddress).isEmpty());
        return information;
    }

    /** The first buyer's addresses from the information screen's entry, once the rows show. */
    private PersonalAddressActivity addresses() throws Exception {
        // Logs in as the first seeded buyer and goes through the information screen, the same path
        // a user takes.
        PersonalInformationActivity information = information(backend.home("13900000001", HomeActivity.class));
        tap(information.findViewById(R.id.informationShopAddress));
        PersonalAddressActivity addresses = opened(information, PersonalAddressActivity.class);
        // The adapter is set only after loading, and waiting for two rows matches the two
        // addresses the store is seeded with.
        await(() -> rows(addresses).getAdapter() != null && rows(addresses).getAdapter().getItemCount() == 2);
        return addresses;
    }

    private static RecyclerView rows(Activity addresses) {
        return addresses.findViewById(R.id.address_recycler);
    }

    private static View row(Activity addresses, int position) {
        // laidOut forces a layout pass first, because findViewHolderForAdapterPosition returns
        // null for a row that has not been laid out.
        return laidOut(rows(addresses)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A lambda fills the form through this interface, and it may throw the checked exceptions that
     * tap and await can raise.
     */
    private interface Fill {
        void in(AddAddressActivity form) throws Exception;
    }

    /** The address form that the list opened, filled and saved, and its result handed back to the list. */
    private static void saveForm(PersonalAddressActivity addresses, Fill fill) throws Exception {
        // Read from the for-result record, because the list starts the form expecting a result;
        // the same intent is then handed back as the request.
        ShadowActivity.IntentForResult opened = shadowOf(addresses).getNextStartedActivityForResult();
        assertEquals(AddAddressActivity.class.getName(), opened.intent.getComponent().getClassName());
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, opened.intent).setup().get();
        fill.in(form);
        tap(form.findViewById(R.id.addressAdd_saveBtn));
        // Waiting for the form to finish means the save has been answered and its result code and
        // data are set.
        await(form::isFinishing);
        // Robolectric does not pass results between activities that were built separately, so the
        // form's result is delivered to the list here.
        shadowOf(addresses).receiveResult(opened.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** The editor of the merchant's data that the information screen opened for its owner (李四 of 李记面馆). */
    private static EditInformationActivity editor(PersonalInformationActivity information) throws InterruptedException {
        tap(information.findViewById(R.id.informationMerchantNameLayout));
        return opened(information, EditInformationActivity.class);
    }

    private static SettingActivity settings(HomeActivity home) throws InterruptedException {
        // The result is unused; the call only makes sure the personal tab is the one shown.
        personalTab(home);
        // The entry opens the settings once the merchant's data has come.
        await(() -> {
            home.findViewById(R.id.fmPersonal_setting).performClick();
            // peek does not consume the recorded intent, so opened can still take it on the next
            // line.
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        SettingActivity settings = opened(home, SettingActivity.class);
        // The binding text stays empty until the settings have loaded the user's state.
        await(() -> !text(settings.getWindow().getDecorView(), R.id.setting_bindWxText1).isEmpty());
        return settings;
    }

    @Test
    public void theInformationShowsTheMerchantsDataAndOnlyItsOwnerMayEditIt() throws Exception {
        // The first buyer is not the owner: the name's edit arrow is hidden, and tapping the name
        // starts nothing.
        PersonalInformationActivity information = information(backend.home("13900000001", HomeActivity.class));
        View screen = information.getWindow().getDecorView();
        assertEquals("好又多餐馆", text(screen, R.id.informationMerchantName));
        assertEquals("张三", text(screen, R.id.informationContactName));
        assertEquals("13900000001", text(screen, R.id.informationContactMobile));
        assertEquals("南坪东路12号", text(screen, R.id.informationAddress));
        assertEquals(View.GONE, information.findViewById(R.id.informationMerchantNameImage).getVisibility());
        tap(information.findViewById(R.id.informationMerchantNameLayout));
        assertNull(shadowOf(information).getNextStartedActivity());
    }

    @Test
    public void theOwnerChangesTheContactAndTheInformationShowsIt() throws Exception {
        // Logs in as the second seeded buyer, the owner, whose contact the editor helper expects.
        PersonalInformationActivity information = information(backend.homePuttingOffThePassword("13900000002", HomeActivity.class));
        EditInformationActivity editor = editor(information);
        assertEquals("李四", ((EditText) editor.findViewById(R.id.editInformation_nameEdit)).getText().toString());
        ((EditText) editor.findViewById(R.id.editInformation_nameEdit)).setText(" 李小四 ");
        ((EditText) editor.findViewById(R.id.editInformation_mobileEdit)).setText("13900000022");
        // The name was typed with spaces around it, and the stored value below has none, so the
        // save trims the name.
        tap(editor.findViewById(R.id.editInformation_saveBtn));
        await(editor::isFinishing);
        // Checked in the store, so the assertion covers what was sent to the server, not only what
        // the screen shows.
        assertEquals("李小四", backend.store.find("dpts", "id", "90000000000000002").getString("dptContactName"));

        // The editor's own intent stands in for the request, and its result code and data go to
        // the information screen.
        shadowOf(information).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        View screen = information.getWindow().getDecorView();
        // Waits because the information screen only shows the new contact after it reloads the
        // merchant's data.
        await(() -> "李小四".equals(text(screen, R.id.informationContactName)));
        assertEquals("13900000022", text(screen, R.id.informationContactMobile));
    }

    @Test
    public void anEmptyContactNameIsRefused() throws Exception {
        EditInformationActivity editor = editor(information(backend.homePuttingOffThePassword("13900000002", HomeActivity.class)));
        ((EditText) editor.findViewById(R.id.editInformation_nameEdit)).setText("  ");
        // A name of blanks only is treated as empty: the save raises a toast, the editor stays
        // open and the store keeps the old name.
        tap(editor.findViewById(R.id.editInformation_saveBtn));
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("李四", backend.store.find("dpts", "id", "90000000000000002").getString("dptContactName"));
    }

    @Test
    public void theAddressesListTheDefaultFirst() throws Exception {
        // The seeded default address is listed first, with a default badge and without a delete
        // button.
        PersonalAddressActivity addresses = addresses();
        assertEquals("张三", text(row(addresses, 0), R.id.itemShopAddress_name));
        assertEquals("重庆市重庆市南岸区 南坪东路12号", text(row(addresses, 0), R.id.itemShopAddress_address));
        assertEquals(View.VISIBLE, row(addresses, 0).findViewById(R.id.itemShopAddress_defaultText).getVisibility());
        assertEquals(View.GONE, row(addresses, 0).findViewById(R.id.itemShopAddress_delete).getVisibility());
        assertEquals("王五", text(row(addresses, 1), R.id.itemShopAddress_name));
        assertEquals("13900000005", text(row(addresses, 1), R.id.itemShopAddress_mobile));
        // Only requires the badge not to be VISIBLE, so either GONE or INVISIBLE passes.
        assertTrue(row(addresses, 1).findViewById(R.id.itemShopAddress_defaultText).getVisibility() != View.VISIBLE);
    }

    @Test
    public void anAddedAddressIsStoredAndListed() throws Exception {
        PersonalAddressActivity addresses = addresses();
        // The add button starts the address form for a result, which saveForm picks up.
        tap(addresses.findViewById(R.id.address_addBtn));
        saveForm(addresses, form -> {
            ((EditText) form.findViewById(R.id.addressAdd_name)).setText("赵六");
            ((EditText) form.findViewById(R.id.addressAdd_Mobile)).setText("13900000006");
            // The city button opens a picker; turn sets its three wheels, and the confirm button
            // is then found by its text.
            tap(form.findViewById(R.id.addressAdd_cityBtn));
            StubBackend.turn(form, "重庆市", "重庆市", "南岸区");
            find(form.findViewById(android.R.id.content), "确定").performClick();
            ((EditText) form.findViewById(R.id.addressAdd_addressEdit)).setText("长安街1号");
        });
        // The list reloads after the result comes back, and the new address joins as the third
        // row.
        await(() -> rows(addresses).getAdapter().getItemCount() == 3);
        assertEquals("赵六", text(row(addresses, 2), R.id.itemShopAddress_name));
        assertEquals("重庆市重庆市南岸区 长安街1号", text(row(addresses, 2), R.id.itemShopAddress_address));
        JSONObject stored = backend.store.find("addresses", "addressContactName", "赵六");
        // In the store, the new address belongs to the first buyer's merchant, keeps the picked
        // district in addressAid and is not the default.
        assertEquals("90000000000000001", stored.getString("mid"));
        assertEquals("500108", stored.getString("addressAid"));
        assertEquals("N", stored.getString("addressIsDefault"));
    }

    @Test
    public void anEditedAddressMadeDefaultTakesTheFlagAndComesFirst() throws Exception {
        PersonalAddressActivity addresses = addresses();
        // Edits the second, non-default address, so the default flag has to move from the first
        // address.
        row(addresses, 1).findViewById(R.id.itemShopAddress_edit).performClick();
        saveForm(addresses, form -> {
            assertEquals("王五", ((EditText) form.findViewById(R.id.addressAdd_name)).getText().toString());
            ((EditText) form.findViewById(R.id.addressAdd_addressEdit)).setText("民生路202号仓库");
            // Tapping the switch text toggles the default option before saving.
            tap(form.findViewById(R.id.addressAdd_switchText));
        });
        // After the reload the edited address comes first, because the default is listed first.
        await(() -> "王五".equals(text(row(addresses, 0), R.id.itemShopAddress_name)));
        assertEquals("重庆市重庆市渝中区 民生路202号仓库", text(row(addresses, 0), R.id.itemShopAddress_address));
        assertEquals(View.VISIBLE, row(addresses, 0).findViewById(R.id.itemShopAddress_defaultText).getVisibility());
        assertTrue(row(addresses, 1).findViewById(R.id.itemShopAddress_defaultText).getVisibility() != View.VISIBLE);
        // The store keeps a single default: the edited address gains the flag and the old default
        // loses it.
        assertEquals("Y", backend.store.find("addresses", "id", "40000000000000002").getString("addressIsDefault"));
        assertEquals("N", backend.store.find("addresses", "id", "40000000000000001").getString("addressIsDefault"));
    }

    @Test
    public void aDeletedAddressIsGone() throws Exception {
        PersonalAddressActivity addresses = addresses();
        // The delete button of the second row opens a confirmation dialog.
        row(addresses, 1).findViewById(R.id.itemShopAddress_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
        // Waits for the reload that leaves only the seeded default address.
        await(() -> rows(addresses).getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.find("addresses", "id", "40000000000000002"));
        assertEquals("张三", text(row(addresses, 0), R.id.itemShopAddress_name));
    }

    @Test
    public void theAddressPickedOnTheConfirmPageIsHandedToIt() throws Exception {
        // Fm_ShopCartTest settles a rice order from the cart tab and returns the intent that opens
        // the confirm page.
        Intent confirm = Fm_ShopCartTest.settleTheRice(Fm_ShopCartTest.cartTab(backend));
        SettlementWebActivity page = Robolectric.buildActivity(SettlementWebActivity.class, confirm).setup().get();
        // The page's script calls the app's submitAndroid interface to choose an address, so this
        // line checks that call is in the page.
        assertTrue(StubBackend.page(confirm.getStringExtra("url")).contains("submitAndroid.choseAddress_Android"));
        WebView web = page.findViewById(R.id.baseWebView);
        ((SettlementWebActivity) shadowOf(web).getJavascriptInterface("submitAndroid")).choseAddress_Android("");
        // Waits until the page has started the address list, then takes that intent.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent choosing = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalAddressActivity.class.getName(), choosing.getComponent().getClassName());
        PersonalAddressActivity addresses = Robolectric.buildActivity(PersonalAddressActivity.class, choosing).setup().get();
        await(() -> rows(addresses).getAdapter() != null && rows(addresses).getAdapter().getItemCount() == 2);
        // Opened from the confirm page, a tapped row is picked and the list finishes rather than
        // opening an editor.
        row(addresses, 1).performClick();
        assertTrue(addresses.isFinishing());

        // Hands the chosen address back to the page as its result.
        shadowOf(page).receiveResult(choosing, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call.startsWith("javascript:setAddress_Android(\""));
        // The argument is a quoted JSON string literal: JSONTokener undoes the quoting and
        // escapes, e.g. "{\"a\":1}" gives {"a":1}, and fastjson then parses that object.
        String address = (String) new JSONTokener(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'))).nextValue();
        assertEquals("民生路200号仓库", JSON.parseObject(address).getString("addressDetail"));
    }

    @Test
    public void theSettingsShowTheWeChatBindingAndUnbindIt() throws Exception {
        // The seed has the first buyer already bound, so the screen starts in the bound state.
        SettingActivity settings = settings(backend.home("13900000001", HomeActivity.class));
        View screen = settings.getWindow().getDecorView();
        assertEquals("已绑定微信", text(screen, R.id.setting_bindWxText1));
        assertEquals("去解绑", text(screen, R.id.setting_bindWxText2));
        // Tapping the row while bound asks whether to unbind; the negative button confirms, as the
        // next line's comment says.
        tap(settings.findViewById(R.id.setting_bindWxLayout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
        await(() -> "未绑定微信".equals(text(screen, R.id.setting_bindWxText1)));
        assertEquals("去绑定", text(screen, R.id.setting_bindWxText2));
        // After unbinding, the stored user has no union id left.
        assertNull(backend.store.find("users", "id", "80000000000000001").getString("wxUnionid"));

        // Binding asks the WeChat app, which no machine here has: nothing comes back and nothing changes.
        tap(settings.findViewById(R.id.setting_bindWxLayout));
        // The text stays unbound right after the tap, with no waiting.
        assertEquals("未绑定微信", text(screen, R.id.setting_bindWxText1));
    }

    @Test
    public void loggingOutForgetsTheSessionAndTheStartOpensTheLogin() throws Exception {
        SettingActivity settings = settings(backend.home("13900000001", HomeActivity.class));
        // Logging out opens the app's own confirm dialog, whose confirm button is pressed
        // directly.
        tap(settings.findViewById(R.id.setting_loginOut));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm_confirmBtn).performClick();
        assertTrue(settings.isFinishing());
        // The application's token is cleared before the start screen is checked.
        assertEquals("", ((MyApplication) RuntimeEnvironment.getApplication()).getToken());
        // The app's start again, with no stored login.
        assertEquals(LoginActivity.class.getName(), StubBackend.next(opened(settings, SplashActivity.class)));
    }

    @Test
    public void theSettingsOpenTheAgreementAndThePrivacyPolicy() throws Exception {
        SettingActivity settings = settings(backend.home("13900000001", HomeActivity.class));
        // The privacy entry and the agreement entry both open AgreementActivity, told apart here
        // by the title and the page they load.
        tap(settings.findViewById(R.id.setting_privacyPolicy));
        AgreementActivity privacy = opened(settings, AgreementActivity.class);
        assertEquals("隐私政策", text(privacy.getWindow().getDecorView(), R.id.includeProductTitle));
        // The privacy page's address is kept, so it can be tried as a link inside the agreement
        // page.
        String url = shadowOf((WebView) privacy.findViewById(R.id.setAgreementWebView)).getLastLoadedUrl();
        assertTrue(StubBackend.page(url).contains("《隐私政策》"));

        tap(settings.findViewById(R.id.setting_agreement));
        AgreementActivity agreement = opened(settings, AgreementActivity.class);
        assertEquals("协议说明", text(agreement.getWindow().getDecorView(), R.id.includeProductTitle));
        WebView web = agreement.findViewById(R.id.setAgreementWebView);
        assertTrue(StubBackend.page(shadowOf(web).getLastLoadedUrl()).contains("<h3>用户服务协议</h3>"));
        // Links open inside the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        // The client returned true and loaded the address in the same WebView, so the last loaded
        // URL is now the privacy page.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void thePolicyLinkOfTheFirstLaunchOpensThePrivacyPolicyPageInTheDialogsWords() throws Exception {
        // A first launch with no stored state shows the policy dialog.
        Activity splash = StubBackend.launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialogSplashPolicy_contentText);
        Spanned words = (Spanned) content.getText();
        // Clicks the first clickable span in the dialog's text, which stands for the policy link.
        words.getSpans(0, words.length(), ClickableSpan.class)[0].onClick(content);
        AgreementActivity privacy = opened(splash, AgreementActivity.class);
        assertEquals("隐私政策", text(privacy.getWindow().getDecorView(), R.id.includeProductTitle));
        String page = StubBackend.page(shadowOf((WebView) privacy.findViewById(R.id.setAgreementWebView)).getLastLoadedUrl());
        // Each blank-line separated paragraph of the dialog, trimmed, must appear word for word in
        // the policy page.
        for (String point : words.toString().split("\n\n")) {
            assertTrue(point, page.contains(point.trim()));
        }
    }
}
