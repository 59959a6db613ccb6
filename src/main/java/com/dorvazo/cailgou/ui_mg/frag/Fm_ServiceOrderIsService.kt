/*
 * Shows the service orders in a vertical list with pull-to-refresh and pull-up load-more. initView
 * first sets up the refresh layout (loadPtr) and then fills the list from the fixed in-memory
 * orderList through ServiceOrderListAdapter. The refresh listener sends code 0 and the load-more
 * listener sends code 1 through sendMsg. msgManagement maps those same codes back to finishRefresh
 * and finishLoadMore, so the two sides must keep the same numbers.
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

class Fm_ServiceOrderIsService : BaseFragment() {

    /**
     * Fixed list of four entries handed straight to the adapter; no request fills or changes it.
     */
    private val orderList = arrayListOf("2", "2", "2", "2")

    override fun getLayoutId(): Int = R.layout.fm_service_order_is_service

    /**
     * requireView throws if the fragment has no view yet, so this relies on initView running after
     * the layout is inflated.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        getOrderList()
    }

    private fun getOrderList() {
        setAdapter()
    }

    private fun setAdapter() {
        val orderAdapter = ServiceOrderListAdapter(context, orderList)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.fmServiceOrderIsService_recycler).layoutManager =
                layoutManager
        requireView().findViewById<RecyclerView>(R.id.fmServiceOrderIsService_recycler).adapter = orderAdapter
    }

    private fun loadPtr() {
        // Auto load-more is off while load-more stays on, so more items load only on a manual
        // pull-up.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderIsService_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderIsService_refLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderIsService_refLayout).setOnRefreshListener { sendMsg(0, 2) }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderIsService_refLayout).setOnLoadMoreListener { sendMsg(1, 2) }
    }

    /**
     * Codes other than 0 and 1 are ignored.
     */
    override fun msgManagement(what: Int) {
        when (what) {
            0 -> requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderIsService_refLayout)
                    .finishRefresh()
            1 -> requireView().findViewById<SmartRefreshLayout>(R.id.fmServiceOrderIsService_refLayout)
                    .finishLoadMore()
        }
    }
}
