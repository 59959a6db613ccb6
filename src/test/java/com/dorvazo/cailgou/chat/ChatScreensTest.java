/*
 * Drives both sides of the chat against a new StubBackend per test and checks both the screens and
 * the stub's store tables: chatMessages, pushes, pictures and grades. The static helpers
 * buyerChat, messages, buyersWhoWrote and buyerAfterLogOut are also called from
 * ChatOrderScreensTest, so their waits and counts bind that file as well. The helpers wait through
 * TestBackend.await, which idles the main looper, so screens that load over HTTP are read only
 * once the awaited count or field has come. Because the seed history has two messages, every first
 * send lands as the table's third row, at index 2.
 */
package com.dorvazo.cailgou.chat;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.jpush.PushScreensTest;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_mg.MgHomeActivity;
import com.dorvazo.cailgou.ui_public.SplashActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The chat between the buyer 好又多餐馆 and its seller's manager against the stub backend, from the seed's two messages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class ChatScreensTest {

    /**
     * Replaced in setUp before every test, so no test sees another's sends or pushes.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** From the app's start: the buyer's home, its chat button and the chat it opens, once the buyer's grade has come. */
    static MerchantChatActivity buyerChat(HomeActivity home) throws Exception {
        // The shop id comes from the backend after the home opens, so the chat button is clicked
        // only once it is no longer empty.
        await(() -> !home.app.getShopID().isEmpty());
        home.findViewById(R.id.fmHome_chatDrag).performClick();
        MerchantChatActivity chat = StubBackend.next(home, MerchantChatActivity.class);
        // groupID is private, so reflection reads it; the wait ends when it is no longer empty.
        await(() -> !ReflectionHelpers.<String>getField(chat, "groupID").isEmpty());
        return chat;
    }

    /** The chat's rows once the history holds the count. */
    static RecyclerView messages(View screen, int id, int count) throws InterruptedException {
        RecyclerView rows = screen.findViewById(id);
        // Both an adapter and the exact item count are awaited. If the count never comes, await
        // gives up after ten seconds and the assert below fails with the actual count.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        assertEquals(count, rows.getAdapter().getItemCount());
        // Laid out so the rows have child views that callers read by index.
        return laidOut(rows);
    }

    /** From the app's start: the manager's home and the list of the buyers who wrote that its tile 在线接单 opens. */
    static ManageChatUserActivity buyersWhoWrote(StubBackend backend) throws Exception {
        // The manager granted the microphone before, so the chat's start asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The manager's seed account goes through the policy and the login to its home.
        MgHomeActivity home = backend.home("13800000003", MgHomeActivity.class);
        // tile has already taken the started intent off the queue, so the list screen is built
        // from the returned intent instead of through next.
        return Robolectric.buildActivity(ManageChatUserActivity.class, StubBackend.tile(home, "在线接单")).setup().get();
    }

    /** The account on the screen logs out, as the settings' 退出登录 does, which starts the launcher again, and the buyer logs in. */
    static HomeActivity buyerAfterLogOut(BaseActivity screen, StubBackend backend) throws Exception {
        // loginOut starts the launcher again. That start is asserted and consumed here so that it
        // is not mistaken for the screen that the buyer's login starts.
        screen.loginOut();
        assertEquals(SplashActivity.class.getName(), StubBackend.next(screen));
        // The buyer logs in without the policy step, because agreeToThePolicy is not called again.
        return Robolectric.buildActivity(HomeActivity.class, backend.logIn("13900000001")).setup().get();
    }

    /** Types the text into the input menu and taps its send button. */
    private static void send(View menu, String text) {
        // Walks the menu breadth-first by appending children to the list being read, so every
        // EditText at any depth gets the text.
        List<View> views = new ArrayList<>(List.of(menu));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof EditText) ((EditText) views.get(i)).setText(text);
            for (int c = 0; views.get(i) instanceof ViewGroup && c < ((ViewGroup) views.get(i)).getChildCount(); c++) views.add(((ViewGroup) views.get(i)).getChildAt(c));
        }
        // 发送 is found by its label; find searches the children from the last one first.
        StubBackend.find(menu, "发送").performClick();
    }

    @Test
    public void theBuyerSeesTheHistorySendsATextAndTheSellerIsNotified() throws Exception {
        MerchantChatActivity chat = buyerChat(backend.home("13900000001", HomeActivity.class));
        // The chat's start asks for the microphone (AndPermission's bridge), as a device's first start does.
        assertEquals("com.yanzhenjie.permission.bridge.BridgeActivity", StubBackend.next(chat));
        View screen = chat.getWindow().getDecorView();
        assertEquals("南岸生鲜批发店", text(screen, R.id.includeTitle_title));
        // The seed's two messages: the buyer's own on the right, the seller's reply on the left.
        RecyclerView rows = messages(screen, R.id.merchantChat_messageRecycler, 2);
        assertEquals("你好，大豆油今天能送吗？", text(rows.getChildAt(0), R.id.itemChatMessage_rightText));
        assertEquals("可以，下午送到", text(rows.getChildAt(1), R.id.itemChatMessage_leftText));

        send(chat.findViewById(R.id.merchantChatInputMenu), "再要两桶");
        messages(screen, R.id.merchantChat_messageRecycler, 3);
        // The buyer's text is stored in direction B with its grade name, and xtext wraps the text
        // in JSON.
        JSONObject sent = backend.store.table("chatMessages").get(2);
        assertEquals("B", sent.getString("xdirection"));
        assertEquals("{\"message\":\"再要两桶\"}", sent.getString("xtext"));
        assertEquals("普通客户", sent.getString("xgroupname"));
        // The device keeps the conversation as the last poll gave it.
        java.util.function.Supplier<List<LitePalMessageBean>> kept = () -> LitePal.where("sellerID=? and buyerID=? and shopID=?",
                "83335061574787072", "90000000000000001", "70000000000000001").find(LitePalMessageBean.class);
        // The kept row is awaited at three messages, since it is written after the send.
        await(() -> JSON.parseArray(kept.get().get(0).getMessageJson()).size() == 3);
        // Still one row for this seller, buyer and shop after the update.
        assertEquals(1, kept.get().size());
        assertEquals(3, JSON.parseArray(kept.get().get(0).getMessageJson()).size());

        // The first message's push goes to the seller's manager, once however many follow.
        send(chat.findViewById(R.id.merchantChatInputMenu), "谢谢");
        messages(screen, R.id.merchantChat_messageRecycler, 4);
        await(() -> !backend.store.table("pushes").isEmpty());
        assertEquals(1, backend.store.table("pushes").size());
        JSONObject push = backend.store.table("pushes").get(0);
        // The alias begins with the seller id that the query above uses.
        assertEquals("83335061574787072_80000000000000003", push.getString("alias"));
        // The push's extras go to PushScreensTest.push, whose notification must be titled with the
        // buyer's name and carry the new-message text.
        Notification shown = PushScreensTest.push(push.getString("extras"), "CLGMerchantPlusDefault");
        assertEquals("好又多餐馆", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("给您发来了一条新消息", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aPictureIsUploadedAndSentAndAVoiceWithoutAMicrophoneIsNot() throws Exception {
        // Granted before, so the chat's start asks for nothing and the picture item opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MerchantChatActivity chat = buyerChat(backend.home("13900000001", HomeActivity.class));
        View menu = chat.findViewById(R.id.merchantChatInputMenu);
        messages(chat.getWindow().getDecorView(), R.id.merchantChat_messageRecycler, 2);
        // + opens the extend menu, and the 图片 item's parent takes the click as the whole item.
        StubBackend.find(menu, "+").performClick();
        ((View) StubBackend.find(menu, "图片").getParent()).performClick();
        // A three-byte file is handed to the picker's result listener as the picked picture, with
        // both path fields set.
        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        picked.setAndroidQToPath(picture.getPath());
        // The result is delivered only once the picker screen has been started.
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(picked)));
        RecyclerView rows = messages(chat.getWindow().getDecorView(), R.id.merchantChat_messageRecycler, 3);
        // The upload's key is the imagePath in the message's xtext, and the pictures table must
        // hold the same three bytes under it.
        String key = JSON.parseObject(backend.store.table("chatMessages").get(2).getString("xtext")).getString("imagePath");
        assertEquals(3, ((byte[]) backend.store.find("pictures", "key", key).get("bytes")).length);
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.itemChatMessage_rightMessageImageLayout).getVisibility());

        // Press to talk: the recorder gets no sound on this machine, so nothing is sent.
        StubBackend.find(menu, "语音").performClick();
        View speak = StubBackend.find(menu, "按住 说话");
        // DOWN and UP are stamped 1.5 s apart. The sleep lets 1.5 s of wall-clock time pass as
        // well, so any send would have had time to land before the count is checked.
        long now = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        Thread.sleep(1500);
        messages(chat.getWindow().getDecorView(), R.id.merchantChat_messageRecycler, 3);
        assertEquals(3, backend.store.table("chatMessages").size());

        // A voice from the manager's phone: tapped, its file comes into the chat's voice folder.
        JSONObject voice = backend.store.table("chatMessages").get(1).clone();
        // The clone keeps every other field of the seed's second message; only the id, type F,
        // file name and time 3 change.
        voice.putAll(JSON.parseObject("{\"id\":\"66000000000000009\",\"xtype\":\"F\",\"xtext\":\"{\\\"message\\\":\\\"v1.m4a\\\"}\",\"xtime\":3}"));
        // xblob holds the two bytes that the download must deliver.
        voice.put("xblob", new byte[]{7, 8});
        // Written straight into the store, the message must reach the chat as its fourth row.
        backend.store.insert("chatMessages", voice);
        View row = messages(chat.getWindow().getDecorView(), R.id.merchantChat_messageRecycler, 4).getChildAt(3);
        // The message's xtime of 3 shows as the voice's length.
        assertEquals("3", text(row, R.id.itemChatMessage_leftVoiceTime));
        row.findViewById(R.id.itemChatMessage_leftVoiceLayout).performClick();
        // The file is the message's name with .mp3 appended, under voice/ and a folder named after
        // the chat's party.
        File file = new File(chat.getFilesDir(), "voice/好又多餐馆/v1.m4a.mp3");
        await(() -> file.length() == 2); // the download writes into the file as it comes
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void withoutAGradeAtTheShopTheTextIsNotSent() throws Exception {
        // With no grades, the buyer has no grade at the shop. The chat is opened by hand rather
        // than through buyerChat, so the test does not wait on groupID.
        backend.store.replace("grades", new JSONArray());
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        await(() -> !home.app.getShopID().isEmpty());
        home.findViewById(R.id.fmHome_chatDrag).performClick();
        MerchantChatActivity chat = StubBackend.next(home, MerchantChatActivity.class);
        messages(chat.getWindow().getDecorView(), R.id.merchantChat_messageRecycler, 2);
        send(chat.findViewById(R.id.merchantChatInputMenu), "在吗");
        // The toast comes at once; the sleep then gives any late send 1.5 s before the table is
        // checked, still at the seed's two rows.
        assertEquals("获取商户层级失败", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500);
        assertEquals(2, backend.store.table("chatMessages").size());
    }

    @Test
    public void theManagerSeesWhoWroteAndRepliesAndTheBuyerSeesTheReply() throws Exception {
        ManageChatUserActivity users = buyersWhoWrote(backend);
        RecyclerView buyers = messages(users.getWindow().getDecorView(), R.id.manageChat_userRecycler, 1);
        View row = buyers.getChildAt(0);
        assertEquals("好又多餐馆", text(row, R.id.itemManageChatUser_userName));
        assertEquals("普通客户", text(row, R.id.itemManageChatUser_levelName));
        // The new mark shows before the row is opened; after the click, the list is laid out again
        // to see it gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemManageChatUser_new).getVisibility());
        row.performClick();
        assertEquals(View.GONE, laidOut(buyers).getChildAt(0).findViewById(R.id.itemManageChatUser_new).getVisibility());
        ManageChatActivity chat = StubBackend.next(users, ManageChatActivity.class);
        RecyclerView rows = messages(chat.getWindow().getDecorView(), R.id.manageChat_messageRecycler, 2);
        // On the manager's side the buyer's first message is on the left.
        assertEquals("你好，大豆油今天能送吗？", text(rows.getChildAt(0), R.id.itemChatMessage_leftText));

        send(chat.findViewById(R.id.manageChat_InputMenu), "马上安排");
        messages(chat.getWindow().getDecorView(), R.id.manageChat_messageRecycler, 3);
        // The manager's reply is stored in direction A.
        assertEquals("A", backend.store.table("chatMessages").get(2).getString("xdirection"));
        await(() -> !backend.store.table("pushes").isEmpty());
        // This push's alias begins with the buyer id, the reverse of the buyer's own send.
        assertEquals("90000000000000001_80000000000000001", backend.store.table("pushes").get(0).getString("alias"));

        // The manager logs out and the buyer logs in on the same device; the reply must be the
        // third row of the buyer's chat.
        MerchantChatActivity buyer = buyerChat(buyerAfterLogOut(chat, backend));
        RecyclerView buyerRows = messages(buyer.getWindow().getDecorView(), R.id.merchantChat_messageRecycler, 3);
        assertEquals("马上安排", text(buyerRows.getChildAt(2), R.id.itemChatMessage_leftText));
    }

    @Test
    public void theShopChatFragmentOpensWithItsPressToTalkTextAndTheHistory() throws Exception {
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        await(() -> !home.app.getShopID().isEmpty());
        MerchantChatFragment chat = new MerchantChatFragment();
        // The fragment is added straight into the home's content and committed now, so its view
        // exists when the next line reads it.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        View page = chat.getView();
        assertEquals(home.app.getShopName(), text(page, R.id.title));
        // The fragment opens in press-to-talk, with the speak text shown and the input menu
        // hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.speakText).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.merchantChatInputMenu).getVisibility());
        // The same two seed messages load into the fragment's list.
        messages(page, R.id.messageRecycler, 2);
    }
}
