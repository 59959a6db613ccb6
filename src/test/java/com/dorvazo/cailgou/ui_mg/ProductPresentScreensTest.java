/*
 * Exercises the three-step product report form and its report list against a fresh StubBackend per
 * test. Location is shadowed by StubBackend.NoLocationFix, and the amap location package is
 * instrumented so that the shadow applies. Tests reach the form either from the home tile or from
 * a draft row's edit button, and move through the steps with the shared next button. They check
 * the outcome in the "presents" collection of backend.store, where, as the assertions show, a
 * submitted report has proStatus 2 and a draft has 3. list() is shared with
 * PresentListActivityTest.
 */
package com.dorvazo.cailgou.ui_mg;

import static com.dorvazo.cailgou.StubBackend.find;
import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.bean.ProductPresentBean;
import com.dorvazo.cailgou.weight.dialog.DialogPresentUnit;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The manager's product report form (商品提报) and its list against the stub backend: new, edited, withdrawn and refused reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class ProductPresentScreensTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aReportFilledInThreeStepsIsSubmittedForReview() throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        ProductPresentActivity form = Robolectric.buildActivity(ProductPresentActivity.class, StubBackend.tile(home, "商品提报")).setup().get();
        MerchantScreensTest.type(form, R.id.presentStepOne_productName, "有机小米");
        MerchantScreensTest.type(form, R.id.presentStepOne_productBrand, "金龙鱼");
        // Advances the main looper by 800 ms so that work the brand field posts with a delay can
        // run; the manufacturer is then filled in from the stub, which the await polls for.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        await(() -> "益海嘉里".equals(shown(form, R.id.presentStepOne_productManufactor)));
        assertEquals("益海嘉里", shown(form, R.id.presentStepOne_productManufactor));
        // With step one complete, next moves the form to step two.
        tap(form.findViewById(R.id.productPresent_nextBtn));

        // Clicks the big image slot first; the picked file is then handed to the listener that
        // PictureSelectionConfig holds after that click.
        form.findViewById(R.id.presentStepTwo_bigImage).performClick();
        // A real temporary file with some bytes is written, so the path given to the form names an
        // existing file; both the plain path and the Android Q path point at it.
        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), "a picture's bytes".getBytes(StandardCharsets.UTF_8));
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        picked.setAndroidQToPath(picture.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        // presentBean sits on the private stepTwoView field, so it is read by reflection; it is
        // the only place the uploaded image key can be seen.
        ProductPresentBean bean = ReflectionHelpers.getField(ReflectionHelpers.getField(form, "stepTwoView"), "presentBean");
        // The upload is asynchronous, so the wait holds until the image list has an entry. The key
        // is whatever the stub returned, and it is compared later with the stored report.
        await(() -> !bean.getImageList().isEmpty());
        String key = bean.getImageList().get(0).getImgUrl();
        // Each dropdown opens a single-choice popup: row 0 for the first category, then row 1 for
        // the second, which the assertion shows is 大米.
        MerchantScreensTest.dropDown(form.findViewById(R.id.presentStepTwo_oneCategory));
        MerchantScreensTest.choose(R.id.popupSingle_recycler, 0);
        MerchantScreensTest.dropDown(form.findViewById(R.id.presentStepTwo_twoCategory));
        MerchantScreensTest.choose(R.id.popupSingle_recycler, 1);
        assertEquals("大米", shown(form, R.id.presentStepTwo_twoCategory));
        tap(form.findViewById(R.id.productPresent_nextBtn));

        View spec = laidOut(form.findViewById(R.id.presentStepThree_recycler)).getChildAt(0);
        EditText specName = spec.findViewById(R.id.itemPresentStepThreeSpec_specEdit);
        specName.requestFocus();
        specName.setText("2kg");
        // The unit click is retried inside the wait until the latest dialog is a
        // DialogPresentUnit, so a click made before the form is ready for it is simply repeated.
        await(() -> {
            spec.findViewById(R.id.itemPresentStepThreeSpec_unitText).performClick();
            return ShadowDialog.getLatestDialog() instanceof DialogPresentUnit;
        });
        RecyclerView units = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.dialogUnitRecycler));
        // Picks the unit by its visible text, not by its position.
        find(units, "袋").performClick();
        // Next on the last step submits the report, and the form then finishes.
        tap(form.findViewById(R.id.productPresent_nextBtn));
        await(form::isFinishing);
        assertTrue(form.isFinishing());

        JSONObject report = backend.store.find("presents", "proName", "有机小米");
        assertEquals(2, report.getIntValue("proStatus"));
        // All four values are joined into one string, so a mismatch shows them together; key ties
        // the stored image to the one uploaded above.
        assertEquals("粮油调味/大米/益海嘉里/" + key, report.getString("oneCategory") + "/" + report.getString("categoryName") + "/"
                + report.getString("proManufacturersName") + "/" + report.getJSONArray("imageList").getJSONObject(0).getString("imgUrl"));
        JSONObject unit = report.getJSONArray("productDetailSpecifications").getJSONObject(0).getJSONArray("proDetailUnits").getJSONObject(0);
        // Example: unitId "3", unitName "袋" and isMinUnit "Y" join to "3袋Y", so the chosen unit is
        // stored under the stub's id and marked as the minimum unit.
        assertEquals("3袋Y", unit.getString("unitId") + unit.getString("unitName") + unit.getString("isMinUnit"));
        RecyclerView examine = list(home).findViewById(R.id.fmPresentExamine_recycler);
        // The review list now holds two reports: the seeded one and this one.
        await(() -> examine.getAdapter() != null && examine.getAdapter().getItemCount() == 2);
        // A row's title is the brand in brackets followed by the product name.
        assertNotNull(find(laidOut(examine), "[金龙鱼]有机小米"));
        picture.delete();
    }

    @Test
    public void aDraftEditedFromTheListShowsItsFieldsAndIsSubmitted() throws Exception {
        PresentListActivity list = list(backend.home("13800000003", MgHomeActivity.class));
        RecyclerView drafts = list.findViewById(R.id.fmPresentDraft_recycler);
        // The stub seeds exactly one draft.
        await(() -> drafts.getAdapter() != null && drafts.getAdapter().getItemCount() == 1);
        laidOut(drafts).getChildAt(0).findViewById(R.id.itemPresentList_editBtn).performClick();
        // StubBackend.next builds the activity from the intent that the list started.
        ProductPresentActivity form = StubBackend.next(list, ProductPresentActivity.class);
        // The draft's fields load from the stub asynchronously, so the wait polls until the name
        // appears.
        await(() -> "稻花香米".equals(shown(form, R.id.presentStepOne_productName)));
        assertEquals("五常/五常米业/12个月", shown(form, R.id.presentStepOne_productBrand) + "/"
                + shown(form, R.id.presentStepOne_productManufactor) + "/" + shown(form, R.id.presentStepOne_guaranteePeriod));
        // Only the name changes; the later steps keep the values loaded from the draft, which are
        // checked at each step.
        MerchantScreensTest.type(form, R.id.presentStepOne_productName, "稻花香米礼盒");
        tap(form.findViewById(R.id.productPresent_nextBtn));
        assertEquals("粮油调味/大米", shown(form, R.id.presentStepTwo_oneCategory) + "/" + shown(form, R.id.presentStepTwo_twoCategory));
        tap(form.findViewById(R.id.productPresent_nextBtn));
        View spec = laidOut(form.findViewById(R.id.presentStepThree_recycler)).getChildAt(0);
        assertEquals("10kg/袋", text(spec, R.id.itemPresentStepThreeSpec_specEdit) + "/" + text(spec, R.id.itemPresentStepThreeSpec_unitText));
        tap(form.findViewById(R.id.productPresent_nextBtn));
        await(form::isFinishing);

        JSONObject report = backend.store.find("presents", "proId", "63000000000000004");
        assertEquals("稻花香米礼盒", report.getString("proName"));
        assertEquals(2, report.getIntValue("proStatus"));
        // No image was picked, so the draft's seeded image is kept.
        assertEquals("product-dami.png", report.getJSONArray("imageList").getJSONObject(0).getString("imgUrl"));
    }

    @Test
    public void aReportUnderReviewWithdrawnMovesToTheDrafts() throws Exception {
        PresentListActivity list = list(backend.home("13800000003", MgHomeActivity.class));
        RecyclerView drafts = list.findViewById(R.id.fmPresentDraft_recycler);
        await(() -> drafts.getAdapter() != null && drafts.getAdapter().getItemCount() == 1);
        // Opens the details page directly, with the seeded report's presentID and status 2,
        // instead of going through a list row.
        Intent details = new Intent(list, PresentDetailsWebActivity.class).putExtra("presentID", "63000000000000001").putExtra("status", 2);
        PresentDetailsWebActivity page = Robolectric.buildActivity(PresentDetailsWebActivity.class, details).setup().get();
        tap(page.findViewById(R.id.presentDetailsWeb_withdrawBtn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button confirms the withdrawal, and the list that is already open
        // refreshes; the wait covers the reload, which takes the drafts from one to two.
        await(() -> drafts.getAdapter().getItemCount() == 2);
        // The withdrawn report now has proStatus 3, the draft value.
        assertEquals(3, backend.store.find("presents", "proId", "63000000000000001").getIntValue("proStatus"));
        assertNotNull(find(laidOut(drafts), "[本地农场]长粒香米"));
    }

    @Test
    public void aReportWithoutItsNameOrUnitIsRefused() throws Exception {
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        ProductPresentActivity form = Robolectric.buildActivity(ProductPresentActivity.class, StubBackend.tile(home, "商品提报")).setup().get();
        // Next on an empty form is refused with a toast, and step one stays visible.
        tap(form.findViewById(R.id.productPresent_nextBtn));
        assertEquals("请填写商品名称", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.presentStepOne_allLayout).getVisibility());

        // With its name only, it is kept as a draft; the stub refuses to take it for review without a unit.
        MerchantScreensTest.type(form, R.id.presentStepOne_productName, "小米");
        // The title's right text saves the form as a draft once its dialog is confirmed.
        tap(form.findViewById(R.id.includeTitle_rightText));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(form::isFinishing);
        JSONObject draft = backend.store.find("presents", "proName", "小米");
        assertEquals(3, draft.getIntValue("proStatus"));
        // Builds a review submission for the draft's proId with saveType 1 and no specifications
        // or unit, and posts it straight to the stub.
        JSONObject body = new JSONObject();
        body.put("proId", draft.getString("proId"));
        body.put("proName", "小米");
        body.put("saveType", 1);
        JSONObject answer = backend.post("/centerCore/productMain/newProduct", backend.session("13800000003"), body);
        // The result code and message are joined into one string: -1 followed by the stub's
        // message.
        assertEquals("-1 请完善最小计量单位", answer.getIntValue("result") + " " + answer.getString("message"));
        // The draft's proStatus is still 3 after the refused submission.
        assertEquals(3, draft.getIntValue("proStatus"));
    }

    /** The report list from the manager's home: 商品管理 and its 提报审核列表 button. */
    public static PresentListActivity list(MgHomeActivity home) throws Exception {
        // Builds ProductManageActivity from the intent of the home's 商品管理 tile.
        ProductManageActivity products = Robolectric.buildActivity(ProductManageActivity.class, StubBackend.tile(home, "商品管理")).setup().get();
        tap(products.findViewById(R.id.productManage_presentList));
        // Returns the list screen that the button's tap started.
        return StubBackend.next(products, PresentListActivity.class);
    }

    private static String shown(Activity screen, int id) {
        // Reads from the window's decor view, so views inside the form's step layouts are found by
        // id.
        return text(screen.getWindow().getDecorView(), id);
    }
}
