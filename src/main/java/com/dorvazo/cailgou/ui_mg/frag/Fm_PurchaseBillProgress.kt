/*
 * Lists the purchase bills of one tab, page by page, from /base/orderJcBill/selectGroupBuying,
 * filtered by the date range and name held in the host PurchaseBillActivity and by a fixed
 * jcBillType. getBillList builds the request and its callback appends rows to billList, toggles
 * the empty view, hands the list to PurchaseBillAdapter and decides whether load-more stays open.
 * Refresh and the matching EventBus message reset paging through reSetList before fetching. The
 * isLoadMore and pageNum fields are shared by the listeners and the callback, so the page asked
 * for and the page recorded stay in step.
 */
package com.dorvazo.cailgou.ui_mg.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PurchaseBillAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PurchaseBillListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.PurchaseBillActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_PurchaseBillProgress : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fm_purchase_bill_progress
    }

    //初始化控件
    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        // The loading dialog is shown only for this first fetch; every later fetch relies on the
        // refresh layout's own header or footer.
        getBillList(true)
    }

    /**
     * True from the load-more gesture until onFinish; it picks pageNum + 1 for the request and
     * blocks overlapping load-more requests.
     */
    private var isLoadMore = false//是否是上拉加载更多
    private var purchaseBillAdapter: PurchaseBillAdapter? = null
    /**
     * All rows loaded since the last reset; the adapter is given this list, and reSetList swaps in
     * a fresh one.
     */
    private var billList: MutableList<PurchaseBillListBean.ResultObjectBean.RowsBean> = ArrayList()
    /**
     * Number of the last page known to be loaded, and 1 again after each reset.
     */
    private var pageNum = 1//第几页数据
    private var startTime = ""
    private var endTime = ""
    private var merchantName = ""

    //进行网络请求 获取进行中账单
    private fun getBillList(loadingShow: Boolean) {
        //组装请求数据对象
        val postOb = JSONObject()
        // The cast needs the host to be PurchaseBillActivity; its current filters are re-read for
        // every page, so pages fetched after the filters change use the new values.
        postOb["begin"] = (activity as PurchaseBillActivity).startTime
        postOb["end"] = (activity as PurchaseBillActivity).endTime
        postOb["jcBillType"] = "JX"
        postOb["likeName"] = (activity as PurchaseBillActivity).merchantName
        // Example: pageNum 1 with isLoadMore true sends page 2, while a refresh sends page 1.
        postOb["pageNum"] = if (isLoadMore) {
            pageNum + 1
        } else {
            pageNum
        }
        postOb["pageSize"] = 10

        activity.httpUtils
            .post("/base/orderJcBill/selectGroupBuying")
            .setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and closes load-more. A
                    // failed later page keeps the rows, and load-more can try it again.
                    if (billList.isEmpty()) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPurchaseBillProgress_empty).setVisibility(View.VISIBLE)//显示空界面
                        (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).finishLoadMoreWithNoMoreData()//显示没有更多数据
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clearing the flag here, after success or failure, lets the user try
                    // load-more again.
                    isLoadMore = false
                    (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).finishLoadMore()
                    (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    val billListBean = JsonUtils.parseJson(data, PurchaseBillListBean::class.java) as PurchaseBillListBean
                    val billDataList = billListBean.resultObject.rows
                    if (notEmpty(billDataList)) {//账单列表
                        // Rows from each page are added at the end, so billList.size grows by at
                        // most 10 per request.
                        billList.addAll(billDataList)
                    }
                    // The empty view appears only when a first page, not a load-more, carried no
                    // rows. Otherwise rows already listed stay visible.
                    if (!isLoadMore && pageNum == 1 && isEmpty(billDataList)) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPurchaseBillProgress_empty).setVisibility(View.VISIBLE)//显示空界面
                    } else {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPurchaseBillProgress_empty).setVisibility(View.GONE)//隐藏空界面
                    }
                    setBillListAdapter()//设置账单列表
                    // Example: records 15 gives 10 rows after page 1, so load-more stays open, and
                    // 15 after page 2, so the footer reports no more data; resetNoMoreData reopens
                    // it after a refresh that finds more rows.
                    if (billList.size >= billListBean.resultObject.records) {
                        (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).finishLoadMoreWithNoMoreData()//显示没有更多数据
                    } else {
                        (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).resetNoMoreData()//恢复没有更多数据的原始状态
                    }
                    // pageNum moves forward only on success, so a failed load-more repeats the
                    // same page number next time.
                    if (isLoadMore) {
                        pageNum++//加载更多更新页码
                    }
                }
            })

    }

    //将账单数据放置到适配器中
    private fun setBillListAdapter() {
        if (purchaseBillAdapter == null) {//没有Adapter时
            // Created on the first success only, with billList and a vertical LinearLayoutManager;
            // each later success passes the current billList through setList.
            purchaseBillAdapter = PurchaseBillAdapter(context as BaseActivity?, billList)
            val productManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmPurchaseBilProgress_recycler).setLayoutManager(productManager)
            requireView().findViewById<RecyclerView>(R.id.fmPurchaseBilProgress_recycler).setAdapter(purchaseBillAdapter)
        } else if (purchaseBillAdapter != null) {
            purchaseBillAdapter?.setList(billList)
        }
    }

    //加载下拉刷新和上拉加载组件
    private fun loadPtr() {
        (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).setEnableAutoLoadMore(false)//禁用滑动到底部自动加载更多数据
        (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).setEnableLoadMore(true)//启用加载更多

        (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).setOnRefreshListener {
            reSetList()//恢复翻页加载设置
            getBillList(false)
        }
        (requireView().findViewById<SmartRefreshLayout>(R.id.fmPurchaseBillProgress_refLayout)).setOnLoadMoreListener {
            // Drops load-more gestures made while an earlier request is still in progress.
            if (!isLoadMore) {//当没有进行加载更多时
                isLoadMore = true//当前在加载更多数据
                getBillList(false)
            }
        }
    }

    //恢复翻页加载设置
    private fun reSetList() {
        // Clearing the flag makes the next request ask for pageNum itself, which is 1 after this
        // reset.
        isLoadMore = false//当前不在加载更多数据
        pageNum = 1//回到第一页
        // A new list rather than clear(), and it reaches the adapter through setList on the next
        // successful response.
        billList = ArrayList()//清空账单列表
    }

    /**
     * 使用EventBus订阅方法，在主线程中执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only the code "refPurchaseBillProgress" triggers a reload; the refresh runs on the main
        // thread as the subscription declares, and without a loading dialog.
        if (message.messageCode == "refPurchaseBillProgress") {
            reSetList()//恢复翻页加载设置
            getBillList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Guarded because onStart can run several times before onDestroy unregisters, and EventBus
        // refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering only here keeps the fragment receiving reload messages while it is stopped
        // but not yet destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }


}
