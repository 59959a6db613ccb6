/*
 * Shows a fixed in-memory list of four strings through ServiceOrderListAdapter in a
 * pull-to-refresh list; no request is made. Pull-to-refresh and load-more only pass what codes 0
 * and 1 to sendMsg, and msgManagement stops the matching spinner.
 */
package com.dorvazo.cailgou.ui_mg.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.ServiceOrderListAdapter
import com.dorvazo.cailgou.app.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 *    服务订单 - 全部
 */
class Fm_ServiceOrderAll : BaseFragment() {
    /**
     * These fixed values are the only rows the adapter ever gets; refresh and load-more leave them
     * unchanged.
     */
    private val orderList = arrayListOf("1", "2", "3", "4")

    override fun getLayoutId() = R.layout.fm_service_order_all

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loadPtr()
        getOrderList()
    }

    // 获取订单列表
    private fun getOrderList() {
        // No data is fetched here; it only builds the adapter over orderList.
        setAdapter()
    }

    // 设置list
    private fun setAdapter() {
        // A new adapter and layout manager are created on each call, and initView calls this only
        // once.
        val orderAdapter = ServiceOrderListAdapter(context, orderList)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.fmServiceOrderAll_recycler).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.fmServiceOrderAll_recycler).adapter = orderAdapter
    }

    // 加载更多和刷新
    private fun loadPtr() {
        // Auto load-more is off, so load-more runs only when the user pulls up.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderAll_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderAll_refLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderAll_refLayout).setOnRefreshListener {
            // Passes what 0 for refresh and 1 for load-more, matching the cases in msgManagement.
            sendMsg(0, 2)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderAll_refLayout).setOnLoadMoreListener {
            sendMsg(1, 2)
        }
    }

    // 结束刷新 / 加载更多
    override fun msgManagement(what: Int) {
        // 0 stops the refresh and 1 stops the load-more; any other code does nothing.
        when (what) {
            0 -> requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderAll_refLayout).finishRefresh()
            1 -> requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderAll_refLayout).finishLoadMore()
        }
    }
}
