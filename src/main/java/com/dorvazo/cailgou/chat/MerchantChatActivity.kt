/*
 * Runs a chat screen between the signed-in user and the current shop's seller. A shared
 * MessageUtils instance sends text, image and voice messages. Setup runs as a chain: seller and
 * shop come from app state, then the user's id is fetched. Only after that are the shop group, the
 * user's display name and the cached history loaded, and polling started. Polling downloads the
 * whole conversation every second, replaces messageList when the count changes and caches the raw
 * JSON in LitePal. ChatMessageAdapter draws rows by direction and type, loads order cards
 * asynchronously, and handles taps that open images, play voice or start payment.
 */
package com.dorvazo.cailgou.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.LevelBean
import com.dorvazo.cailgou.bean.MerchantDataBean
import com.dorvazo.cailgou.bean.MerchantUserInfoBean
import com.dorvazo.cailgou.bean.OrderDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.views.UpdateImageView
import com.dorvazo.cailgou.views.photoView.EnlargeImageDetailActivity
import com.dorvazo.cailgou.weight.dialog.DialogPaymentType
import com.hyy.chatlibrary.EaseChatInputMenu
import com.hyy.chatlibrary.EaseChatRowVoicePlayer
import com.hyy.chatlibrary.EaseVoiceRecorderView
import com.hyy.zxing.util.LogUtils
import com.yanzhenjie.permission.AndPermission
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.litepal.LitePal
import org.xutils.common.util.DensityUtil
import org.xutils.view.annotation.Event

class MerchantChatActivity : BaseActivity() {

    /**
     * Shared sender whose fields (isImage, textStr, file data, ids, group) are set just before
     * each sendMessage call, so each send path must set every field it relies on rather than trust
     * what the previous send left behind.
     */
    var messageUtils: MessageUtils? = null
    /**
     * sellerID, buyerID and shopID together key both the polling request and the LitePal cache
     * row, so all three must be filled before getHistoryMessage runs.
     */
    var sellerID = ""
    var buyerID = ""
    private var sellerName = ""
    private var buyerName = ""

    var shopID = ""
    private var shopName = ""

    /**
     * Filled asynchronously by getShopGroup and later by polling; onSendMessage refuses a text
     * send while it is still empty.
     */
    private var groupID = ""
    private var groupName = ""

    private var inputManager: InputMethodManager? = null
    private var isVoice = false

    /**
     * Replaced as a whole, never mutated in place: polling assigns the parsed server list and
     * setMessageAdapter hands it to the adapter. It starts empty, so the first non-empty poll
     * always differs in size and gets drawn.
     */
    var messageList: List<ChatMessageBean> = ArrayList()
    private var messageAdapter: ChatMessageAdapter? = null
    private var voicePlayer: EaseChatRowVoicePlayer? = null

    /**
     * Set true only inside a polling tick, so it stays false for about the first second after
     * startPolling; a send callback that sees false calls startPolling again, which simply
     * restarts the timer.
     */
    var isPolling = false
    private var disposable: Disposable? = null

