/*
 * Tests the manager's collection codes against a fresh StubBackend: the seed's approved
 * application, its three codes and their payments. codes() starts the app as the manager and opens
 * the code screen from a home tile; rows() waits for that screen's takings and can first narrow
 * them to a date range. The tests cover the totals by pay type and by code, a code's QR image and
 * its newest-first payments, applying again after a rejection, a second application refused, a
 * payment push, and the request for code material.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.jpush.PushScreensTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The manager's collection codes against the stub backend: the seed's approved application, its three codes and their May 2024 payments. */
@RunWith(RobolectricTestRunner.class)
public class CollectionCodeScreensTest {

    private StubBackend backend;
    /**
     * Set by codes() and kept, so a test can open another tile, such as the payment details, from
     * the same home screen.
     */
    private MgHomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** From the app's start: the manager's home, its tile 我的二维码 and the code screen it opens. */
    private MgCollectionCodeActivity codes() throws Exception {
        home = backend.home("13800000003", MgHomeActivity.class);
        // The tiles are used only after the home screen has loaded the merchant's name, read from
        // its private merchantName field.
        await(() -> !ReflectionHelpers.<String>getField(home, "merchantName").isEmpty());
        // tile finds the home tile by its label and returns the Intent it starts.
        return Robolectric.buildActivity(MgCollectionCodeActivity.class, StubBackend.tile(home, "我的二维码")).setup().get();
    }

    /** The code screen's rows once the takings of its range have come, from May 2024 to today when asked. */
    private static RecyclerView rows(MgCollectionCodeActivity screen, boolean fromMay2024) throws InterruptedException {
        RecyclerView rows = screen.findViewById(R.id.mgCollectionCode_siteRecycler);
        await(() -> rows.getAdapter() != null);
        // When fromMay2024 is set, the start of the range is picked in the date dialog, and the
        // method waits for the total that range gives, 167.5. Otherwise the rows of the default
        // range are returned as soon as the adapter exists.
        if (fromMay2024) {
            tap(screen.findViewById(R.id.mgCollectionCode_timeStart));
            StubBackend.pick(screen, R.id.dialogDefaultTime_Confirm, "2024年", "05月", "01日");
            await(() -> "167.5".equals(text(screen.getWindow().getDecorView(), R.id.mgCollectionCode_statisticsPrice)));
        }
        return laidOut(rows);
    }

