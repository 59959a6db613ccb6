package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The full-size collection code that a code row of the collection-code screen opens. */
@RunWith(RobolectricTestRunner.class)
public class CollectionCodeShowActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsTheRowsCodeAsAScannableImageAndAsksForAReloadWhenClosed() throws Exception {
        ActivityController<CollectionCodeShowActivity> controller = Robolectric.buildActivity(CollectionCodeShowActivity.class,
                new Intent().putExtra("merchantName", "North Site-站点码").putExtra("qrCode", "https://pay.example/q/1")).setup();
        CollectionCodeShowActivity activity = controller.get();
        assertEquals("North Site-站点码",
                ((TextView) activity.findViewById(R.id.mgCollectionCodeShow_merchantName)).getText().toString());

        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mgCollectionCodeShow_codeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("https://pay.example/q/1", new QRCodeReader().decode(scanned).getText());

        assertTrue(backend.events().isEmpty());
        controller.pause().stop().destroy();
        // The collection-code screen reloads its figures on this message.
        assertEquals(List.of("refCollectionCodeList"), backend.events());
    }
}
