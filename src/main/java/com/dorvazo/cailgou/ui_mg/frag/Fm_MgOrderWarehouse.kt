/*
 * Lists sale orders waiting to leave the warehouse (ORDER_DELIVERY) in a RecyclerView under a
 * SmartRefreshLayout, ten rows per request to the selectOrder endpoint. The host screen drives it
 * through refData, and the EventBus code refManageOrderWarehouse reloads it. Both paths, like a
 * pull-down refresh, empty the list and fetch page 1. Pulling up fetches the next page. isLoadMore
 * and pageNum carry paging state between the request and its callbacks.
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
 * 管理后台 - 待出库
 */
class Fm_MgOrderWarehouse : BaseFragment() {

    private var isLoadMore = false

    private var orderListAdapter: MgOrderListAdapter? = null
    /**
     * Every row since the last reSetList. Because reSetList assigns a new list,
     * setOrderListAdapter hands it to the adapter on every response after the first.
     */
    private var orderList: MutableList<OrderListBean.ResultObjectBean.RowsBean> = mutableListOf()
    /**
     * Highest page received so far. Load-more requests the one after it.
     */
    private var pageNum = 1
    /**
     * Shop filter from refData. When blank, ordSellerShopId is left out of the request.
     */
    private var shopID = ""

    override fun getLayoutId(): Int {
        return R.layout.fm_mg_order_warehouse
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
        // For example, with pageNum 1 a pull sends 2, and pageNum becomes 2 only when that page
        // succeeds.
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postOb["pageSize"] = 10
        postOb["ordStatus"] = EnumUtils.OrderType.ORDER_DELIVERY
        activity.httpUtils.post("/centerCore/orderMain/selectOrder")
            .setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    if (this@Fm_MgOrderWarehouse.view == null) return
                    // A failed request with no rows loaded shows the empty view. The footer stays
                    // locked until a successful response calls resetNoMoreData.
                    if (orderList.isEmpty()) requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderWarehouse_empty).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).finishLoadMoreWithNoMoreData()
                }

                override fun onFinish() {
                    super.onFinish()
                    // Cleared before the view check, so load-more is unlocked even when the
                    // response lands after the view is destroyed.
                    isLoadMore = false
                    if (this@Fm_MgOrderWarehouse.view == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    // Late responses are dropped, since requireView throws once the view is gone.
                    if (this@Fm_MgOrderWarehouse.view == null) return
                    val orderListBean = JsonUtils.parseJson(data, OrderListBean::class.java) as OrderListBean
                    val orderDataList = orderListBean.resultObject.rows
                    if (notEmpty(orderDataList)) {
                        // Rows are appended, so after a refresh they go into the list reSetList
                        // just emptied.
                        orderList.addAll(orderDataList)
                    }
                    if (!isLoadMore && pageNum == 1 && isEmpty(orderDataList)) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderWarehouse_empty).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderWarehouse_empty).visibility = View.GONE
                    }
                    setOrderListAdapter()

                    // With 15 records, page 1 brings 10 rows, so the footer is reset. Page 2 adds
                    // 5, reaching 15, so the footer locks with no more data.
                    if (orderList.size >= orderListBean.resultObject.records) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).resetNoMoreData()
                    }
                    if (isLoadMore) {
                        pageNum++
                    }
                }

            })
    }

    private fun setOrderListAdapter() {
        if (orderListAdapter == null) {
            orderListAdapter = MgOrderListAdapter(context as BaseActivity, orderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderWarehouse_recycler).layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderWarehouse_recycler).adapter = orderListAdapter
        } else {
            orderListAdapter?.setList(orderList)
        }
    }

    private fun loadPtr() {
        // The next page loads only on an explicit pull of the footer, not on its own when the list
        // reaches its end.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).setEnableLoadMore(true)//是否启用上拉加载功能
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).setOnRefreshListener { eRefreshLayout: RefreshLayout? ->
            reSetList()
            getOrderList(false)
        } //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderWarehouse_refLayout).setOnLoadMoreListener { refreshlayout: RefreshLayout? ->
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

    /**
     * Called by the host with a new shop filter. It drops all rows and reloads page 1, showing the
     * loading indicator only if loadingShow is true.
     */
    fun refData(shopID: String, loadingShow: Boolean) {
        this.shopID = shopID
        reSetList()
        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderWarehouse_empty).post { getOrderList(loadingShow) }
    }

    /**
     * MAIN mode delivers on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refManageOrderWarehouse") {
            reSetList()
            getOrderList(false)
        }
    }


    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering only here keeps events arriving between onStop and onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}
