package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The collection-code application form, opened empty or with a rejected application to resubmit. */
@RunWith(RobolectricTestRunner.class)
public class MgApplyCollectionCodeActivityTest {

    private static final String APPLY = "/base/baseQrCodeApply/qrCodeApply";

    private TestBackend backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MgApplyCollectionCodeActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        opened.forEach(ActivityController::destroy);
        backend.stop();
    }

    private void open(Intent intent) {
        ActivityController<MgApplyCollectionCodeActivity> controller =
                Robolectric.buildActivity(MgApplyCollectionCodeActivity.class, intent).setup();
        opened.add(controller);
        activity = controller.get();
    }

    private EditText edit(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<View> find(View v, Class<?> type, String text) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) out.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type, text));
        return out;
    }

    private String submittedBody() throws InterruptedException {
        TestBackend.tap(activity.findViewById(R.id.mgApplyCollectionCode_applyBtn));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String request = backend.request(APPLY);
        return request.substring(request.indexOf(' ') + 1);
    }

    @Test
    public void applicationWithMaterialSendsTheFormAndClosesAfterTheAnswerIsRead() throws Exception {
        backend.answer(APPLY, "{\"result\":0,\"message\":\"申请已提交\"}");
        open(new Intent());
        TestBackend.tap(activity.findViewById(R.id.mgApplyCollectionCode_materialLayout));
        ((NumberPicker) find(activity.findViewById(android.R.id.content), NumberPicker.class, null).get(0)).setValue(0);
        activity.findViewById(R.id.dialogDefaultSingle_Confirm).performClick();
        assertEquals("是", text(R.id.mgApplyCollectionCode_materialText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mgApplyCollectionCode_receiverLayout).getVisibility());

        TestBackend.tap(activity.findViewById(R.id.mgApplyCollectionCode_cityLayout));
        find(activity.findViewById(android.R.id.content), TextView.class, "确定").get(0).performClick();
        assertEquals("北京市 北京市 东城区", text(R.id.mgApplyCollectionCode_cityText));
        edit(R.id.mgApplyCollectionCode_addressEdit).setText("1 Long St ");
        edit(R.id.mgApplyCollectionCode_receiverName).setText("Ann");
        edit(R.id.mgApplyCollectionCode_receiverPhone).setText("13800000000");
        edit(R.id.mgApplyCollectionCode_applyScene).setText("Market stall");

        assertEquals(JSON.parseObject("{\"haveGoods\":1,\"pname\":\"北京市\",\"cname\":\"北京市\",\"aname\":\"东城区\","
                + "\"takeGoodsAddress\":\"1 Long St\",\"takeGoodsUserName\":\"Ann\",\"takeGoodsUserPhone\":\"13800000000\","
                + "\"sceneDescribe\":\"Market stall\"}"), JSON.parseObject(submittedBody()));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("申请已提交", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The collection-code screen re-reads the application status on this message.
        assertEquals(List.of("refCollectionCodeStatus"), backend.events());
    }

    @Test
    public void rejectedApplicationIsPrefilledNeedsASceneAndARefusalKeepsTheFormOpen() throws Exception {
        open(new Intent().putExtra("applyDataStr", "{\"haveGoods\":1,\"pname\":\"上海市\",\"cname\":\"上海市\","
                + "\"aname\":\"黄浦区\",\"takeGoodsAddress\":\"9 Bund Rd\",\"takeGoodsUserName\":\"Bob\","
                + "\"takeGoodsUserPhone\":\"13900000000\",\"sceneDescribe\":\"Kiosk\",\"applyReject\":\"照片不清晰\"}"));
        assertEquals("是", text(R.id.mgApplyCollectionCode_materialText));
        assertEquals("上海市 上海市 黄浦区", text(R.id.mgApplyCollectionCode_cityText));
        assertEquals("Bob", text(R.id.mgApplyCollectionCode_receiverName));
        assertEquals("Kiosk", text(R.id.mgApplyCollectionCode_applyScene));

        edit(R.id.mgApplyCollectionCode_applyScene).setText("  ");
        TestBackend.tap(activity.findViewById(R.id.mgApplyCollectionCode_applyBtn));
        assertEquals("请填写申请场景", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests.isEmpty());

        backend.answer(APPLY, "{\"result\":-1,\"message\":\"请勿重复申请\"}");
        edit(R.id.mgApplyCollectionCode_applyScene).setText("Kiosk by the gate");
        assertEquals(JSON.parseObject("{\"haveGoods\":1,\"pname\":\"上海市\",\"cname\":\"上海市\",\"aname\":\"黄浦区\","
                + "\"takeGoodsAddress\":\"9 Bund Rd\",\"takeGoodsUserName\":\"Bob\",\"takeGoodsUserPhone\":\"13900000000\","
                + "\"sceneDescribe\":\"Kiosk by the gate\"}"), JSON.parseObject(submittedBody()));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请勿重复申请", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(backend.events().isEmpty());
    }
}
