/*
 * Payment screen for a retail order, working in one of two modes chosen by the "isSyncPc" extra.
 * In order mode it shows the price, rebate and a QR code built from the intent extras. The user
 * can switch between WeChat, Alipay and cash in a three-column grid, and each switch re-requests
 * payment data through doPayAgain. In sync mode it fetches the user, opens a WsManager socket and
 * waits for "retail_socket" EventBus messages carrying the PC's payment method, price and QR data.
 * Both modes lead to startPolling, which queries the external order number until the server
 * reports payment, then shows a dialog and finishes. On leaving, stopData stops polling, closes
 * the socket and unregisters the receiver and EventBus.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.MerchantUserInfoBean
import com.dorvazo.cailgou.bean.PayAgainBean
import com.dorvazo.cailgou.bean.RetailPayTypeBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.QRCodeUtil
import com.dorvazo.cailgou.web_socket.NetStatusReceiver
import com.dorvazo.cailgou.web_socket.WsManager
import com.dorvazo.cailgou.web_socket.WsStatus

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.common.util.DensityUtil
import org.xutils.view.annotation.Event

/**
 * Declared at top level, so this flag and the receiver below are shared by every RetailPayActivity
 * instance. doConnect sets the flag and stopData clears it, so doConnect registers at most one
 * receiver and connection until stopData runs.
 */
var isRegisterReceiver = false
/**
 * Created in initView only when no registration is active, so a screen opened while another screen
 * holds the connection leaves the existing receiver in place.
 */
var netStatusReceiver: NetStatusReceiver? = null

class RetailPayActivity : BaseActivity() {

    /**
     * Side length in pixels of the generated QR bitmap.
     */
    private var imageCodeW = 0
    private var isSyncPc = false
    /**
     * True while a payAgain request is in flight; setPayType ignores taps on payment types until
     * it clears.
     */
    private var isRequest = false
    //收款方式
    private var payImg = arrayListOf(
        R.drawable.retail_pay_wexin,
        R.drawable.retail_pay_alipay,
        R.drawable.retail_pay_cash
    )
    private var payText = arrayListOf(
        "微信支付",
        "支付宝支付",
        "现金"
    )
    /**
     * The payment method sent with payAgain, which also decides how the response is handled.
     */
    private var payMethodDefault = "WXSCAN"
    private var payMethods = arrayListOf(
        "WXSCAN",
        "ALISCAN",
        "CASH"
    )
    private var payList = arrayListOf<RetailPayTypeBean>()

