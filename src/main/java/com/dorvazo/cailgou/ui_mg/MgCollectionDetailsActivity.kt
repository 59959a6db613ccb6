/*
 * Shows a paged list of collection records for the merchant id and optional shop passed in the
 * launching Intent, filtered by a date range and a payment method the user can change. initView
 * reads the extras, sets up the refresh layout and loads page one. Every filter change or
 * pull-to-refresh calls reSetList and then getDetailsData, while pull-up sets isLoadMore and asks
 * for the next page. collectionList, pageNum and isLoadMore are shared by these paths, and the
 * adapter is created once and then handed the current list after each successful response.
 */
package com.dorvazo.cailgou.ui_mg

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CollectionDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.weight.dialog.DialogDefaultSinglePicker
import com.dorvazo.cailgou.weight.dialog.DialogDefaultTimePicker
import kotlinx.android.synthetic.main.activity_mg_collection_details.*
import org.xutils.view.annotation.Event

class MgCollectionDetailsActivity : BaseActivity() {
    /**
     * Range bounds sent to the server as-is; after a picker choice they hold "yyyy-MM-dd 00:00:00"
     * for the start and "yyyy-MM-dd 23:59:59" for the end.
     */
    private var stime = ""
    private var etime = ""
    /**
     * Starts empty, so the first requests send an empty filter; once a picker choice sets WXPAY or
     * ALIPAY, this screen cannot set it back to empty.
     */
    private var paymentMethod = ""
    private var mid = ""
    private var shopId = ""

    /**
     * Accumulates rows across pages; reSetList replaces it with a new instance rather than
     * clearing it.
     */
    private var collectionList: MutableList<CollectionDetailsBean.ResultObjectBean.RowsBean> =
        ArrayList()
    private var collectionAdapter: CollectionDetailsAdapter? = null

