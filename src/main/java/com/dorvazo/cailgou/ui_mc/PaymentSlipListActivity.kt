/*
 * Shows two lists of payment slips in one RecyclerView, switched by a two-button radio group: tab
 * 0 holds messages that are still to be confirmed and tab 1 holds the user's own slips. Switching
 * tabs, pulling to refresh or receiving a matching EventBus message sends an HTTP request and, on
 * success, builds a fresh adapter for that list. The other tab's adapter is emptied before each
 * request. pagePos records the selected tab so the refresh listener and the event handler reload
 * only the visible list. Agree and disagree buttons on message rows open a confirm dialog, post
 * the status change, then reload the message list and broadcast an event.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PaymentSlipListBean
import com.dorvazo.cailgou.bean.PaymentSlipListMsgBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

/**
 *  付款单列表
 */

class PaymentSlipListActivity : BaseActivity() {

    /**
     * Rows of the message tab; click positions index straight into this list, which lines up
     * because the adapter is built from this same list.
     */
    var slipMsgList: List<PaymentSlipListMsgBean.ResultObjectBean> = ArrayList()
    private var slipList: List<PaymentSlipListBean.ResultObjectBean> = ArrayList()
    private var slipMsgAdapter: PaymentSlipMsgAdapter? = null
    private var slipAdapter: PaymentSlipAdapter? = null