    /**
     * Price of the order card loaded most recently, used by the pay button only when the tapped
     * order has no entry in orderPrices.
     */
    private var payPrice = 0.0
    /**
     * Maps order number to ordPrice as order cards load, so each pay button charges its own order;
     * with orders priced 10.0 and 25.5, each keeps its own price even though payPrice ends up as
     * whichever loaded last.
     */
    private val orderPrices = HashMap<String, Double>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fm_merchant_chat)
        setStatusBarColor(this)
        initView()
    }

    @Event(value = [R.id.includeTitle_backImage])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_backImage -> {
                stopPolling()
                finish()
            }
        }
    }

    /**
     * initMessageData must run before getUserInfo because the later loads read sellerID and
     * shopID. Text, voice and picture sends share one pattern: fill messageUtils, send with a type
     * code (W for text or image, F for voice), start polling in the send callback if it is not
     * running, then notify the server through firstChatPush.
     */
    private fun initView() {
        initMessageData()
        getUserInfo()

        findViewById<EaseChatInputMenu>(R.id.merchantChatInputMenu).init(this)
        findViewById<EaseChatInputMenu>(R.id.merchantChatInputMenu).primaryMenu.isMerchant()
        findViewById<EaseChatInputMenu>(R.id.merchantChatInputMenu).setChatInputMenuListener(object :
                EaseChatInputMenu.ChatInputMenuListener {
            override fun onPressToSpeakBtnTouch(v: View?, event: MotionEvent?): Boolean {
                // The recorder writes into a folder chosen by buyerName; the lambda runs once a
                // recording is finished and sends it as an F message carrying its path, name and
                // length in seconds as text.
                return findViewById<EaseVoiceRecorderView>(R.id.merchantChat_voiceRecorder).onPressToSpeakBtnTouch(
                    buyerName,
                    v, event
                ) { name, voiceFilePath, voiceTimeLength ->
                    LogUtils.i("录音成功：path:$voiceFilePath   ---second:$voiceTimeLength   ---name:$name")
                    messageUtils?.isImage = false
                    messageUtils?.filePath = voiceFilePath
                    messageUtils?.fileName = name
                    messageUtils?.fileTime = voiceTimeLength.toString()
                    messageUtils?.sendMessage("F") {
                        if (!isPolling) {
                            startPolling()
                        }
                    }
                    // Called right after sendMessage is issued, not inside its callback, so the
                    // push goes out whether or not the send has completed.
                    firstChatPush()
                }
            }

            override fun onSendMessage(content: String?) {
                // If groupID is still empty the typed text is dropped, a fresh group request is
                // fired and the user has to send again. The voice and picture paths do not make
                // this check.
                if (isEmpty(groupID)) {
                    //重新获取商户层级
                    getShopGroup()
                    toast("获取商户层级失败")
                    return
                }

                // Reset to false because a previous picture send leaves isImage true on the shared
                // instance.
                messageUtils?.isImage = false
                messageUtils?.textStr = (content)
                messageUtils?.sendMessage("W") {
                    if (!isPolling) {
                        startPolling()
                    }
                }
                firstChatPush()
            }
        })
        findViewById<EaseChatInputMenu>(R.id.merchantChatInputMenu).setChatMenuItemListener { itemId, _ ->
            when (itemId) {
                // picture menu item
                20122101 -> {
                    // Picture sending continues only after both camera and storage permissions are
                    // granted; a refusal just shows a toast.
                    PermissionUtils(context).showMultiplePermission(
                        "存储与相机", object : PermissionUtils.OnPermissionListener {
                            override fun finish() {}

                            override fun cancel() {
                                toast("请授予相册必要的权限")
                            }

                            override fun agree() {
                                // Each picked image is uploaded on its own and sent as a separate
                                // W message with isImage true once its upload returns a url, so
                                // several images can arrive in a different order than they were
                                // picked.
                                OtherUtils.selectMultiplePic(context as Activity?) { selectList ->
                                    val selectSize = selectList.size
                                    if (selectSize > 0) {
                                        for (i in 0 until selectSize) {
                                            var path = selectList[i].path
                                            // From API 29 the picker's androidQToPath is used
                                            // instead of path.
                                            if (Build.VERSION.SDK_INT >= 29) {
                                                path = selectList[i].androidQToPath
                                            }
                                            UpdateImageView(context as BaseActivity?).setPath(path).upImage { url ->
                                                messageUtils?.isImage = true
                                                messageUtils?.textStr=(url)
                                                messageUtils?.sendMessage("W") {
                                                    if (!isPolling) {
                                                        startPolling()
                                                    }
                                                }
                                                firstChatPush()
                                            }
                                        }
                                    }
                                    // Runs as soon as the uploads are started, without waiting for
                                    // any of them to finish.
                                    findViewById<EaseChatInputMenu>(R.id.merchantChatInputMenu).hideExtendMenuContainer()
                                }
                            }
                        },
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }

            }
        }

        // The microphone request that follows ignores both the granted and the denied outcome.
        inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        AndPermission.with(context).runtime().permission("android.permission.RECORD_AUDIO").onGranted {}.onDenied {}.start()
    }

    /**
     * sellerName and shopName both come from app.shopName. The MessageUtils instance is created
     * once and reused if this runs again, and it receives the seller and shop before any send.
     */
    private fun initMessageData() {
        sellerID = app.shopMchID
        sellerName = app.shopName
        shopID = app.shopID
        shopName = app.shopName

        findViewById<TextView>(R.id.includeTitle_title).text = shopName

        if (messageUtils == null) {
            messageUtils = MessageUtils(this)
        }
        messageUtils?.setShopID(shopID)
        messageUtils?.setShopName(shopName)
        messageUtils?.setSellerID(sellerID)
        messageUtils?.setSellerName(sellerName)
    }

    /**
     * buyerID is the key for the next three loads, so the group, the display name and the history
     * are requested only from this success callback; if onSucceed is not reached, none of them run
     * and polling is not started.
     */
    private fun getUserInfo() {
        httpUtils.post("/base/user/getNowUserInfo").execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                val userInfoBean = JsonUtils.parseJson(data, MerchantUserInfoBean::class.java)
                buyerID = userInfoBean.resultObject.mid
                messageUtils?.setBuyerID(buyerID)

                getShopGroup()
                getUserMerchantData()
                getHistoryMessage()
            }
        })
    }

    /**
     * Looks up the user's merchant record by buyerID; its dptName becomes buyerName, which also
     * picks the voice folder used for recording and playback.
     */
    private fun getUserMerchantData() {
        httpUtils.get("/base/dpt/selectEditMerchant").setParams("id", buyerID)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val dataBean = JsonUtils.parseJson(data, MerchantDataBean::class.java)
                    buyerName = dataBean.resultObject.dptName
                    messageUtils?.setBuyerName(buyerName)
                }
            })
    }

    /**
     * Shows the cached conversation before the network answers, parsing only the first LitePal row
     * for this seller, buyer and shop. Polling starts whether or not such a row exists.
     */
    private fun getHistoryMessage() {
        val litePalMessageBeanList: List<LitePalMessageBean> =
            LitePal.where("sellerID=? and buyerID=? and shopID=?", sellerID, buyerID, shopID)
                .find(LitePalMessageBean::class.java)
        LogUtils.i("********************litePalMessageBeans:" + litePalMessageBeanList.size)
        if (notEmpty(litePalMessageBeanList)) {
            val litePalMessageJson = litePalMessageBeanList[0].messageJson
            messageList = JSON.parseArray(litePalMessageJson, ChatMessageBean::class.java)
            setMessageAdapter()
            LogUtils.i("********************litePalMessageJson:$litePalMessageJson")
        }
        startPolling()
    }

    /**
     * Asks for the level linking this shop to the user (sent as juniorId) and stores its id and
     * name on messageUtils; every non-empty poll later overwrites them from the first message.
     */
    private fun getShopGroup() {
        val postObject = JSONObject()
        postObject.put("shopId", shopID)
        postObject.put("juniorId", buyerID)

        httpUtils.post("/sysCall/getLevelPrice").setPostData(postObject.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val levelBean = JsonUtils.parseJson(data, LevelBean::class.java)
                    groupID = levelBean.id
                    groupName = levelBean.groupName
                    messageUtils?.setGroupID(groupID)
                    messageUtils?.setGroupName(groupName)
                }
            })
    }

    /**
     * Tells the server that the user (direction B) sent something in this buyer, seller and shop
     * chat; no loading indicator is shown and the reply is ignored.
     */
    internal fun firstChatPush() {
        val postObject = JSONObject()
        postObject.put("xbuyer", buyerID)
        postObject.put("xseller", sellerID)
        postObject.put("xshopid", shopID)
        postObject.put("xdirection", "B")
        httpUtils.post("/centerCore/chat/chatFstJPush").setPostData(postObject.toString()).showLoading(false)
            .execute(object : HttpUtilsRequestCallBack(){
                override fun onSucceed(data: String) {
                }
            })
    }

    /**
     * Disposing the old subscription first keeps at most one timer alive, so repeated calls
     * restart polling rather than stack timers. The interval first fires after one second and then
     * every second on an io thread; each tick sends a full message request, so a slow reply can
     * overlap the next tick.
     */
    internal fun startPolling() {
        disposable?.dispose()
        disposable = Observable.interval(1, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .subscribe {
                isPolling = true
                EasyHttp.get(AppConfig.BASE_NET_URL + "/selectmessage")
                    .headers("sessionID", app.token)
                    .params("Xseller", sellerID)
                    .params("Xbuyer", buyerID)
                    .params("XshopId", shopID)
                    .execute(object : SimpleCallBack<String>() {
                        // Any request error ends polling until the next send starts it again.
                        override fun onError(e: ApiException) {
                            stopPolling()
                        }

                        override fun onSuccess(data: String) {
                            LogUtils.i("****************轮询消息：$data")

                            // An empty result stops polling. A null result also returns here, but
                            // an empty non-null list carries on and, if the screen held messages,
                            // replaces them with the empty list and caches it.
                            val messageDataList = JSON.parseArray(data, ChatMessageBean::class.java)
                            if (isEmpty(messageDataList)) {
                                stopPolling()
                                if (messageDataList == null) return
                            } else if (messageUtils != null) {
                                // Group id and name are refreshed from the first message on every
                                // non-empty poll.
                                messageUtils?.setGroupID(messageDataList[0].xgroupid)
                                messageUtils?.setGroupName(messageDataList[0].xgroupname)
                            }

                            // Only the counts are compared, so a message that changes without the
                            // count changing is not picked up. Example: with 5 messages shown, a
                            // reply of 6 redraws and rewrites the cache, while a reply of 5 does
                            // nothing.
                            if (messageList.size != messageDataList.size) {
                                messageList = messageDataList
                                setMessageAdapter()
                                val searchLitePalMessageBeans: List<LitePalMessageBean> =
                                    LitePal.where("sellerID=? and buyerID=? and shopID=?", sellerID, buyerID, shopID)
                                        .find(LitePalMessageBean::class.java)
                                val litePalMessageBean = LitePalMessageBean()
                                // Updates every cache row for this seller, buyer and shop with the
                                // raw reply, or inserts one when none exists, so getHistoryMessage
                                // finds it next time.
                                if (notEmpty(searchLitePalMessageBeans)) {
                                    litePalMessageBean.messageJson = data
                                    litePalMessageBean.updateAll("sellerID=? and buyerID=? and shopID=?", sellerID, buyerID, shopID)
                                } else {
                                    litePalMessageBean.setSellerID(sellerID)
                                    litePalMessageBean.setBuyerID(buyerID)
                                    litePalMessageBean.setShopID(shopID)
                                    litePalMessageBean.messageJson = data
                                    litePalMessageBean.save()
                                }
                            }
                        }

                        override fun onCompleted() {
                            super.onCompleted()
                        }

                    })
            }
    }

    /**
     * Stops future ticks only; a request already issued by an earlier tick is not tied to this
     * disposable and can still deliver its result.
     */
    internal fun stopPolling() {
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }
        isPolling = false
    }

    /**
     * Without this, the interval subscription would keep ticking after the screen is gone.
     */
    override fun onDestroy() {
        stopPolling()
        super.onDestroy()
    }

    /**
     * The first call creates the adapter, layout manager and click handling; later calls only hand
     * the new messageList to the adapter. stackFromEnd plus the final scroll keep the newest
     * message in view.
     */
    internal fun setMessageAdapter() {
        if (messageAdapter == null) {
            messageAdapter = ChatMessageAdapter(messageList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            layoutManager.stackFromEnd = true
            findViewById<RecyclerView>(R.id.merchantChat_messageRecycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.merchantChat_messageRecycler).adapter = messageAdapter
            messageAdapter?.setOnItemClickListener { _, _, _ -> }
            messageAdapter?.addChildClickViewIds(
                R.id.itemChatMessage_leftVoiceLayout,
                R.id.itemChatMessage_rightVoiceLayout,
                R.id.chatMessageProduct_buyerPayBtn,
                R.id.itemChatMessage_leftMessageImage,
                R.id.itemChatMessage_rightMessageImage
            )
            // Child clicks read the row's xtext as JSON: message holds the voice file name or the
            // order number, and imagePath holds the image path.
            messageAdapter?.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.itemChatMessage_leftVoiceLayout, R.id.itemChatMessage_rightVoiceLayout -> {
                        val voiceId = messageList[position].id
                        val voiceName =
                            JSON.parseObject(messageList[position].xtext).getString("message")
                        playVoice(voiceId, voiceName)
                    }
                    R.id.itemChatMessage_leftMessageImage, R.id.itemChatMessage_rightMessageImage -> {
                        val intent = Intent(context, EnlargeImageDetailActivity::class.java)
                        intent.putExtra(
                            "imageUrl",
                            AppConfig.qiUrl(JSON.parseObject(messageList[position].xtext).getString("imagePath"))
                        )
                        // The tapped view's screen position and size are passed along with the
                        // image url, and the default activity transition is turned off.
                        val location = IntArray(2)
                        view.getLocationOnScreen(location) //获取view在屏幕的坐标
                        intent.putExtra("locationX", location[0])
                        intent.putExtra("locationY", location[1])
                        intent.putExtra("width", view.width)
                        intent.putExtra("height", view.height)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                    }
                    R.id.chatMessageProduct_buyerPayBtn -> {
                        // The dialog gets the tapped row's order number, seller and buyer ids;
                        // success only shows a toast and failure shows the returned message in a
                        // dialog.
                        val paymentDialog = DialogPaymentType(this)
                        val orderNo = JSON.parseObject(messageList[position].xtext).getString("message")
                        // The price is the ordPrice loaded for the tapped row's order.
                        paymentDialog.setPayPrice(orderPrices[orderNo] ?: payPrice)
                        paymentDialog.setOrderNo(orderNo)
                        paymentDialog.setSellerID(messageList[position].xseller)
                        paymentDialog.setBuyerID(messageList[position].xbuyer)
                        paymentDialog.setPaymentType("CAPPONLINEORDER")
                        paymentDialog.setOnConfirmClickListener(object : DialogPaymentType.OnConfirmClickListener {
                            override fun onSuccess(isEmpty: Boolean, outOrderNo: String) {
                                toast("支付成功")
                            }

                            override fun onFailed(fail:String) {
                                DialogUtils.singleDialog(this@MerchantChatActivity, "提示", fail, "确定", null)
                                        .setOnDismissListener {  }
                            }
                        })
                        paymentDialog.show()
                    }
                }
            }
        } else {
            messageAdapter?.setList(messageList)
        }
        // Skipped for an empty list, where size minus one would be -1.
        if (notEmpty(messageList)) {
            findViewById<RecyclerView>(R.id.merchantChat_messageRecycler).smoothScrollToPosition(messageList.size - 1)
        }
    }

    /**
     * Rows are recycled, so convert first hides every left, right, image, text, voice, product and
     * gift block, then reveals only what the current item needs.
     */
    private inner class ChatMessageAdapter(data: List<ChatMessageBean>) :
        BaseQuickAdapter<ChatMessageBean, BaseViewHolder>(R.layout.item_chat_message, data as MutableList<ChatMessageBean>) {
        override fun convert(holder: BaseViewHolder, item: ChatMessageBean) {
            holder.setGone(R.id.itemChatMessage_leftLayout, true)
                .setGone(R.id.itemChatMessage_leftMessageImageLayout, true)
                .setGone(R.id.itemChatMessage_leftText, true)
                .setGone(R.id.itemChatMessage_leftVoiceLayout, true)
                .setGone(R.id.chatMessageProduct_buyerParentLayout, true)
                .setGone(R.id.chatMessageProduct_buyerGiftLayout, true)

            // Clearing the tag marks the row as no longer waiting for an order card, so a late
            // getProductData reply for the row's previous item is discarded.
            holder.itemView.setTag(R.id.chatMessageProduct_buyerParentLayout, null)
            val leftImageView = holder.getView<ImageView>(R.id.itemChatMessage_leftMessageImage)

            holder.setGone(R.id.itemChatMessage_rightLayout, true)
                .setGone(R.id.itemChatMessage_rightMessageImageLayout, true)
                .setGone(R.id.itemChatMessage_rightText, true)
                .setGone(R.id.itemChatMessage_rightVoiceLayout, true)

            val rightImageView = holder.getView<ImageView>(R.id.itemChatMessage_rightMessageImage)

            // B rows are the user's own and are drawn on the right; A rows come from the other
            // side and are drawn on the left. Any other direction leaves the row fully hidden.
            if (item.xdirection == "B") {
                //我
                holder.setGone(R.id.itemChatMessage_rightLayout, false)
                    .setImageResource(R.id.itemChatMessage_rightImage, R.drawable.icon_chat_buyer)
                // W covers both text and images: a non-empty imagePath in xtext shows the image,
                // otherwise message is shown as text. F shows the voice bubble with its xtime
                // length.
                if (item.xtype == "W") {
                    if (notEmpty(JSON.parseObject(item.xtext).getString("imagePath"))) {
                        holder.setGone(R.id.itemChatMessage_rightMessageImageLayout, false)
                        Glide.with(context).load(AppConfig.qiUrl(JSON.parseObject(item.xtext).getString("imagePath")))
                            .apply(RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                            .into(rightImageView)
                    } else {
                        holder.setGone(R.id.itemChatMessage_rightText, false)
                            .setText(R.id.itemChatMessage_rightText, JSON.parseObject(item.xtext).getString("message"))
                    }
                } else if (item.xtype == "F") {
                    holder.setGone(R.id.itemChatMessage_rightVoiceLayout, false)
                        .setText(R.id.itemChatMessage_rightVoiceTime, item.xtime.toString())
                }
            } else if (item.xdirection == "A") {
                //别人
                holder.setGone(R.id.itemChatMessage_leftLayout, false)
                    .setImageResource(R.id.itemChatMessage_leftImage, R.drawable.icon_chat_seller)
                if (item.xtype == "W") {
                    if (notEmpty(JSON.parseObject(item.xtext).getString("imagePath"))) {
                        holder.setGone(R.id.itemChatMessage_leftMessageImageLayout, false)
                        Glide.with(context).load(AppConfig.qiUrl(JSON.parseObject(item.xtext).getString("imagePath")))
                            .apply(RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                            .into(leftImageView)
                    } else {
                        holder.setGone(R.id.itemChatMessage_leftText, false)
                            .setText(R.id.itemChatMessage_leftText, JSON.parseObject(item.xtext).getString("message"))
                    }
                } else if (item.xtype == "F") {
                    holder.setGone(R.id.itemChatMessage_leftVoiceLayout, false)
                        .setText(R.id.itemChatMessage_leftVoiceTime, item.xtime.toString())
                } else if (item.xtype == "P") {
                    // P rows carry an order number and are handled only on the left side; the card
                    // stays hidden until getProductData fills it.
                    val orderNo = JSON.parseObject(item.xtext).getString("message")
                    getProductData(holder, orderNo)
                }
            }
        }
    }

    /**
     * The row is tagged with the order number before the request, and the reply is applied only if
     * the tag still matches. Example: if the row is rebound to order B while order A is loading,
     * A's reply is dropped.
     */
    private fun getProductData(holder: BaseViewHolder, orderNo: String) {
        // Hidden up front and shown again only when the order gives points.
        holder.setGone(R.id.chatMessageProduct_buyerIntegralLayout, true)
        holder.itemView.setTag(R.id.chatMessageProduct_buyerParentLayout, orderNo)
        httpUtils.get("/centerCore/orderMain/selectOrderDetail").setParams("ordNo", orderNo)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    if (holder.itemView.getTag(R.id.chatMessageProduct_buyerParentLayout) != orderNo) return
                    val orderDetailsBean = JsonUtils.parseJson(data, OrderDetailsBean::class.java)
                    if (notEmpty(orderDetailsBean) && notEmpty(orderDetailsBean.resultObject)) {
                        holder.setGone(R.id.chatMessageProduct_buyerParentLayout, false)
                            .setGone(R.id.chatMessageProduct_buyerPayLayout, false)
                        val orderMainBean = orderDetailsBean.resultObject.orderMainVo
                        val orderProductBeans = orderDetailsBean.resultObject.orderProductVo

                        // Points appear only when giveCumScore is above zero.
                        if (notEmpty(orderMainBean.giveCumScore) && orderMainBean.giveCumScore > 0) {
                            holder.setGone(R.id.chatMessageProduct_buyerIntegralLayout, false)
                                .setText(
                                    R.id.chatMessageProduct_buyerIntegralText,
                                    orderMainBean.giveCumScore.toString() + ""
                                )
                        }

                        val marketPriceTV =
                            holder.setText(R.id.chatMessageProduct_buyerMarketPrice, "￥${orderMainBean.ordMarketPrice}")
                                .getView<TextView>(R.id.chatMessageProduct_buyerMarketPrice)
                        // OR-ing the flag keeps the strike-through set on every rebind instead of
                        // toggling it.
                        marketPriceTV.paint.flags = marketPriceTV.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                        // Both the shared fallback and the per-order entry are updated; the pay
                        // button prefers the per-order entry.
                        payPrice = orderMainBean.ordPrice
                        orderPrices[orderNo] = orderMainBean.ordPrice
                        holder.setText(R.id.chatMessageProduct_buyerPromotionPrice, "￥${orderMainBean.ordEventPrice}")
                            .setText(R.id.chatMessageProduct_buyerOnlinePrice, "￥${orderMainBean.ordOriginPrice}")
                            .setText(R.id.chatMessageProduct_buyerRebatePrice, "-￥${orderMainBean.ordRebatePrice}")
                            .setText(R.id.chatMessageProduct_buyerProductPrice, "￥${orderMainBean.ordPrice}")
                            .setText(R.id.chatMessageProduct_buyerFreightPrice, "￥${orderMainBean.ordDeliverPrice}")

                        if (notEmpty(orderDetailsBean.resultObject.orderGiftVoList)) {
                            holder.setGone(R.id.chatMessageProduct_buyerGiftLayout, false)
                            val giftBeanList = orderDetailsBean.resultObject.orderGiftVoList
                            val giftAddLayout =
                                holder.getView<LinearLayout>(R.id.chatMessageProduct_buyerGiftAddLayout)
                            // Cleared first because the row may still hold gift views from an
                            // earlier binding.
                            giftAddLayout.removeAllViews()
                            for (mood in giftBeanList.indices) {
                                val giftBean = giftBeanList[mood]
                                val giftUsedView = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null)
                                val productLayout = giftUsedView.findViewById<LinearLayout>(R.id.itemGift_productLayout)
                                val productName = giftUsedView.findViewById<TextView>(R.id.itemGift_productName)
                                val productNum = giftUsedView.findViewById<TextView>(R.id.itemGift_productNum)
                                giftAddLayout.addView(giftUsedView)
                                // Every gift after the first gets a 6dp top margin to space out
                                // the entries.
                                if (mood != 0) {
                                    val layoutParams = productLayout.layoutParams as LinearLayout.LayoutParams
                                    layoutParams.setMargins(0, DensityUtil.dip2px(6f), 0, 0)
                                    productLayout.layoutParams = layoutParams
                                }
                                productName.text = giftBean.ordProductName
                                val productNumStr = "x" + giftBean.ordProductNum
                                productNum.text = productNumStr
                            }
                        }

                        val productRecycler = holder.getView<RecyclerView>(R.id.chatMessageProduct_buyerProductRecycler)
                        val moreLayout = holder.getView<LinearLayout>(R.id.chatMessageProduct_buyerMoreLayout)
                        val moreImage = holder.getView<ImageView>(R.id.chatMessageProduct_buyerMoreImage)
                        val moreText = holder.getView<TextView>(R.id.chatMessageProduct_buyerMoreText)
                        val payBtn = holder.getView<TextView>(R.id.chatMessageProduct_buyerPayBtn)

                        // Quantities are summed as doubles before NumUtils formats them, so 2 and
                        // 1.5 give 3.5.
                        var productAllNum = 0.0
                        for (i in orderProductBeans.indices) {
                            productAllNum += orderProductBeans[i].ordProductNum
                        }

                        holder.setText(R.id.chatMessageProduct_buyerProductNum, NumUtils.getDoubleStr(productAllNum))

                        // A new product adapter is built on every load; nested scrolling is turned
                        // off so the inner list does not scroll on its own inside the message
                        // list.
                        val chatProductAdapter = ChatProductAdapter(orderProductBeans)

                        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        productRecycler.layoutManager = layoutManager
                        productRecycler.isNestedScrollingEnabled = false
                        productRecycler.adapter = chatProductAdapter
                    }
                }
            })
    }

    private inner class ChatProductAdapter(data: List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>) :
        BaseQuickAdapter<OrderDetailsBean.ResultObjectBean.OrderProductVoBean, BaseViewHolder>(R.layout.item_chat_product, data as MutableList<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>) {
        override fun convert(holder: BaseViewHolder, item: OrderDetailsBean.ResultObjectBean.OrderProductVoBean) {
            // The brand prefix is set only when a brand name exists, written in square brackets.
            if (notEmpty(item.ordProductBrandName)) {
                holder.setText(
                    R.id.itemChatProduct_brandName,
                    "[" + item.ordProductBrandName + "]"
                )
            }
            holder.setText(R.id.itemChatProduct_productName, item.ordProductName)
                .setText(R.id.itemChatProduct_productNum, "x" + item.ordProductNum)
                .setText(R.id.itemChatProduct_productSpec, item.ordProductSpecName)
                .setText(R.id.itemChatProduct_productUnit, item.ordProductUnitName)
                .setText(R.id.itemChatProduct_productPrice, "￥" + item.ordProductPrice)
                .setTextColor(R.id.itemChatProduct_productPrice, ContextCompat.getColor(context, R.color.themeColor))
        }

    }

    /**
     * Downloads the voice clip by id into the buyerName voice folder, saved as the name plus .mp3,
     * and plays the saved path once the download completes; a failure only shows a toast.
     */
    private fun getVoiceFile(id: String, name: String) {
        EasyHttp.downLoad(AppConfig.BASE_NET_URL + "/getMusic?id=" + id)
            .headers("sessionID", app.token)
            .savePath(findViewById<EaseVoiceRecorderView>(R.id.merchantChat_voiceRecorder).getVoiceParentPath(context, buyerName))
            .saveName("$name.mp3")
            .execute(object : DownloadProgressCallBack<String>() {
                override fun onStart() {}

                override fun onComplete(path: String) {
                    playVoice(path)
                }

                override fun onError(e: ApiException) {
                    toast("语音下载失败")
                }

                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    val progress = (100 * bytesRead / contentLength).toInt()
                }
            })
    }

    /**
     * Both name and name.mp3 must resolve inside the voice folder, otherwise nothing plays. A file
     * found at folder/name is played directly; if it is missing, the clip is downloaded by id.
     */
    private fun playVoice(id: String, name: String) {
        val voiceParentPath = findViewById<EaseVoiceRecorderView>(R.id.merchantChat_voiceRecorder).getVoiceParentPath(context, buyerName)
        if (!isInFolder(voiceParentPath, name) || !isInFolder(voiceParentPath, "$name.mp3")) {
            LogUtils.e("invalid voice name")
            return
        }
        val voicePath = voiceParentPath + "/" + name
        val file = File(voicePath)
        if (file.exists() && file.isFile) {
            playVoice(voicePath)
        } else {
            LogUtils.e("file not exist")
            getVoiceFile(id, name)
        }
    }

    /**
     * Checks that name, joined to parentPath, stays inside it after . and .. segments are
     * resolved. Example: with base /v/u, name a gives /v/u/a and passes, ../x gives /v/x and
     * fails, and . gives /v/u itself and fails. Empty names, and any path that throws while
     * resolving, also fail.
     */
    private fun isInFolder(parentPath: String?, name: String?): Boolean {
        if (name.isNullOrEmpty()) return false
        return try {
            val base = File(parentPath ?: "").canonicalFile
            val target = File(base, name).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Uses the library's shared player instance with an empty completion callback.
     */
    private fun playVoice(voicePath: String) {
        // play voice file
        voicePlayer = EaseChatRowVoicePlayer.getInstance(context)
        voicePlayer!!.play(voicePath) {}
    }

}
