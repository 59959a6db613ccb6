/*
 * Shows one chat between a seller and a buyer for a shop, with this device on the right-hand "A"
 * side. It first restores the cached history from a LitePal row keyed by seller, buyer and shop.
 * It then polls the server every second for the full message list. When the returned count differs
 * from the shown count, the new list replaces the shown one and is written back to that same cache
 * row. Text, image and voice sends all go through one shared MessageUtils, and each send is
 * followed by a first-chat push request. Rows render by direction and type, product rows load
 * order details asynchronously, and the polling subscription is disposed on back, the title back
 * button or destroy.
 */
package com.dorvazo.cailgou.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.OrderDetailsBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.utils.PermissionUtils;
import com.dorvazo.cailgou.views.UpdateImageView;
import com.dorvazo.cailgou.views.photoView.EnlargeImageDetailActivity;
import com.hyy.chatlibrary.EaseChatInputMenu;
import com.hyy.chatlibrary.EaseChatRowVoicePlayer;
import com.hyy.chatlibrary.EaseVoiceRecorderView;
import com.hyy.zxing.util.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ManageChatActivity extends BaseActivity {

    @ViewInject(R.id.manageChat_InputMenu)
    EaseChatInputMenu chatInputMenu;
    @ViewInject(R.id.manageChat_messageRecycler)
    RecyclerView messageRecycler;
    @ViewInject(R.id.chatProductParentLayout)
    LinearLayout productLayout;
    @ViewInject(R.id.manageChat_voiceRecorder)
    EaseVoiceRecorderView recorderView;

    @ViewInject(R.id.title)
    TextView title;

    /**
     * Refetched from the player singleton on every playVoice(String) call, so it always holds the
     * shared instance rather than a player owned by this screen.
     */
    private EaseChatRowVoicePlayer voicePlayer;


    /**
     * The one-second polling subscription from startPolling; it stays null if polling never
     * started, which is why stopPolling checks for null before disposing.
     */
    private Disposable disposable;
    /**
     * Their isChoseShow and isSendShow flags are read by the product menu click handler and by
     * onKeyDown to decide what the back key closes first.
     */
    public ChoseProductView choseProductView;
    public SendProductView sendProductView;
    InputMethodManager inputManager;

    /**
     * These default to empty strings, but initView overwrites them with getStringExtra, which
     * yields null for any missing extra; they also key the cache row and the poll parameters.
     */
    public String sellerID = "";
    public String sellerName = "";
    public String buyerID = "";
    public String buyerName = "";
    public String groupID = "";
    public String shopID = "";
    /**
     * Created and filled only inside initView's intent branch; each send reads the IDs and names
     * set there plus whatever message fields the caller set just before.
     */
    public MessageUtils messageUtils;

    /**
     * Always replaced as a whole, never changed in place; the row click handler indexes this list
     * by adapter position, so it must match what the adapter shows.
     */
    private List<ChatMessageBean> messageList = new ArrayList<>();
    /**
     * Built lazily on the first setMessageAdapter call; later calls reuse it and only swap its
     * data.
     */
    private ChatMessageAdapter messageAdapter;

    /**
     * Only a result with this request code, RESULT_OK and non-null data is forwarded to
     * sendProductView as an address.
     */
    public final int REQUEST_ADDRESS_CODE = 1001;

    /**
     * setContentView has to run before initView because initView writes to title, chatInputMenu
     * and the other view fields. The record-permission request that follows has empty callbacks,
     * so its outcome changes nothing on this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(this);
        setContentView(R.layout.activity_manage_chat);

        initView();

        new PermissionUtils(context).showRecord(new PermissionUtils.OnPermissionListener() {
            @Override
            public void agree() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Reads the participants from the intent, configures messageUtils, shows cached history at
     * once, and starts polling; it then wires the input menu for text, voice, pictures and the
     * product panel.
     */
    private void initView() {
        if (getIntent() != null) {
            sellerID = getIntent().getStringExtra("sellerID");
            buyerID = getIntent().getStringExtra("buyerID");
            sellerName = getIntent().getStringExtra("sellerName");
            buyerName = getIntent().getStringExtra("buyerName");
            shopID = getIntent().getStringExtra("shopID");
            // shopName and groupName are only handed to messageUtils and are not kept on the
            // activity.
            String shopName = getIntent().getStringExtra("shopName");
            groupID = getIntent().getStringExtra("groupID");
            String groupName = getIntent().getStringExtra("groupName");

            title.setText(buyerName);

            messageUtils = new MessageUtils(this);
            messageUtils.setBuyerID(buyerID);
            messageUtils.setBuyerName(buyerName);
            messageUtils.setSellerID(sellerID);
            messageUtils.setSellerName(sellerName);
            messageUtils.setShopID(shopID);
            messageUtils.setShopName(shopName);
            messageUtils.setGroupID(groupID);
            messageUtils.setGroupName(groupName);

            // Looks up the cache row by the same three keys that the poll callback later uses to
            // update it; if several rows match, only the first is read.
            List<LitePalMessageBean> litePalMessageBeans = LitePal.where("sellerID=? and buyerID=? and shopID=?", sellerID, buyerID, shopID).find(LitePalMessageBean.class);
            LogUtils.i("********************litePalMessageBeans:" + litePalMessageBeans.size());
            if (notEmpty(litePalMessageBeans)) {
                String messageJson = litePalMessageBeans.get(0).getMessageJson();
                // The cached JSON is parsed and shown straight away, so history appears before the
                // first poll returns about a second later.
                messageList = JSON.parseArray(messageJson, ChatMessageBean.class);
                setMessageAdapter();
                LogUtils.i("********************litePalMessageJson:" + messageJson);
            }

            LogUtils.i("********************sellerID:" + sellerID);
            LogUtils.i("********************buyerID:" + buyerID);

            // Started inside the intent branch, so it runs after messageList holds the cached
            // history that the first poll's size check compares against.
            startPolling();
        }


        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both product panels are built on the window's decor view, so they can cover the whole
        // screen.
        choseProductView = new ChoseProductView(this, getWindow().getDecorView());
        sendProductView = new SendProductView(this, getWindow().getDecorView());
        chatInputMenu.init(this);
        chatInputMenu.getPrimaryMenu().isManage();
        // Tapping this extend item opens the send-product panel, closes the extend area, and shows
        // a product button in the primary menu. That button hides itself when the send panel is
        // open and the chose panel is not; in every case it calls showBoomView again.
        chatInputMenu.registerExtendMenuItem("商品", R.drawable.icon_chat_menu_product, 12211457, (item, view) -> {
            sendProductView.showBoomView();
            chatInputMenu.hideExtendMenuContainer();
            chatInputMenu.getPrimaryMenu().isShowProduct(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!choseProductView.isChoseShow) {
                        if (sendProductView.isSendShow) {
                            chatInputMenu.getPrimaryMenu().isShowProduct(false, null);
                        }
                    }
                    sendProductView.showBoomView();
                }
            });
        });
        chatInputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {

                // The image flag is cleared first because messageUtils is shared and a previous
                // picture send leaves it set to true.
                messageUtils.setImage(false);
                messageUtils.setTextStr(content);
                messageUtils.sendMessage("W", new MessageUtils.OnConfirmClickListener() {
                    @Override
                    public void onSuccess(String data) {

                    }
                });

                // Every text, voice and picture send triggers this push; its reply is ignored.
                firstChatPush();
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // sellerName is passed as the recording folder name; playVoice later builds the
                // playback path from the same name through getVoiceParentPath.
                return recorderView.onPressToSpeakBtnTouch(sellerName, v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onRecordFinish(String name, String path, int second) {
                        LogUtils.i("录音成功：path:" + path + "   ---second:" + second + "   ---name:" + name);

                        // A voice message is sent as type "F" with its local path, file name and
                        // length in seconds, and with no success listener.
                        messageUtils.setImage(false);
                        messageUtils.setFilePath(path);
                        messageUtils.setFileName(name);
                        messageUtils.setFileTime(String.valueOf(second));
                        messageUtils.sendMessage("F", null);

                        firstChatPush();
                    }
                });
            }
        });
        chatInputMenu.setChatMenuItemListener(new EaseChatInputMenu.ChatMenuItemListener() {
            @Override
            public void onClick(int itemId, View view) {
                // Only item ID 20122101 is acted on; any other ID falls through to default and
                // does nothing.
                switch (itemId) {
                    case 20122101:
                        new PermissionUtils(context).showMultiplePermission(new PermissionUtils.OnPermissionListener() {
                            @Override
                            public void agree() {
                                OtherUtils.selectMultiplePic((Activity) context, result -> {
                                    for (int i = 0; i < result.size(); i++) {
                                        String path = result.get(i).getPath();
                                        // On API 29 and above the picker's Android Q path is used
                                        // instead of getPath.
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            path = result.get(i).getAndroidQToPath();
                                        }
                                        // Each picked picture is uploaded on its own. Each upload
                                        // callback sends one "W" message with the image flag on
                                        // and the uploaded URL as the text, then pushes. For
                                        // example, three pictures produce three messages and three
                                        // push requests.
                                        new UpdateImageView((BaseActivity) context).setPath(path).upImage(url -> {
                                            messageUtils.setImage(true);

                                            messageUtils.setTextStr(url);
                                            messageUtils.sendMessage("W", new MessageUtils.OnConfirmClickListener() {
                                                @Override
                                                public void onSuccess(String data) {

                                                }
                                            });
                                            firstChatPush();
                                        });
                                    }
                                    // Runs once the loop has started an upload for every picked
                                    // picture.
                                    chatInputMenu.hideExtendMenuContainer();
                                });
                            }

                            @Override
                            public void cancel() {
                                toast("请授予相册必要的权限");
                            }

                            @Override
                            public void finish() {

                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The title back button stops polling before finishing, the same order the back key uses.
     */
    @Event({
            R.id.itemTitleBack,
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.itemTitleBack:
                stopPolling();
                finish();
                break;
            default:
                break;
        }
    }

    //第一次聊天调用
    private void firstChatPush() {
        // Posts buyer, seller and shop with direction "A", the side this screen draws on the
        // right. The loading indicator is off and the reply is ignored.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("xbuyer", buyerID);
        jsonObject.put("xseller", sellerID);
        jsonObject.put("xshopid", shopID);
        jsonObject.put("xdirection", "A");
        httpUtils.post("/centerCore/chat/chatFstJPush")
                .setPostData(jsonObject.toString())
                .showLoading(false)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {

                    }
                });
    }

    /**
     * Starts a tick after one second, then repeats every second on the io scheduler. Each tick
     * sends a GET that asks for the whole conversation, and runs until the disposable is disposed.
     */
    private void startPolling() {
        disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The session token is sent as the sessionID header on every request, read
                        // again at each tick through app.getToken().
                        EasyHttp.get(AppConfig.BASE_NET_URL + "/selectmessage")
                                .params("Xseller", sellerID)
                                .headers("sessionID", app.getToken())
                                .params("Xbuyer", buyerID)
                                .params("XshopId", shopID)
                                .execute(new SimpleCallBack<String>() {
                                    @Override
                                    public void onError(ApiException e) {
                                        // A failed fetch is only logged. The interval keeps
                                        // running, so the next tick tries again.
                                        LogUtils.e("轮询失败：" + e.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(String data) {
                                        LogUtils.i("****************轮询消息：" + data);
                                        // An unparseable or empty reply that yields null is
                                        // ignored, and the next tick tries again.
                                        List<ChatMessageBean> messageDataList = JSON.parseArray(data, ChatMessageBean.class);
                                        if (messageDataList == null) {
                                            return;
                                        }
                                        // Change is found by count alone. For example, 12 shown
                                        // and 13 returned replaces the list, redraws it and
                                        // rewrites the cache. 13 shown and 13 returned leaves both
                                        // the screen and the cache as they are.
                                        if (messageList.size() != messageDataList.size()) {
                                            messageList = messageDataList;
                                            setMessageAdapter();

                                            // An upsert on the same three keys. If a row exists,
                                            // only the message JSON is set and written with
                                            // updateAll. Otherwise a new row is saved with the
                                            // keys and the JSON.
                                            List<LitePalMessageBean> litePalMessageBeans = LitePal.where("sellerID=? and buyerID=? and shopID=?", sellerID, buyerID, shopID).find(LitePalMessageBean.class);
                                            LitePalMessageBean litePalMessageBean = new LitePalMessageBean();
                                            if (notEmpty(litePalMessageBeans)) {
                                                litePalMessageBean.setMessageJson(data);
                                                litePalMessageBean.updateAll("sellerID=? and buyerID=? and shopID=?", sellerID, buyerID, shopID);
                                            } else {
                                                litePalMessageBean.setSellerID(sellerID);
                                                litePalMessageBean.setBuyerID(buyerID);
                                                litePalMessageBean.setShopID(shopID);
                                                litePalMessageBean.setMessageJson(data);
                                                litePalMessageBean.save();
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Safe to call more than once, because the null and isDisposed checks make later calls no-ops;
     * back key, title back and onDestroy all call it.
     */
    private void stopPolling() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * The first call builds the adapter, the layout manager and the click handlers; later calls
     * only swap the data with setList. It then scrolls to the last message when the list is not
     * empty.
     */
    private void setMessageAdapter() {
        if (messageAdapter == null) {
            messageAdapter = new ChatMessageAdapter(messageList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            // Stacking from the end keeps a short conversation anchored to the bottom, next to the
            // input menu.
            layoutManager.setStackFromEnd(true);
            messageRecycler.setLayoutManager(layoutManager);
            messageRecycler.setAdapter(messageAdapter);
            messageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                }
            });

            messageAdapter.addChildClickViewIds(R.id.itemChatMessage_leftVoiceLayout, R.id.itemChatMessage_rightVoiceLayout,
                    R.id.itemChatMessage_leftMessageImage, R.id.itemChatMessage_rightMessageImage);

            messageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.itemChatMessage_leftVoiceLayout:
                        case R.id.itemChatMessage_rightVoiceLayout:
                            // A voice row passes the message ID and the xtext "message" field as
                            // the file name. playVoice uses the local file if it exists and
                            // downloads it otherwise.
                            playVoice(messageList.get(position).getId(), JSON.parseObject(messageList.get(position).getXtext()).getString("message"));
                            break;
                        case R.id.itemChatMessage_leftMessageImage:
                        case R.id.itemChatMessage_rightMessageImage:
                            Intent intent = new Intent(context, EnlargeImageDetailActivity.class);
                            // An image row opens the viewer with the URL built from xtext's
                            // imagePath through AppConfig.qiUrl. The tapped view's screen position
                            // and size are passed so the viewer can start its transition from
                            // there.
                            intent.putExtra("imageUrl", AppConfig.qiUrl(JSON.parseObject(messageList.get(position).getXtext()).getString("imagePath")));
                            int[] arr = new int[2];
                            view.getLocationOnScreen(arr);//获取当前位置的坐标
                            intent.putExtra("locationX", arr[0]);//把图片的位置尺寸传给过渡页面
                            intent.putExtra("locationY", arr[1]);
                            intent.putExtra("width", view.getWidth());
                            intent.putExtra("height", view.getHeight());
                            startActivity(intent);
                            // The zero transition turns off the system activity animation, leaving
                            // only the position-based animation driven by the extras.
                            overridePendingTransition(0, 0);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            messageAdapter.setList(messageList);
        }
        if (notEmpty(messageList)) {
            messageRecycler.smoothScrollToPosition(messageList.size() - 1);
        }
    }

    /**
     * Uses one row layout for every message and picks the visible parts in convert from xdirection
     * and xtype.
     */
    private class ChatMessageAdapter extends BaseQuickAdapter<ChatMessageBean, BaseViewHolder> {

        public ChatMessageAdapter(List<ChatMessageBean> data) {
            super(R.layout.item_chat_message, data);
        }

        /**
         * Every part is hidden first because holders are recycled, and each bean then reveals only
         * its own parts. A direction other than "A" or "B" leaves the whole row empty.
         */
        @Override
        protected void convert(BaseViewHolder holder, ChatMessageBean bean) {
            //默认初始隐藏所有布局
            holder.setGone(R.id.itemChatMessage_leftLayout, true);
            holder.setGone(R.id.itemChatMessage_leftMessageImageLayout, true);
            holder.setGone(R.id.itemChatMessage_leftText, true);
            holder.setGone(R.id.itemChatMessage_leftVoiceLayout, true);
            ImageView leftImageView = holder.getView(R.id.itemChatMessage_leftMessageImage);

            holder.setGone(R.id.itemChatMessage_rightLayout, true);
            holder.setGone(R.id.itemChatMessage_rightMessageImageLayout, true);
            holder.setGone(R.id.itemChatMessage_rightText, true);
            holder.setGone(R.id.itemChatMessage_rightVoiceLayout, true);
            holder.setGone(R.id.chatMessageProduct_sellerParentLayout, true);
            // Clearing the token means that a late order-detail reply, started for whatever this
            // holder showed before, no longer matches and is dropped.
            holder.itemView.setTag(R.id.chatMessageProduct_sellerParentLayout, null);
            holder.setGone(R.id.chatMessageProduct_giftLayout, true);
            ImageView rightImageView = holder.getView(R.id.itemChatMessage_rightMessageImage);

            //根据方向判断消息的方位
            if (bean.getXdirection().equals("B")) {                             //左侧买家布局
                holder.setGone(R.id.itemChatMessage_leftLayout, false);
                holder.setImageResource(R.id.itemChatMessage_leftImage, R.drawable.icon_chat_buyer);
                // For "W", a non-empty imagePath in xtext shows an image, and otherwise the
                // "message" text is shown. For "F", a voice bar with xtime is shown. The "B" side
                // has no "P" branch, so product rows are drawn only for "A".
                if (bean.getXtype().equals("W")) {
                    if (notEmpty(JSON.parseObject(bean.getXtext()).getString("imagePath"))) {
                        holder.setGone(R.id.itemChatMessage_leftMessageImageLayout, false);
                        Glide.with(context)
                                .load(AppConfig.qiUrl(JSON.parseObject(bean.getXtext()).getString("imagePath")))
                                .apply(new RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                                .into(leftImageView);
                    } else {
                        holder.setGone(R.id.itemChatMessage_leftText, false);
                        holder.setText(R.id.itemChatMessage_leftText, JSON.parseObject(bean.getXtext()).getString("message"));
                    }
                } else if (bean.getXtype().equals("F")) {
                    holder.setGone(R.id.itemChatMessage_leftVoiceLayout, false);
                    holder.setText(R.id.itemChatMessage_leftVoiceTime, String.valueOf(bean.getXtime()));
                }
            } else if (bean.getXdirection().equals("A")) {                      //右侧卖家布局
                holder.setGone(R.id.itemChatMessage_rightLayout, false);
                holder.setImageResource(R.id.itemChatMessage_rightImage, R.drawable.icon_chat_seller);
                if (bean.getXtype().equals("W")) {
                    if (notEmpty(JSON.parseObject(bean.getXtext()).getString("imagePath"))) {
                        holder.setGone(R.id.itemChatMessage_rightMessageImageLayout, false);
                        Glide.with(context)
                                .load(AppConfig.qiUrl(JSON.parseObject(bean.getXtext()).getString("imagePath")))
                                .apply(new RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                                .into(rightImageView);
                    } else {
                        holder.setGone(R.id.itemChatMessage_rightText, false);
                        holder.setText(R.id.itemChatMessage_rightText, JSON.parseObject(bean.getXtext()).getString("message"));
                    }
                } else if (bean.getXtype().equals("F")) {
                    holder.setGone(R.id.itemChatMessage_rightVoiceLayout, false);
                    holder.setText(R.id.itemChatMessage_rightVoiceTime, String.valueOf(bean.getXtime()));
                } else if (bean.getXtype().equals("P")) {  //发送商品
                    getProductData(holder, JSON.parseObject(bean.getXtext()).getString("message"));
                }
            }
        }
    }

    /**
     * Fetches order details for one product row and fills the row when the reply arrives. A fresh
     * token object is stored as the holder's tag so the callback can tell whether the holder has
     * since been rebound.
     */
    private void getProductData(BaseViewHolder holder, String orderNo) {
        holder.setGone(R.id.chatMessageProduct_integralLayout, true);
        final Object bindToken = new Object();
        holder.itemView.setTag(R.id.chatMessageProduct_sellerParentLayout, bindToken);
        httpUtils.get("/centerCore/orderMain/selectOrderDetail")
                .setParams("ordNo", orderNo)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // A reference comparison: a rebind either clears the tag in convert or
                        // stores a new token, so a stale reply returns here without touching the
                        // row.
                        if (holder.itemView.getTag(R.id.chatMessageProduct_sellerParentLayout) != bindToken) {
                            return;
                        }
                        OrderDetailsBean detailsBean = JsonUtils.parseJson(data, OrderDetailsBean.class);
                        // The card stays hidden unless both the bean and its result object are
                        // present.
                        if (notEmpty(detailsBean) && notEmpty(detailsBean.getResultObject())) {
                            holder.setGone(R.id.chatMessageProduct_sellerParentLayout, false);
                            OrderDetailsBean.ResultObjectBean.OrderMainVoBean mainVoBean = detailsBean.getResultObject().getOrderMainVo();
                            List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> productList = detailsBean.getResultObject().getOrderProductVo();

                            //积分展示
                            if (notEmpty(mainVoBean.getGiveCumScore()) && mainVoBean.getGiveCumScore().intValue() > 0) {
                                // The score block was hidden at the start of the method and is
                                // shown only for a positive score. For example, 0 keeps it hidden
                                // and 15 shows "15".
                                holder.setGone(R.id.chatMessageProduct_integralLayout, false);
                                holder.setText(R.id.chatMessageProduct_integralText, mainVoBean.getGiveCumScore().toString());
                            }
                            //价格明细展示
                            TextView marketPriceText = holder.getView(R.id.chatMessageProduct_marketPrice);
                            // OR-ing in the strike-through flag keeps the paint's other flags, and
                            // setting it again on a reused view changes nothing.
                            marketPriceText.getPaint().setFlags(marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            marketPriceText.setText("￥" + mainVoBean.getOrdMarketPrice());
                            holder.setText(R.id.chatMessageProduct_promotionPrice, "￥" + mainVoBean.getOrdEventPrice())
                                    .setText(R.id.chatMessageProduct_onlinePrice, "￥" + mainVoBean.getOrdOriginPrice())
                                    .setText(R.id.chatMessageProduct_rebatePrice, "-￥" + mainVoBean.getOrdRebatePrice())
                                    .setText(R.id.chatMessageProduct_productPrice, "￥" + mainVoBean.getOrdPrice())
                                    .setText(R.id.chatMessageProduct_freightPrice, "￥" + mainVoBean.getOrdDeliverPrice());

                            //赠品展示
                            if (notEmpty(detailsBean.getResultObject().getOrderGiftVoList())) {
                                // The container is emptied before gifts are inflated, so a
                                // recycled holder does not pile up gifts from earlier bindings.
                                holder.setGone(R.id.chatMessageProduct_giftLayout, false);
                                List<OrderDetailsBean.ResultObjectBean.OrderGiftVoListBean> giftList = detailsBean.getResultObject().getOrderGiftVoList();
                                LinearLayout giftAddLayout = (LinearLayout) holder.getView(R.id.chatMessageProduct_giftAddLayout);
                                giftAddLayout.removeAllViews();
                                for (int i = 0; i < giftList.size(); i++) {
                                    OrderDetailsBean.ResultObjectBean.OrderGiftVoListBean giftBean = giftList.get(i);
                                    View giftLayoutView = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null);
                                    LinearLayout giftProductLayout = giftLayoutView.findViewById(R.id.itemGift_productLayout);
                                    TextView giftProductName = giftLayoutView.findViewById(R.id.itemGift_productName);
                                    TextView giftProductNum = giftLayoutView.findViewById(R.id.itemGift_productNum);
                                    giftAddLayout.addView(giftLayoutView);

                                    // Every gift after the first gets a 6dp top margin. For
                                    // example, with three gifts the first has 0 and the next two
                                    // have 6dp each.
                                    if (i != 0) {
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftProductLayout.getLayoutParams();
                                        layoutParams.setMargins(0, DensityUtil.dip2px(6), 0, 0);
                                        giftProductLayout.setLayoutParams(layoutParams);
                                    }

                                    giftProductName.setText(giftBean.getOrdProductName());
                                    giftProductNum.setText("x" + giftBean.getOrdProductNum());
                                }
                            }

                            RecyclerView productRecycler = (RecyclerView) holder.getView(R.id.chatMessageProduct_productRecycler);
                            LinearLayout moreLayout = (LinearLayout) holder.getView(R.id.chatMessageProduct_moreLayout);
                            ImageView moreImage = (ImageView) holder.getView(R.id.chatMessageProduct_moreImage);
                            TextView moreText = (TextView) holder.getView(R.id.chatMessageProduct_moreText);

                            // The quantities are summed as doubles and then formatted by NumUtils.
                            // For example, items of 2 and 1.5 show 3.5.
                            double allNum = 0;
                            for (int i = 0; i < productList.size(); i++) {
                                allNum += productList.get(i).getOrdProductNum();
                            }
                            holder.setText(R.id.chatMessageProduct_productNum, NumUtils.getDoubleStr(allNum));

                            // A new inner adapter is built on every reply. Nested scrolling is
                            // turned off so the product list moves with the outer message list.
                            ChatProductAdapter productAdapter = new ChatProductAdapter(productList);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                            productRecycler.setLayoutManager(layoutManager);
                            productRecycler.setNestedScrollingEnabled(false);
                            productRecycler.setAdapter(productAdapter);
                        }
                    }
                });
    }

    private class ChatProductAdapter extends BaseQuickAdapter<OrderDetailsBean.ResultObjectBean.OrderProductVoBean, BaseViewHolder> {

        public ChatProductAdapter(List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> data) {
            super(R.layout.item_chat_product, data);
        }

        /**
         * The brand, when present, is wrapped in square brackets. Quantity gets an "X" prefix, and
         * the price gets a currency sign and the blue color.
         */
        @Override
        protected void convert(BaseViewHolder holder, OrderDetailsBean.ResultObjectBean.OrderProductVoBean bean) {
            if (notEmpty(bean.getOrdProductBrandName())) {
                holder.setText(R.id.itemChatProduct_brandName, "[" + bean.getOrdProductBrandName() + "]");
            }
            holder.setText(R.id.itemChatProduct_productName, bean.getOrdProductName())
                    .setText(R.id.itemChatProduct_productNum, "X" + bean.getOrdProductNum())
                    .setText(R.id.itemChatProduct_productSpec, bean.getOrdProductSpecName())
                    .setText(R.id.itemChatProduct_productUnit, bean.getOrdProductUnitName())
                    .setText(R.id.itemChatProduct_productPrice, "￥" + bean.getOrdProductPrice())
                    .setTextColor(R.id.itemChatProduct_productPrice, ContextCompat.getColor(context, R.color.colorBlue));
        }
    }

    /**
     * Downloads a voice file by message ID, sending the session token as a header. It saves the
     * file under the same folder that playVoice checks, named fileName plus ".mp3", and plays the
     * saved path on completion.
     */
    private void getVoiceFile(String id, String fileName) {
        EasyHttp.downLoad(AppConfig.BASE_NET_URL + "/getMusic?id=" + id).headers("sessionID", app.getToken())
                .savePath(recorderView.getVoiceParentPath(context, sellerName)).saveName(fileName + ".mp3")
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        int progress = (int) (bytesRead * 100 / contentLength);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(String path) {
                        playVoice(path);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed download only shows a toast, and nothing is played.
                        toast("语音下载失败");
                    }
                });
    }

    /**
     * Builds the local path from the voice folder and the file name. It plays that file if it
     * exists as a regular file; otherwise it falls back to downloading by ID.
     */
    private void playVoice(String id, String fileName) {
        String voicePath = recorderView.getVoiceParentPath(context, sellerName) + "/" + fileName;
        File file = new File(voicePath);
        if (file.exists() && file.isFile()) {
            playVoice(voicePath);
        } else {
            LogUtils.e("file not exist");
            getVoiceFile(id, fileName);
        }
    }

    /**
     * Playback goes through the shared player singleton. The completion listener is empty, so
     * nothing on screen reacts when playback ends.
     */
    private void playVoice(String path) {
        voicePlayer = EaseChatRowVoicePlayer.getInstance(context);
        voicePlayer.play(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    /**
     * Back closes the chose panel first and then the send panel, returning false after each. Only
     * when neither panel is open does it stop polling and finish, returning true. Any other key
     * goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (choseProductView.isChoseShow) {
                choseProductView.hideChoseView();
                return false;
            }
            if (sendProductView.isSendShow) {
                sendProductView.hideSendView();
                return false;
            }
            stopPolling();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The interval runs on the io scheduler apart from the activity's lifecycle, so it is disposed
     * here to cover exits that skip the back paths.
     */
    @Override
    protected void onDestroy() {
        stopPolling();
        super.onDestroy();
    }

    /**
     * Passes the returned address ID, name, mobile and detail to the send-product panel, but only
     * for this screen's request code with RESULT_OK and non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK && data != null) {
            String addressID = data.getStringExtra("addressID");
            String addressName = data.getStringExtra("userName");
            String addressMobile = data.getStringExtra("userMobile");
            String addressDetails = data.getStringExtra("addressDetail");
            sendProductView.setAddress(addressID, addressName, addressMobile, addressDetails);
        }
    }
}
