/*
 * Sets up pull-to-refresh on the returns screen, where a pull only ends its own indicator. Each
 * listener passes a code to sendMsg, and msgManagement ends the refresh for 0 or the load-more for
 * 1.
 */
package com.dorvazo.cailgou.ui_mg.frag

import android.os.Bundle
import android.view.View
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 管理后台 - 退货/售后
 */
class Fm_MgOrderReturn : BaseFragment() {

    private val orderList = arrayListOf("1","2","3","4","5","6")


    override fun getLayoutId(): Int {
        return R.layout.fm_mg_order_return
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        getOrderList()
    }

    private fun getOrderList() {
        setAdapter()
    }

    private fun setAdapter() {

    }

    private fun loadPtr() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderReturn_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderReturn_refLayout).setEnableLoadMore(true)//是否启用上拉加载功能
        // The first argument is the code msgManagement later switches on: 0 here for refresh, 1
        // below for load-more.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderReturn_refLayout).setOnRefreshListener { sendMsg(0, 2) } //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderReturn_refLayout).setOnLoadMoreListener { sendMsg(1, 2) }//加载
    }

    /**
     * Any code other than 0 or 1 is ignored, and a call after the view is gone would make
     * requireView throw.
     */
    override fun msgManagement(what: Int) {
        when (what) {
            0 -> requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderReturn_refLayout).finishRefresh()
            1 -> requireView().findViewById<SmartRefreshLayout>(R.id.fmMgOrderReturn_refLayout).finishLoadMore()
        }
    }

}
