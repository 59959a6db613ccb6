/*
 * Shows a paged, pull-to-refresh list of bills from the group-buying bill endpoint, filtered by
 * the begin time, end time and name held by the host PurchaseBillActivity, ten rows per request.
 * The first load shows a loading indicator; pull-to-refresh, load-more and the EventBus
 * "refPurchaseBillFinish" message load without it. Each success appends rows to billList, toggles
 * the empty view, updates the adapter and closes load-more once the row count reaches the server's
 * records total. pageNum holds the last page loaded, and isLoadMore keeps load-more requests from
 * overlapping.
 */
package com.dorvazo.cailgou.ui_mg.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PurchaseBillAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PurchaseBillListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.PurchaseBillActivity
import com.dorvazo.cailgou.utils.JsonUtils
import kotlinx.android.synthetic.main.fm_purchase_bill_finish.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_PurchaseBillFinish : BaseFragment() {

    private var purchaseBillAdapter: PurchaseBillAdapter? = null
    private var billList: MutableList<PurchaseBillListBean.ResultObjectBean.RowsBean> =
        mutableListOf()


    private var isLoadMore = false
    private var pageNum = 1


    private var startTime = ""
    private var endTime = ""
    private var merchantName = ""

    override fun getLayoutId(): Int {
        return R.layout.fm_purchase_bill_finish
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        getBillList(true)
    }

    /**
     * loadingShow only decides whether the request shows its loading indicator; initView passes
     * true, every other caller false.
     */
    private fun getBillList(loadingShow: Boolean) {
        val postOb = JSONObject()
        // The filters are read from the host activity on each call, so a reload after the activity
        // changes them sends the new values; the host must be a PurchaseBillActivity or the cast
        // throws.
        postOb["begin"] = (activity as PurchaseBillActivity).startTime
        postOb["end"] = (activity as PurchaseBillActivity).endTime
        // Fixed bill type sent with every request.
        postOb["jcBillType"] = "WC"
        postOb["likeName"] = (activity as PurchaseBillActivity).merchantName

        // Load-more asks for pageNum + 1, e.g. 2 after the first page; pageNum itself moves only
        // after that page arrives.
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postOb["pageSize"] = 10
        (activity).httpUtils
            .post("/base/orderJcBill/selectGroupBuying")
            .setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val billListBean = JsonUtils.parseJson(
                        data,
                        PurchaseBillListBean::class.java
                    ) as PurchaseBillListBean
                    val billDataList = billListBean.resultObject.rows
                    if (notEmpty(billDataList)) {
                        billList.addAll(billDataList)
                    }
                    // Only a fresh first page with no rows shows the empty view; an empty later
                    // page hides it.
                    if (!isLoadMore && pageNum == 1 && isEmpty(billDataList)) {
                        fmPurchaseBillFinish_empty.visibility = View.VISIBLE

                    } else {
                        fmPurchaseBillFinish_empty.visibility = View.GONE

                    }
                    setBillListAdapter()
                    // For example, records = 15 closes load-more once the second page adds 5 rows
                    // to the first 10; a shorter count reopens it.
                    if (billList.size >= billListBean.resultObject.records) {
                        fmPurchaseBillFinish_refLayout.finishLoadMoreWithNoMoreData()

                    } else {
                        fmPurchaseBillFinish_refLayout.resetNoMoreData()

                    }
                    if (isLoadMore) {
                        pageNum += 1
                    }

                }

                // An error shows the empty view and closes load-more whatever rows are already
                // listed; a later success with fewer rows than records reopens it.
                override fun onError(error: String) {
                    super.onError(error)
                    fmPurchaseBillFinish_empty.visibility = View.VISIBLE
                    fmPurchaseBillFinish_refLayout.finishLoadMoreWithNoMoreData()
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clears the load-more guard so the next pull can start a request, then stops
                    // both layout animations.
                    isLoadMore = false
                    fmPurchaseBillFinish_refLayout.finishLoadMore()
                    fmPurchaseBillFinish_refLayout.finishRefresh()
                }
            })

    }

    private fun setBillListAdapter() {

        if (purchaseBillAdapter == null) {
            // The adapter is created once, with the host cast to BaseActivity, around the list
            // object current at that time.
            purchaseBillAdapter = PurchaseBillAdapter(context as BaseActivity, billList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            fmPurchaseBilFinish_recycler.layoutManager = productManager
            fmPurchaseBilFinish_recycler.adapter = purchaseBillAdapter
        } else {
            // reSetList replaces billList with a new object, so later loads pass the current list
            // to the adapter.
            purchaseBillAdapter?.setList(billList)
        }

    }

    /**
     * 加载更多 及 下拉刷新
     */
    private fun loadPtr() {
        // Load-more waits for the user's pull rather than firing automatically at the list end.
        fmPurchaseBillFinish_refLayout.setEnableAutoLoadMore(false)
        fmPurchaseBillFinish_refLayout.setEnableLoadMore(true)
        fmPurchaseBillFinish_refLayout.setOnRefreshListener {
            reSetList()
            getBillList(false)
        }
        fmPurchaseBillFinish_refLayout.setOnLoadMoreListener {
            // Ignores a pull while a load-more is still pending.
            if (!isLoadMore) {
                isLoadMore = true
                getBillList(false)
            }
        }
    }

    /**
     * Back to page one with a new empty list, so the next getBillList call rebuilds the rows from
     * scratch.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        billList = mutableListOf()
    }

    /**
     * Delivered on the main thread; clears paging and reloads without the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refPurchaseBillFinish") {
            reSetList()
            getBillList(false)
        }

    }

    override fun onStart() {
        super.onStart()
        // EventBus throws on a second register of the same subscriber, and onStart can run more
        // than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}
