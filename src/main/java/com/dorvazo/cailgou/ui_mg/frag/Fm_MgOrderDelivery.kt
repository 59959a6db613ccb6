/*
 * Shows a paged, pull-to-refresh list of sale orders limited to the status
 * EnumUtils.OrderType.ORDER_IS_SETOUT, with optional filters for shop and paid state. refData sets
 * both filters, resets paging and fetches page 1. A refresh pull clears the paid filter here and
 * in the host MgOrderListActivity before reloading, and a load-more pull appends the next page.
 * The pull listeners, the "refManageOrderDelivery" event and the HTTP callback share orderList,
 * pageNum and isLoadMore. The callback appends rows, advances pageNum after a successful load-more
 * and clears isLoadMore when the request finishes.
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
import com.dorvazo.cailgou.bean.OrderListBean.ResultObjectBean.RowsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.MgOrderListActivity
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类介绍：配送
 */
class Fm_MgOrderDelivery : BaseFragment() {
    /**
     * When true, each request adds ordIsPayed "0"; refData sets this flag and a refresh pull
     * clears it.
     */
    private var ordIsPayed: Boolean = false
    /**
     * Built on the first successful response, then given the current orderList on each later one.
     */
    private var orderListAdapter: MgOrderListAdapter? = null
    /**
     * Rows collected across pages; reSetList assigns a fresh list, which reaches the adapter on
     * the next successful response.
     */
    private var orderList: MutableList<RowsBean> = mutableListOf()
    /**
     * Set by the load-more listener to block overlapping load-more requests; cleared in onFinish.
     */
    private var isLoadMore = false
    /**
     * Last page loaded; load-more requests the one after it.
     */
    private var pageNum = 1
    /**
     * Left empty, no ordSellerShopId is sent.
     */
    private var shopID: String = ""
    override fun getLayoutId(): Int {
        return R.layout.fm_mg_order_delivery
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loadPtr()
    }

    /**
     * 订单列表
     */
    private fun getOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        if (notEmpty(shopID)) {
            postOb.put("ordSellerShopId", shopID)
        }
        //是否支付
        if (ordIsPayed) {
            // When the flag is false the key is left out, so orders are not filtered by paid
            // state.
            postOb.put("ordIsPayed", "0")
        }
        postOb.put("resource", "SALE")
        postOb.put("isExport", "N")
        // Cast throws if the host is not MgOrderListActivity.
        val shopInfo = activity as MgOrderListActivity
        postOb.put("keyWords", shopInfo.getKeyWord())
        // Example: with pageNum 2, a load-more asks for page 3, while a reload asks for page 1.
        postOb.put("pageNum", if (isLoadMore) pageNum + 1 else pageNum)
        postOb.put("pageSize", 10)
        //订单状态
        postOb.put("ordStatus", EnumUtils.OrderType.ORDER_IS_SETOUT)
        activity.httpUtils.post("/centerCore/orderMain/selectOrder")
            .setPostData(postOb.toString())
            .showLoading(loadingShow).execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    // A late response after the view is gone is ignored, because requireView below
                    // would throw.
                    if (this@Fm_MgOrderDelivery.view == null) return
                    val orderBean = JsonUtils.parseJson(data, OrderListBean::class.java)
                    val orderDataList = orderBean.resultObject.rows
                    if (this@Fm_MgOrderDelivery.notEmpty(orderDataList)) {
                        orderList.addAll(orderDataList)
                    }
                    // Any request that is not a load-more and returns no rows shows the hint; an
                    // empty load-more page hides it.
                    if (!isLoadMore && this@Fm_MgOrderDelivery.isEmpty(orderDataList)) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderDelivery_empty).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderDelivery_empty).visibility =
                            View.GONE
                    }
                    setOrderListAdapter()
                    // Example: with 12 records, page 1 gives 10 (still below 12, load-more stays
                    // on), and page 2 adds 2, reaching 12 and switching load-more off.
                    if (orderList.size >= orderBean.resultObject.records) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
                            .resetNoMoreData()
                    }
                    // Advancing only on success makes a failed page request repeat the same page
                    // number next time.
                    if (isLoadMore) {
                        pageNum++
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    isLoadMore = false
                    // isLoadMore is reset before this check, so a request finishing after the view
                    // is gone still unblocks later load-more pulls.
                    if (this@Fm_MgOrderDelivery.view == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
                        .finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
                        .finishRefresh()
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    if (this@Fm_MgOrderDelivery.view == null) return
                    // The hint appears only if nothing is loaded, keeping earlier pages visible
                    // after a failure.
                    if (orderList.isEmpty()) requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderDelivery_empty).visibility =
                        View.VISIBLE
                    // Load-more stays off after an error until a later success calls
                    // resetNoMoreData.
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
                        .finishLoadMoreWithNoMoreData()
                }
            })
    }

    /**
     * 订单列表适配器
     */
    private fun setOrderListAdapter() {
        if (orderListAdapter == null) {
            // The adapter holds the orderList reference; context must be a BaseActivity.
            orderListAdapter = MgOrderListAdapter(context as BaseActivity, orderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderDelivery_recycler)
                .layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderDelivery_recycler)
                .adapter = orderListAdapter
        } else {
            // Passes the new list that reSetList may have swapped in.
            orderListAdapter?.setList(orderList)
        }
    }

    /**
     * 加载刷新
     */
    private fun loadPtr() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
            .setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
            .setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
            .setOnRefreshListener {
                // A refresh drops the paid filter and reports this to the host through
                // setOrdIsPayed(false), then resets paging and reloads page 1 without the loading
                // dialog.
                ordIsPayed = false
                val shopInfo = activity as MgOrderListActivity
                shopInfo.setOrdIsPayed(false)
                reSetList();getOrderList(false)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderDelivery_refLayout)
            .setOnLoadMoreListener {
                // A pull while a load-more is pending is ignored.
                if (!this.isLoadMore) {
                    this.isLoadMore = true
                    getOrderList(false)
                }
            }
    }

    /**
     * 重置列表页码
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        orderList = mutableListOf()
    }

    /**
     * Stores both filters and resets paging before fetching; the fetch is posted to the empty view
     * so it runs later on the main thread, and requireView throws if the view is absent.
     */
    fun refData(shopID: String, ordIsPayed: Boolean, loadingShow: Boolean) {
        this.shopID = shopID
        this.ordIsPayed = ordIsPayed
        reSetList()
        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderDelivery_empty).post {
            getOrderList(loadingShow)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Reloads page 1 for this code, keeping the shop and paid filters from the last refData.
        if (message.messageCode == "refManageOrderDelivery") {
            reSetList()
            getOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Skipping the register call when already registered keeps repeated onStart calls from
        // making EventBus throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistered only at onDestroy, so events can still arrive while the fragment is
        // stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
