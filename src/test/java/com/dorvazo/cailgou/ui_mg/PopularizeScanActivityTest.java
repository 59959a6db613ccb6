package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.MyApplication;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A shop's invitation QR code, opened from the manager home's shop picker. */
@RunWith(RobolectricTestRunner.class)
public class PopularizeScanActivityTest {

    private static final String CODE = "/base/user/displayInvitationRegistrationQRCode";
    /** A 2x1 24-bit BMP whose bytes are all ASCII, so the JSON-string backend can serve it. */
    private static final byte[] BMP = {'B', 'M', 62, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0,
            1, 0, 24, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 127, 127, 0, 0, 0, 0};

    private TestBackend backend;
    private ActivityController<PopularizeScanActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken("tok-1");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        backend.stop();
    }

    private PopularizeScanActivity open() {
        controller = Robolectric.buildActivity(PopularizeScanActivity.class, new Intent().putExtra("shopID", "s1")
                .putExtra("shopMid", "m1").putExtra("shopName", "Corner Shop").putExtra("userID", "u1")
                .putExtra("userName", "Ann Lee").putExtra("merchantName", "Green Farm")).setup();
        return controller.get();
    }

    private static String text(PopularizeScanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShopsInvitationCodeFetchedWithTheLogin() throws Exception {
        backend.answer(CODE, new String(BMP, StandardCharsets.US_ASCII));
        PopularizeScanActivity activity = open();
        ImageView image = activity.findViewById(R.id.popularizeScanCodeImage);
        TestBackend.await(() -> image.getDrawable() != null);

        assertEquals(CODE + "?shopId=s1 ", backend.request(CODE));
        assertEquals("tok-1", backend.sessions.get(0));
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(2, shown.getWidth());
        assertEquals(1, shown.getHeight());
        assertEquals("Green Farm", text(activity, R.id.popularizeScanMerchantName));
        assertEquals("【Corner Shop】", text(activity, R.id.popularizeScanShopName));
        assertEquals("Ann Lee", text(activity, R.id.popularizeScanUserName));
    }

    @Test
    public void aFailedDownloadShowsNoCodeAndSavingSaysThereIsNothingToSave() throws Exception {
        backend.status = 500;
        PopularizeScanActivity activity = open();
        TestBackend.await(() -> backend.requests.size() == 1);
        ImageView image = activity.findViewById(R.id.popularizeScanCodeImage);
        image.performLongClick();
        assertEquals("保存失败，未获取图片资源", ShadowToast.getTextOfLatestToast());
        assertNull(image.getDrawable());
    }
}
