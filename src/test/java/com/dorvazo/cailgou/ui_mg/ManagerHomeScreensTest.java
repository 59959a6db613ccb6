/*
 * Robolectric tests of the manager's home, the achievement screens and the shop invitation QR
 * screen against a StubBackend that is rebuilt for each test. Native graphics mode gives bitmaps
 * real pixels, so the generated QR code can be decoded with ZXing. orderNow adds today's sale of
 * 68.0 by placing an order as a buyer, figures reads the seven achievement numbers in a fixed
 * order, and scanScreen walks from the scan tile to its screen. The tests check both what the
 * screens show and the raw replies from the backend.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.next;
import static com.dorvazo.cailgou.StubBackend.pick;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.AppConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The manager's home against the stub backend: the menu by the seeded rights of 13800000003 (its
 * order tasks counting the seeded sold orders: one each to review, to leave the warehouse, to set
 * out and on its way, paid), today's achievement, the achievement screens and a shop's
 * invitation QR code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerHomeScreensTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** One 大豆油 (68.0) that the buyer 13900000001 (好又多餐馆) orders now; its number. */
    public static String orderNow(StubBackend backend) throws Exception {
        // A session for the buyer, which is needed to place the order as that user.
        String buyer = backend.session("13900000001");
        // The reply lists the order numbers, and one product gives one order, so the first number
        // is the one placed.
        return backend.order(buyer, "EMPTY").getJSONArray("orderNo").getString(0);
    }

    /** The achievement block: new, woken and all merchants, the sales and the refunds with their counts. */
    private static List<String> figures(Activity screen) {
        List<String> figures = new ArrayList<>();
        // The ids are read in this order, and every figures assertion lists its expected values in
        // the same order.
        for (int id : new int[]{R.id.includeAchievementData_developmentNum, R.id.includeAchievementData_activationNum,
                R.id.includeAchievementData_merchantAllNum, R.id.includeAchievementData_finishSalesPrice,
                R.id.includeAchievementData_finishSalesVolumes, R.id.includeAchievementData_returnSalesPrice,
                R.id.includeAchievementData_returnSalesVolumes}) {
            figures.add(text(screen.getWindow().getDecorView(), id));
        }
        return figures;
    }

    @Test
    public void theMenuShowsTheTilesOfTheRightsWithTheOrderCountsAndOpensTheirScreens() throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        RecyclerView tasks = home.findViewById(R.id.mangeHome_taskRecycler);
        // The tiles come from the backend, so this waits for the adapter, and laidOut then creates
        // the child rows that are read.
        await(() -> tasks.getAdapter() != null);
        laidOut(tasks);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView mark = tasks.getChildAt(i).findViewById(R.id.itemManageHomeTask_label);
            // The count label is appended only when visible, so tiles read as "审核订单1" with a count
            // or "待收款" without one.
            tiles.add(text(tasks.getChildAt(i), R.id.itemManageHomeTask_text) + (mark.getVisibility() == View.VISIBLE ? mark.getText() : ""));
        }
        assertEquals(Arrays.asList("审核订单1", "订单出库1", "订单出发1", "确认送达1", "待收款", "退单管理", "采购入库", "商品提报"), tiles);
        assertEquals(13, home.<RecyclerView>findViewById(R.id.mangeHome_entranceRecycler).getAdapter().getItemCount());

        Intent examine = StubBackend.tile(home, "审核订单");
        assertEquals(MgOrderListActivity.class.getName(), examine.getComponent().getClassName());
        // The review tile opens the order list with position 1 as an extra.
        assertEquals(1, examine.getIntExtra("position", 0));
        assertTrue(StubBackend.tile(home, "待收款").getBooleanExtra("ordIsPayed", false));
        assertEquals(MerchantManageActivity.class.getName(), StubBackend.tile(home, "商户管理").getComponent().getClassName());
        Intent details = StubBackend.tile(home, "线下收款明细");
        assertEquals(MgCollectionDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The manager's merchant, the same mid that the users and dpts rows carry.
        assertEquals("83335061574787072", details.getStringExtra("merchantMid"));
        // The expected range is today's date in the default time zone, from midnight to the last
        // second.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today + " 00:00:00", details.getStringExtra("startTime"));
        assertEquals(today + " 23:59:59", details.getStringExtra("endTime"));

        // A user without rights (the buyer) gets no tiles.
        String buyer = backend.session("13900000001");
        // Posting with the buyer's session checks the menu reply itself, rather than a screen.
        JSONObject menu = backend.post("/base/user/getAppMenuInfo", buyer, new JSONObject()).getJSONObject("resultObject");
        assertEquals(0, menu.getJSONArray("appMenuLevel1").size() + menu.getJSONArray("appMenuLevel2").size());
    }

    @Test
    public void theHomeShowsTodaysAchievementAndTheMonthsOnItsRadio() throws Exception {
        // One order of 68.0 now gives today's sales of 68.0 and no returns.
        orderNow(backend);
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        await(() -> home.findViewById(R.id.mgHomeAchievement_salePriceLayout).getVisibility() == View.VISIBLE);
        assertEquals("68.0", text(home.getWindow().getDecorView(), R.id.mgHomeAchievement_salePrice));
        assertEquals("0.0", text(home.getWindow().getDecorView(), R.id.mgHomeAchievement_returnPrice));
        assertEquals("0", text(home.getWindow().getDecorView(), R.id.mgHomeAchievement_newMerchant));

        // A merchant that the manager took on today counts as new.
        backend.store.insert("dpts", JSON.parseObject("{\"id\":\"90000000000000009\",\"mid\":\"83335061574787072\",\"dptType\":\"2\","
                + "\"userId\":\"80000000000000003\",\"createTime\":" + System.currentTimeMillis() + "}"));
        // Switching to the month sends a new request, which sees the inserted shop and turns the
        // count from 0 to 1.
        home.findViewById(R.id.mgHomeAchievement_monthRadio).performClick();
        await(() -> "1".equals(text(home.getWindow().getDecorView(), R.id.mgHomeAchievement_newMerchant)));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.mgHomeAchievement_newMerchant));
    }

    @Test
    public void theAchievementScreenShowsTodayForAllSellersOrTheOnePicked() throws Exception {
        orderNow(backend);
        // A second seller of the merchant looks after 李记面馆.
        backend.store.insert("users", JSON.parseObject("{\"id\":\"80000000000000009\",\"mid\":\"83335061574787072\","
                + "\"userLoginType\":\"H\",\"userName\":\"钱业务\"}"));
        // Hands the shop 90000000000000002 to the new seller, which leaves each seller with one of
        // the merchant's two shops.
        backend.store.find("dpts", "id", "90000000000000002").put("userId", "80000000000000009");
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        tap(home.findViewById(R.id.mgHomeAchievement_allLayout));
        MgAchievementActivity screen = next(home, MgAchievementActivity.class);
        // Waits until the seller chooser is visible and all merchants are counted, since both come
        // from the backend.
        await(() -> screen.findViewById(R.id.achievement_userChose).getVisibility() == View.VISIBLE && "2".equals(figures(screen).get(2)));
        // For all sellers: 0 new, 1 woken, 2 merchants, and the 68.0 sale counted once, with no
        // returns.
        assertEquals(Arrays.asList("0", "1", "2", "68.0", "1", "0.0", "0"), figures(screen));

        tap(screen.findViewById(R.id.achievement_userChose));
        pick(screen, R.id.dialogChoseShopBtn, "钱业务");
        await(() -> "1".equals(figures(screen).get(2)));
        // With 钱业务 picked only his one shop counts, and the sale and the waking belong to the
        // other seller's shop.
        assertEquals(Arrays.asList("0", "0", "1", "0.0", "0", "0.0", "0"), figures(screen));
        assertEquals("钱业务", text(screen.getWindow().getDecorView(), R.id.achievement_userChose));
    }

    @Test
    public void theHistoryShowsTheChosenMonthsAndRefusesARangeThatEndsBeforeItStarts() throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        tap(home.findViewById(R.id.mgHomeAchievement_checkHistory));
        MgAchievementHistoryActivity history = next(home, MgAchievementHistoryActivity.class);
        tap(history.findViewById(R.id.achievementHistory_timeStart));
        // A start of July 2026 and an end of June 2026, a range that ends before it starts.
        pick(history, R.id.dialogDefaultTime_Confirm, "2026年", "07月");
        tap(history.findViewById(R.id.achievementHistory_timeEnd));
        pick(history, R.id.dialogDefaultTime_Confirm, "2026年", "06月");
        tap(history.findViewById(R.id.achievementHistory_searchView));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("开始时间不能晚于结束时间", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the prompt does not cover the history for the search that follows.
        prompt.dismiss();

        // June 2026: 李记面馆 taken on, 好又多餐馆 ordering again; five orders not cancelled, three returns not rejected.
        tap(history.findViewById(R.id.achievementHistory_timeStart));
        // Moving the start back to June makes the range the single month of June 2026.
        pick(history, R.id.dialogDefaultTime_Confirm, "2026年", "06月");
        tap(history.findViewById(R.id.achievementHistory_searchView));
        await(() -> history.findViewById(R.id.includeAchievementData_topLayout).getVisibility() == View.VISIBLE);
        // The values in the order that figures reads them: 1 new, 1 woken, 2 merchants, sales
        // 977.0 over 5 orders, refunds 96.0 over 3.
        assertEquals(Arrays.asList("1", "1", "2", "977.0", "5", "96.0", "3"), figures(history));
    }

    /** The home's scan tile, the shop picked, and the scan screen it opens. */
    private static PopularizeScanActivity scanScreen(MgHomeActivity home) throws Exception {
        // The scan screen receives merchantName from the home, so the home must have loaded its
        // merchant before the tile is tapped.
        await(() -> "示例商户".equals(text(home.getWindow().getDecorView(), R.id.mgHome_merchantName)));
        tap(home.findViewById(R.id.mgHome_merchantScan));
        pick(home, R.id.dialogChoseShopBtn, "南岸生鲜批发店");
        return next(home, PopularizeScanActivity.class);
    }

    @Test
    public void theScanTileShowsThePickedShopsInvitationQrCode() throws Exception {
        PopularizeScanActivity scan = scanScreen(backend.home("13800000003", MgHomeActivity.class));
        Intent intent = scan.getIntent();
        assertEquals(Arrays.asList("70000000000000001", "83335061574787072", "南岸生鲜批发店", "80000000000000003", "赵经理", "示例商户"),
                Arrays.asList(intent.getStringExtra("shopID"), intent.getStringExtra("shopMid"), intent.getStringExtra("shopName"),
                        intent.getStringExtra("userID"), intent.getStringExtra("userName"), intent.getStringExtra("merchantName")));
        // The code bitmap is generated after the screen opens, so this waits for it.
        await(() -> scan.getScanBitMap() != null);
        Bitmap code = scan.getScanBitMap();
        // The bitmap's ARGB pixels feed ZXing's luminance source, which turns them into a binary
        // image to decode.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded link joins the web base URL with the picked shop's id and the manager's user
        // id.
        assertEquals(AppConfig.BASE_WEB_URL + "/invitationRegister?shopId=70000000000000001&userId=80000000000000003", link);
        assertEquals("【南岸生鲜批发店】", text(scan.getWindow().getDecorView(), R.id.popularizeScanShopName));
    }

    @Test
    public void aCodeAskedForWithoutALiveSessionIsRefusedAndThereIsNothingToSave() throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        await(() -> "示例商户".equals(text(home.getWindow().getDecorView(), R.id.mgHome_merchantName)));
        // Sessions close only after the home has shown the merchant, so the home itself still
        // loads while the code request meets a closed session.
        backend.store.closeSessions(backend.store.find("users", "userAccount", "13800000003"));
        PopularizeScanActivity scan = scanScreen(home);
        long opened = System.currentTimeMillis();
        // Waits half a second, long enough for the refused code request to return before the save
        // is tried.
        await(() -> System.currentTimeMillis() - opened > 500);
        // A long press tries to save the code, and with no bitmap it shows the failure toast.
        scan.findViewById(R.id.popularizeScanCodeImage).performLongClick();
        assertEquals("保存失败，未获取图片资源", ShadowToast.getTextOfLatestToast());
        assertNull(scan.getScanBitMap());
    }
}
