/*
 * Each test gets a fresh StubBackend and a temporary file of known bytes, and tearDown stops the
 * backend and deletes the file. The first test walks from the customer list to the follow-record
 * form. It hands the picture straight to the picker's result listener and waits until the form's
 * private imageList holds one key. It then checks that key against the stored bytes, the bytes
 * served over HTTP, and the saved record's imageUrl1. The second test drives UpdateImageView on
 * its own, expires the stub's token after one good upload, and expects a second upload to fail
 * with a toast and no new key.
 */
package com.dorvazo.cailgou.views;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.ui_mg.CustomerFollowRecordActivity;
import com.dorvazo.cailgou.ui_mg.CustomerManageActivity;
import com.dorvazo.cailgou.ui_mg.CustomerScreensTest;
import com.dorvazo.cailgou.ui_mg.FollowRecordAddActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Pictures against the stub backend: a picture that the picker hands back is uploaded through
 * UpdateImageView (the token, then the Qiniu SDK's form upload to the stub's upload host), and the
 * key it gets goes with what the screen sends and serves the bytes at AppConfig.qiUrl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class UpdateImageViewTest {

    private StubBackend backend;
    private File picture;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        // The contents are not a real JPEG; the assertions only compare these bytes with what the
        // stub stores and serves.
        picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), "a picture's bytes".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        backend.stop();
        picture.delete();
    }

    @Test
    public void aPickedPictureIsUploadedAndItsKeyGoesWithTheFollowRecord() throws Exception {
        // From the app's start: 客户管理, 川味小厨's follow records, and the form that their add button opens.
        CustomerManageActivity list = CustomerScreensTest.customers(backend, 3);
        ((RecyclerView) list.findViewById(R.id.customerManage_recycler)).getChildAt(1).findViewById(R.id.itemCustomer_recordBtn).performClick();
        CustomerFollowRecordActivity records = StubBackend.next(list, CustomerFollowRecordActivity.class);
        tap(records.findViewById(R.id.includeChoseShop_rightText));
        FollowRecordAddActivity form = CustomerScreensTest.followForm(shadowOf(records).getNextStartedActivity());
        RecyclerView pictures = form.findViewById(R.id.followRecordAdd_imageRecycler);
        // laidOut gives the grid a layout so that its first cell exists; tapping that cell's image
        // is the step that opens the picker. The picker's result is then delivered by calling
        // PictureSelectionConfig.listener directly with a one-item list.
        laidOut(pictures).getChildAt(0).findViewById(R.id.itemPictureGrid_image).performClick();
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        // Both the plain path and the Android Q path point at the temp file, so the upload finds
        // the same bytes whichever path it reads.
        picked.setAndroidQToPath(picture.getPath());
        List<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        PictureSelectionConfig.listener.onResult(result);
        // Reflection reaches the form's private list of uploaded keys. The upload finishes
        // asynchronously, so the test polls until the list fills before asserting.
        List<String> keys = ReflectionHelpers.getField(form, "imageList");
        await(() -> !keys.isEmpty());
        assertEquals(1, keys.size());
        String key = keys.get(0);
        // The stub keeps each upload as a row in its pictures table, looked up by key; the stored
        // bytes must equal the file byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), (byte[]) backend.store.find("pictures", "key", key).get("bytes"));
        // Proxy.NO_PROXY sends the request straight to the address built by AppConfig.qiUrl, so a
        // configured system proxy cannot intercept it.
        try (InputStream served = new URL(AppConfig.qiUrl(key)).openConnection(Proxy.NO_PROXY).getInputStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }

        ((EditText) form.findViewById(R.id.followRecordAdd_remarks)).setText("拍了门头照片");
        tap(form.findViewById(R.id.followRecordAdd_confirmBtn));
        await(form::isFinishing);
        assertTrue(form.isFinishing());
        // The saved follow record is found by its remarks text, and its first image slot must hold
        // exactly the key the upload returned.
        JSONObject kept = backend.store.find("clientFollows", "followContent", "拍了门头照片");
        assertEquals(key, kept.getString("imageUrl1"));
    }

    @Test
    public void anUploadWithATokenPastItsDeadlineIsRefused() throws Exception {
        backend.logIn("13800000003");
        // The form is built from an intent that carries the customer id and name, which skips the
        // navigation used in the first test.
        FollowRecordAddActivity form = CustomerScreensTest.followForm(new Intent().putExtra("customerID", "56000000000000001").putExtra("customerName", "川味小厨"));
        // setPath returns the view itself, so one instance, and the token it keeps, serves both
        // uploads below.
        UpdateImageView upload = new UpdateImageView(form).setPath(picture.getPath());
        List<String> keys = new ArrayList<>();
        upload.upImage(keys::add);
        await(() -> keys.size() == 1);
        assertEquals(1, keys.size());

        // The view keeps its token for later uploads; the stub no longer takes it once its deadline is past.
        backend.store.table("upTokens").get(0).put("deadline", 0);
        upload.upImage(keys::add);
        await(() -> "上传失败,请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传失败,请重新上传", ShadowToast.getTextOfLatestToast());
        // The refused upload adds no key, and counting only the rows that hold bytes shows that no
        // second picture was stored.
        assertEquals(1, keys.size());
        assertEquals(1, backend.store.table("pictures").stream().filter(row -> row.get("bytes") != null).count());
    }
}
