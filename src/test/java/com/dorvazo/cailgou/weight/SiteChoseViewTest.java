/*
 * Runs SiteChoseView against a StubBackend with a logged-in buyer whose supplier site offers two
 * shops, and a BaseActivity whose app object holds the current site and shop. Each test sets the
 * stored site and shop, calls getSite() and waits for a callback. It then checks what was reported
 * and the five values saved in both the app object and SharedUtils. It also checks which EventBus
 * messages reached this test. The cases are a stored shop still offered, a stored shop no longer
 * offered, a shop picked in DialogMerchantSite, and a site with no shops.
 */
package com.dorvazo.cailgou.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.dorvazo.cailgou.weight.dialog.DialogMerchantSite;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page's shop lookup: which shop the buyer orders from, kept and announced to every page. */
@RunWith(RobolectricTestRunner.class)
public class SiteChoseViewTest {

    /**
     * The message codes that must each arrive, with the expected request flag, once a shop is
     * settled.
     */
    private static final List<String> PAGES = Arrays.asList("refHomePageShop", "refCategoryShop",
            "refShopCartMerchant", "refFrequentPurchase", "refPersonalIntegral");

    private StubBackend backend;
    private BaseActivity activity;
    /**
     * Both lists are filled from callbacks and read by polling awaits; copy-on-write lists let
     * them be read while another thread adds to them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> reported = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        backend.logIn("13900000001");
        // The buyer is bound to both shops of the supplier's site.
        backend.store.find("dpts", "id", "90000000000000001").getJSONArray("shopIds").add("70000000000000002");
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Registering lets onEvent record every EventMessage posted. tearDown unregisters so that
        // the default bus does not keep this instance after the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        backend.stop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        // Recorded as code=isRequest, the exact form that assertPagesTold searches for.
        events.add(message.getMessageCode() + "=" + message.isRequest());
    }

    private final SiteChoseView.OnGetListener getListener = new SiteChoseView.OnGetListener() {
        @Override
        public void onGetSuccess(String shopLogo, String shopBack, String shopPhone, String shopBusiness) {
            reported.add(shopLogo + "|" + shopBack + "|" + shopPhone + "|" + shopBusiness);
        }

        @Override
        public void onGetError() {
            reported.add("error");
        }
    };

    private void storeShop(String siteId, String shopId) {
        // Sets the stored site and shop through the app object, as if a shop had been chosen
        // earlier.
        activity.app.setSiteID(siteId);
        activity.app.setShopID(shopId);
    }

    /**
     * Each value must match in both the in-memory app object and the SharedUtils store, compared
     * in the order site name, site id, shop id, shop name, merchant id.
     */
    private void assertSaved(String siteName, String siteId, String shopId, String shopName, String mchId) {
        assertEquals(Arrays.asList(siteName, siteId, shopId, shopName, mchId), Arrays.asList(activity.app.getSiteName(),
                activity.app.getSiteID(), activity.app.getShopID(), activity.app.getShopName(), activity.app.getShopMchID()));
        assertEquals(Arrays.asList(siteName, siteId, shopId, shopName, mchId), Arrays.asList(
                SharedUtils.readStringMethod(GlobalDataKey.KEY_SITE_NAME, null), SharedUtils.readStringMethod(GlobalDataKey.KEY_SITE_ID, null),
                SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_ID, null), SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_NAME, null),
                SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_MCH_ID, null)));
    }

    private void assertPagesTold(boolean isRequest) {
        // events.toString() is the failure message, so a failing check shows what did arrive.
        for (String page : PAGES) assertTrue(events.toString(), events.contains(page + "=" + isRequest));
    }

    @Test
    public void storedShopStillOfferedIsKeptAndReportedToTheHomePage() throws Exception {
        // Shop 70000000000000002 is among the site's shop ids, so it stays selected and its
        // details are reported.
        storeShop("1", "70000000000000002");
        new SiteChoseView(activity).setOnGetListener(getListener).getSite();
        TestBackend.await(() -> !reported.isEmpty());

        assertEquals(Arrays.asList("shop2-logo.png|shop2-back.png|023-62000002|酒水饮料批发"), reported);
        assertSaved("重庆南岸站", "1", "70000000000000002", "南岸酒水饮料店", "83335061574787072");
        assertPagesTold(false);
    }

    @Test
    public void storedShopNoLongerOfferedFallsBackToTheNearestShop() throws Exception {
        // This shop id is not among the site's shops, so the view settles on shop
        // 70000000000000001 instead and saves it.
        storeShop("1", "70000000000000009");
        new SiteChoseView(activity).setOnGetListener(getListener).getSite();
        TestBackend.await(() -> !reported.isEmpty());

        assertEquals(Arrays.asList("shop1-logo.png|shop1-back.png|023-62000001|粮油、蔬菜、冻品批发"), reported);
        assertSaved("重庆南岸站", "1", "70000000000000001", "南岸生鲜批发店", "83335061574787072");
    }

    @Test
    public void shopPickedInTheDialogIsSavedAndReported() throws Exception {
        storeShop("1", "70000000000000002");
        // With setIsChose(true), getSite opens DialogMerchantSite instead of reporting at once,
        // and nothing is reported until the dialog confirms.
        new SiteChoseView(activity).setIsChose(true).setOnChoseListener((logo, back, phone, business) ->
                reported.add(logo + "|" + back + "|" + phone + "|" + business)).getSite();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof DialogMerchantSite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(reported.isEmpty());
        // Events from the fetch are dropped so that only those caused by the confirm are checked.
        events.clear();

        RecyclerView sites = dialog.findViewById(R.id.dialogMerchantSiteRecycler);
        // The dialog's list is measured and laid out by hand at 864 px wide so that its first site
        // row and that row's nested shop list create view holders.
        sites.measure(View.MeasureSpec.makeMeasureSpec(864, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        sites.layout(0, 0, 864, sites.getMeasuredHeight());
        RecyclerView shops = sites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemDialogMerchantSiteParent_recycler);
        shops.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemDialogMerchantSiteChild_layout).performClick();
        dialog.findViewById(R.id.dialogMerchantSiteBtn).performClick();

        assertEquals(Arrays.asList("shop1-logo.png|shop1-back.png|023-62000001|粮油、蔬菜、冻品批发"), reported);
        assertSaved("重庆南岸站", "1", "70000000000000001", "南岸生鲜批发店", "83335061574787072");
        // A shop picked in the dialog is announced with isRequest true; the automatic paths above
        // expect false.
        assertPagesTold(true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noShopsClearTheShopAndReportAnError() throws Exception {
        // Emptying the site's shop ids leaves it with nothing to offer.
        backend.store.find("dpts", "id", "90000000000000001").getJSONArray("shopIds").clear();
        storeShop("1", "70000000000000002");
        new SiteChoseView(activity).setOnGetListener(getListener).getSite();
        TestBackend.await(() -> !reported.isEmpty());
        assertEquals(Arrays.asList("error"), reported);
        assertEquals("暂无店铺信息", ShadowToast.getTextOfLatestToast());
        // All five saved values are reset to empty strings, yet the pages are still told.
        assertSaved("", "", "", "", "");
        assertPagesTold(false);
    }
}