    private static View row(RecyclerView rows, int position) {
        return laidOut(rows).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theCodeScreenShowsTheTakingsOfTheRangeByPayTypeAndCode() throws Exception {
        MgCollectionCodeActivity screen = codes();
        RecyclerView rows = rows(screen, true);
        assertEquals("167.5", text(screen.getWindow().getDecorView(), R.id.mgCollectionCode_statisticsPrice));
        RecyclerView types = screen.findViewById(R.id.mgCollectionCode_statisticsPayTypeRecycler);
        // The pay-type rows give each type's share of the range total as a percentage with two
        // decimals.
        assertEquals("52.24%", text(row(types, 0), R.id.itemCollectionStatisticsPayType_percentage));
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("重庆南岸站", text(row(rows, 0), R.id.itemCollectionCodeSite_siteName));
        assertEquals("站点码", text(row(rows, 0), R.id.itemCollectionCodeSite_siteType));
        // The second code, the shop code, has 2 payments; 57.5 is their sum, 12 + 45.5, as its
        // details list shows below.
        assertEquals("2", text(row(rows, 1), R.id.itemCollectionCodeSite_collectionNum));
        assertEquals("57.5", text(row(rows, 1), R.id.itemCollectionCodeSite_collectionPrice));
    }

    @Test
    public void aCodeRowShowsItsScannableCodeAndItsPaymentsNewestFirst() throws Exception {
        MgCollectionCodeActivity screen = codes();
        View shop = row(rows(screen, true), 1);
        shop.findViewById(R.id.itemCollectionCodeSite_scanImage).performClick();
        CollectionCodeShowActivity show = StubBackend.next(screen, CollectionCodeShowActivity.class);
        assertEquals("南岸生鲜批发店-店铺码", text(show.getWindow().getDecorView(), R.id.mgCollectionCodeShow_merchantName));
        // The shown bitmap is decoded as a QR code with ZXing, so the test checks that the image
        // actually scans to the code's payment link, not just that an image is present.
        Bitmap code = ((BitmapDrawable) ((ImageView) show.findViewById(R.id.mgCollectionCodeShow_codeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("https://pay.example.com/qr/P1", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        shop.findViewById(R.id.itemCollectionCodeSite_collectionDetailBtn).performClick();
        MgCollectionDetailsActivity details = StubBackend.next(screen, MgCollectionDetailsActivity.class);
        RecyclerView payments = details.findViewById(R.id.collectionDetails_recycler);
        await(() -> payments.getAdapter() != null);
        assertEquals(2, payments.getAdapter().getItemCount());
        // Newest first: the later 12 comes before the earlier 45.5.
        assertEquals("12", text(row(payments, 0), R.id.itemCollectionDetails_payPrice));
        assertEquals("微信支付", text(row(payments, 1), R.id.itemCollectionDetails_payType));
        assertEquals("45.5", text(row(payments, 1), R.id.itemCollectionDetails_payPrice));
        // The list pages by the caller's paging fields.
        JSONObject second = backend.post("/base/qrCodeOrder/appQrCodeInfo", backend.session("13800000003"), JSON.parseObject("{\"mid\":\"83335061574787072\","
                + "\"shopId\":\"70000000000000001\",\"stime\":\"2024-05-01 00:00:00\",\"etime\":\"2024-05-31 23:59:59\",\"paging\":{\"page\":2,\"pageSize\":1}}"));
        assertEquals(45.5, second.getJSONObject("resultObject").getJSONArray("rows").getJSONObject(0).getDoubleValue("payPrice"), 0);
    }

    @Test
    public void aRejectedApplicationIsAppliedForAgainAndShowsUnderReview() throws Exception {
        JSONObject apply = backend.store.find("qrCodeApplies", "mid", "83335061574787072");
        // Status 30 with a reason makes the seed application a rejected one before the screen
        // loads it.
        apply.put("applyStatus", 30);
        apply.put("applyReject", "场景描述不清");
        MgCollectionCodeActivity screen = codes();
        await(() -> screen.findViewById(R.id.includeApplyCollectionCode_rejectReason).getVisibility() == View.VISIBLE);
        assertEquals("驳回原因：场景描述不清", text(screen.getWindow().getDecorView(), R.id.includeApplyCollectionCode_rejectReason));
        tap(screen.findViewById(R.id.includeApplyCollectionCode_applyCodeBtn));
        MgApplyCollectionCodeActivity form = StubBackend.next(screen, MgApplyCollectionCodeActivity.class);
        // The form starts from the scene stored in the rejected application.
        assertEquals("批发店收银台收款", text(form.getWindow().getDecorView(), R.id.mgApplyCollectionCode_applyScene));
        ((EditText) form.findViewById(R.id.mgApplyCollectionCode_applyScene)).setText("门店收银台和送货收款");
        tap(form.findViewById(R.id.mgApplyCollectionCode_applyBtn));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the alert's button posted, so the screen goes back and reloads the
        // application.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> screen.findViewById(R.id.includeApplyCollectionCode_isApplyLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.includeApplyCollectionCode_isApplyLayout).getVisibility());
        // The same stored row is updated in place to status 20, under review, with the new scene.
        assertEquals(20, apply.getIntValue("applyStatus"));
        assertEquals("门店收银台和送货收款", apply.getString("sceneDescribe"));
    }

    @Test
    public void anApplicationAlreadyUnderReviewIsRefused() throws Exception {
        // With no application stored, the screen shows its apply layout.
        backend.store.replace("qrCodeApplies", new JSONArray());
        MgCollectionCodeActivity screen = codes();
        await(() -> screen.findViewById(R.id.includeApplyCollectionCode_applyCodeLayout).getVisibility() == View.VISIBLE);
        tap(screen.findViewById(R.id.includeApplyCollectionCode_applyCodeBtn));
        MgApplyCollectionCodeActivity form = StubBackend.next(screen, MgApplyCollectionCodeActivity.class);
        // Another device of the merchant applies first.
        backend.post("/base/baseQrCodeApply/qrCodeApply", backend.session("13800000003"), JSON.parseObject("{\"haveGoods\":0,\"sceneDescribe\":\"收银台\"}"));
        ((EditText) form.findViewById(R.id.mgApplyCollectionCode_applyScene)).setText("门店收银台");
        tap(form.findViewById(R.id.mgApplyCollectionCode_applyBtn));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The server refuses a second application while one is under review, and the form shows
        // the refusal in an alert.
        assertEquals("收款码申请审核中，请勿重复申请", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // The first application keeps its scene; the refused one changed nothing.
        assertEquals("收银台", backend.store.find("qrCodeApplies", "mid", "83335061574787072").getString("sceneDescribe"));
    }

    @Test
    public void aPaymentPushRefreshesTheCodeListAndTheDetailsTileShowsIt() throws Exception {
        MgCollectionCodeActivity screen = codes();
        rows(screen, false);
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.mgCollectionCode_statisticsPrice));
        // The payment time is now, so the payment falls inside the screen's default range, whose
        // total was 0 just above.
        backend.store.insert("qrCodeOrders", JSON.parseObject("{\"id\":\"65000000000000009\",\"mid\":\"83335061574787072\",\"shopId\":\"\","
                + "\"paymentMethod\":\"WXPAY\",\"payPrice\":8.8,\"payTime\":" + System.currentTimeMillis() + "}"));
        // PushScreensTest.push delivers the message as a push on the given channel, and a qrCode
        // message makes the open screen reload its takings.
        PushScreensTest.push("{\"messageType\":\"qrCode\",\"title\":\"收款到账\",\"content\":\"微信收款8.8元\",\"paymentMethod\":\"WXPAY\",\"amt\":\"8.8\"}",
                "CLGMerchantPlusDefault");
        await(() -> "8.8".equals(text(screen.getWindow().getDecorView(), R.id.mgCollectionCode_statisticsPrice)));
        assertEquals("8.8", text(screen.getWindow().getDecorView(), R.id.mgCollectionCode_statisticsPrice));

        // The 线下收款明细 tile of the kept home screen opens the payment list, which now holds only the
        // pushed payment.
        MgCollectionDetailsActivity details = Robolectric.buildActivity(MgCollectionDetailsActivity.class, StubBackend.tile(home, "线下收款明细")).setup().get();
        RecyclerView payments = details.findViewById(R.id.collectionDetails_recycler);
        await(() -> payments.getAdapter() != null);
        assertEquals(1, payments.getAdapter().getItemCount());
        assertEquals("8.8", text(row(payments, 0), R.id.itemCollectionDetails_payPrice));
    }

    @Test
    public void aMaterialApplyIsStoredAndAnEmptyOneRefused() throws Exception {
        MgCollectionCodeActivity screen = codes();
        // The third code's row has the button that requests its material.
        row(rows(screen, false), 2).findViewById(R.id.itemCollectionCodeSite_applyMaterialBtn).performClick();
        MaterialApplyActivity form = StubBackend.next(screen, MaterialApplyActivity.class);
        tap(form.findViewById(R.id.materialApply_confirmBtn));
        // The empty form is refused on the client, naming the first missing field, the receiver.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.materialApply_receiverEdit)).setText("赵经理");
        ((EditText) form.findViewById(R.id.materialApply_mobileEdit)).setText("13800000003");
        tap(form.findViewById(R.id.materialApply_cityText));
        // The city field opens a picker; confirming it with its first choice fills the city.
        StubBackend.find(form.findViewById(android.R.id.content), "确定").performClick();
        ((EditText) form.findViewById(R.id.materialApply_addressEdit)).setText("南坪东路1号");
        tap(form.findViewById(R.id.materialApply_confirmBtn));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("物料申请已提交", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        JSONObject goods = backend.store.table("qrCodeGoods").get(0);
        // The request is stored under the shop of the row it came from.
        assertEquals("70000000000000002", goods.getString("shopId"));
        assertEquals("赵经理", goods.getString("name"));
        assertEquals("南坪东路1号", goods.getString("address"));
        // The province name comes from the city picker, so a non-empty value shows the picker's
        // choice was stored.
        assertFalse(goods.getString("pname").isEmpty());
        // One submit stores exactly one request.
        assertEquals(1, backend.store.table("qrCodeGoods").size());
    }
}
