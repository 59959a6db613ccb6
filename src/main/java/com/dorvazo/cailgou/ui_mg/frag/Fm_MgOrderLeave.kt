/*
 * Shows sale orders in the ORDER_NO_SETOUT state, fetched from the selectOrder endpoint ten at a
 * time into a RecyclerView inside a SmartRefreshLayout. initView only wires the pull listeners.
 * Loading starts from refData, from an EventBus message with code refManageOrderLeave, or from a
 * pull. All of these except load-more call reSetList first and so fetch page 1 again. Each request
 * filters by the keyword from the host, which must be a MgOrderListActivity or the cast throws,
 * and by shopID when it is set.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 管理后台 - 商家已发货
 */
class Fm_MgOrderLeave : BaseFragment() {

    /**
     * Set while a load-more request is in flight. It blocks a second pull, makes the request ask
     * for pageNum + 1 and lets onSucceed advance pageNum. onFinish clears it.
     */
    private var isLoadMore = false

    private var orderListAdapter: MgOrderListAdapter? = null
    /**
     * reSetList swaps in a new list rather than clearing this one, so the adapter, built with the
     * first list, must be given each new list again.
     */
    private var orderList: MutableList<OrderListBean.ResultObjectBean.RowsBean> = mutableListOf()
    private var pageNum = 1
    private var shopID = ""

    override fun getLayoutId(): Int {
        return R.layout.fm_mg_order_leave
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
        postOb["keyWords"] = (activity as MgOrderListActivity).getKeyWord()
        // pageNum is the last page that arrived. With page 2 loaded a pull sends 3, while a
        // refresh sends 1 because reSetList has reset pageNum.
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postOb["pageSize"] = 10
        postOb["ordStatus"] = EnumUtils.OrderType.ORDER_NO_SETOUT
        activity.httpUtils.post("/centerCore/orderMain/selectOrder")
            .setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    // Responses can arrive after the view is destroyed, and requireView would then
                    // throw.
                    if (this@Fm_MgOrderLeave.view == null) return
                    // Only an error with no rows loaded shows the empty view and closes load-more. A
                    // failed later page keeps the rows, and load-more can try it again.
                    if (orderList.isEmpty()) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderLeave_empty).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    isLoadMore = false
                    if (this@Fm_MgOrderLeave.view == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    if (this@Fm_MgOrderLeave.view == null) return
                    val orderListBean = JsonUtils.parseJson(data, OrderListBean::class.java) as OrderListBean
                    val orderDataList = orderListBean.resultObject.rows
                    if (notEmpty(orderDataList)) {
                        orderList.addAll(orderDataList)
                    }
                    // Only an empty first page from a fresh load shows the empty view. An empty
                    // later page leaves the rows already shown on screen.
                    if (!isLoadMore && pageNum == 1 && isEmpty(orderDataList)) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderLeave_empty).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderLeave_empty).visibility = View.GONE
                    }
                    setOrderListAdapter()

                    // records is the server's total. With 23 records and pages of 10, the sizes
                    // run 10, 20 and 23. Only the third page locks the footer with no more data.
                    // Before that, resetNoMoreData unlocks it, which also undoes an earlier lock
                    // after a refresh.
                    if (orderList.size >= orderListBean.resultObject.records) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).resetNoMoreData()
                    }
                    // pageNum advances only after the rows are in. A failed load-more leaves it
                    // unchanged, so the next pull asks for the same page again.
                    if (isLoadMore) {
                        pageNum++
                    }
                }

            })
    }

    private fun setOrderListAdapter() {
        // The adapter and layout manager are made on the first successful response. Later
        // responses pass the current list, which after reSetList is a different object.
        if (orderListAdapter == null) {
            orderListAdapter = MgOrderListAdapter(context as BaseActivity, orderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderLeave_recycler).layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderLeave_recycler).adapter = orderListAdapter
        } else {
            orderListAdapter?.setList(orderList)
        }
    }

    private fun loadPtr() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).setEnableLoadMore(true)//是否启用上拉加载功能
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).setOnRefreshListener { eRefreshLayout: RefreshLayout? ->
            reSetList()
            getOrderList(false)
        } //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderLeave_refLayout).setOnLoadMoreListener { refreshlayout: RefreshLayout? ->
            if (!isLoadMore) {
                isLoadMore = true
                getOrderList(false)
            }
        } //加载
    }

    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        orderList = mutableListOf()
    }

    fun refData(shopID: String, loadingShow: Boolean) {
        this.shopID = shopID
        reSetList()
        // Posting to the view's queue runs the request on the main thread after the current work,
        // not inside this call.
        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderLeave_empty).post { getOrderList(loadingShow) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refManageOrderLeave") {
            reSetList()
            getOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if one subscriber registers twice, and onStart runs each time the
        // fragment starts again.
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
