package com.dorvazo.cailgou.chat;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;
import com.dorvazo.cailgou.ui_mc.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The chat between the buyer 好又多餐馆 and its seller's manager against the stub backend, with the seed's two messages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class ChatScreensTest {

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
    private MerchantChatActivity buyerChat() throws Exception {
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        await(() -> !home.app.getShopID().isEmpty());
        home.findViewById(R.id.fmHome_chatDrag).performClick();
        MerchantChatActivity chat = StubBackend.next(home, MerchantChatActivity.class);
        await(() -> !ReflectionHelpers.<String>getField(chat, "groupID").isEmpty());
        return chat;
    }

    /** The chat's rows once the history holds the count. */
    private static RecyclerView messages(View screen, int id, int count) throws InterruptedException {
        RecyclerView rows = screen.findViewById(id);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        assertEquals(count, rows.getAdapter().getItemCount());
        return laidOut(rows);
    }

    /** Types the text into the input menu and taps its send button. */
    private static void send(View menu, String text) {
        List<View> views = new java.util.ArrayList<>(List.of(menu));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof EditText) ((EditText) views.get(i)).setText(text);
            for (int c = 0; views.get(i) instanceof ViewGroup && c < ((ViewGroup) views.get(i)).getChildCount(); c++) views.add(((ViewGroup) views.get(i)).getChildAt(c));
        }
        StubBackend.find(menu, "发送").performClick();
    }

    @Test
    public void theBuyerSeesTheHistoryAndSendsAText() throws Exception {
        MerchantChatActivity chat = buyerChat();
        View screen = chat.getWindow().getDecorView();
        assertEquals("南岸生鲜批发店", text(screen, R.id.includeTitle_title));
        RecyclerView rows = messages(screen, R.id.merchantChat_messageRecycler, 2);
        assertEquals("你好，大豆油今天能送吗？", text(rows.getChildAt(0), R.id.itemChatMessage_rightText));
        assertEquals("可以，下午送到", text(rows.getChildAt(1), R.id.itemChatMessage_leftText));

        send(chat.findViewById(R.id.merchantChatInputMenu), "再要两桶");
        messages(screen, R.id.merchantChat_messageRecycler, 3);
        JSONObject sent = backend.store.table("chatMessages").get(2);
        assertEquals("B", sent.getString("xdirection"));
        assertEquals("{\"message\":\"再要两桶\"}", sent.getString("xtext"));
        assertEquals("普通客户", sent.getString("xgroupname"));
    }
}