    private var shopID = ""
    private var orderID = ""
    private var orderNo = ""
    private var imageCode = ""
    private var showPrice = ""
    private var rebatePrice = ""
    private var outOrderNo = ""
    /**
     * Filled by getUserInfo and passed to WsManager.init in doConnect; while it is empty, the
     * title button fetches it first.
     */
    var userID = ""
    /**
     * The active polling subscription, which stopPolling disposes.
     */
    private var subscribe: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retail_pay)
        // 设置状态栏颜色
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        (findViewById<TextView>(R.id.includeTitle_rightText).layoutParams as RelativeLayout.LayoutParams).run {
            setMargins(0, 0, DensityUtils.dip2px(context, 12F), 0)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<TextView>(R.id.includeTitle_rightText).layoutParams = this
        }
        findViewById<TextView>(R.id.includeTitle_rightText).text = "pc端订单"
        findViewById<TextView>(R.id.includeTitle_rightText).setBackgroundResource(R.drawable.shape_b3_line_4)
        findViewById<TextView>(R.id.includeTitle_rightText).setPadding(
            DensityUtils.dip2px(context, 6F),
            DensityUtils.dip2px(context, 3F),
            DensityUtils.dip2px(context, 6F),
            DensityUtils.dip2px(context, 3F)
        )
        setLayoutH()
        if (!isRegisterReceiver) netStatusReceiver = NetStatusReceiver()
        // The QR width is the screen width minus two 68dp margins. On a 1080px-wide screen where
        // dip2px(68F) gives 204, the code is 672px square.
        imageCodeW = DensityUtils.getScreenW(context as Activity) - DensityUtil.dip2px(68F) * 2
        intent?.run {
            // The payment-type grid stays hidden in sync mode until a socket message arrives.
            findViewById<RecyclerView>(R.id.retailPay_payTypeRecycler).visibility = View.GONE
            isSyncPc = getBooleanExtra("isSyncPc", false)
            if (isSyncPc) {//手动同步PC端
                // Sync mode needs "shopID"; it then fetches the user and connects the socket.
                shopID = getStringExtra("shopID")!!
                findViewById<TextView>(R.id.includeTitle_title).text = "与PC端同步"
                getUserInfo(true)
            } else {//交易端订单支付
                findViewById<TextView>(R.id.includeTitle_title).text = "选择付款方式"
                findViewById<RecyclerView>(R.id.retailPay_payTypeRecycler).visibility =
                    View.VISIBLE
                // RESULT_OK is set up front, so the caller gets it however this screen closes.
                setResult(RESULT_OK)
                // Order mode requires all five extras, and each is unwrapped with !!, so a missing
                // one throws.
                orderNo = getStringExtra("orderNo")!!
                imageCode = getStringExtra("wxImageCode")!!
                showPrice = getStringExtra("showPrice")!!
                rebatePrice = getStringExtra("rebatePrice")!!
                outOrderNo = getStringExtra("outOrderNo")!!
                payMethodDefault = "WXSCAN"
                findViewById<TextView>(R.id.retailPay_rebatePrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.retailPay_payPrice).text = showPrice
                findViewById<TextView>(R.id.retailPay_rebatePrice).text = "(返利:￥${rebatePrice})"
                // Polling starts only when a QR string came with the order; otherwise only a toast
                // is shown.
                if (notEmpty(imageCode)) {
                    findViewById<ImageView>(R.id.retailPay_codeImage).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.retailPay_codeImage).setImageBitmap(
                        QRCodeUtil.createQRImage(imageCode, imageCodeW, imageCodeW)
                    )
                    startPolling()
                } else {
                    toast("支付二维码获取失败")
                }
            }
        }
        // Builds the grid from the full three-method lists; in order mode the first entry, WeChat,
        // starts selected.
        setPayType()
    }

    private fun doPayAgain() {
        // Set before the request so payment-type taps are ignored until onFinish clears it.
        isRequest = true
        val dataOb = JSONObject().apply {
            this["ordNo"] = orderNo
            this["ordPaymentMethod"] = payMethodDefault
        }
        httpUtils.post("/centerCore/orderMain/payAgain").setPostData(dataOb.toString()).execute(
            object : HttpUtilsRequestCallBack() {

                override fun onFinish() {
                    super.onFinish()
                    isRequest = false
                }

                // On failure the old QR code stays and polling resumes with the existing
                // outOrderNo.
                override fun onError(error: String) {
                    super.onError(error)
                    startPolling()
                }

                override fun onSucceed(data: String) {
                    val againBean = JsonUtils.parseJson(data, PayAgainBean::class.java)
                    // For cash the screen closes through onBackPressed, which also stops polling
                    // and disconnects. An unrecognised method returns without restarting polling.
                    when (payMethodDefault) {     //根据支付方式 调取具体参数
                        "WXSCAN" -> {

                        }
                        "ALISCAN" -> {

                        }
                        "CASH" -> {
                            onBackPressed()
                            return
                        }
                        else -> return
                    }
                    //获取二维码
                    if (notEmpty(againBean.resultObject.checkoutPaymentResult)) {
                        // The new QR data, price and rebate replace the ones shown. outOrderNo is
                        // left as it was, so polling keeps querying it.
                        imageCode = againBean.resultObject.checkoutPaymentResult.data.toString()
                        showPrice = againBean.resultObject.checkoutPaymentResult.price
                        rebatePrice = againBean.resultObject.checkoutPaymentResult.rebatePrice
                        findViewById<TextView>(R.id.retailPay_payPrice).text = showPrice
                        findViewById<TextView>(R.id.retailPay_rebatePrice).text =
                            "(返利:￥${rebatePrice})"
                        findViewById<ImageView>(R.id.retailPay_codeImage).setImageBitmap(
                            QRCodeUtil.createQRImage(imageCode, imageCodeW, imageCodeW)
                        )
                    } else {
                        toast("二维码获取失败")
                    }
                    startPolling()
                }
            })
    }





    /**
     * Cleans up before the normal back handling closes the screen.
     */
    override fun onBackPressed() {
        stopData()
        super.onBackPressed()
    }

    /**
     * Called from both onBackPressed and onDestroy. A repeat call skips the socket and receiver
     * steps because the shared flag is already cleared, and stopPolling ignores a disposed
     * subscription.
     */
    private fun stopData() {
        stopPolling()
        if (isRegisterReceiver) {
            isRegisterReceiver = false
            WsManager.getInstance().disconnect()
            unregisterReceiver(netStatusReceiver)
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Event(value = [R.id.includeTitle_back, R.id.includeTitle_rightText, R.id.retailPay_codeNotCash, R.id.retailPay_codeIsCash])
    private fun onClick(view: View) {
        when (view.id) {
            R.id.includeTitle_back -> onBackPressed()
            R.id.includeTitle_rightText -> {
                // If the socket is already connected, this only shows a toast. Otherwise it
                // connects directly when userID is known, or fetches the user first, and
                // getUserInfo then connects.
                if (notEmpty(WsManager.getInstance().status) && WsManager.getInstance().status == WsStatus.CONNECT_SUCCESS) {
                    toast("已与PC端同步")
                } else {
                    //pc端订单   获取用户信息  socket连接
                    if (notEmpty(userID))
                        doConnect()
                    else
                        getUserInfo(true)
                }
            }
            // These two buttons belong to the cash layout: one leaves the screen, and the other
            // confirms the cash payment through doPayAgain with payMethodDefault set to "CASH".
            R.id.retailPay_codeNotCash -> onBackPressed()
            R.id.retailPay_codeIsCash -> doPayAgain()
        }
    }

    /**
     * Connects and registers the receiver only if no registration is active in any instance, since
     * the flag is shared. The receiver listens for the "netStatusReceiver" broadcast action.
     */
    fun doConnect() {
        if (!isRegisterReceiver) {
            WsManager.getInstance().init(userID, shopID)
            isRegisterReceiver = true
            val intentFilter = IntentFilter()
            intentFilter.addAction("netStatusReceiver")
            this.context.registerReceiver(netStatusReceiver, intentFilter)
        }
    }

    /**
     * Delivered on the main thread, so the view updates below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        when (message.messageCode) {
            "retail_socket" -> {
                val scoketStr = message.messageText
                // The message text is parsed directly into a checkout payment result; a message
                // that parses to nothing is ignored.
                val scoketJSonData = JsonUtils.parseJson(scoketStr, PayAgainBean.ResultObjectBean.CheckoutPaymentResultBean::class.java)
                if (notEmpty(scoketJSonData)) {
                    findViewById<RecyclerView>(R.id.retailPay_payTypeRecycler).visibility = View.VISIBLE
                    //PC端 的 支付类型 和 二维码
                    when (scoketJSonData.paymentTypeEnum) {
                        "WXSCAN" -> {
                            payImg = arrayListOf(
                                R.drawable.retail_pay_wexin)
                            payText = arrayListOf(
                                "微信支付")
                            payMethods = arrayListOf("WXSCAN")
                        }
                        "ALISCAN" -> {
                            payImg = arrayListOf(
                                R.drawable.retail_pay_alipay)
                            payText = arrayListOf(
                                "支付宝支付")
                            payMethods = arrayListOf("ALISCAN")
                        }
                    }
                    // setPayType rebuilds the grid from the lists just set. A WXSCAN or ALISCAN
                    // type narrows it to that single method, any other value keeps the current
                    // lists, and in sync mode no entry is marked chosen.
                    setPayType()
                    // The PC's external order number becomes the one that is polled, replacing any
                    // earlier value.
                    outOrderNo = scoketJSonData.orderOutNum
                    findViewById<TextView>(R.id.retailPay_rebatePrice).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.retailPay_payPrice).text = scoketJSonData.price
                    findViewById<TextView>(R.id.retailPay_rebatePrice).text = "(返利:￥${scoketJSonData.rebatePrice})"
                    if (notEmpty(scoketJSonData.data)) {
                        findViewById<ImageView>(R.id.retailPay_codeImage).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.retailPay_codeImage).setImageBitmap(
                            QRCodeUtil.createQRImage(scoketJSonData.data.toString(), imageCodeW, imageCodeW)
                        )
                        startPolling()
                    } else {
                        toast("支付二维码获取失败")
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registers this instance for socket messages once; stopData undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun setPayType() {
        // A new list is built each time, so the adapter created below never shares rows with an
        // earlier grid.
        payList = arrayListOf()
        if (payImg.size > 0) {
            for (i in payImg.indices) {
                payList.add(RetailPayTypeBean().apply {
                    payImage = payImg[i]
                    payName = payText[i]
                    payMethod = payMethods[i]
                    // Only order mode preselects the first method; in sync mode every isChose
                    // keeps its default.
                    if (!isSyncPc)
                    isChose = i == 0
                })
            }
        }
        PayTypeAdapter(payList).run {
            findViewById<RecyclerView>(R.id.retailPay_payTypeRecycler).layoutManager =
                GridLayoutManager(this@RetailPayActivity, 3)
            findViewById<RecyclerView>(R.id.retailPay_payTypeRecycler).adapter = this
            setOnItemClickListener { adapter, view, position ->
                if (payList[position].isChose || isRequest || isSyncPc) return@setOnItemClickListener
                payList.indices.forEach { index ->
                    payList[index].isChose = position == index
                }
                setList(payList)
                showCenter(payList[position].payMethod)
            }
        }
    }

    private inner class PayTypeAdapter(data: List<RetailPayTypeBean>) : BaseQuickAdapter<RetailPayTypeBean, BaseViewHolder>(R.layout.item_retail_pay_type, data as MutableList<RetailPayTypeBean>) {
        override fun convert(holder: BaseViewHolder, bean: RetailPayTypeBean) {
            holder.run {
                setImageResource(R.id.itemRetailPay_image, bean.payImage)
                    .setText(R.id.itemRetailPay_text, bean.payName)
                val choseImage = getView<ImageView>(R.id.itemRetailPay_rightChose)
                // The check mark is hidden first because recycled rows keep their previous
                // visibility.
                choseImage.visibility = View.GONE
                if (bean.isChose) choseImage.visibility = View.VISIBLE
            }
        }
    }

    private fun showCenter(payMethod: String) {
        payMethodDefault = payMethod
        // Polling stops before the switch. The wallet methods restart it through doPayAgain, while
        // cash waits for the confirm button.
        stopPolling()
        if (payMethod == "CASH") {
            var cashPrice = showPrice.toDouble()
            if (rebatePrice.toDouble() > 0) {
                cashPrice = showPrice.toDouble() + rebatePrice.toDouble()
            }
            findViewById<TextView>(R.id.retailPay_payPrice).text = NumUtils.getDoubleStr(cashPrice)
            findViewById<ImageView>(R.id.retailPay_codeImage).visibility = View.GONE
            findViewById<TextView>(R.id.retailPay_rebatePrice).visibility = View.GONE
            findViewById<LinearLayout>(R.id.retailPay_codeCashBtnLayout).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.retailPay_codeImage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.retailPay_rebatePrice).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.retailPay_codeCashBtnLayout).visibility = View.GONE
            doPayAgain()
        }
    }

    /**
     * Also runs stopData when the screen is destroyed without a back press, such as after finish()
     * from the success dialog, so polling and the socket do not outlive it.
     */
    override fun onDestroy() {
        stopData()
        super.onDestroy()
    }

    //开始轮询
    fun startPolling() {
        //订单号为空时不轮询
        if (isEmpty(outOrderNo)) {
            toast("订单号查询失败")
            return
        }

        // Any earlier subscription is disposed first, so two pollers never run at once.
        stopPolling()
        // The first tick comes after 1 second and then every 3 seconds; each tick posts the
        // external order number from an io-scheduler thread.
        subscribe = Observable.interval(1, 3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe {
                val postOb = JSONObject().apply {
                    this["orderOutNum"] = outOrderNo
                }
                httpUtils.post("/centerCalculate/paymentCallback/queryOutOrderNum").setPostData(postOb.toString()).showLoading(false).execute(
                    object : HttpUtilsRequestCallBack() {
                        override fun onError(error: String) {
                            super.onError(error)
                            // Any query error ends polling; it restarts only through another
                            // startPolling call.
                            stopPolling()
                        }
                        override fun onSucceed(data: String) {
                            // The result is read with optBoolean, so a missing resultObject counts
                            // as unpaid and polling continues.
                            val isSuccess = org.json.JSONObject(data).optBoolean("resultObject")
                            if (isSuccess) {
                                stopPolling()
                                DialogUtils.singleDialog(context as Activity, "提示", "收款成功", "确定", null)
                                    .setOnDismissListener { finish() }
                            }
                        }
                    })
            }
    }

    //停止轮询
    fun stopPolling() {
        subscribe?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    private fun setLayoutH() {
        //设置 二维码布局 宽高
        findViewById<LinearLayout>(R.id.retailPay_codeLayout).post {
            val height = findViewById<LinearLayout>(R.id.retailPay_codeLayout).width
            (findViewById<LinearLayout>(R.id.retailPay_codeLayout).layoutParams as LinearLayout.LayoutParams).run {
                this.height = height
                findViewById<LinearLayout>(R.id.retailPay_codeLayout).layoutParams = this
            }
            (findViewById<ImageView>(R.id.retailPay_codeImage).layoutParams as LinearLayout.LayoutParams).run {
                this.width = height
                this.height = height
                findViewById<ImageView>(R.id.retailPay_codeImage).layoutParams = this
            }
        }
    }

    /**
     * socketConnect decides whether a found user leads to doConnect and whether failures show a
     * toast. On success userID is stored either way.
     */
    private fun getUserInfo(socketConnect: Boolean) {
        httpUtils.post("/base/user/getNowUserInfo").showLoading(false).execute(
            object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    if (socketConnect)
                        toast("用户信息获取失败")
                }

                override fun onSucceed(data: String) {
                    val userInfo = JsonUtils.parseJson(data, MerchantUserInfoBean::class.java)
                    if (notEmpty(userInfo.resultObject)) {
                        userID = userInfo.resultObject.id
                        if (socketConnect) doConnect()
                    } else {
                        if (socketConnect)
                            toast("用户信息获取失败")
                    }
                }
            })
    }
}
