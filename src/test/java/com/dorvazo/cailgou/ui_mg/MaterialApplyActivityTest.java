package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The material request for one collection code, opened from its row on the collection-code screen. */
@RunWith(RobolectricTestRunner.class)
public class MaterialApplyActivityTest {

    private static final String ADD = "/base/qrCodeGoods/qrCodeGoodsAdd";

    private TestBackend backend;
    private ActivityController<MaterialApplyActivity> controller;
    private MaterialApplyActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        controller = Robolectric.buildActivity(MaterialApplyActivity.class, new Intent().putExtra("shopID", "s2")
                .putExtra("merchantMid", "m2").putExtra("merchantName", "Corner Shop-店铺码")).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        backend.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the region picker and confirms its first region. */
    private void pickRegion() throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.materialApply_cityText));
        confirmButton(activity.findViewById(android.R.id.content)).performClick();
    }

    private static View confirmButton(View v) {
        if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = confirmButton(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void confirm(String expectedToast) throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.materialApply_confirmBtn));
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestCarriesTheCodeAndTheDeliveryAndClosesOnceTheAnswerIsRead() throws Exception {
        backend.answer(ADD, "{\"result\":0,\"message\":\"物料申请成功\"}");
        assertEquals("Corner Shop-店铺码", ((TextView) activity.findViewById(R.id.materialApply_siteName)).getText().toString());
        type(R.id.materialApply_receiverEdit, " Ann ");
        type(R.id.materialApply_mobileEdit, "13800000000");
        pickRegion();
        assertEquals("北京市 北京市 东城区", ((TextView) activity.findViewById(R.id.materialApply_cityText)).getText().toString());
        type(R.id.materialApply_addressEdit, "1 Long St");
        type(R.id.materialApply_remarkEdit, "Two stands");
        TestBackend.tap(activity.findViewById(R.id.materialApply_confirmBtn));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        String request = backend.request(ADD);
        assertEquals(JSON.parseObject("{\"shopid\":\"s2\",\"mid\":\"m2\",\"name\":\"Ann\",\"phone\":\"13800000000\",\"pname\":\"北京市\","
                + "\"cname\":\"北京市\",\"aname\":\"东城区\",\"address\":\"1 Long St\",\"context\":\"Two stands\"}"),
                JSON.parseObject(request.substring(request.indexOf(' ') + 1)));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("物料申请成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMissingDeliveryDetailIsNamedInFormOrderAndNothingIsSent() throws Exception {
        confirm("请输入收货人");
        type(R.id.materialApply_receiverEdit, "Ann");
        confirm("请输入联系电话");
        type(R.id.materialApply_mobileEdit, "13800000000");
        type(R.id.materialApply_addressEdit, "1 Long St");
        confirm("请选择地址");
        pickRegion();
        type(R.id.materialApply_addressEdit, " ");
        confirm("请输入详细地址");
        assertTrue(backend.requests.isEmpty());
    }
}
