/*
 * Shows a paged list of orders with status EnumUtils.OrderType.ORDER_EXAMINE, fetched from the
 * selectOrder endpoint and shown in a RecyclerView inside a SmartRefreshLayout. initView connects
 * pull-to-refresh and load-more to getOrderList. refData and a matching EventBus message restart
 * the list from page one. Each successful response appends rows to orderList, updates the adapter,
 * toggles the empty view and compares the collected size with the reported record count to decide
 * whether more pages remain. The listeners and the callback share isLoadMore and pageNum, so only
 * one load-more runs until onFinish clears the flag.
 */
package com.dorvazo.cailgou.ui_mg.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.MgOrderListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.OrderListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.MgOrderListActivity
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_MgOrderExamine : BaseFragment() {
    /**
     * True while a load-more request is pending. The load-more listener sets it; reSetList and
     * onFinish clear it.
     */
    private var isLoadMore = false
    /**
     * The last page merged into orderList. Example: with pageNum 1, a load-more requests page 2,
     * success raises pageNum to 2, and the next load-more requests page 3.
     */
    private var pageNum = 1
    /**
     * Collects rows across pages. reSetList replaces it with a new list, and setOrderListAdapter
     * hands the current reference to the adapter.
     */
    private var orderList: MutableList<OrderListBean.ResultObjectBean.RowsBean> = mutableListOf()
    /**
     * When empty, ordSellerShopId is left out of the request body.
     */
    private var shopID = ""

    private var orderListAdapter: MgOrderListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fm_mg_order_examine
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
    }

    private fun getOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        if (notEmpty(shopID)) {
            postOb["ordSellerShopId"] = shopID
        }
        postOb["resource"] = "SALE"
        postOb["isExport"] = "N"
        // Requires the host activity to be MgOrderListActivity; any other host makes this cast
        // throw.
        postOb["keyWords"] = ((activity) as MgOrderListActivity).getKeyWord()
        // A load-more request asks for the next page; pageNum only advances once it succeeds
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum

        postOb["pageSize"] = 10
        postOb["ordStatus"] = EnumUtils.OrderType.ORDER_EXAMINE
        activity.httpUtils.post("/centerCore/orderMain/selectOrder").setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    // The response can arrive after the view is destroyed, and the requireView
                    // calls below would throw then.
                    if (this@Fm_MgOrderExamine.view == null) return
                    val orderListBean = JsonUtils.parseJson(
                        data,
                        OrderListBean::class.java
                    ) as OrderListBean
                    val orderDataList = orderListBean.resultObject.rows
                    if (notEmpty(orderDataList)) {
                        orderList.addAll(orderDataList)
                    }
                    // The empty view appears only when a non-load-more request on page 1 returns
                    // no rows. An empty load-more page leaves the rows already shown visible.
                    if (!isLoadMore && pageNum == 1 && isEmpty(orderDataList)) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderExamine_empty).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderExamine_empty).visibility =
                            View.GONE
                    }
                    setOrderListAdapter()
                    // Example: records is 25 and pages hold 10, so the size goes 10, 20, 25. At 25
                    // the footer switches to no-more-data. Below that, resetNoMoreData re-enables
                    // load-more after an earlier no-more-data state.
                    if (orderList.size >= orderListBean.resultObject.records) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout)
                            .resetNoMoreData()
                    }
                    // pageNum advances only here, so a failed load-more asks for the same page
                    // again next time.
                    if (isLoadMore) {
                        ++pageNum
                    }
                }

                override fun onError(error: String) {
                    super.onError(error)
                    if (this@Fm_MgOrderExamine.view == null) return
                    // On failure the footer enters the no-more-data state whether or not rows are
                    // already shown.
                    if (orderList.isEmpty()) requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderExamine_empty).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout)
                        .finishLoadMoreWithNoMoreData()
                }

                override fun onFinish() {
                    super.onFinish()
                    // The flag is cleared before the view check, so it resets even when the view
                    // is gone.
                    isLoadMore = false
                    if (this@Fm_MgOrderExamine.view == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout).finishRefresh()
                }
            })
    }

    /**
     * The first call builds the adapter around orderList and attaches it with a vertical layout.
     * Later calls pass the current list through setList.
     */
    private fun setOrderListAdapter() {
        if (orderListAdapter == null) {
            orderListAdapter = MgOrderListAdapter(context as BaseActivity, orderList)
            val productManager = LinearLayoutManager(context , LinearLayoutManager.VERTICAL , false)
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderExamine_recycler).layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderExamine_recycler).adapter = orderListAdapter
        } else {
            orderListAdapter?.setList(orderList)
        }
    }

    private fun loadPtr() {
        // Load-more runs only when the user pulls up, not automatically on reaching the end of the
        // list.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout).setOnRefreshListener {
            reSetList()
            getOrderList(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderExamine_refLayout).setOnLoadMoreListener {
            // Pulls made while a load-more is pending are ignored, so the same page is not
            // requested twice.
            if (!isLoadMore) {
                isLoadMore = true
                getOrderList(false)
            }
        }
    }

    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // A new list instead of clear(): the adapter keeps the old reference until setList passes
        // this one.
        orderList = ArrayList()
    }

    /**
     * Requires the view to exist, because of requireView. The request is posted to the view's
     * message queue, so it runs after the current main-thread work.
     */
    fun refData(shopID: String, loadingShow: Boolean) {
        this.shopID = shopID
        reSetList()
        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderExamine_empty).post {
            getOrderList(loadingShow)
        }
    }

    /**
     * Runs on the main thread, where the view may be changed. Only this message code reloads from
     * page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refManageOrderExamine") {
            reSetList()
            getOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart can run many times, and EventBus throws if the same subscriber registers twice.
        // Unregistering happens only in onDestroy, so events also arrive while the fragment is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) { //加上判断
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