    /**
     * Last page that loaded successfully; a load-more request asks for pageNum + 1 and only
     * advances this on success.
     */
    private var pageNum = 1
    /**
     * True while a load-more request is in flight; it blocks a second pull-up and tells
     * getDetailsData to ask for the next page.
     */
    private var isLoadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_collection_details)

        initView()
    }

    private fun initView() {

        loadPtr()

        includeChoseShop_title.text = "线下收款明细"
        includeChoseShop_title.setCompoundDrawables(null, null, null, null)

        if (intent != null) {
            // shopID is optional, but merchantMid, startTime and endTime use !!, so a missing
            // extra throws here.
            if (notEmpty(intent.getStringExtra("shopID"))) shopId = intent.getStringExtra("shopID")!!
            mid = intent.getStringExtra("merchantMid")!!
            stime = intent.getStringExtra("startTime")!!
            etime = intent.getStringExtra("endTime")!!
        }

        collectionDetails_timeStart.text = TimeUtils.getTime(stime, "yyyy-MM-dd")
        collectionDetails_timeEnd.text = TimeUtils.getTime(etime, "yyyy-MM-dd")

        getDetailsData(true)
    }

    private fun getDetailsData(loadingShow: Boolean) {
        val postDataOb = JSONObject()
        postDataOb["stime"] = stime
        postDataOb["etime"] = etime
        postDataOb["paymentMethod"] = paymentMethod
        postDataOb["mid"] = mid
        postDataOb["shopId"] = shopId
        val pageOb = JSONObject()
        // Example: after page 1 loads, pageNum is 1 and a pull-up sends page 2; a success raises
        // pageNum to 2, and a failure leaves it at 1, so the next pull-up asks for page 2 again.
        pageOb["page"] = if (isLoadMore) pageNum + 1 else pageNum
        pageOb["pageSize"] = 20
        postDataOb["paging"] = pageOb

        httpUtils.post("/base/qrCodeOrder/appQrCodeInfo")
            .setPostData(postDataOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                // onSucceed reads isLoadMore to decide whether to advance pageNum, so paging
                // depends on this reset not happening before that check.
                override fun onFinish() {
                    super.onFinish()
                    isLoadMore = false
                    collectionDetails_refLayout.finishLoadMore()
                    collectionDetails_refLayout.finishRefresh()
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    // The empty view is shown only when nothing has loaded; a failed load-more
                    // keeps the rows already on screen.
                    if (collectionList.isEmpty()) {
                        collectionDetails_empty.visibility = View.VISIBLE
                        collectionDetails_refLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onSucceed(data: String?) {
                    val detailsBean = JsonUtils.parseJson(data, CollectionDetailsBean::class.java)
                    val detailsDataList = detailsBean.resultObject.rows

                    // A null or empty page adds nothing but still goes through the empty-view and
                    // no-more-data checks below.
                    if (notEmpty(detailsDataList)) collectionList.addAll(detailsDataList)

                    // null-safe emptiness check on the page just received
                    if (!isLoadMore && pageNum == 1 && isEmpty(detailsDataList)) {
                        collectionDetails_empty.visibility = View.VISIBLE
                    } else {
                        collectionDetails_empty.visibility = View.GONE
                    }

                    setCollectionAdapter()

                    // records is the server's total. With records = 45, three pages (20 + 20 + 5)
                    // give 45 >= 45 and load-more stops; after two pages, 40 < 45 re-enables it.
                    if (collectionList.size >= detailsBean.resultObject.records) {
                        collectionDetails_refLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        collectionDetails_refLayout.resetNoMoreData()
                    }

                    // Advance only after the rows are appended, so pageNum always matches what
                    // collectionList holds.
                    if (isLoadMore) pageNum++
                }
            })
    }

    @Event(
        R.id.includeChoseShop_back,
        R.id.collectionDetails_timeStart,
        R.id.collectionDetails_timeEnd,
        R.id.collectionDetails_payType
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> finish()
            R.id.collectionDetails_payType -> showPayTypeChose()
            R.id.collectionDetails_timeStart -> {
                DialogDefaultTimePicker(
                    context,
                    object : DialogDefaultTimePicker.OnConfirmClickListener() {
                        override fun confirm(timeStr: String) {

                            val timeStart = "$timeStr 00:00:00"

                            // When the new start and the current end give a negative
                            // TimeUtils.subtractStamp, the choice is rejected and neither the
                            // label nor stime changes.
                            if (notEmpty(etime) && TimeUtils.subtractStamp(
                                    timeStart,
                                    etime
                                ) < 0
                            ) {
                                toast("开始时间必须小于结束时间")
                                return
                            }

                            collectionDetails_timeStart.text = timeStr
                            stime = timeStart

                            // Changing a bound restarts paging from page 1 with the loading dialog
                            // shown.
                            if (notEmpty(stime) && notEmpty(etime)) {
                                reSetList()
                                getDetailsData(true)
                            }
                        }
                    },
                    booleanArrayOf(true, true, true, false, false, false)
                )
                    .setTimeFormat("yyyy-MM-dd")
                    .setTitle("请选择开始时间").showPicker()
            }
            R.id.collectionDetails_timeEnd -> DialogDefaultTimePicker(
                context,
                object : DialogDefaultTimePicker.OnConfirmClickListener() {
                    override fun confirm(timeStr: String) {

                        val timeEnd = "$timeStr 23:59:59"

                        // Same check as for the start, with the new end as the second argument; a
                        // rejected end leaves etime unchanged.
                        if (notEmpty(stime) && TimeUtils.subtractStamp(
                                stime,
                                timeEnd
                            ) < 0
                        ) {
                            toast("结束时间必须大于开始时间")
                            return
                        }

                        collectionDetails_timeEnd.text = timeStr
                        etime = timeEnd

                        if (notEmpty(stime) && notEmpty(etime)) {
                            reSetList()
                            getDetailsData(true)
                        }
                    }
                },
                booleanArrayOf(true, true, true, false, false, false)
            )
                .setTimeFormat("yyyy-MM-dd")
                .setTitle("请选择结束时间").showPicker()
        }
    }

    private fun showPayTypeChose() {
        val strList = ArrayList<String>()
        strList.add("微信支付")
        strList.add("支付宝支付")

        DialogDefaultSinglePicker(context)
            .setData(strList, object : DialogDefaultSinglePicker.OnConfirmClickListener() {
                override fun confirm(position: Int) {

                    collectionDetails_payType.text = strList[position]

                    // Maps the chosen label to the code sent as paymentMethod; getPayStr does the
                    // reverse for each row.
                    when (strList[position]) {
                        "微信支付" -> {
                            paymentMethod = "WXPAY"
                        }
                        "支付宝支付" -> {
                            paymentMethod = "ALIPAY"
                        }
                    }
                    // A new filter invalidates the loaded pages, so the list and page counter are
                    // reset before fetching.
                    reSetList()
                    getDetailsData(true)
                }
            })
            .setTitle("选择支付方式")
            .showPicker()
    }

    /**
     * The first call creates the adapter and layout manager; later calls pass in collectionList
     * again, because reSetList replaces the list object and load-more appends rows the adapter has
     * not drawn yet.
     */
    private fun setCollectionAdapter() {
        if (collectionAdapter == null) {
            collectionAdapter = CollectionDetailsAdapter(collectionList)
            val layoutManager: LinearLayoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            collectionDetails_recycler.layoutManager = layoutManager
            collectionDetails_recycler.adapter = collectionAdapter
        } else {
            collectionAdapter!!.setList(collectionList)
        }
    }

    /**
     * The cast to MutableList succeeds because collectionList is always an ArrayList.
     */
    private inner class CollectionDetailsAdapter(data: List<CollectionDetailsBean.ResultObjectBean.RowsBean>) :
        BaseQuickAdapter<CollectionDetailsBean.ResultObjectBean.RowsBean, BaseViewHolder>(
            R.layout.item_collection_details,
            data as MutableList<CollectionDetailsBean.ResultObjectBean.RowsBean>
        ) {
        override fun convert(
            helper: BaseViewHolder,
            item: CollectionDetailsBean.ResultObjectBean.RowsBean
        ) {
            // Each row shows its pay time, a readable payment label and the price as formatted by
            // NumUtils.getDoubleStr.
            helper.setText(
                R.id.itemCollectionDetails_timeText,
                TimeUtils.getTime(item.payTime)
            ).setText(
                R.id.itemCollectionDetails_payType,
                getPayStr(item.paymentMethod)
            )
                .setText(
                    R.id.itemCollectionDetails_payPrice,
                    NumUtils.getDoubleStr(item.payPrice)
                )
        }
    }

    /**
     * Any code other than WXPAY or ALIPAY falls back to a generic label.
     */
    private fun getPayStr(payType: String): String {
        return when {
            payType == "WXPAY" -> {
                "微信支付"
            }
            payType == "ALIPAY" -> {
                "支付宝支付"
            }
            else -> {
                "其他"
            }
        }
    }

    /**
     * Auto load-more is off, so more pages load only when the user pulls up; refresh and load-more
     * both run without the loading dialog.
     */
    private fun loadPtr() {
        collectionDetails_refLayout.setEnableAutoLoadMore(false)
        collectionDetails_refLayout.setEnableLoadMore(true)
        collectionDetails_refLayout.setOnRefreshListener {
            reSetList()
            getDetailsData(false)
        }
        collectionDetails_refLayout.setOnLoadMoreListener {
            // Ignores a pull-up while a load-more request is still pending, so the same page is
            // not requested twice.
            if (!isLoadMore) {
                isLoadMore = true
                getDetailsData(false)
            }
        }
    }

    /**
     * The adapter still shows the old rows until a successful response passes the new list in
     * through setCollectionAdapter.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        collectionList = ArrayList()
    }
}
