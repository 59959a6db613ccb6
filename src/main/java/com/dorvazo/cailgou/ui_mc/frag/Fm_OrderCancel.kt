/*
 * Shows the paged list of cancelled buy-side orders, using the same request as the all-orders list
 * plus a status filter set to the cancelled value. Refresh and load-more listeners are set before
 * the first request, and each response appends its rows to orderList, shown through one adapter.
 * pageNum holds the last page loaded and isLoadMore marks a load-more in flight; a refresh or an
 * EventBus message with this fragment's code resets both and the list, then requests page one.
 */
package com.dorvazo.cailgou.ui_mc.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.OrderListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import kotlinx.android.synthetic.main.fm_order_cancel.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_OrderCancel : BaseFragment() {

    /**
     * Advanced in onSucceed only during a load-more, so it always names the last page actually
     * received.
     */
    private var pageNum = 1
    /**
     * Guards against overlapping load-more requests and selects pageNum + 1 as the page to fetch.
     */
    private var isLoadMore = false

    private var orderList: MutableList<OrderListBean.ResultObjectBean.RowsBean> = mutableListOf()
    private var orderListAdapter: OrderListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fm_order_cancel
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loadPtr()
        getOrderList(true)

    }

    private fun getOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        postOb.put("resource", "BUY")
        postOb.put("isExport", "N")
        // After page 1, a load-more requests page 2; a refresh resets pageNum and requests 1.
        postOb.put("pageNum", if (isLoadMore) pageNum + 1 else pageNum)
        postOb.put("pageSize", 10)
        //订单状态：70-已取消
        postOb.put("ordStatus", EnumUtils.OrderType.ORDER_CANCEL)
        activity.httpUtils.post("/centerCore/orderMain/selectOrder").setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {

                override fun onError(error: String?) {
                    super.onError(error)
                    // On error the empty view and no-more-data state apply only when no rows were
                    // ever loaded.
                    if (orderList.isEmpty()) {
                        fmOrderCancel_empty.visibility = View.VISIBLE
                        fmOrderCancel_refLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Reached after either outcome, releasing the load-more guard and ending both
                    // refresh and load-more animations.
                    isLoadMore = false
                    fmOrderCancel_refLayout.finishLoadMore()
                    fmOrderCancel_refLayout.finishRefresh()
                }

                override fun onSucceed(data: String?) {
                    val orderListBean =
                        JsonUtils.parseJson(data, OrderListBean::class.java) as OrderListBean
                    val orderDataList = orderListBean.resultObject.rows
                    if (notEmpty(orderDataList)) {
                        orderList.addAll(orderDataList)
                    }

                    // Unlike the all-orders list, emptiness is judged on the accumulated list, so
                    // an empty later page still leaves the rows visible.
                    if (orderList.isEmpty()) {
                        fmOrderCancel_empty.visibility = View.VISIBLE
                    } else {
                        fmOrderCancel_empty.visibility = View.GONE
                    }

                    setOrderListAdapter()

                    // records acts as the total; with 12 records, two pages give 12 rows and
                    // further load-more is disabled.
                    if (orderList.size >= orderListBean.resultObject.records) {
                        fmOrderCancel_refLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        fmOrderCancel_refLayout.resetNoMoreData()
                    }

                    // Must run before onFinish resets isLoadMore, or a fetched page would not be
                    // counted.
                    if (isLoadMore) pageNum++
                }
            })
    }

    private fun setOrderListAdapter() {
        // First success creates the adapter and attaches a vertical layout manager; later ones
        // pass the current list, which may be a fresh instance after a reset.
        if (orderListAdapter == null) {
            orderListAdapter =
                OrderListAdapter(context as BaseActivity?, orderList)
            val productManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            fmOrderCancel_recycler.layoutManager = productManager
            fmOrderCancel_recycler.adapter = orderListAdapter
        } else {
            orderListAdapter?.let { it.setList(orderList) }
        }
    }

    private fun loadPtr() {
        // Keeps load-more manual so scrolling to the end does not trigger a request by itself.
        fmOrderCancel_refLayout.setEnableAutoLoadMore(false)
        //允许加载更多
        fmOrderCancel_refLayout.setEnableLoadMore(true)
        //刷新
        fmOrderCancel_refLayout.setOnRefreshListener {
            reSetList()
            getOrderList(false)
        }
        //加载更多
        fmOrderCancel_refLayout.setOnLoadMoreListener {
            // Ignores repeat pulls while a load-more request is still pending.
            if (!isLoadMore) {
                isLoadMore = true
                getOrderList(false)
            }
        }
    }


    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // A fresh list rather than a cleared one, handed to the adapter through setList on the
        // next success.
        orderList = mutableListOf()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only this code triggers a reload; other messages on the bus are ignored.
        if (message.messageCode == "refMerchantOrderCancel") {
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
        // Unregisters only if still registered, matching the check in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
