package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The manager's merchant editor, opened from DialogMerchantDetails with the merchant's id. */
@RunWith(RobolectricTestRunner.class)
public class MerchantEditActivityTest {

    private static final String LOAD = "/base/dpt/selectEditMerchant";
    private static final String LINES = "/centerCore/pdMchLine/queryMchLineListByMchId";
    private static final String SAVE = "/base/dpt/CreateMerchant";

    private TestBackend backend;
    private MerchantEditActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.answer(LOAD, "{\"result\":0,\"resultObject\":{\"id\":\"m1\",\"dptName\":\"Corner Shop\","
                + "\"dptHeadname\":\"Wang\",\"dptHeadphone\":\"13900000000\",\"dptFacename\":\"Corner\",\"shopDpt\":["
                + "{\"id\":\"s1\",\"shopName\":\"North\",\"selected\":\"Y\"},{\"id\":\"s2\",\"shopName\":\"South\",\"selected\":\"N\"}],"
                + "\"dptBusiness\":[{\"selected\":\"Y\",\"mainEntity\":{\"id\":\"b1\",\"mid\":\"m1\",\"businessName\":\"Drinks\"}},"
                + "{\"selected\":\"N\",\"mainEntity\":{\"id\":\"b2\",\"mid\":\"m1\",\"businessName\":\"Snacks\"}}],"
                + "\"dptAddressAo\":[{\"mainEntity\":{\"id\":\"a1\",\"addressPname\":\"P\",\"addressCname\":\"C\",\"addressAname\":\"A\","
                + "\"addressDetail\":\"No.1\",\"addressContactName\":\"Li\",\"addressContactPhone\":\"137\"},"
                + "\"pdAddressLines\":[{\"pdMchLineId\":\"L1\",\"pdLineName\":\"Line 1\",\"pdLineDefault\":\"Y\"}]}]}}");
        backend.answer(LINES, "{\"result\":0,\"resultObject\":[{\"id\":\"L1\",\"pdLineName\":\"Line 1\"},"
                + "{\"id\":\"L2\",\"pdLineName\":\"Line 2\"}]}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open(String mchID) throws InterruptedException {
        activity = Robolectric.buildActivity(MerchantEditActivity.class, new Intent().putExtra("mchID", mchID)).setup().get();
        TestBackend.await(() -> backend.requests.size() == 2 && text(R.id.merchantEdit_shop).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView recycler, int position) {
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the option at the position in the popup list the screen has just dropped down. */
    private static void choose(int recyclerId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(content.findViewById(recyclerId), position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject saved() throws InterruptedException {
        TestBackend.await(() -> backend.request(SAVE) != null);
        String request = backend.request(SAVE);
        return JSON.parseObject(request.substring(request.indexOf(' ') + 1));
    }

    @Test
    public void editedShopsAndCategoriesAreSavedWithTheMerchantAndTheScreenCloses() throws Exception {
        open("m1");
        assertEquals(LOAD + "?id=m1 ", backend.request(LOAD));
        assertEquals("Corner Shop", text(R.id.merchantEdit_merchantName));
        assertEquals("已选择1个店铺", text(R.id.merchantEdit_shop));
        assertEquals("Drinks", text(R.id.merchantEdit_categoryText));

        TestBackend.tap(activity.findViewById(R.id.merchantEdit_shop));
        choose(R.id.popupMultiple_recycler, 1);
        assertEquals("已选择2个店铺", text(R.id.merchantEdit_shop));
        TestBackend.tap(activity.findViewById(R.id.merchantEdit_categoryText));
        choose(R.id.popupMultiple_recycler, 0);
        choose(R.id.popupMultiple_recycler, 1);
        assertEquals("Snacks", text(R.id.merchantEdit_categoryText));
        TestBackend.tap(activity.findViewById(R.id.merchantEdit_confirmBtn));

        assertEquals(JSON.parseObject("{\"id\":\"m1\",\"requestSource\":\"APP\",\"dptName\":\"Corner Shop\","
                + "\"dptHeadname\":\"Wang\",\"dptHeadphone\":\"13900000000\",\"dptFacename\":\"Corner\","
                + "\"shopDpt\":[{\"shopId\":\"s1\"},{\"shopId\":\"s2\"}],"
                + "\"dptBusiness\":[{\"businessId\":\"b2\",\"businessName\":\"Snacks\",\"mid\":\"m1\"}],"
                + "\"dptAddressAo\":[{\"mainEntity\":{\"id\":\"a1\",\"addressPname\":\"P\",\"addressCname\":\"C\","
                + "\"addressAname\":\"A\",\"addressDetail\":\"No.1\",\"addressContactName\":\"Li\",\"addressContactPhone\":\"137\"},"
                + "\"pdAddressLines\":[{\"pdMchLineId\":\"L1\",\"pdLineName\":\"Line 1\",\"pdLineDefault\":\"Y\"}]}]}"), saved());
        TestBackend.await(activity::isFinishing);
        assertEquals("编辑商户成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aDefaultLineIsAlwaysOneOfTheAddressLines() throws Exception {
        open("m1");
        View address = row(activity.findViewById(R.id.merchantEdit_addressRecycler), 0);
        TextView lines = address.findViewById(R.id.itemMerchantAdd_lineText);
        TextView defaultLine = address.findViewById(R.id.itemMerchantAdd_defaultLineText);
        assertEquals("PCA No.1", ((TextView) address.findViewById(R.id.itemMerchantAdd_addressDetails)).getText().toString());
        assertEquals("已选择1条线路", lines.getText().toString());
        assertEquals("Line 1", defaultLine.getText().toString());

        // Adding Line 2 and dropping Line 1 also drops it as the default. The lines come in a request
        // of their own, and a tap before they are in only says there are none.
        TestBackend.await(() -> {
            lines.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        choose(R.id.popupMultiple_recycler, 1);
        choose(R.id.popupMultiple_recycler, 0);
        assertEquals("已选择1条线路", lines.getText().toString());
        assertEquals("", defaultLine.getText().toString());

        // Picking Line 1 as the default adds it back to the address's lines.
        defaultLine.performClick();
        choose(R.id.popupSingle_recycler, 0);
        assertEquals("Line 1", defaultLine.getText().toString());
        assertEquals("已选择2条线路", lines.getText().toString());

        TestBackend.tap(activity.findViewById(R.id.merchantEdit_confirmBtn));
        assertEquals(JSON.parseArray("[{\"pdMchLineId\":\"L2\",\"pdLineName\":\"Line 2\",\"pdLineDefault\":\"N\"},"
                        + "{\"pdMchLineId\":\"L1\",\"pdLineName\":\"Line 1\",\"pdLineDefault\":\"Y\"}]"),
                saved().getJSONArray("dptAddressAo").getJSONObject(0).getJSONArray("pdAddressLines"));
    }

    @Test
    public void nothingIsSentWithoutAMerchantIdOrAShopAndARefusalKeepsTheScreenOpen() throws Exception {
        activity = Robolectric.buildActivity(MerchantEditActivity.class).setup().get();
        assertEquals("商户信息获取失败，请重试", ShadowToast.getTextOfLatestToast());
        TestBackend.tap(activity.findViewById(R.id.merchantEdit_confirmBtn));
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(backend.requests.isEmpty());

        backend.answer(SAVE, "{\"result\":-1,\"message\":\"商户名称重复\"}");
        open("m1");
        TestBackend.tap(activity.findViewById(R.id.merchantEdit_shop));
        choose(R.id.popupMultiple_recycler, 0);
        TestBackend.tap(activity.findViewById(R.id.merchantEdit_confirmBtn));
        assertEquals("请选择归属店铺", ShadowToast.getTextOfLatestToast());
        assertNull(backend.request(SAVE));

        choose(R.id.popupMultiple_recycler, 1);
        TestBackend.tap(activity.findViewById(R.id.merchantEdit_confirmBtn));
        assertEquals(JSON.parseArray("[{\"shopId\":\"s2\"}]"), saved().getJSONArray("shopDpt"));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
