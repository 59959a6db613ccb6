package com.dorvazo.cailgou.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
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

    private static final String PATH = "/base/shop/selectMerchantForSession";
    private static final String SITES = "{\"result\":0,\"resultObject\":["
            + "{\"id\":\"s1\",\"name\":\"North\",\"shopList\":[{\"id\":\"p1\",\"mid\":\"m1\",\"shopName\":\"North A\",\"near\":true,"
            + "\"shopHeadLogo\":\"logo1\",\"shopHeadImg\":\"img1\",\"shopPhone\":\"111\",\"shopReadme\":\"fruit\"}]},"
            + "{\"id\":\"s2\",\"name\":\"South\",\"shopList\":[{\"id\":\"p2\",\"mid\":\"m2\",\"shopName\":\"South A\"},"
            + "{\"id\":\"p3\",\"mid\":\"m3\",\"shopName\":\"South B\",\"shopHeadLogo\":\"logo3\",\"shopHeadImg\":\"img3\","
            + "\"shopPhone\":\"333\",\"shopReadme\":\"meat\"}]}]}";
    private static final List<String> PAGES = Arrays.asList("refHomePageShop", "refCategoryShop",
            "refShopCartMerchant", "refFrequentPurchase", "refPersonalIntegral");

    private TestBackend backend;
    private BaseActivity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> reported = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        backend.stop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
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
        activity.app.setSiteID(siteId);
        activity.app.setShopID(shopId);
    }

    private void assertSaved(String siteName, String siteId, String shopId, String shopName, String mchId) {
        assertEquals(Arrays.asList(siteName, siteId, shopId, shopName, mchId), Arrays.asList(activity.app.getSiteName(),
                activity.app.getSiteID(), activity.app.getShopID(), activity.app.getShopName(), activity.app.getShopMchID()));
        assertEquals(Arrays.asList(siteName, siteId, shopId, shopName, mchId), Arrays.asList(
                SharedUtils.readStringMethod(GlobalDataKey.KEY_SITE_NAME, null), SharedUtils.readStringMethod(GlobalDataKey.KEY_SITE_ID, null),
                SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_ID, null), SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_NAME, null),
                SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_MCH_ID, null)));
    }

    private void assertPagesTold(boolean isRequest) {
        for (String page : PAGES) assertTrue(events.toString(), events.contains(page + "=" + isRequest));
    }

    @Test
    public void storedShopStillOfferedIsKeptAndReportedToTheHomePage() throws Exception {
        backend.answer(PATH, SITES);
        storeShop("s2", "p3");
        new SiteChoseView(activity).setOnGetListener(getListener).getSite();
        TestBackend.await(() -> !reported.isEmpty());

        JSONObject body = JSON.parseObject(backend.request(PATH).substring(backend.request(PATH).indexOf(' ') + 1));
        assertEquals(0, body.getDoubleValue("shopGpsLatitude"), 0);
        assertTrue(body.containsKey("shopGpsLongitude"));
        assertEquals(Arrays.asList("logo3|img3|333|meat"), reported);
        assertSaved("South", "s2", "p3", "South B", "m3");
        assertPagesTold(false);
    }

    @Test
    public void storedShopNoLongerOfferedFallsBackToTheNearestShop() throws Exception {
        backend.answer(PATH, SITES);
        storeShop("s2", "p9");
        new SiteChoseView(activity).setOnGetListener(getListener).getSite();
        TestBackend.await(() -> !reported.isEmpty());

        assertEquals(Arrays.asList("logo1|img1|111|fruit"), reported);
        assertSaved("North", "s1", "p1", "North A", "m1");
    }

    @Test
    public void shopPickedInTheDialogIsSavedAndReported() throws Exception {
        backend.answer(PATH, SITES);
        storeShop("s2", "p3");
        new SiteChoseView(activity).setIsChose(true).setOnChoseListener((logo, back, phone, business) ->
                reported.add(logo + "|" + back + "|" + phone + "|" + business)).getSite();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof DialogMerchantSite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(reported.isEmpty());
        events.clear();

        RecyclerView sites = dialog.findViewById(R.id.dialogMerchantSiteRecycler);
        sites.measure(View.MeasureSpec.makeMeasureSpec(864, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        sites.layout(0, 0, 864, sites.getMeasuredHeight());
        RecyclerView north = sites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemDialogMerchantSiteParent_recycler);
        north.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemDialogMerchantSiteChild_layout).performClick();
        dialog.findViewById(R.id.dialogMerchantSiteBtn).performClick();

        assertEquals(Arrays.asList("logo1|img1|111|fruit"), reported);
        assertSaved("North", "s1", "p1", "North A", "m1");
        assertPagesTold(true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noShopsOrAServerErrorClearTheShopAndReportAnError() throws Exception {
        backend.answer(PATH, "{\"result\":0,\"resultObject\":[]}");
        storeShop("s2", "p3");
        new SiteChoseView(activity).setOnGetListener(getListener).getSite();
        TestBackend.await(() -> !reported.isEmpty());
        assertEquals(Arrays.asList("error"), reported);
        assertEquals("暂无店铺信息", ShadowToast.getTextOfLatestToast());
        assertSaved("", "", "", "", "");
        assertPagesTold(false);

        reported.clear();
        backend.answer(PATH, "{\"result\":-1,\"message\":\"服务繁忙\"}");
        storeShop("s2", "p3");
        new SiteChoseView(activity).setOnGetListener(getListener).getSite();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(reported.isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        TestBackend.await(() -> !reported.isEmpty());
        assertEquals(Arrays.asList("error"), reported);
        assertEquals("", activity.app.getShopID());
    }
}
