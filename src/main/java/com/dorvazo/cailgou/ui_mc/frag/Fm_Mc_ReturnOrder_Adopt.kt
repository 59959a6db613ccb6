/*
 * Lists return orders filtered by the RETURN_ADOPT status, with resource "BUY" and isExport "N",
 * as a paged list with pull-to-refresh and manual load-more. initView sets up the refresh layout
 * and fetches page one. getReturnOrderList's callback appends rows to returnOrderList, updates the
 * adapter through setOrderListAdapter and sets the empty view and the no-more-data state.
 * isLoadMore and pageNum are shared by the refresh listeners and the callback, and a refresh
 * resets them with reSetList.
 */
package com.dorvazo.cailgou.ui_mc.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.ReturnOrderListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.ReturnOrderListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class Fm_Mc_ReturnOrder_Adopt : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fm_merchant_return_order_adopt
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        getReturnOrderList(true)
    }

    private var returnOrderListAdapter: ReturnOrderListAdapter? = null
    private var returnOrderList: MutableList<ReturnOrderListBean.ResultObjectBean.RowsBean> = mutableListOf()
    /**
     * pageNum is the last page already merged into returnOrderList; isLoadMore is true while a
     * load-more request is pending.
     */
    private var pageNum = 1
    private var isLoadMore: Boolean = false
    private fun getReturnOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        postOb["ordBackStatus"] = EnumUtils.ReturnOrderType.RETURN_ADOPT
        postOb["isExport"] = "N"
        postOb["resource"] = "BUY"
        // Load-more asks for pageNum + 1, and pageNum advances only when that page succeeds.
        // Example: after pages 1 and 2, pageNum is 2 and the next pull posts 3. If that fails,
        // pageNum stays 2, so the next pull asks for page 3 again.
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postOb["pageSize"] = 10

        activity.httpUtils.post("/centerCore/orderBack/selectBackOrder")
                .setPostData(postOb.toString())
                .showLoading(loadingShow)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onError(error: String) {
                        super.onError(error)
                        // The response can arrive after the fragment's view is gone, so both
                        // callbacks return early before the view!! lookups.
                        if (view == null) return
                        // The empty view and the closed load-more state apply only when nothing
                        // has loaded yet; rows that are already shown stay in place after a failed
                        // page.
                        if (returnOrderList.isEmpty()) {
                            view!!.findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderAdopt_empty).visibility = View.VISIBLE
                            view!!.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onSucceed(data: String) {
                        if (view == null) return
                        val orderListBean = JsonUtils.parseJson(data, ReturnOrderListBean::class.java) as ReturnOrderListBean
                        val orderDataList = orderListBean.resultObject.rows
                        if (notEmpty(orderDataList))
                            returnOrderList.addAll(orderDataList)

                        // The test uses the page just received, not the merged list, so only an
                        // empty first page shows the empty view.
                        if (!isLoadMore && pageNum == 1 && isEmpty(orderDataList)) {
                            view!!.findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderAdopt_empty).visibility = View.VISIBLE
                        } else {
                            view!!.findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderAdopt_empty).visibility = View.GONE
                        }

                        setOrderListAdapter()

                        // records is the server's total count. Example: with 23 records at 10 per
                        // page, load-more closes after the third page, when the list holds 23
                        // rows.
                        if (returnOrderList.size >= orderListBean.resultObject.records)
                            view!!.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout).finishLoadMoreWithNoMoreData()
                        else
                            view!!.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout).resetNoMoreData()

                        if (isLoadMore)
                            pageNum++
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Clearing the flag lets the load-more listener start another request; the
                        // ?. calls skip the indicator updates when the view is gone.
                        isLoadMore = false
                        view?.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout)?.finishLoadMore()
                        view?.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout)?.finishRefresh()
                    }
                })


    }

    /**
     * 订单列表adapter
     */
    private fun setOrderListAdapter() {
        // The first result creates the adapter and a vertical layout manager. Later results hand
        // the current list to setList, and after a refresh that is the new list made by reSetList.
        if (returnOrderListAdapter == null) {
            returnOrderListAdapter = ReturnOrderListAdapter(context as BaseActivity, returnOrderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.fmMcReturnOrderAdopt_recycler).layoutManager = productManager
            view!!.findViewById<RecyclerView>(R.id.fmMcReturnOrderAdopt_recycler).adapter = returnOrderListAdapter
        } else {
            returnOrderListAdapter?.setList(returnOrderList)
        }
    }

    private fun loadPtr() {
        view!!.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout).setEnableAutoLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout).setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout).setOnRefreshListener {
            reSetList()
            getReturnOrderList(false)
        }
        // Auto load-more is off, so pages load only when the user pulls up; the isLoadMore check
        // drops a pull while a request is pending.
        view!!.findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderAdopt_refLayout).setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getReturnOrderList(false)
            }
        }
    }

    /**
     * Refresh calls this before its request, so page 1 is asked for and its rows go into a new
     * empty list.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        returnOrderList = mutableListOf()
    }
}
