/*
 * Shows DialogChangePass over a BaseActivity while a TestBackend answers its HTTP calls. Cancel
 * must send updateIsUdatepass with the dialog's session, then close the dialog and call the cancel
 * listener, whether the server answers 200 or 500. Confirm needs a mobile number. With an empty
 * one it only shows a toast and stays open. With a number it starts PersonalChangePassActivity
 * with that number as "phone", closes, and sends no request.
 */
package com.dorvazo.cailgou.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.ui_mc.PersonalChangePassActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The change-password prompt as the login and register screens build it, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class DialogChangePassTest {

    private TestBackend backend;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The mobile and session are set before show(); the session is the value later checked on the
     * backend's requests.
     */
    private DialogChangePass show(String mobile) {
        DialogChangePass dialog = new DialogChangePass(activity);
        dialog.setMobile(mobile);
        dialog.setSession("sess-1");
        dialog.setOnCacncelClickListener(new DialogChangePass.CancelClickListener() {
            @Override
            public void cancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void cancelReportsTheChoiceWithTheLoginSessionThenHandsOnEvenIfTheServerFails() throws Exception {
        // Two rounds against one backend, a 200 answer and then a 500. Both must end with the
        // cancel callback and a closed dialog.
        for (int answer : new int[] {200, 500}) {
            backend.status = answer;
            calls.clear();
            DialogChangePass dialog = show("13800000000");
            dialog.findViewById(R.id.dialogChangePass_cancelBtn).performClick();
            TestBackend.await(() -> !calls.isEmpty());
            assertEquals(List.of("cancel"), calls);
            assertFalse(dialog.isShowing());
        }
        // One request per round. The second is the updateIsUdatepass call, and both carried sess-1
        // as their session.
        assertEquals(2, backend.requests.size());
        assertTrue(backend.requests.get(1).startsWith("/base/user/updateIsUdatepass?"));
        assertEquals(List.of("sess-1", "sess-1"), backend.sessions);
    }

    @Test
    public void changeOpensThePasswordScreenForTheMobileAndNeedsOne() {
        DialogChangePass noMobile = show("");
        noMobile.findViewById(R.id.dialogChangePass_confirmBtn).performClick();
        assertEquals("用户电话获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(noMobile.isShowing());
        // No activity was started from the empty-mobile tap.
        assertNull(shadowOf(activity).getNextStartedActivity());

        DialogChangePass dialog = show("13800000000");
        dialog.findViewById(R.id.dialogChangePass_confirmBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalChangePassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phone"));
        assertFalse(dialog.isShowing());
        // Idling runs anything the confirm queued, so the empty request log shows that confirm
        // sends nothing and never calls cancel.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.requests.isEmpty() && calls.isEmpty());
    }
}
