/*
 * Shows a paged, pull-to-refresh list of sale orders in a RecyclerView, fetched from the
 * selectOrder endpoint using the host activity's keyword and an optional shop filter. Page 1 is
 * requested after refData, a refresh pull or a "refManageOrderAll" event, each of which first
 * resets paging. A load-more pull requests the next page and appends it. The listeners and the
 * HTTP callback share orderList, pageNum and isLoadMore: the callback appends rows, advances
 * pageNum and clears isLoadMore in onFinish. A response only updates the screen while the
 * fragment's view exists.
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
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类介绍：全部
 */
class Fm_MgOrderAll : BaseFragment() {

    /**
     * Created on the first successful response and reused afterwards, being handed the current
     * orderList each time.
     */
    private var orderListAdapter: MgOrderListAdapter? = null
    /**
     * Collects rows across pages; reSetList swaps in a new list rather than clearing this one, so
     * the adapter keeps the old list until setOrderListAdapter passes it the new one.
     */
    private var orderList: MutableList<RowsBean> = mutableListOf()
    /**
     * True while a load-more request is pending; the load-more listener sets it to block a second
     * request, and onFinish clears it.
     */
    private var isLoadMore = false
    /**
     * Last page that was loaded; a load-more asks for pageNum + 1, and only a successful one
     * advances it.
     */
    private var pageNum = 1
    /**
     * Empty means the request is sent without ordSellerShopId.
     */
    private var shopID: String = ""
    override fun getLayoutId(): Int {
        return R.layout.fm_mg_order_all
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Only listeners are installed here; nothing is fetched until refData, a pull or an event
        // asks for it.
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
        postOb.put("resource", "SALE")
        postOb.put("isExport", "N")
        // The host must be MgOrderListActivity; any other host makes this cast throw.
        val shopInfo = activity as MgOrderListActivity
        postOb.put("keyWords", shopInfo.getKeyWord())
        // Example: once page 1 is shown, pageNum is 1, so a load-more sends 2, while a refresh,
        // having reset paging, sends 1.
        postOb.put("pageNum", if (isLoadMore) pageNum + 1 else pageNum)
        postOb.put("pageSize", 10)
        activity.httpUtils.post("/centerCore/orderMain/selectOrder")
            .setPostData(postOb.toString())
            .showLoading(loadingShow).execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    // A response that arrives after the view is destroyed is dropped, since the
                    // steps below look up views.
                    if (this@Fm_MgOrderAll.view == null) return
                    val orderBean = JsonUtils.parseJson(data, OrderListBean::class.java)
                    val orderDataList = orderBean.resultObject.rows
                    if (this@Fm_MgOrderAll.notEmpty(orderDataList)) {
                        orderList.addAll(orderDataList)
                    }
                    // The empty hint appears only when a fresh first-page request returns no rows;
                    // an empty load-more page keeps what is already shown.
                    if (pageNum == 1 && !isLoadMore && this@Fm_MgOrderAll.isEmpty(orderDataList)) {
                        this@Fm_MgOrderAll.view?.findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderAll_empty)
                            ?.visibility = View.VISIBLE
                    } else {
                        this@Fm_MgOrderAll.view?.findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderAll_empty)
                            ?.visibility = View.GONE
                    }
                    setOrderListAdapter()
                    // records is the server's total; with 25 records, three pages of 10 reach 25
                    // and load-more is turned off, while after two pages (20) it stays enabled.
                    if (orderList.size >= orderBean.resultObject.records) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
                            .resetNoMoreData()
                    }
                    // Because pageNum advances only here, a failed request for page 2 is retried
                    // as page 2 on the next pull.
                    if (isLoadMore) {
                        pageNum++
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Cleared for success and failure alike, so the next load-more pull is
                    // accepted.
                    isLoadMore = false
                    this@Fm_MgOrderAll.view?.findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
                        ?.finishLoadMore()
                    this@Fm_MgOrderAll.view?.findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
                        ?.finishRefresh()
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    // The hint shows only if no rows were ever loaded, so a failed later page
                    // leaves the list visible; load-more then stays off until a later success
                    // calls resetNoMoreData.
                    if (orderList.isEmpty()) {
                        this@Fm_MgOrderAll.view?.findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderAll_empty)
                            ?.visibility = View.VISIBLE
                    }
                    this@Fm_MgOrderAll.view?.findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
                        ?.finishLoadMoreWithNoMoreData()
                }
            })
    }

    /**
     * 订单列表适配器
     */
    private fun setOrderListAdapter() {
        if (orderListAdapter == null) {
            // The adapter receives the orderList reference itself; context must be a BaseActivity
            // for this cast.
            orderListAdapter = MgOrderListAdapter(context as BaseActivity, orderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderAll_recycler)
                .layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmMgOrderAll_recycler)
                .adapter = orderListAdapter
        } else {
            // Needed after reSetList, which replaced orderList with a list the adapter does not
            // hold.
            orderListAdapter?.setList(orderList)
        }
    }

    /**
     * 加载刷新
     */
    private fun loadPtr() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
            .setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
            .setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
            .setOnRefreshListener { reSetList();getOrderList(false) }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderAll_refLayout)
            .setOnLoadMoreListener {
                // Further pulls are ignored while a load-more is pending.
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
     * Sets a new shop filter and resets paging. The fetch is posted to the empty view so it runs
     * later on the main thread rather than inside this call, and requireView throws if the view
     * does not exist yet.
     */
    fun refData(shopID: String, loadingShow: Boolean) {
        this.shopID = shopID
        reSetList()
        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgOrderAll_empty).post {
            getOrderList(loadingShow)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only this message code triggers a reload, and only while the view exists.
        if (message.messageCode == "refManageOrderAll" && view != null) {
            reSetList()
            getOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // The check stops repeated onStart calls from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Registration lasts from the first onStart until onDestroy, so events can still arrive
        // while the fragment is stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
