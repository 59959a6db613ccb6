/*
 * Shows the merchant's rejected return and exchange orders as a paged list of 10 rows per page,
 * with pull-to-refresh and manual load-more. initView sets up the refresh layout and loads page 1
 * with the loading dialog. Load-more requests pageNum + 1 and advances pageNum only after that
 * page succeeds. isLoadMore blocks a second pull until onFinish clears it. Refresh calls
 * reSetList, which puts pageNum back to 1 and swaps in a new list that the adapter receives on the
 * next success.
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

class Fm_Mc_ReturnOrder_Reject : BaseFragment() {
    private var isLoadMore = false //是否加载更多
    private var returnOrderListAdapter: ReturnOrderListAdapter? = null //退换货订单Adapter
    private var returnOrderList: MutableList<ReturnOrderListBean.ResultObjectBean.RowsBean> = ArrayList() //退换货订单
    /**
     * Counts the pages already loaded; during load-more the page being fetched is pageNum + 1.
     */
    private var pageNum : Int = 1 //当前列表页数

    override fun getLayoutId(): Int {
        return R.layout.fm_merchant_return_order_reject
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        getReturnOrderList(true)
    }

    //获取被驳回的退换货订单列表
    private fun getReturnOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        // The status filter selects rejected orders; isExport, resource and pageSize are sent as
        // fixed values on every request.
        postOb.put("ordBackStatus", EnumUtils.ReturnOrderType.RETURN_REJECT)
        postOb.put("isExport","N")
        postOb.put("resource","BUY")
        postOb.put("pageNum", if (isLoadMore) pageNum + 1 else pageNum)
        postOb.put("pageSize", 10)
        activity.httpUtils.post("/centerCore/orderBack/selectBackOrder")
            .setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and closes load-more. A
                    // failed later page keeps the rows, and load-more can try it again.
                    if (returnOrderList.isEmpty()) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderReject_empty).visibility =
                            View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clearing isLoadMore here reopens the load-more listener, and the two finish
                    // calls stop whichever indicator started the request.
                    isLoadMore = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    val orderListBean =
                        JsonUtils.parseJson(data, ReturnOrderListBean::class.java) as ReturnOrderListBean
                    val orderDataList =
                        orderListBean.resultObject.rows
                    // Rows are appended, so after a refresh the new empty list fills up again from
                    // page 1.
                    if (notEmpty(orderDataList)) {
                        returnOrderList.addAll(orderDataList)
                    }
                    //第一页并且返回来的数据为空的时候，直接显示空界面
                    if (!isLoadMore && pageNum == 1 && isEmpty(orderDataList)) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderReject_empty).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderReject_empty).visibility =
                            View.GONE
                    }
                    setOrderListAdapter()
                    // records is the server's total; e.g. 14 records come as 10 rows and then 4,
                    // and after the second page the size reaches 14 >= 14, which closes load-more.
                    if (returnOrderList.size >= orderListBean.resultObject.records) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).finishLoadMoreWithNoMoreData() //当前数量加载完了
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).resetNoMoreData() //下一页到来
                    }
                    // pageNum moves only after a load-more success, so a page that failed is asked
                    // for again on the next pull.
                    if (isLoadMore) {
                        pageNum += 1
                    }
                }
            })
    }

    //设置订单列表条目Adapter
    private fun setOrderListAdapter() {
        // Built once over returnOrderList with a vertical layout; afterwards setList passes the
        // current list, which matters once reSetList has replaced the object the adapter first
        // got.
        if (returnOrderListAdapter == null) {
            returnOrderListAdapter =
                ReturnOrderListAdapter((context as BaseActivity), returnOrderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmMcReturnOrderReject_recycler).layoutManager =
                productManager
            requireView().findViewById<RecyclerView>(R.id.fmMcReturnOrderReject_recycler).adapter = returnOrderListAdapter
        } else {
            returnOrderListAdapter?.setList(returnOrderList)
        }
    }

    //加载刷新控件
    private fun loadPtr() {
        // With auto load-more off, a page is fetched only on an explicit pull up.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).setOnRefreshListener {
            reSetList()
            getReturnOrderList(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderReject_refLayout).setOnLoadMoreListener {
            // Ignores a pull while a load-more request is still pending.
            if (!isLoadMore) {
                isLoadMore = true
                getReturnOrderList(false)
            }
        }
    }

    //刷新
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // A fresh list instead of clear(), so the old object is left as it is until
        // setOrderListAdapter hands the new one to the adapter.
        returnOrderList = ArrayList()
    }
}
