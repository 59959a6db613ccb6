/*
 * Drives MerchantBroadcastReceiver with the broadcast the push service sends, using extras that
 * name orders, slips and shops seeded in StubBackend, and then follows the posted notification to
 * the screen it opens. push clears all notifications, sends the broadcast, idles the looper, takes
 * the first posted notification and checks that its channel both matches and exists. opened reads
 * the intent saved in the notification's PendingIntent, checks which activity it targets and
 * builds that activity from it. Each test first sets up a user through the stub, then waits for
 * the opened screen to fill from the stub. A fresh stub is made for every test and stopped
 * afterwards.
 */
package com.dorvazo.cailgou.jpush;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_mc.OrderDetailsActivity;
import com.dorvazo.cailgou.ui_mc.PaymentSlipMsgDetailsActivity;
import com.dorvazo.cailgou.ui_mc.ProductListDetailsActivity;
import com.dorvazo.cailgou.ui_mg.ManagerHomeScreensTest;
import com.dorvazo.cailgou.ui_mg.MgHomeActivity;
import com.dorvazo.cailgou.ui_mg.MgOrderDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pushes the push service would deliver to the receiver, with the extras of events the stub
 * backend holds: each notification is posted on a channel the app created, and tapped opens the
 * screen it names, showing that event from the stub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class PushScreensTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // A new stub for each test, so changes a test makes, such as approving an order, do not
        // leak into the next.
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Sends the push with the extras as the push service does, and returns the notification posted on the channel, which the app has created. */
    public static Notification push(String extras, String channel) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Cancelling first means get(0) below is the notification this broadcast posted, not one
        // left by an earlier push in the same test.
        manager.cancelAll();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setClass(app, MerchantBroadcastReceiver.class)
                .putExtra("cn.jpush.android.EXTRA", extras));
        // The broadcast is only delivered, and the notification posted, once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(channel, posted.getChannelId());
        // getNotificationChannel returns a channel only if the app registered it, so this proves
        // the channel was created, not just named on the notification.
        assertNotNull(manager.getNotificationChannel(channel));
        return posted;
    }

    /** The screen that tapping the notification opens. */
    private static <T extends Activity> T opened(Notification notification, Class<T> screen) {
        // The saved intent is the one the tap would fire; building the activity from that same
        // intent gives the screen exactly the extras the receiver put in.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theBuyersOrderApprovedPushOpensTheOrderNowAwaitingTheWarehouse() throws Exception {
        backend.home("13900000001", HomeActivity.class);
        JSONObject asked = new JSONObject();
        asked.put("ordNo", "35000000000000006");
        // The order is approved through the stub with the session of 13800000003, the number later
        // used with MgHomeActivity, so the buyer's detail screen will show the new status; 0 means
        // the stub accepted it.
        assertEquals(0, backend.post("/centerCore/orderMain/orderApproved", backend.session("13800000003"), asked).getIntValue("result"));
        // With isAudio "N" and port "buyer", the push is expected on the default channel.
        Notification notification = push("{\"ordNo\":\"35000000000000006\",\"title\":\"订单已审核\",\"content\":\"您的订单已审核通过\","
                + "\"isAudio\":\"N\",\"port\":\"buyer\"}", "CLGMerchantPlusDefault");
        assertEquals("订单已审核", notification.extras.getString(Notification.EXTRA_TITLE));
        View screen = opened(notification, OrderDetailsActivity.class).getWindow().getDecorView();
        // The detail screen fills asynchronously from the stub, so the test waits for the order
        // number before checking the status and shop.
        await(() -> "35000000000000006".equals(text(screen, R.id.orderDetails_orderNum)));
        assertEquals("订单待出库", text(screen, R.id.orderDetails_status));
        assertEquals("南岸生鲜批发店", text(screen, R.id.orderDetails_shopName));
    }

    @Test
    public void theManagersNewOrderPushRingsOnTheOrderChannelAndOpensTheOrderToReview() throws Exception {
        // The order number comes from ManagerHomeScreensTest.orderNow, run against this same stub
        // before the manager's home is opened.
        String ordNo = ManagerHomeScreensTest.orderNow(backend);
        backend.home("13800000003", MgHomeActivity.class);
        // With isAudio "Y" and port "seller", the push is expected on the separate order channel.
        Notification notification = push("{\"ordNo\":\"" + ordNo + "\",\"content\":\"好又多餐馆下了新订单\",\"isAudio\":\"Y\",\"port\":\"seller\"}",
                "CLGMerchantPlusOrder");
        assertEquals("好又多餐馆下了新订单", notification.extras.getString(Notification.EXTRA_TEXT));
        // The order channel's sound is the app's raw sound.
        Application app = RuntimeEnvironment.getApplication();
        // The channel's sound URI ends in a numeric resource id; parsing that segment and looking
        // up its entry name checks which raw resource it is.
        String sound = app.getSystemService(NotificationManager.class).getNotificationChannel("CLGMerchantPlusOrder").getSound().getLastPathSegment();
        assertEquals("new_order", app.getResources().getResourceEntryName(Integer.parseInt(sound)));
        View screen = opened(notification, MgOrderDetailsActivity.class).getWindow().getDecorView();
        await(() -> ordNo.equals(text(screen, R.id.mgOrderDetails_orderNum)));
        assertEquals("待审核", text(screen, R.id.mgOrderDetails_orderStatus));
        // Status and price come from the stub's data for the new order, in the screen's own
        // formatting.
        assertEquals("￥68", text(screen, R.id.mgOrderDetails_orderPrice));
        // A push that leaves isAudio and port out is still posted, on the default channel, and opens the order too.
        opened(push("{\"ordNo\":\"" + ordNo + "\",\"content\":\"好又多餐馆下了新订单\"}", "CLGMerchantPlusDefault"), MgOrderDetailsActivity.class);
    }

    @Test
    public void aSlipPushOpensTheSlipAndAHotListPushTheShopsBestSellers() throws Exception {
        backend.home("13900000001", HomeActivity.class);
        // A messageType of insertReceivableBill, together with a billId, routes to the slip detail
        // screen instead of an order screen.
        View slip = opened(push("{\"messageType\":\"insertReceivableBill\",\"billId\":\"37000000000000002\",\"content\":\"您有一张付款单待确认\"}",
                "CLGMerchantPlusDefault"), PaymentSlipMsgDetailsActivity.class).getWindow().getDecorView();
        await(() -> "赵经理".equals(text(slip, R.id.slipMsgDetails_personText)));
        assertEquals("192", text(slip, R.id.slipMsgDetails_allPriceText));
        // The visible button layout shows that the slip is still awaiting this buyer's
        // confirmation.
        assertEquals(View.VISIBLE, slip.findViewById(R.id.slipMsgDetails_btnLayout).getVisibility());

        // A messageType of hotList, together with a shopId, opens that shop's product list, which
        // the stub fills with a single product.
        ProductListDetailsActivity hot = opened(push("{\"messageType\":\"hotList\",\"shopId\":\"70000000000000002\",\"content\":\"热销榜更新\"}",
                "CLGMerchantPlusDefault"), ProductListDetailsActivity.class);
        RecyclerView rows = hot.findViewById(R.id.productListDetails_recycler);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        // laidOut forces a layout pass, without which findViewHolderForAdapterPosition would find
        // no holder to read from.
        assertEquals("[青岛]纯生啤酒", text(laidOut(rows).findViewHolderForAdapterPosition(0).itemView, R.id.itemProductLinear_productName));
    }

    @Test
    public void aSlipPushForASlipTheBuyerDoesNotHaveIsRefused() throws Exception {
        // A different buyer, 13900000002, receives a push naming the slip used in the previous
        // test, and the detail screen refuses it.
        backend.homePuttingOffThePassword("13900000002", HomeActivity.class);
        opened(push("{\"messageType\":\"insertReceivableBill\",\"billId\":\"37000000000000002\"}", "CLGMerchantPlusDefault"),
                PaymentSlipMsgDetailsActivity.class);
        // The home screen behind may still be loading, and its loading dialogs can come after the refusal.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(AlertDialog.class::isInstance));
        // getLatestDialog could return a later loading dialog from the home screen, so the first
        // AlertDialog shown is picked out instead.
        Dialog refusal = ShadowDialog.getShownDialogs().stream().filter(AlertDialog.class::isInstance).findFirst().get();
        assertEquals("付款单不存在", text(refusal.getWindow().getDecorView(), android.R.id.message));
    }
}
