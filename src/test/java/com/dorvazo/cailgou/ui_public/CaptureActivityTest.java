/*
 * Drives the scanner activity under Robolectric by feeding it made-up camera preview frames, then
 * checks where the decoded code goes for each request type. open builds the launch intent from the
 * request type and any extra key/value pairs. showCode opens the shadow camera and passes a frame
 * built by frameOf straight to onPreviewFrame, so no real camera or decoding thread is involved.
 * Each test then reads the scanner's next started activity, its result intent or the dialog it
 * shows. Only the bind-merchant test needs the stub backend, and it stops the backend in a finally
 * block.
 */
package com.dorvazo.cailgou.ui_public;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.weight.dialog.DialogBindMerchant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scanner: a camera frame's code goes where the caller's request type asks. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Extras come in pairs, a key followed by its value, so their count must be even. An odd count
     * would read past the array at extras[i + 1]. setup() runs the activity through create, start
     * and resume, so the scanner is ready before a frame is fed to it.
     */
    private CaptureActivity open(String type, String... extras) {
        Intent intent = new Intent().putExtra("KEY_REQUEST_TYPE", type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /** A preview frame (NV21, as the camera delivers it) showing the code upright on the portrait screen. */
    private static void showCode(CaptureActivity activity, BarcodeFormat format, String code) throws Exception {
        // The camera opened here is Robolectric's shadow camera. frameOf reads its preview size,
        // so the frame fits what the scanner expects from this camera.
        Camera camera = Camera.open();
        activity.onPreviewFrame(frameOf(camera, format, code), camera);
    }

    /**
     * Builds an NV21 buffer of w*h*3/2 bytes: a w*h luminance plane followed by the chroma bytes.
     * Every byte starts at 255, so the whole frame reads as white, and the loop writes only
     * luminance bytes. For example, a 640×480 preview gives 460800 bytes, of which the first
     * 307200 are luminance.
     */
    private static byte[] frameOf(Camera camera, BarcodeFormat format, String code) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // Portrait screen space is h wide and w high; the sensor frame is that turned back by 90°.
        BitMatrix matrix = new MultiFormatWriter().encode(code, format, h * 3 / 4, w / 2);
        // The code is encoded at three quarters of the portrait width and half the portrait
        // height, which leaves a white quiet zone around it.
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // Walks every portrait screen pixel. Each pixel is black only where the centred matrix
        // covers it and has a set bit there. It is then written to the sensor position turned back
        // by 90°. For example, screen (0, 0) lands at index (h - 1) * w, the first pixel of the
        // last sensor row.
        for (int py = 0; py < w; py++) {
            for (int px = 0; px < h; px++) {
                // The offsets centre the matrix on the screen. For example, with h = 480 and a
                // matrix 360 wide, mx is px - 60, so only px from 60 to 419 can be black.
                int mx = px - (h - matrix.getWidth()) / 2, my = py - (w - matrix.getHeight()) / 2;
                boolean black = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                // screen (px, py) comes from sensor (x = py, y = h - 1 - px)
                frame[py + (h - 1 - px) * w] = black ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /**
     * A barcode scanned for a retail order is not answered by the scanner itself. The scanner
     * starts the lookup with the code, its own request type and the caller's shopID, and then
     * finishes. FLAG_ACTIVITY_FORWARD_RESULT lets the lookup's result go to whoever started the
     * scanner.
     */
    @Test
    public void aScannedBarcodeGoesToTheLookupWithTheCallersExtras() throws Exception {
        CaptureActivity activity = open("request_retail_order", "shopID", "s1");
        showCode(activity, BarcodeFormat.EAN_13, "6901234567892");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputBarCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6901234567892", next.getStringExtra("barCode"));
        assertEquals("request_retail_order", next.getStringExtra("KEY_REQUEST_TYPE"));
        assertEquals("s1", next.getStringExtra("shopID"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReturnScanGivesTheCodeBackWithItsPositions() throws Exception {
        // The positions are int extras, so this intent is built directly rather than through open,
        // which only puts strings.
        Intent intent = new Intent().putExtra("KEY_REQUEST_TYPE", "request_return_scan")
                .putExtra("parentPos", 2).putExtra("childPos", 1);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        showCode(activity, BarcodeFormat.QR_CODE, "RET-42");
        // The scanner answers for a return scan itself. The code sits under the request type's own
        // key, and the positions come back unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("RET-42", result.getStringExtra("request_return_scan"));
        assertEquals(2, result.getIntExtra("parentPos", 0));
        assertEquals(1, result.getIntExtra("childPos", 0));
    }

    @Test
    public void aFrameWithoutACodeWaitsForTheNext() throws Exception {
        CaptureActivity activity = open("request_present");
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A zero-filled buffer is an all-black frame with no code in it. The scanner must neither
        // finish nor set a result for it.
        activity.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        assertFalse(activity.isFinishing());
        // The camera is asked for another frame, and that one is read.
        shadowOf(camera).invokePreviewCallback(frameOf(camera, BarcodeFormat.QR_CODE, "P-7"));
        // For this request type the result extra is also keyed by the request type's name.
        assertEquals("P-7", shadowOf(activity).getResultIntent().getStringExtra("request_present"));
    }

    @Test
    public void manualEntryOpensTheLookupForTheSameRequest() throws Exception {
        CaptureActivity activity = open("request_other_stock");
        // The manual entry button opens the lookup with the same request type but without a
        // barCode extra, leaving the code for the user to type.
        tap(activity.findViewById(R.id.capture_input));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputBarCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("request_other_stock", next.getStringExtra("KEY_REQUEST_TYPE"));
        assertFalse(next.hasExtra("barCode"));
    }

    /**
     * The scanned QR code is a JSON object giving the supplier's shop. Confirming the bind dialog
     * makes a backend call, so the test waits for the activity to finish. It then checks the toast
     * and that the stored dpts row of the logged-in buyer now lists the shop.
     */
    @Test
    public void aSuppliersQrCodeBindsTheLoggedInBuyerToItsShop() throws Exception {
        StubBackend backend = new StubBackend();
        try {
            backend.logIn("13900000001");
            CaptureActivity activity = open("request_bind_merchant");
            showCode(activity, BarcodeFormat.QR_CODE, "{\"shopId\":\"70000000000000002\",\"shopName\":\"南岸酒水饮料店\","
                    + "\"mid\":\"83335061574787072\",\"userId\":\"80000000000000003\"}");
            Dialog bind = ShadowDialog.getLatestDialog();
            assertTrue(bind instanceof DialogBindMerchant);
            bind.findViewById(R.id.dialogBindMerchant_confirmBtn).performClick();
            await(activity::isFinishing);
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            assertTrue(backend.store.find("dpts", "id", "90000000000000001").getJSONArray("shopIds").contains("70000000000000002"));
        } finally {
            // Stopping the stub here, even when an assertion fails, keeps its server from running
            // into the next test.
            backend.stop();
        }
    }
}