    /**
     * Used in initLine to split the screen width into equal tab widths.
     */
    private val TAB_COUNT = 2 //顶部滑动条的数量
    /**
     * Tab the underline currently sits under; lineSlide animates from here to pagePos.
     */
    private var current_index = 0
    /**
     * Half of one tab's width in pixels, set in initLine; for example, a 1080 px screen gives 1080
     * / 2 / 2 = 270.
     */
    private var offset = 0 //偏移量
    /**
     * Selected tab, 0 for the message list and 1 for the user's slips; the refresh listener and
     * onEvent read it to choose which list to reload.
     */
    private var pagePos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_slip_list)
        setStatusBarColor(this)

        initView()
        // pagePos starts at 0, so the first load is the message list, with the loading indicator
        // shown.
        getPaymentSlipMsgList(true)
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "付款单列表"
        loadPtr()
        initLine()

        // Each branch sets pagePos before lineSlide, because lineSlide reads pagePos as the target
        // tab.
        findViewById<RadioGroup>(R.id.paymentSlipList_radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.paymentSlipList_payBtn1 -> {
                    pagePos = 0
                    lineSlide()
                    getPaymentSlipMsgList(true)
                }
                R.id.paymentSlipList_payBtn2 -> {
                    pagePos = 1
                    lineSlide()
                    getPaymentSlipList(true)
                }
            }
        }
    }

    @Event(value = [R.id.include_back])
    private fun onClick(v: View) {
        if (v.id == R.id.include_back) {
            finish()
        }
    }

    /**
     * 付款单未读消息列表
     */
    private fun getPaymentSlipMsgList(loadingShow: Boolean) {
        // Empties the slip adapter, so if it is still attached to the shared RecyclerView its rows
        // vanish while this request runs.
        slipAdapter?.setList(ArrayList())

        httpUtils.get("/centerCore/financiaMsgOk/selectMsgPaymentList").showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    // Stops the pull-to-refresh spinner even on failure; the list keeps whatever
                    // it showed before.
                    findViewById<SmartRefreshLayout>(R.id.paymentSlipList_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    val slipListBean = JsonUtils.parseJson(data, PaymentSlipListMsgBean::class.java)
                    findViewById<SmartRefreshLayout>(R.id.paymentSlipList_refLayout).finishRefresh()

                    // On a missing or empty result the empty view is shown and the adapter is
                    // still rebuilt with an empty list, so no old rows stay on screen.
                    if (notEmpty(slipListBean.resultObject)) {
                        findViewById<DrawableCenterTopTextView>(R.id.paymentSlipList_empty).visibility = View.GONE
                        slipMsgList = slipListBean.resultObject
                        setSlipMsgAdapter()
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.paymentSlipList_empty).visibility = View.VISIBLE
                        // An ArrayList, so the MutableList cast in PaymentSlipMsgAdapter holds at
                        // runtime.
                        slipMsgList = ArrayList()
                        setSlipMsgAdapter()
                    }
                }
            })
    }

    /**
     * 我的付款单列表
     */
    private fun getPaymentSlipList(loadingShow: Boolean) {
        // Mirror of getPaymentSlipMsgList: empties the message adapter first, then loads the
        // user's slips into the shared RecyclerView.
        slipMsgAdapter?.setList(ArrayList())

        httpUtils.get("/centerCore/financiaPaymentBill/financiaPaymentBillList").showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    findViewById<SmartRefreshLayout>(R.id.paymentSlipList_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    val slipListBean = JsonUtils.parseJson(data, PaymentSlipListBean::class.java)
                    findViewById<SmartRefreshLayout>(R.id.paymentSlipList_refLayout).finishRefresh()

                    if (notEmpty(slipListBean.resultObject)) {
                        findViewById<DrawableCenterTopTextView>(R.id.paymentSlipList_empty).visibility = View.GONE
                        slipList = slipListBean.resultObject
                        setSlipAdapter()
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.paymentSlipList_empty).visibility = View.VISIBLE
                        slipList = ArrayList()
                        setSlipAdapter()
                    }
                }
            })
    }

    /**
     *-----------------------------------------------------------------------------------------------
     *                         未读消息清单
     *-----------------------------------------------------------------------------------------------
     */
    private fun setSlipMsgAdapter() {
        // A new adapter and layout manager are made on every load, and the listeners below are
        // attached again each time.
        slipMsgAdapter = PaymentSlipMsgAdapter(slipMsgList)
        val leftManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.paymentSlipList_recycler).layoutManager = leftManager
        findViewById<RecyclerView>(R.id.paymentSlipList_recycler).adapter = slipMsgAdapter

        // A tap on the row and a tap on the detail button both open the same detail screen,
        // passing the item id under "billID".
        slipMsgAdapter?.setOnItemClickListener { _, _, position ->
            goIntent(PaymentSlipMsgDetailsActivity::class.java, "billID", slipMsgList[position].id)
        }

        // Only these three child views raise child-click callbacks; other views inside the row go
        // to the item click listener.
        slipMsgAdapter?.addChildClickViewIds(R.id.itemPaymentSlip_detailBtn, R.id.itemPaymentSlip_disagreeBtn, R.id.itemPaymentSlip_agreeBtn)
        slipMsgAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {

                R.id.itemPaymentSlip_detailBtn ->
                    goIntent(PaymentSlipMsgDetailsActivity::class.java, "billID", slipMsgList[position].id)

                R.id.itemPaymentSlip_disagreeBtn ->
                    DialogUtils.twoDialog(context as Activity, "提示", "不同意?", "确定", "取消", object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            getBtnData(-1, slipMsgList[position])
                        }

                        override fun right() {
                        }

                        override fun min() {
                        }
                    })

                R.id.itemPaymentSlip_agreeBtn ->
                    DialogUtils.twoDialog(context as Activity, "提示", "同意?", "确定", "取消", object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            getBtnData(1, slipMsgList[position])
                        }

                        override fun right() {
                        }

                        override fun min() {
                        }
                    })
            }
        }
    }

    /**
     * The list is cast to MutableList because the base adapter requires one; the cast only holds
     * at runtime if the list given is really mutable.
     */
    private inner class PaymentSlipMsgAdapter(data: List<PaymentSlipListMsgBean.ResultObjectBean>) :
            BaseQuickAdapter<PaymentSlipListMsgBean.ResultObjectBean, BaseViewHolder>(R.layout.item_payment_slip, data as MutableList<PaymentSlipListMsgBean.ResultObjectBean>) {

        override fun convert(holder: BaseViewHolder, bean: PaymentSlipListMsgBean.ResultObjectBean) {
            // Every optional view is hidden first because row views are recycled, so a row that
            // once showed buttons or a paid tag must not keep them.
            holder.setGone(R.id.itemPaymentSlip_topLayout, true)
                    .setGone(R.id.itemPaymentSlip_topLine, true)
                    .setGone(R.id.itemPaymentSlip_isPay, true)
                    .setGone(R.id.itemPaymentSlip_agreeBtn, true)
                    .setGone(R.id.itemPaymentSlip_disagreeBtn, true)

            // messageStatus 0 means unconfirmed (see getBtnData), and only those rows get the
            // agree and disagree buttons.
            if (bean.messageStatus == 0)
                holder.setGone(R.id.itemPaymentSlip_agreeBtn, false)
                        .setGone(R.id.itemPaymentSlip_disagreeBtn, false)

            // The paid tag appears only when isPay equals that exact string, and the tag shows the
            // same text.
            if (bean.isPay == "已付款")
                holder.setGone(R.id.itemPaymentSlip_isPay, false).setText(R.id.itemPaymentSlip_isPay, bean.isPay)

            // Joins account name and account number with a line break; for example, name "A" and
            // account "123" give "A\n123", account alone gives "123", and neither gives an empty
            // string.
            var bankName = ""
            if (notEmpty(bean.bankAccountName)) bankName = bean.bankAccountName
            if (notEmpty(bean.bankAccount)) {
                bankName = if (notEmpty(bankName)) "$bankName\n${bean.bankAccount}" else bean.bankAccount
            }
            holder.setText(R.id.itemPaymentSlip_merchantName, bean.billMidName)
                    .setText(R.id.itemPaymentSlip_bankName, bankName)
                    .setText(R.id.itemPaymentSlip_allPrice, bean.billAmountReceivable.toString())
        }
    }


    /**
     *-----------------------------------------------------------------------------------------------
     *                                  已读清单
     *-----------------------------------------------------------------------------------------------
     */
    private fun setSlipAdapter() {
        slipAdapter = PaymentSlipAdapter(slipList)
        val leftManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.paymentSlipList_recycler).layoutManager = leftManager
        findViewById<RecyclerView>(R.id.paymentSlipList_recycler).adapter = slipAdapter

        slipAdapter?.setOnItemClickListener { _, _, position ->
            goIntent(PaymentSlipDetailsActivity::class.java, "billID", slipList[position].id)
        }

        slipAdapter?.addChildClickViewIds(R.id.itemPaymentSlip_detailBtn)
        slipAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.itemPaymentSlip_detailBtn ->
                    goIntent(PaymentSlipDetailsActivity::class.java, "billID", slipList[position].id)
            }
        }
    }

    private inner class PaymentSlipAdapter(data: List<PaymentSlipListBean.ResultObjectBean>) :
            BaseQuickAdapter<PaymentSlipListBean.ResultObjectBean, BaseViewHolder>(R.layout.item_payment_slip, data as MutableList<PaymentSlipListBean.ResultObjectBean>) {

        /**
         * Only the two action buttons are hidden; the top layout, top line and paid tag keep
         * whatever visibility item_payment_slip gives them.
         */
        override fun convert(holder: BaseViewHolder, bean: PaymentSlipListBean.ResultObjectBean) {
            holder.setGone(R.id.itemPaymentSlip_agreeBtn, true)
                    .setGone(R.id.itemPaymentSlip_disagreeBtn, true)

            // Same name-and-number joining as in the message adapter, using payAccountName and
            // payPayeeBankCard.
            var bankName = ""
            if (notEmpty(bean.payAccountName)) bankName = bean.payAccountName
            if (notEmpty(bean.payPayeeBankCard)) {
                bankName = if (notEmpty(bankName)) "$bankName\n${bean.payPayeeBankCard}" else bean.payPayeeBankCard
            }
            holder.setText(R.id.itemPaymentSlip_codeText, bean.payNo)
                    .setText(R.id.itemPaymentSlip_subject, bean.payPaymentAccComName)
                    .setText(R.id.itemPaymentSlip_merchantName, bean.paySupplierName)
                    .setText(R.id.itemPaymentSlip_bankName, bankName)
                    .setText(R.id.itemPaymentSlip_allPrice, bean.bayOccurMoney.toString())
        }
    }


    /**
     * 操作组装数据
     */
    internal fun getBtnData(status: Int, itemData: PaymentSlipListMsgBean.ResultObjectBean) {
        // Request body echoing the message's ids, with messageStatus set to the chosen status.
        val dataOb = JSONObject()
        dataOb["id"] = itemData.id
        dataOb["fnReceivableId"] = itemData.fnReceivableId
        dataOb["messageStatus"] = status //状态。 -1 不同意；0 未确认；1 同意。
        dataOb["payUserId"] = itemData.payUserId
        dataOb["receivablePersonId"] = itemData.receivablePersonId

        // Only 1 and -1 send a request; any other status sends nothing.
        when (status) {
            1 ->
                changeStatus("/centerCore/financiaMsgOk/paymentAgree", dataOb.toString())

            -1 ->
                changeStatus("/centerCore/financiaMsgOk/paymentCancellationNotice", dataOb.toString())

        }
    }

    /**
     * -1 不同意；0 未确认；1 同意。
     */
    private fun changeStatus(postUrl: String, postData: String) {
        // Only onSucceed is overridden, so a failed post does not reload the list here.
        httpUtils.post(postUrl).setPostData(postData)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val baseBean = JsonUtils.parseJson(data, BaseBean::class.java)
                        toast(baseBean.message)
                        // Reloads the message list so the row shows its new status, then posts
                        // "refPersonalPaymentSlip" for other subscribers; this activity's onEvent
                        // does not react to that code.
                        getPaymentSlipMsgList(true)
                        EventBus.getDefault().post(EventMessage("refPersonalPaymentSlip"))
                    }
                })
    }

    /**
     * 设置下拉刷新，关闭加载更多
     */
    private fun loadPtr() {
        // Load-more is off; each request fetches the whole list and only pull-to-refresh is left.
        findViewById<SmartRefreshLayout>(R.id.paymentSlipList_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.paymentSlipList_refLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.paymentSlipList_refLayout).setOnRefreshListener {

            // pagePos picks the list to reload, and loading is false because the refresh header
            // already shows progress.
            when (pagePos) {
                0 -> getPaymentSlipMsgList(false) //付款单未确认列表
                1 -> getPaymentSlipList(false) //我的付款单列表
            }
        }
    }

    /**
     * 头部滑动条
     */
    private fun initLine() {
        // The first tab's label width sets the underline width, and that width is used for both
        // tabs.
        val textPaint = findViewById<RadioButton>(R.id.paymentSlipList_payBtn1).paint
        val textPaintWidth = textPaint.measureText(findViewById<RadioButton>(R.id.paymentSlipList_payBtn1).text.toString())

        val width = DensityUtils.getScreenW(context as Activity)
        offset = width / TAB_COUNT / 2
        val matrix = Matrix()
        // Moves the image content right by half a tab width.
        matrix.postTranslate(offset.toFloat(), 0f) //偏移
        findViewById<ImageView>(R.id.paymentSlipList_groupLine).imageMatrix = matrix

        var linePar = findViewById<ImageView>(R.id.paymentSlipList_groupLine).layoutParams as LinearLayout.LayoutParams
        linePar.width = textPaintWidth.toInt()
        linePar.height = 5
        // The left margin centres the underline under the first tab; for example, a 1080 px screen
        // and 120 px text give (540 - 120) / 2 = 210.
        linePar.setMargins((width / TAB_COUNT - textPaintWidth.toInt()) / 2, 0, 0, 0)
        findViewById<ImageView>(R.id.paymentSlipList_groupLine).layoutParams = linePar
    }

    private fun lineSlide() {
        // A full tab width; switching from tab 0 to tab 1 on a 1080 px screen animates from 0 to
        // 540.
        val one = offset * 2
        val fromX = (one * current_index).toFloat() //起始偏移量
        val toX = (one * pagePos).toFloat() //终点偏移量
        val animation = TranslateAnimation(fromX, toX, 0f, 0f)
        // fillAfter keeps the line drawn at the end position, since a TranslateAnimation does not
        // move the view's layout.
        animation.fillAfter = true
        animation.duration = 200
        findViewById<ImageView>(R.id.paymentSlipList_groupLine).startAnimation(animation)
        // Stores the new position so the next slide starts from where the line now rests.
        current_index = pagePos
    }


    //-----------------------------------EventBus------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {

        // These checks are independent, and each one reloads only its own list, when its tab is
        // selected, without a loading dialog.
        if (message.messageCode == "refPaymentSlipList" && pagePos == 1) {
            getPaymentSlipList(false)
        }
        if (message.messageCode == "refPaymentSlipMsgList" && pagePos == 0) {
            getPaymentSlipMsgList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // The check avoids registering twice when onStart runs again after the screen was stopped;
        // since unregistering happens only in onDestroy, events still arrive while the screen is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no further events reach this finished activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
