package com.dorvazo.cailgou.ui_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant's profile page that Fm_Personal opens, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

    private static final String USER = "/base/user/getNowUserInfo";
    private static final String MERCHANT = "/base/dpt/selectEditMerchant";
    private TestBackend backend;
    private PersonalInformationActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        ((MyApplication) RuntimeEnvironment.getApplication()).setToken("tok");
        backend.answer(MERCHANT, "{\"result\":0,\"resultObject\":{\"dptName\":\"Green Grocer\",\"dptContactName\":\"Li Lei\","
                + "\"dptContactPhone\":\"13900000000\",\"dptAddress\":\"1 Market St\"}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the page for a user whose owner flag is userIsNb and waits for the merchant's data. */
    private void open(String userIsNb) throws InterruptedException {
        backend.answer(USER, "{\"result\":0,\"resultObject\":{\"mid\":\"m7\",\"userPhone\":\"13800000000\",\"userIsNb\":\"" + userIsNb + "\"}}");
        activity = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        TestBackend.await(() -> text(R.id.informationAddress).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMerchantOfTheLoggedInUserAndOpensItsAddressesAndPasswordChange() throws Exception {
        open("N");
        assertEquals(MERCHANT + "?id=m7 ", backend.request(MERCHANT));
        assertEquals("tok", backend.sessions.get(0));
        assertEquals("Green Grocer", text(R.id.informationMerchantName));
        assertEquals("Li Lei", text(R.id.informationContactName));
        assertEquals("13900000000", text(R.id.informationContactMobile));
        assertEquals("1 Market St", text(R.id.informationAddress));
        assertEquals(View.GONE, activity.findViewById(R.id.informationMerchantNameImage).getVisibility());

        TestBackend.tap(activity.findViewById(R.id.informationShopAddress));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalAddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m7", next.getStringExtra("buyerMid"));
        TestBackend.tap(activity.findViewById(R.id.informationChangePass));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalChangePassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phone"));
        // Only the merchant's owner may edit it.
        TestBackend.tap(activity.findViewById(R.id.informationMerchantNameLayout));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theOwnerEditsTheMerchantAndOnlyASavedEditReloadsIt() throws Exception {
        open("Y");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.informationMerchantNameImage).getVisibility());
        TestBackend.tap(activity.findViewById(R.id.informationMerchantNameLayout));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditInformationActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("Green Grocer", edit.intent.getStringExtra("merchantName"));
        assertEquals("Li Lei", edit.intent.getStringExtra("contactName"));
        assertEquals("13900000000", edit.intent.getStringExtra("contactMobile"));
        assertEquals("1 Market St", edit.intent.getStringExtra("address"));

        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        backend.answer(MERCHANT, "{\"result\":0,\"resultObject\":{\"dptName\":\"Blue Grocer\",\"dptContactName\":\"Han Mei\"}}");
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        TestBackend.await(() -> text(R.id.informationMerchantName).equals("Blue Grocer"));
        assertEquals("Blue Grocer", text(R.id.informationMerchantName));
        assertEquals("Han Mei", text(R.id.informationContactName));
        assertEquals("1 Market St", text(R.id.informationAddress));
        assertEquals(3, backend.requests.size());
    }

    @Test
    public void addressesWaitForTheUserInfo() throws Exception {
        backend.answer(USER, "{\"result\":-1,\"message\":\"登录已过期\"}");
        activity = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        TestBackend.tap(activity.findViewById(R.id.informationShopAddress));
        assertEquals("用户信息获取失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(backend.request(MERCHANT));
    }
}
