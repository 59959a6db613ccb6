/*
 * Shows a paged list of orders with status EnumUtils.OrderType.ORDER_FINISH, loaded from the
 * selectOrder endpoint into a RecyclerView inside a SmartRefreshLayout. initView connects refresh
 * and load-more to getOrderList. refData and the EventBus message with code refManageOrderFinish
 * start again from page one. Each successful response appends rows to orderList, refreshes the
 * adapter, updates the empty view and sets the load-more footer by comparing the row count with
 * the reported record count. isLoadMore and pageNum are shared by the listeners and the callback;
 * onFinish clears isLoadMore after each request.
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

class Fm_MgOrderFinish : BaseFragment() {
    /**
     * Marks a pending load-more request. It is set by the load-more listener and cleared in
     * onFinish and reSetList.
     */
    private var isLoadMore = false
    /**
     * The highest page merged so far. Refresh paths reset it to 1, and only a successful load-more
     * raises it. Example: 1 becomes 2 after page 2 arrives.
     */
    private var pageNum = 1
    /**
     * Rows from every page fetched since the last reset, in response order. This list is what the
     * adapter shows.
     */
    private var orderList: MutableList<OrderListBean.ResultObjectBean.RowsBean> = mutableListOf()
    /**
     * Set by refData. When empty, the request carries no ordSellerShopId.
     */
    private var shopID = ""

    private var orderListAdapter: MgOrderListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fm_mg_order_finish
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
        // The hosting activity must be MgOrderListActivity, because the keyword is read through
        // this cast.
        postOb["keyWords"] = ((activity) as MgOrderListActivity).getKeyWord()
        // A load-more request asks for the next page; pageNum only advances once it succeeds
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum

        postOb["pageSize"] = 10
        postOb["ordStatus"] = EnumUtils.OrderType.ORDER_FINISH
        activity.httpUtils.post("/centerCore/orderMain/selectOrder").setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    // Returns without touching UI when the response arrives after the view is
                    // destroyed, since requireView would throw.
                    if (this@Fm_MgOrderFinish.view == null) return
                    val orderListBean = JsonUtils.parseJson(
                        data,
                        OrderListBean::class.java
                    ) as OrderListBean
                    val orderDataList = orderListBean.resultObject.rows
                    if (notEmpty(orderDataList)) {
                        orderList.addAll(orderDataList)
                    }
                    // Shows the empty view only when a page-1 request that is not a load-more
                    // yields no rows. An empty load-more page keeps the list visible.
                    if (!isLoadMore && pageNum == 1 && isEmpty(orderDataList)) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderFinish_empty).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderFinish_empty).visibility =
                            View.GONE
                    }
                    setOrderListAdapter()
                    // Example: records 14 with pages of 10. The size is 10 after page 1, so
                    // load-more stays enabled, and 14 after page 2, so the footer shows no more
                    // data.
                    if (orderList.size >= orderListBean.resultObject.records) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout)
                            .resetNoMoreData()
                    }
                    // Raising pageNum only on success means a failed load-more requests the same
                    // page again.
                    if (isLoadMore) {
                        ++pageNum
                    }
                }

                override fun onError(error: String) {
                    super.onError(error)
                    if (this@Fm_MgOrderFinish.view == null) return
                    // When rows are already shown, a failure changes neither the empty view nor
                    // the no-more-data state; onFinish still closes the footer and header.
                    if (orderList.isEmpty()) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderFinish_empty).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout)
                            .finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // The flag is reset before the view check, so a later load-more is not blocked
                    // even if the view is gone.
                    isLoadMore = false
                    if (this@Fm_MgOrderFinish.view == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout).finishRefresh()
                }
            })
    }

    /**
     * Creates the adapter and vertical layout manager on the first call, then reuses the adapter.
     * setList passes the current orderList, which reSetList may have replaced.
     */
    private fun setOrderListAdapter() {
        if (orderListAdapter == null) {
            orderListAdapter = MgOrderListAdapter(context as BaseActivity, orderList)
            val productManager = LinearLayoutManager(context , LinearLayoutManager.VERTICAL , false)
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderFinish_recycler).layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderFinish_recycler).adapter = orderListAdapter
        } else {
            orderListAdapter?.setList(orderList)
        }
    }

    private fun loadPtr() {
        // Auto load-more is off, so reaching the end of the list does not fetch the next page
        // until the user pulls.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout).setOnRefreshListener {
            reSetList()
            getOrderList(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderFinish_refLayout).setOnLoadMoreListener {
            // Ignores a second load-more gesture while one is in flight, which keeps pageNum + 1
            // pointing at one page.
            if (!isLoadMore) {
                isLoadMore = true
                getOrderList(false)
            }
        }
    }

    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // Replaces the list instead of clearing it. The adapter holds the previous list until
        // setOrderListAdapter calls setList.
        orderList = ArrayList()
    }

    /**
     * Can only be called once the view exists. Posting to the view delays the request until the
     * current main-thread work ends.
     */
    fun refData(shopID: String, loadingShow: Boolean) {
        this.shopID = shopID
        reSetList()
        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderFinish_empty).post {
            getOrderList(loadingShow)
        }
    }

    /**
     * Delivered on the main thread. Only the code refManageOrderFinish triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refManageOrderFinish") {
            reSetList()
            getOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is checked because onStart repeats across visibility changes and EventBus
        // rejects registering the same subscriber twice.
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
