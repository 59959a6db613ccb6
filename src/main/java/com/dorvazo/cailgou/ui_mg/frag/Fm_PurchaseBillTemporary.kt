/*
 * Shows one page at a time of bills of type "LQ" from the server in a pull-to-refresh list,
 * filtered by the date range and name read from the hosting PurchaseBillActivity. initView sets up
 * the refresh and load-more gestures, then asks for page 1; each successful response is appended
 * to billList and shown through an adapter that is built once. The fields isLoadMore and pageNum
 * decide which page is requested, and only a successful load-more moves pageNum forward. A
 * pull-to-refresh, or an EventBus message with code "refPurchaseBillTemporary", resets paging and
 * the list before fetching again.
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
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *    采购 - 账单 - 临时
 */

class Fm_PurchaseBillTemporary : BaseFragment() {
    private var purchaseBillAdapter: PurchaseBillAdapter?= null
    private var billList = arrayListOf<PurchaseBillListBean.ResultObjectBean.RowsBean>()      // 账单数据集合
    /**
     * True only while a load-more request is pending; it makes the request ask for the next page
     * and blocks repeated load-more pulls.
     */
    private var isLoadMore: Boolean = false      // 是否加载更多
    /**
     * Last page loaded successfully, starting at 1; a refresh or an event sets it back to 1.
     */
    private var pageNum = 1      // 页数
    private var startTime = ""
    private var endTime = ""
    private var merchantName = ""

    override fun getLayoutId() = R.layout.fm_purchase_bill_temporary

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loadPtr()
        getBillList(true)
    }

    // 获取账单数据
    private fun getBillList(loadingShow: Boolean) {
        val postOb = JSONObject()
        postOb.put("begin",      (activity as PurchaseBillActivity).startTime)
        postOb.put("end",        (activity as PurchaseBillActivity).endTime)
        postOb.put("jcBillType", "LQ")
        postOb.put("likeName",   (activity as PurchaseBillActivity).merchantName)
        // Load-more asks for pageNum + 1 without changing pageNum, so a failed page is asked for
        // again: after page 1, a pull sends 2, success sets pageNum to 2, and the next pull sends
        // 3.
        postOb.put("pageNum",    if (isLoadMore) pageNum + 1 else pageNum)
        postOb.put("pageSize",   10)

        activity.httpUtils.post("/base/orderJcBill/selectGroupBuying")
            .setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack(){
                override fun onError(error: String?) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and closes load-more. A
                    // failed later page keeps the rows, and load-more can try it again.
                    if (billList.isEmpty()) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPurchaseBillTemporary_empty).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                // Clears isLoadMore and stops both the refresh and load-more spinners. onSucceed
                // reads isLoadMore to advance pageNum, so this reset must come after it.
                override fun onFinish() {
                    super.onFinish()
                    isLoadMore = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String?) {
                    val billListBean = JsonUtils.parseJson(data, PurchaseBillListBean::class.java) as PurchaseBillListBean
                    val billDataList = billListBean.resultObject.rows

                    // New rows are appended, so billList holds every page loaded since the last
                    // reset.
                    if (notEmpty(billDataList)) billList.addAll(billDataList)
                    // The empty view shows only when a first-page request that is not a load-more
                    // returns no rows; an empty later page hides it, because earlier rows are
                    // still listed.
                    if (!isLoadMore && pageNum == 1 && isEmpty(billDataList)) requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPurchaseBillTemporary_empty).visibility = View.VISIBLE
                    else requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPurchaseBillTemporary_empty).visibility = View.GONE

                    setBillListAdapter()
                    // The loaded count is compared with records from the response. With records 23
                    // and pages of 10, the sizes go 10, 20, 23, so no-more-data is set only after
                    // the third page.
                    if (billList.size >= billListBean.resultObject.records) requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).finishLoadMoreWithNoMoreData()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).resetNoMoreData()
                    // 如果是加载更多请求，页数控制增
                    if (isLoadMore) pageNum++
                }
            })
    }

    // 配置账单列表
    private fun setBillListAdapter() {
        // The adapter and layout manager are set only once. Later calls pass the current billList
        // through setList, which is needed after reSetList has swapped in a new list object.
        if (purchaseBillAdapter == null) {
            purchaseBillAdapter = PurchaseBillAdapter(context as BaseActivity, billList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmPurchaseBilTemporary_recycler).layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmPurchaseBilTemporary_recycler).adapter = purchaseBillAdapter
        } else purchaseBillAdapter?.setList(billList)
    }

    // 加载更多和刷新
    private fun loadPtr() {
        // Auto load-more is turned off, so the next page is fetched only when the user pulls up.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).setOnRefreshListener {
            reSetList()
            getBillList(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillTemporary_refLayout).setOnLoadMoreListener {
            // A pull that comes while a load-more is still pending is ignored, so the same page is
            // not requested twice.
            if (!isLoadMore) {
                isLoadMore = true
                getBillList(false)
            }
        }
    }

    // 重置数据集合 刷新
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // A new list object replaces the old one; the adapter gets it through setList only when
        // the next request succeeds.
        billList = arrayListOf()
    }

    /**
     * Delivered on the main thread, so the reset and the request start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refPurchaseBillTemporary") {
            reSetList()
            getBillList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart can run many times in the fragment's life, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering happens in onDestroy rather than onStop, so refresh events still reach the
        // fragment while it is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
