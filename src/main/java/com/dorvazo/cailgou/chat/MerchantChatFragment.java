/*
 * Shows a chat between the current shop, as seller, and the current user, as buyer, and lets the
 * user send voice messages by holding speakText. Seller and shop ids come from app state. The
 * buyer id comes from the server, and only once it is set does the fragment load the cached
 * conversation from LitePal and start a once-per-second poll of /selectmessage, which replaces the
 * shown list and the cache whenever the message count changes. Every id and name is mirrored into
 * MessageUtils, which sends the messages. Voice rows download and play audio, and order rows fetch
 * their order details per row.
 */
package com.dorvazo.cailgou.chat;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseFragment;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.LevelBean;
import com.dorvazo.cailgou.bean.MerchantDataBean;
import com.dorvazo.cailgou.bean.MerchantUserInfoBean;
import com.dorvazo.cailgou.bean.OrderDetailsBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.weight.dialog.DialogPaymentType;
import com.hyy.chatlibrary.EaseChatRowVoicePlayer;
import com.hyy.chatlibrary.EaseVoiceRecorderView;
import com.hyy.zxing.util.LogUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@Deprecated
public class MerchantChatFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Built in setMessageAdapter. It is rebuilt when the recycler no longer holds it, for example
     * after the view is recreated.
     */
    private ChatMessageAdapter messageAdapter;
    /**
     * The live polling subscription. startPolling replaces it and stopPolling disposes it.
     */
    private Disposable disposable;
    /**
     * Holds the conversation's ids, names and file details that sendMessage uses. It is created
     * once and then only updated through its setters.
     */
    private MessageUtils messageUtils;
    private EaseChatRowVoicePlayer voicePlayer;
    private String sellerID = "";
    /**
     * Starts empty, so notEmpty(buyerID) stays false until getUserInfo returns. That keeps history
     * and polling from running with a blank buyer.
     */
    private String buyerID = "";
    private String sellerName = "";
    private String buyerName = "";
    private String shopID = "";
    private String shopName = "";
    private String groupID = "";
    private String groupName = "";
    private boolean isVoice = false;
    /**
     * Set true on every polling tick and false by stopPolling. The voice callback reads it to
     * decide whether to restart the poll.
     */
    private boolean isPolling = false;
    /**
     * Replaced wholesale by the history load and by each poll that brings a different count.
     * Adapter clicks index into it by position.
     */
    private List<ChatMessageBean> messageList = new ArrayList<>();
    @ViewInject(R.id.messageRecycler)
    RecyclerView messageRecycler;
    @ViewInject(R.id.messageEdit)
    EditText messageEdit;
    TextView sendBtn;
    @ViewInject(R.id.recorderView)
    EaseVoiceRecorderView recorderView;
    @ViewInject(R.id.speakText)
    TextView speakText;
    ImageView voiceImage;
    InputMethodManager inputManager;

    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_merchant_chat;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Runs before getUserInfo, so buyerID is still empty here and history is not loaded. This
        // call only sets up title, seller, shop and messageUtils, which the user-info callback
        // later relies on.
        initMessageData();
        back.setVisibility(View.GONE);
        // The layout's input bar belongs to MerchantChatActivity; here nothing would send its text.
        view.findViewById(R.id.merchantChatInputMenu).setVisibility(View.GONE);
        speakText.setVisibility(View.VISIBLE);
        // Asynchronous. The rest of the setup continues in its success callback once buyerID is
        // known.
        getUserInfo();
        messageEdit.requestFocus();
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hold-to-talk gesture on speakText is routed to onTouch for its whole duration.
        speakText.setOnTouchListener(this);

        // Asks for storage and record-audio permission. Both result callbacks are empty, so the
        // outcome is not stored, and the recorder view deals with whatever was granted.
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                    }
                })
                .start();

    }

    /**
     * Reads seller and shop identity from the app object, with sellerName and shopName both taken
     * from getShopName. When called again from onEvent, buyerID is already set, so history and the
     * shop group reload at once.
     */
    private void initMessageData() {
        sellerID = activity.app.getShopMchID();
        sellerName = activity.app.getShopName();
        shopID = activity.app.getShopID();
        shopName = activity.app.getShopName();
        title.setText(shopName);
        // Reused across refreshes, so values set earlier, such as the buyer id and name, carry
        // over.
        if (messageUtils == null) {
            messageUtils = new MessageUtils(activity);
        }
        messageUtils.setShopID(shopID);
        messageUtils.setShopName(shopName);
        messageUtils.setSellerID(sellerID);
        messageUtils.setSellerName(sellerName);
        // False on the first call from initView and true on calls from onEvent.
        if (notEmpty(buyerID)) {
            getHistoryMessage();
            getShopGroup();
        }
    }

    /**
     * Fetches the current user and takes its mid as buyerID. The three follow-up loads must come
     * after that assignment because each one sends buyerID.
     */
    private void getUserInfo() {
        activity.httpUtils.post("/base/user/getNowUserInfo")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        MerchantUserInfoBean userInfo = JsonUtils.parseJson(data, MerchantUserInfoBean.class);
                        // Set before messageUtils and the follow-up loads read it.
                        buyerID = userInfo.getResultObject().getMid();
                        messageUtils.setBuyerID(buyerID);
                        getShopGroup();
                        getUserMerchantData();
                        // Runs last and synchronously. It reads the local cache and then starts
                        // polling, while the two calls above it are still waiting on the network.
                        getHistoryMessage();
                    }

                });
    }

    /**
     * Looks up buyerName by buyerID. buyerName keys the folder where voice files are recorded and
     * looked up, so until this returns that key is an empty string.
     */
    private void getUserMerchantData() {
        activity.httpUtils.get("/base/dpt/selectEditMerchant")
                .setParams("id", buyerID)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        MerchantDataBean merchantDataBean = JsonUtils.parseJson(data, MerchantDataBean.class);
                        buyerName = merchantDataBean.getResultObject().getDptName();
                        messageUtils.setBuyerName(buyerName);
                    }

                });
    }


    /**
     * Reads the cached row for this seller, buyer and shop. Only the first row's messageJson is
     * used, which is the raw array string an earlier poll saved.
     */
    private void getHistoryMessage() {
        List<LitePalMessageBean> litePalMessageBeans = LitePal.where("sellerID=? and buyerID=? and shopID=?",sellerID,buyerID,shopID).find(LitePalMessageBean.class);
        LogUtils.i("********************litePalMessageBeans:" + litePalMessageBeans.size());
        if (notEmpty(litePalMessageBeans)){
            //获取聊天记录成功
            String messageJson = litePalMessageBeans.get(0).getMessageJson();
            // Parsed the same way as a poll response, so the cache and the server use one format.
            messageList = JSON.parseArray(messageJson,ChatMessageBean.class);
            setMessageAdapter();
            // 设置聊天记录
            LogUtils.i("********************litePalMessageJson:" + messageJson);
        }
        //开启轮询

        startPolling();
    }

    /**
     * Posts shopId and juniorId (the buyer) to get the buyer's level group and stores its id and
     * name in messageUtils. A later poll can overwrite both with the first message's group.
     */
    private void getShopGroup() {
        JSONObject postData = new JSONObject();
        postData.put("shopId", shopID);
        postData.put("juniorId", buyerID);
        activity.httpUtils.post("/sysCall/getLevelPrice")
                .setPostData(postData.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        LevelBean levelBean = JsonUtils.parseJson(data, LevelBean.class);
                        groupID = levelBean.getId();
                        groupName = levelBean.getGroupName();
                        messageUtils.setGroupID(groupID);
                        messageUtils.setGroupName(groupName);
                    }

                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return recorderView.onPressToSpeakBtnTouch(buyerName,v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
            @Override
            public void onVoiceRecordComplete(String name,String path, int second) {
                LogUtils.i("录音成功：" +
                        "path:" + path + "   ---" +
                        "second:" + second + "   ---" +
                        "name:" + name);
                // The file path, name and duration must be in messageUtils before
                // sendMessage("F"). "F" is the type the adapter draws as a voice bubble.
                messageUtils.setFilePath(path);
                messageUtils.setFileName(name);
                messageUtils.setFileTime(String.valueOf(second));
                messageUtils.sendMessage("F", null);
                // Polling stops on an error, so it is restarted here to pick up the message just
                // sent.
                if (!isPolling){
                    startPolling();
                }
                // Sent after every completed recording, not only the first one.
                firstChatPush();
            }
        });
    }


    @Event(value = {R.id.back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                //返回
                break;
        }
    }

    /**
     * Posts the buyer, seller and shop with direction "B", the direction the adapter draws on the
     * right side. The loading indicator is off and the response is ignored.
     */
    private void firstChatPush() {
        JSONObject object = new JSONObject();
        object.put("xbuyer", buyerID);
        object.put("xseller", sellerID);
        object.put("xshopid", shopID);
        object.put("xdirection", "B");    //进线
        activity.httpUtils.post("/centerCore/chat/chatFstJPush")
                .showLoading(false)
                .setPostData(object.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {

                    }
                });
    }

    private void startPolling() {
        // The first tick comes after 1 second, then one tick per second on the io scheduler. Each
        // tick sends a new request whether or not the previous one has returned. Each call
        // disposes the previous subscription before replacing disposable.
        stopPolling();
        disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long it) throws Exception {
                        // Set on each tick rather than once. After stopPolling the subscription is
                        // disposed, so it stays false until startPolling runs again.
                        isPolling = true;
                        // Each request carries the session token as a header and identifies the
                        // conversation by seller, buyer and shop.
                        EasyHttp.get(AppConfig.BASE_NET_URL + "/selectmessage")
                                .headers("sessionID", activity.app.getToken())
                                .params("Xseller", sellerID)
                                .params("Xbuyer", buyerID)
                                .params("XshopId", shopID)
                                .execute(new SimpleCallBack<String>() {
                                    @Override
                                    public void onCompleted() {
                                        super.onCompleted();

                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        // After an error, polling resumes only through the voice
                                        // callback, a new history load, or the refresh event.
                                        stopPolling();
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        LogUtils.i("****************轮询消息："+s);
                                        List<ChatMessageBean> messageDataList = JSON.parseArray(s, ChatMessageBean.class);
                                        // An empty or missing server list is skipped. Polling
                                        // continues, and the local list and cache are kept.
                                        if (isEmpty(messageDataList)) {
                                            return;
                                        } else if (messageUtils != null) {
                                            // The first message's group overrides the one from
                                            // getShopGroup, so the value that arrives later is the
                                            // one sendMessage uses.
                                            messageUtils.setGroupID(messageDataList.get(0).getXgroupid());
                                            messageUtils.setGroupName(messageDataList.get(0).getXgroupname());
                                        }
                                        // Changes are detected by count alone. With 5 messages
                                        // shown, a reply of 6 replaces the list and cache, while a
                                        // reply of 5 leaves both as they are even if the contents
                                        // differ.
                                        if (messageList.size() != messageDataList.size()) {
                                            // The adapter gets the new list through setList inside
                                            // setMessageAdapter, not by changing the old list.
                                            messageList = messageDataList;
                                            setMessageAdapter();
                                            List<LitePalMessageBean> litePalMessageBeans =
                                                    LitePal.where("sellerID=? and buyerID=? and shopID=?",
                                                            sellerID, buyerID, shopID).find(LitePalMessageBean.class);
                                            // One cache row per seller, buyer and shop triple.
                                            // updateAll rewrites messageJson on the rows that
                                            // match, and save inserts the first row.
                                            LitePalMessageBean litePalMessageBean = new LitePalMessageBean();
                                            if (notEmpty(litePalMessageBeans)) {
                                                //存在数据,更新所有
                                                litePalMessageBean.setMessageJson(s);
                                                litePalMessageBean.updateAll("sellerID=? and buyerID=? and shopID=?",
                                                        sellerID, buyerID, shopID);
                                            } else {
                                                //没有数据,那就添加缓存数据
                                                litePalMessageBean.setSellerID(sellerID);
                                                litePalMessageBean.setBuyerID(buyerID);
                                                litePalMessageBean.setShopID(shopID);
                                                litePalMessageBean.setMessageJson(s);
                                                litePalMessageBean.save();
                                            }
                                        }
                                    }
                                });
                    }
                });

    }

    /**
     * Can be called with nothing running. The checks skip disposal, and isPolling is still
     * cleared.
     */
    private void stopPolling() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        isPolling = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks before the view is torn down, because a tick with a changed count draws
        // into messageRecycler.
        stopPolling();
        super.onDestroyView();
    }

    /**
     * Builds the adapter and its click handling on first use, or after the recycler has lost it.
     * Otherwise it pushes the current messageList, then scrolls to the newest message.
     */
    private void setMessageAdapter() {
        if (messageAdapter == null || messageRecycler.getAdapter() != messageAdapter) {
            // The adapter is created once per view, on the list current at that moment. Later list
            // replacements go through setList in the else branch.
            messageAdapter = new ChatMessageAdapter(messageList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL,
                    false);
            // Stacking from the end keeps a short conversation at the bottom of the screen, next
            // to the input area.
            layoutManager.setStackFromEnd(true);
            messageRecycler.setLayoutManager(layoutManager);
            messageRecycler.setAdapter(messageAdapter);
            messageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                }
            });
            // Only these three child views report clicks. The voice layouts on both sides play
            // audio and the pay button opens payment.
            messageAdapter.addChildClickViewIds(R.id.itemChatMessage_leftVoiceLayout,
                    R.id.itemChatMessage_rightVoiceLayout, R.id.chatMessageProduct_buyerPayBtn);

            messageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    switch (view.getId()) {
                        case R.id.itemChatMessage_leftVoiceLayout:
                        case R.id.itemChatMessage_rightVoiceLayout:
                            //语音播放
                            playVoice(messageList.get(position).getId(),
                                    JSON.parseObject(messageList.get(position).getXtext())
                                            .getString("message"));

                            break;
                        case R.id.chatMessageProduct_buyerPayBtn:
                            //点击支付
                            DialogPaymentType paymentDialog = new DialogPaymentType(activity);
                            paymentDialog.setOrderNo(JSON.parseObject(messageList.get(position).getXtext()).getString("message"));
                            paymentDialog.setSellerID(messageList.get(position).getXseller());
                            paymentDialog.setBuyerID(messageList.get(position).getXbuyer());
                            paymentDialog.setPaymentType("CAPPONLINEORDER");
                            paymentDialog.setOnConfirmClickListener(new DialogPaymentType.OnConfirmClickListener() {
                                @Override
                                public void onSuccess(boolean isEmpty, String outOrderNo) {
                                    //成功
                                    toast("支付成功");
                                }

                                @Override
                                public void onFailed(String fail) {
                                    //失败
                                    DialogUtils.singleDialog(activity,
                                            "提示", fail, "确定", null)
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    });
                                }
                            });
                            paymentDialog.show();

                            break;
                    }
                }
            });
        } else {
            messageAdapter.setList(messageList);
        }

        if (notEmpty(messageList)) {
            // Guarded so that an empty list never asks for position -1.
            messageRecycler.smoothScrollToPosition(messageList.size() - 1);
        }
    }

    /**
     * Each row layout holds both sides and every content kind. All parts are hidden first, because
     * rows are recycled, and then only the side and kind for this message are shown.
     */
    private class ChatMessageAdapter extends BaseQuickAdapter<ChatMessageBean, BaseViewHolder> {
        public ChatMessageAdapter(@Nullable List<ChatMessageBean> data) {
            super(R.layout.item_chat_message, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, @NonNull ChatMessageBean item) {
            // The tag lets getProductData tell whether this holder still shows the same message
            // when its network reply arrives.
            helper.itemView.setTag(item);
            helper.setGone(R.id.itemChatMessage_leftLayout, true)
                    .setGone(R.id.itemChatMessage_leftText, true)
                    .setGone(R.id.itemChatMessage_leftVoiceLayout, true)
                    .setGone(R.id.chatMessageProduct_buyerParentLayout, true)
                    .setGone(R.id.chatMessageProduct_buyerGiftLayout, true)
                    .setGone(R.id.itemChatMessage_rightLayout, true)
                    .setGone(R.id.itemChatMessage_rightText, true)
                    .setGone(R.id.itemChatMessage_rightVoiceLayout, true);
            // "B" rows go on the right and "A" rows on the left with the seller icon. Any other
            // direction leaves the row fully hidden, and order type "P" is drawn only under "A".
            if (item.getXdirection().equals("B")) {
                //进线
                helper.setGone(R.id.itemChatMessage_rightLayout, false);
                if (item.getXtype().equals("W")) {
                    //信息
                    helper.setGone(R.id.itemChatMessage_rightText, false)
                            .setText(R.id.itemChatMessage_rightText,
                                    JSON.parseObject(item.getXtext()).getString("message"));
                } else if (item.getXtype().equals("F")) {
                    //语音
                    helper.setGone(R.id.itemChatMessage_rightVoiceLayout, false)
                            .setText(R.id.itemChatMessage_rightVoiceTime, String.valueOf(item.getXtime()));
                }

            } else if (item.getXdirection().equals("A")) {
                //出线
                helper.setGone(R.id.itemChatMessage_leftLayout, false)
                        .setImageResource(R.id.itemChatMessage_leftImage, R.drawable.icon_chat_seller);
                if (item.getXtype().equals("W")) {
                    //信息
                    helper.setGone(R.id.itemChatMessage_leftText, false)
                            .setText(R.id.itemChatMessage_leftText,
                                    JSON.parseObject(item.getXtext()).getString("message"));
                } else if (item.getXtype().equals("F")) {
                    //语音
                    helper.setGone(R.id.itemChatMessage_leftVoiceLayout, false)
                            .setText(R.id.itemChatMessage_leftVoiceTime, String.valueOf(item.getXtime()));
                } else if (item.getXtype().equals("P")) {
                    //订单
                    getProductData(helper,
                            JSON.parseObject(item.getXtext()).getString("message"));
                }
            }
        }
    }

    private void getProductData(BaseViewHolder helper, String ordNo) {
        // Hidden up front so a recycled row does not keep an earlier order's points line while the
        // request runs.
        helper.setGone(R.id.chatMessageProduct_buyerIntegralLayout, true);
        // Captures the message this holder shows now. The reply is compared against it.
        final Object boundItem = helper.itemView.getTag();

        activity.httpUtils.get("/centerCore/orderMain/selectOrderDetail")
                .setParams("ordNo", ordNo)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // If the row was scrolled away and rebound to another message, the tag no
                        // longer matches and this reply is dropped. Without this check, an old
                        // order could be drawn into the wrong row.
                        if (helper.itemView.getTag() != boundItem) {
                            return;
                        }
                        OrderDetailsBean detailsBean = JsonUtils.parseJson(data, OrderDetailsBean.class);
                        if (notEmpty(detailsBean)) {
                            if (notEmpty(detailsBean.getResultObject())) {
                                helper.setGone(R.id.chatMessageProduct_buyerParentLayout, false);

                                helper.setGone(R.id.chatMessageProduct_buyerPayLayout, false);

                                OrderDetailsBean.ResultObjectBean.OrderMainVoBean mainVoBean = detailsBean.getResultObject().getOrderMainVo();
                                List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> productList = detailsBean.getResultObject().getOrderProductVo();
                                // The points line appears only when the score exists and is above
                                // zero. A score of 0 keeps it hidden.
                                if (notEmpty(mainVoBean.getGiveCumScore()) && mainVoBean.getGiveCumScore().intValue() > 0) {
                                    helper.setGone(R.id.chatMessageProduct_buyerIntegralLayout, false)
                                            .setText(R.id.chatMessageProduct_buyerIntegralText,
                                                    "本次订单完成后，预计获取" + mainVoBean.getGiveCumScore() + "积分");
                                }
                                helper.setText(R.id.chatMessageProduct_buyerPromotionPrice, "￥" + mainVoBean.getOrdEventPrice())
                                        .setText(R.id.chatMessageProduct_buyerMarketPrice, "￥" + mainVoBean.getOrdMarketPrice())
                                        .setText(R.id.chatMessageProduct_buyerOnlinePrice, "￥" + mainVoBean.getOrdOriginPrice())
                                        .setText(R.id.chatMessageProduct_buyerRebatePrice, "-￥" + mainVoBean.getOrdRebatePrice())
                                        .setText(R.id.chatMessageProduct_buyerProductPrice, "￥" + mainVoBean.getOrdPrice())
                                        .setText(R.id.chatMessageProduct_buyerFreightPrice, "￥" + mainVoBean.getOrdDeliverPrice());

                                if (notEmpty(detailsBean.getResultObject().getOrderGiftVoList())) {
                                    //有赠品
                                    helper.setGone(R.id.chatMessageProduct_buyerGiftLayout, false);
                                    List<OrderDetailsBean.ResultObjectBean.OrderGiftVoListBean> giftList
                                            = detailsBean.getResultObject().getOrderGiftVoList();
                                    LinearLayout giftAddLayout = helper.getView(R.id.chatMessageProduct_buyerGiftAddLayout);
                                    // Cleared first because the holder may hold gift views from an
                                    // earlier bind.
                                    giftAddLayout.removeAllViews();
                                    for (int i = 0; i < giftList.size(); i++) {
                                        OrderDetailsBean.ResultObjectBean.OrderGiftVoListBean giftBean = giftList.get(i);
                                        View giftLayoutView = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null);
                                        LinearLayout giftProductLayout = giftLayoutView.findViewById(R.id.itemGift_productLayout);
                                        TextView giftProductName = giftLayoutView.findViewById(R.id.itemGift_productName);
                                        TextView giftProductNum = giftLayoutView.findViewById(R.id.itemGift_productNum);
                                        giftAddLayout.addView(giftLayoutView);
                                        // Only gifts after the first get the 6dp top margin. With
                                        // 3 gifts, the 2nd and 3rd are spaced and the 1st sits
                                        // flush.
                                        if (i != 0) {
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                                                    giftProductLayout.getLayoutParams();
                                            layoutParams.setMargins(0, DensityUtil.dip2px(6), 0, 0);
                                            giftProductLayout.setLayoutParams(layoutParams);
                                        }
                                        giftProductName.setText(giftBean.getOrdProductName());
                                        giftProductNum.setText("x" + giftBean.getOrdProductNum());
                                    }
                                }
                                RecyclerView productRecycler = helper.getView(R.id.chatMessageProduct_buyerProductRecycler);
                                LinearLayout moreLayout = helper.getView(R.id.chatMessageProduct_buyerMoreLayout);
                                ImageView moreImage = helper.getView(R.id.chatMessageProduct_buyerMoreImage);
                                TextView moreText = helper.getView(R.id.chatMessageProduct_buyerMoreText);
                                TextView payBtn = helper.getView(R.id.chatMessageProduct_buyerPayBtn);
                                //计算总数量
                                double allNum = 0;
                                for (int i = 0; i < productList.size(); i++) {
                                    allNum += productList.get(i).getOrdProductNum();
                                }
                                helper.setText(R.id.chatMessageProduct_buyerProductNum, NumUtils.getDoubleStr(allNum));
                                // A new product adapter is built on every bind, and nested
                                // scrolling is off so the inner list does not scroll inside the
                                // chat list.
                                ChatProductAdapter productAdapter = new ChatProductAdapter(productList);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                                        LinearLayoutManager.VERTICAL, false);
                                productRecycler.setLayoutManager(layoutManager);
                                productRecycler.setNestedScrollingEnabled(false);
                                productRecycler.setAdapter(productAdapter);

                            }
                        }
                    }
                });
    }

    /**
     * Lists the order's products inside an order card, with brand, name, quantity, spec, unit and
     * price.
     */
    private class ChatProductAdapter extends BaseQuickAdapter<OrderDetailsBean.ResultObjectBean.OrderProductVoBean, BaseViewHolder> {
        public ChatProductAdapter(@Nullable List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> data) {
            super(R.layout.item_chat_product, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, @NonNull OrderDetailsBean.ResultObjectBean.OrderProductVoBean item) {
            // The brand text is written only when a brand is present.
            if (notEmpty(item.getOrdProductBrandName())) {
                helper.setText(R.id.itemChatProduct_brandName, "[" + item.getOrdProductBrandName() + "]");
            }
            helper.setText(R.id.itemChatProduct_productName, item.getOrdProductName())
                    .setText(R.id.itemChatProduct_productNum, "x" + item.getOrdProductNum())
                    .setText(R.id.itemChatProduct_productSpec, item.getOrdProductSpecName())
                    .setText(R.id.itemChatProduct_productUnit, item.getOrdProductUnitName())
                    .setText(R.id.itemChatProduct_productPrice, String.valueOf(item.getOrdProductPrice()));
        }
    }


    /**
     * Downloads the audio by message id into the buyer's voice folder as name plus ".mp3", then
     * plays the saved path that the callback returns.
     */
    private void getVoiceFile(String id, String name) {
        EasyHttp.downLoad(AppConfig.BASE_NET_URL + "/getMusic?id=" + id)
                .headers("sessionID", activity.app.getToken())
                .savePath(recorderView.getVoiceParentPath(context, buyerName))
                .saveName(name + ".mp3")
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        int progress = (int) (100 * bytesRead / contentLength);
                    }

                    @Override
                    public void onComplete(String path) {
                        playVoice(path);
                    }

                    @Override
                    public void onError(ApiException e) {
                        toast("语音下载失败");
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * name is the message id, used only if a download is needed. fileName is joined under the
     * buyer's voice folder to look for a local copy first.
     */
    private void playVoice(String name, String fileName) {
        //判断播放的文件是否存在,若存在直接播放; 若不在,则下载
        String voicePlayPath = recorderView.getVoiceParentPath(context, buyerName)
                + "/" + fileName;
        File file = new File(voicePlayPath);
        // Checks isFile as well, so a directory with that name also leads to a download.
        if (file.exists() && file.isFile()) {
            //存在,直接播放
            playVoice(voicePlayPath);
        } else {
            //不存在,下载语音
            LogUtils.e("file not exist");
            getVoiceFile(name, fileName);
        }
    }

    /**
     * Plays through the player instance from EaseChatRowVoicePlayer.getInstance and stores it in
     * voicePlayer. The completion listener does nothing.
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
     * Focuses the message box and asks the input method to show the keyboard for it.
     */
    private void showSoftKeyboard() {
        if (messageEdit != null) {
            messageEdit.requestFocus();
            //调用系统输入法显示键盘
            inputManager.showSoftInput(messageEdit, 1);

        }
    }

    /**
     * Hides the keyboard only when the window's soft-input mode is not SOFT_INPUT_STATE_HIDDEN and
     * some view has focus. The focused view's window token is needed to hide it.
     */
    public void hideSoftKeyboard() {
        if (messageEdit != null) {
            messageEdit.requestFocus();
            // 判断是否显示键盘
            if (activity.getWindow().getAttributes().softInputMode !=
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (activity.getCurrentFocus() != null) {
                    // 隐藏键盘
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Handles the "refMerchantChatData" request only while the view exists, since the reset
     * touches the adapter and the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message.getMessageCode().equals("refMerchantChatData") && message.isRequest() && getView() != null) {
            //刷新商家聊天数据,先停止轮询,然后刷新
            /**
             * 获取店铺群
             */
            getShopGroup();
            if (isPolling) {
                // Stopped before the reset so no new tick starts while the list is cleared.
                // initMessageData then starts polling again through getHistoryMessage.
                stopPolling();
            }
            // After clearing, the size is 0, so the next non-empty poll always differs and redraws
            // the list. Clearing happens in place on the list the adapter may already hold.
            messageList.clear();
            if (messageAdapter != null) {
                messageAdapter.setList(messageList);
            }
            // buyerID is already known here, so this reloads the cache and the shop group at once.
            // getShopGroup therefore runs twice in this handler.
            initMessageData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so the check keeps it from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered only in onDestroy, so events are still delivered after onDestroyView. The
        // getView() check in onEvent covers that gap.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopPolling();
        super.onDestroy();
    }

}
