/*
 * Shows one payment-slip message, fetched by the "billID" intent extra, and lets the user agree or
 * disagree with it. onCreate inflates the layout and calls initView, which reads the id and starts
 * the details request. On success the parsed resultObject becomes detailsData, and setDetails
 * fills the header views and the order list. The agree and disagree buttons each open a confirm
 * dialog; confirming makes getBtnData post ids from detailsData to one of two endpoints through
 * changeStatus. When the server's reply dialog is dismissed, a "refPaymentSlipMsgList" EventBus
 * event is posted and the screen finishes.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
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
import com.dorvazo.cailgou.bean.PaymentSlipMsgDetailBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.TimeUtils

import java.text.SimpleDateFormat
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class PaymentSlipMsgDetailsActivity : BaseActivity() {
    private var orderAdapter: PaymentSlipMsgDetailsAdapter? = null
    private var billID = ""
    /**
     * Starts as an empty bean and is replaced only when the details request succeeds; getBtnData
     * reads its ids, so it posts this default bean's values if a button is confirmed before
     * loading finishes.
     */
    private var detailsData = PaymentSlipMsgDetailBean.ResultObjectBean()
    /**
     * Rows bound by the adapter; setDetails always assigns a non-null list here before setAdapter
     * runs.
     */
    private var orderList: MutableList<PaymentSlipMsgDetailBean.ResultObjectBean.OrderMainListBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_slip_msg_details)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        val includeTitleTitle = findViewById<TextView>(R.id.includeTitle_title)
        includeTitleTitle.text = "付款单详情"
        // The `!!` throws if the extra is absent, so callers must start this activity with a
        // "billID" string.
        billID = intent.getStringExtra("billID")!!
        getPaymentSlipDetails()
    }

    @Event(value = [R.id.includeTitle_back, R.id.slipMsgDetails_disagreeBtn, R.id.slipMsgDetails_agreeBtn])
    private fun onClick(view: View) {
        when (view.id) {
            R.id.includeTitle_back -> finish()
            // Only left() acts here, calling getBtnData(1); right() and min() are empty, so they
            // send nothing.
            R.id.slipMsgDetails_agreeBtn -> DialogUtils.twoDialog(context as Activity?,
                    "提示", "同意?", "确定", "取消",
                    object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            getBtnData(1)
                        }

                        override fun right() {}
                        override fun min() {}
                    })

            // Same dialog flow as agree, but left() sends status -1.
            R.id.slipMsgDetails_disagreeBtn -> DialogUtils.twoDialog(context as Activity?,
                    "提示", "不同意?", "确定", "取消",
                    object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            getBtnData(-1)
                        }

                        override fun right() {}
                        override fun min() {}
                    })

            else -> {
            }
        }
    }

    /**
     * 按钮点击事件
     */
    private fun getBtnData(status: Int) {
        // Builds the request body from detailsData plus the chosen status. For example, status -1
        // puts messageStatus -1 in the body and posts it to paymentCancellationNotice. Any status
        // other than 1 or -1 builds the body but posts nothing.
        val dataOb = JSONObject()
        dataOb["id"] = detailsData.id
        dataOb["fnReceivableId"] = detailsData.fnReceivableId
        dataOb["messageStatus"] = status
        dataOb["payUserId"] = detailsData.payUserId
        dataOb["receivablePersonId"] = detailsData.receivablePersonId
        when (status) {
            1 -> changeStatus("/centerCore/financiaMsgOk/paymentAgree", dataOb.toString())
            -1 -> changeStatus("/centerCore/financiaMsgOk/paymentCancellationNotice", dataOb.toString())
            else -> {
            }
        }
    }

    /**
     * 提交审核结果
     */
    private fun changeStatus(postUrl: String, postData: String) {
        // There is no onError override here, so a failed post only gets the base callback's
        // handling.
        httpUtils.post(postUrl).setPostData(postData).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                val baseBean = JsonUtils.parseJson(data, BaseBean::class.java)
                // Shows the server's message from BaseBean whatever its content, without checking
                // a success flag.
                val singleDialog = DialogUtils.singleDialog(context as Activity,
                        "提示", baseBean.message, "确定", null)
                // The list refresh event and finish() wait for the user to dismiss the dialog, so
                // the calling list reloads only after this screen closes.
                singleDialog.setOnDismissListener {
                    EventBus.getDefault().post(EventMessage("refPaymentSlipMsgList"))
                    finish()
                }
            }
        })
    }

    /**
     * 获取详情数据
     */
    private fun getPaymentSlipDetails() {
        // Requests the detail record with the intent's id as the "id" query parameter; this is the
        // only load in this activity.
        httpUtils.get("/centerCore/financiaMsgOk/selectMsgPaymentByMEGId").setParams("id", billID).execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String) {
                super.onError(error)
            }

            override fun onSucceed(data: String) {
                val slipDetailsBean = JsonUtils.parseJson(data, PaymentSlipMsgDetailBean::class.java)
                // Both the bean and its resultObject must pass notEmpty; otherwise a failure
                // dialog is shown and the screen closes when it is dismissed.
                if (notEmpty(slipDetailsBean) && notEmpty(slipDetailsBean.resultObject)) {
                    detailsData = slipDetailsBean.resultObject
                    setDetails()
                } else {
                    val singleDialog = DialogUtils.singleDialog(context as Activity,
                            "提示", "付款单信息获取失败", "确定", null)
                    singleDialog.setOnDismissListener { finish() }
                }
            }
        })
    }

    /**
     * 填充
     */
    private fun setDetails() {
        val btnLayout = findViewById<LinearLayout>(R.id.slipMsgDetails_btnLayout)
        btnLayout.visibility = View.GONE
        val typeText = findViewById<TextView>(R.id.slipMsgDetails_typeText)
        typeText.visibility = View.GONE
        val abstractText = findViewById<TextView>(R.id.slipMsgDetails_abstractText)
        abstractText.visibility = View.GONE
        val timeText = findViewById<TextView>(R.id.slipMsgDetails_timeText)
        // Renders createTime through TimeUtils with a year/month/day and 24-hour time pattern.
        timeText.text = TimeUtils.getTime(detailsData.createTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
        val billMersonage = findViewById<TextView>(R.id.slipMsgDetails_payeeText)
        billMersonage.text = detailsData.billMidName
        val billPernson = findViewById<TextView>(R.id.slipMsgDetails_personText)
        billPernson.text = detailsData.billUserName
        val allPriceText = findViewById<TextView>(R.id.slipMsgDetails_allPriceText)
        allPriceText.text = NumUtils.getDoubleStr(detailsData.billAmountReceivable)
        // Only messageStatus 0 shows the buttons; a status of 1, for example, leaves the row
        // hidden, so a message that has already been handled cannot be answered again.
        if (detailsData.messageStatus == 0) btnLayout.visibility = View.VISIBLE
        // An orderMainList that isEmpty reports as empty is replaced by a new list, so the adapter
        // is never given the bean's own list in that case.
        orderList = if (isEmpty(detailsData.orderMainList)) {
            ArrayList()
        } else {
            detailsData.orderMainList
        }
        setAdapter()
    }

    /**
     * 适配订单
     */
    private fun setAdapter() {
        // The adapter and RecyclerView setup happen once; any later call only swaps the data with
        // setList.
        if (orderAdapter == null) {
            orderAdapter = PaymentSlipMsgDetailsAdapter(orderList)
            val orderRecycler = findViewById<RecyclerView>(R.id.slipMsgDetails_orderRecycler)
            val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            orderRecycler.layoutManager = manager
            orderRecycler.setNestedScrollingEnabled(false)
            orderRecycler.adapter = orderAdapter
        } else if (orderAdapter != null) {
            orderAdapter!!.setList(orderList)
        }
    }

    /**
     * Binds each order's number, seller shop name, price and formatted creation time into the
     * item_payment_slip_details row layout.
     */
    private inner class PaymentSlipMsgDetailsAdapter(data: MutableList<PaymentSlipMsgDetailBean.ResultObjectBean.OrderMainListBean>) : BaseQuickAdapter<PaymentSlipMsgDetailBean.ResultObjectBean.OrderMainListBean, BaseViewHolder>(R.layout.item_payment_slip_details, data) {

        override fun convert(holder: BaseViewHolder, item: PaymentSlipMsgDetailBean.ResultObjectBean.OrderMainListBean) {
            holder.setText(R.id.itemPaymentSlipDetails_codeText, item.ordNo)
                    .setText(R.id.itemPaymentSlipDetails_sellerNameText, item.ordSellerShopName)
                    .setText(R.id.itemPaymentSlipDetails_allPriceText, item.ordPrice)
                    .setText(R.id.itemPaymentSlipDetails_timeText, TimeUtils.getTime(item.createTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss")))
        }
    }
}
