/*
 * Drives the manager's chat order from the stub backend's seed data: each test starts a new
 * StubBackend, reaches the chat's product send panel through sendPanel, then checks what the store
 * holds after the send. sendPanel reuses ChatScreensTest's helpers to log the manager in, open the
 * buyer list from the 在线接单 tile and tap its single row, so it depends on that file's expected
 * counts. The store's chatMessages table is what the assertions read. The seed holds two rows
 * there, so a send shows up as the third row, at index 2.
 */
package com.dorvazo.cailgou.chat;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The sales manager's order for 好又多餐馆, built and sent from the chat of 在线接单, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class ChatOrderScreensTest {

    /**
     * Created anew in setUp for each test, so each test talks to a newly started stub server on a
     * free port.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
    }

    @After
    public void tearDown() {
        // stop also restores the previous proxy selector and clears EventBus's default instance,
        // which the next test's screens would otherwise share.
        backend.stop();
    }

    /** From the manager's home: 在线接单, the buyer's row, and the chat's send panel opened by the extend menu's 商品, once the buyer's default address has come. */
    private ManageChatActivity sendPanel() throws Exception {
        ManageChatUserActivity users = ChatScreensTest.buyersWhoWrote(backend);
        // The buyer list must hold exactly one row before its first child is tapped; messages
        // waits for that count and lays the list out so the row has a view.
        ChatScreensTest.messages(users.getWindow().getDecorView(), R.id.manageChat_userRecycler, 1).getChildAt(0).performClick();
        // The tap starts the chat through an intent; next asserts the intent's class and builds
        // the chat activity from it.
        ManageChatActivity chat = StubBackend.next(users, ManageChatActivity.class);
        assertEquals("好又多餐馆", chat.title.getText().toString());
        ((View) StubBackend.find(chat.chatInputMenu, "商品").getParent()).performClick();
        // The address arrives from the backend after the panel opens, so the name is awaited
        // rather than read at once.
        await(() -> text(chat.productLayout, R.id.chatProduct_addressName).equals("张三"));
        assertEquals("重庆市重庆市南岸区 南坪东路12号", text(chat.productLayout, R.id.chatProduct_addressDetails));
        return chat;
    }

    @Test
    public void theManagerSendsAnOrderThatTheBuyerSeesInItsChat() throws Exception {
        ManageChatActivity chat = sendPanel();
        View screen = chat.getWindow().getDecorView();
        chat.findViewById(R.id.chatProduct_goChoseBtn).performClick();
        // The chooser must list five products from the stub before any tap.
        RecyclerView products = ChatScreensTest.messages(screen, R.id.chatChoseProductRecycler, 5);
        products.getChildAt(0).findViewById(R.id.itemChatChoseProductAddBtn).performClick();
        // Adding changes the rows, so the list is laid out again before each later child is read;
        // two taps on row 0 and one on row 1 give the x2 and x1 lines asserted below.
        laidOut(products).getChildAt(0).findViewById(R.id.itemChatChoseProductAddBtn).performClick();
        laidOut(products).getChildAt(1).findViewById(R.id.itemChatChoseProductAddBtn).performClick();
        // After three taps on two rows the chooser shows 2, matching productNum below, while
        // totalNum counts the 3 units.
        assertEquals("2", text(screen, R.id.chatChoseProductNum));
        chat.findViewById(R.id.chatChoseProductConfirmBtn).performClick();
        ChatScreensTest.messages(screen, R.id.chatProduct_productRecycler, 1);
        chat.findViewById(R.id.chatProduct_sendBtn).performClick();

        // The seed holds two chat messages, so the send has landed when the table reaches three.
        await(() -> backend.store.table("chatMessages").size() == 3);
        // xtext is itself a JSON string, and its message field carries the order number used to
        // look the order up.
        JSONObject sent = backend.store.table("chatMessages").get(2), text = JSONObject.parseObject(sent.getString("xtext"));
        // A product message in direction A, the direction the manager's own texts take in
        // ChatScreensTest.
        assertEquals("P/A", sent.getString("xtype") + "/" + sent.getString("xdirection"));
        JSONObject order = backend.store.find("orders", "ordNo", text.getString("message"));
        assertEquals("90000000000000001", order.getString("ordBuyerMid"));
        assertEquals(40, order.getIntValue("ordType"));
        StringBuilder lines = new StringBuilder();
        for (JSONObject line : order.getJSONArray("orderProductVoList").toJavaList(JSONObject.class)) {
            // Each line becomes unit id, x, count and a trailing space, in the order the order
            // lists them.
            lines.append(line.getString("ordProductProSpeUnitId")).append('x').append(line.getString("ordProductNum")).append(' ');
        }
        assertEquals("62000000000000001x2 62000000000000002x1 ", lines.toString());
        assertEquals(2, text.getIntValue("productNum"));
        // 2 units of the first product plus 1 of the second make 3.
        assertEquals("3", order.getString("totalNum"));
        // The trial's shop totals: market price, price before the 满200减20 promotion, the promotion's part.
        View sellerCard = ChatScreensTest.messages(screen, R.id.manageChat_messageRecycler, 3).getChildAt(2);
        // The seller layout shows only once its totals have come, so it is awaited before the
        // prices are read.
        await(() -> sellerCard.findViewById(R.id.chatMessageProduct_sellerParentLayout).getVisibility() == View.VISIBLE);
        assertEquals("￥440.0 ￥396.0 ￥20.0", text(sellerCard, R.id.chatMessageProduct_marketPrice) + " "
                + text(sellerCard, R.id.chatMessageProduct_onlinePrice) + " " + text(sellerCard, R.id.chatMessageProduct_promotionPrice));

        // The manager logs out and the buyer logs in on the same device, and its chat must show
        // the same three messages.
        View buyerChat = ChatScreensTest.buyerChat(ChatScreensTest.buyerAfterLogOut(chat, backend)).getWindow().getDecorView();
        View card = ChatScreensTest.messages(buyerChat, R.id.merchantChat_messageRecycler, 3).getChildAt(2);
        await(() -> card.findViewById(R.id.chatMessageProduct_buyerParentLayout).getVisibility() == View.VISIBLE);
        assertEquals("3", text(card, R.id.chatMessageProduct_buyerProductNum));
        // The buyer's price is the online price less the promotion: 396.0 - 20.0 = 376.0.
        assertEquals("￥376.0", text(card, R.id.chatMessageProduct_buyerProductPrice));
        assertEquals("￥440.0 ￥396.0 ￥20.0", text(card, R.id.chatMessageProduct_buyerMarketPrice) + " "
                + text(card, R.id.chatMessageProduct_buyerOnlinePrice) + " " + text(card, R.id.chatMessageProduct_buyerPromotionPrice));
        assertTrue(card.findViewById(R.id.chatMessageProduct_buyerPayBtn).isShown());
    }

    @Test
    public void aPriceTypedAndThenClearedLeavesTheOrderAtTheDefaultPrice() throws Exception {
        ManageChatActivity chat = sendPanel();
        View screen = chat.getWindow().getDecorView();
        chat.findViewById(R.id.chatProduct_goChoseBtn).performClick();
        // One product is chosen, so the panel has one price field.
        ChatScreensTest.messages(screen, R.id.chatChoseProductRecycler, 5).getChildAt(0).findViewById(R.id.itemChatChoseProductAddBtn).performClick();
        chat.findViewById(R.id.chatChoseProductConfirmBtn).performClick();
        ChatScreensTest.messages(screen, R.id.chatProduct_productRecycler, 1);
        // Each price, after the pause that the field waits for, is priced by the trial: 5 typed, then cleared for the default 68.
        for (String typed : new String[]{"5", ""}) {
            // The list is laid out on each pass so that the row's price field exists before it is
            // found.
            EditText price = laidOut(chat.findViewById(R.id.chatProduct_productRecycler)).findViewById(R.id.itemPlaceOrderProductPriceEdit);
            // The field can't take focus here, so its focus listener is told, as a tap would.
            price.getOnFocusChangeListener().onFocusChange(price, true);
            price.setText(typed);
            // Moves the main looper's clock 800 ms ahead so that the field's pause has passed and
            // the repricing goes out.
            ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
            String total = typed.isEmpty() ? "￥68.00" : "￥5.00";
            await(() -> total.equals(text(screen, R.id.chatProduct_allPrice)));
        }
        chat.findViewById(R.id.chatProduct_sendBtn).performClick();
        await(() -> backend.store.table("chatMessages").size() == 3);
        JSONObject order = backend.store.find("orders", "ordNo", JSONObject.parseObject(backend.store.table("chatMessages").get(2).getString("xtext")).getString("message"));
        // The stored order keeps 68.0, so the typed 5 did not carry into the order once the field
        // was cleared.
        assertEquals(68.0, order.getDoubleValue("ordPrice"), 0);
    }

    @Test
    public void sendingWithNoProductChosenIsRefused() throws Exception {
        ManageChatActivity chat = sendPanel();
        // With nothing chosen, the send is refused with a toast, and the table stays at the seed's
        // two messages.
        chat.findViewById(R.id.chatProduct_sendBtn).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.store.table("chatMessages").size());
    }
}
