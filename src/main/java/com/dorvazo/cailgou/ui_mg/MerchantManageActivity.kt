/*
 * Lists merchants ten to a page, with keyword search, pull-to-refresh, load-more and an empty view
 * that retries the fetch. Search, refresh, an EventBus message and a RESULT_OK activity result all
 * call clearList and then getMerchant to start over from page 1. Load-more instead sets
 * isLoadMore, so getMerchant asks for the next page and appends it. The reply grows merchantList
 * and hands it to the adapter, and comparing the list size with the server's record total decides
 * whether more pages remain.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.MerchantAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.MerchantListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.dorvazo.cailgou.weight.loading.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class MerchantManageActivity : BaseActivity() {
    private var merchantAdapter: MerchantAdapter? = null
    /**
     * Rows from every page loaded so far. clearList swaps in a new list, and setMerchantAdapter
     * passes the current one to the adapter.
     */
    private var merchantList: MutableList<MerchantListBean.ResultObjectBean.RowsBean> = ArrayList()

    /**
     * True only while a load-more request runs. It is cleared in onFinish and by clearList, and it
     * makes getMerchant request pageNum + 1.
     */
    private var isLoadMore = false
    private var keyWord = ""
    /**
     * Last page loaded. It advances only after a load-more succeeds, so a failed load-more asks
     * for the same page next time.
     */
    private var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_manage)

        initView()
        getMerchant()
    }

    private fun initView() {
        loadPtr()

        findViewById<TextView>(R.id.includeBlueSearchTitle_rightText).visibility = View.VISIBLE
        // Returning false leaves the editor action to its default handling. Only the search action
        // replaces the keyword and restarts from page 1.
        findViewById<EditText>(R.id.includeBlueSearchTitle_searchEdit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWord = findViewById<EditText>(R.id.includeBlueSearchTitle_searchEdit).text.toString()
                clearList()
                getMerchant()
            }
            false
        }
    }

    @Event(value = [R.id.includeBlueSearchTitle_back, R.id.includeBlueSearchTitle_rightText, R.id.merchantManage_empty])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeBlueSearchTitle_back -> finish()
            R.id.includeBlueSearchTitle_rightText -> goIntent(MerchantAddActivity::class.java)
            // Retries with the current keyword and paging state, without clearing the list.
            R.id.merchantManage_empty -> getMerchant()
        }
    }

    /*获取商户*/
    private fun getMerchant() {
        val postDataOb = JSONObject()
        postDataOb["nameOrPhone"] = keyWord
        // Example: with pageNum 1, load-more sends 2, and pageNum becomes 2 only at the end of
        // onSucceed.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 10

        httpUtils.post("/base/dpt/merchantList").setPostData(postDataOb.toString())
                .setLoading(LoadingDialog(context))
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String?) {
                        var merchantListBean = JsonUtils.parseJson(data, MerchantListBean::class.java) as MerchantListBean
                        var merchantDataList = merchantListBean.resultObject.rows

                        if (notEmpty(merchantDataList)) {
                            merchantList.addAll(merchantDataList)
                        }
                        // Only an empty first page of a fresh query shows the empty view; an empty
                        // later page keeps the rows already shown.
                        if (!isLoadMore && pageNum == 1 && isEmpty(merchantDataList)) {
                            findViewById<DrawableCenterTopTextView>(R.id.merchantManage_empty).visibility = View.VISIBLE
                        } else {
                            findViewById<DrawableCenterTopTextView>(R.id.merchantManage_empty).visibility = View.GONE
                        }
                        setMerchantAdapter()

                        // records is the server's total. With 25 records, pages of 10 give sizes
                        // 10, 20 and 25, and the third switches load-more off. A size below the
                        // total re-enables load-more after an earlier query turned it off.
                        if (merchantList.size >= merchantListBean.resultObject.records) {
                            findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).resetNoMoreData()
                        }
                        if (isLoadMore) pageNum++
                    }

                    // Once the request ends, this releases the load-more guard and stops both
                    // indicators, whichever callback came first.
                    override fun onFinish() {
                        super.onFinish()
                        isLoadMore = false
                        findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).finishRefresh()
                    }

                    override fun onError(error: String?) {
                        super.onError(error)
                        // If rows are already shown, a failed request leaves them and pageNum
                        // unchanged. Only an empty list shows the retry view and stops load-more.
                        if (isEmpty(merchantList)) {
                            findViewById<DrawableCenterTopTextView>(R.id.merchantManage_empty).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).finishLoadMoreWithNoMoreData()
                        }
                    }
                })
    }

    private fun setMerchantAdapter() {
        // The adapter and layout manager are built on the first successful reply; later replies
        // only pass in the current list.
        if (merchantAdapter == null) {
            merchantAdapter = MerchantAdapter(this, MerchantAdapter.TYPE_ATTESTATION, merchantList)

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.merchantManage_recycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.merchantManage_recycler).adapter = merchantAdapter
        } else {
            merchantAdapter?.setList(merchantList)
        }
    }

    private fun loadPtr() {
        // Load-more starts only from the user's pull, and the isLoadMore check ignores a pull
        // while a request is running.
        findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).setOnRefreshListener {
            clearList()
            getMerchant()
        }
        findViewById<SmartRefreshLayout>(R.id.merchantManage_refLayout).setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getMerchant()
            }
        }
    }

    private fun clearList() {
        isLoadMore = false
        pageNum = 1
        // Replaces the list object instead of emptying it, so the object already given to the
        // adapter is untouched until setMerchantAdapter passes the new one.
        merchantList = ArrayList()
    }

    //EventBus更新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only this message code reloads the list. Delivery is on the main thread, so views can be
        // changed directly.
        if (message.messageCode == "refMerchantList") {
            clearList()
            getMerchant()
        }
    }

    // A merchant's 认证 (MerchantAdapter, request 1001) comes back RESULT_OK once bound: the list is loaded again.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            clearList()
            getMerchant()
        }
    }

    override fun onStart() {
        super.onStart()
        // The check stops a second registration when onStart runs again. The activity stays
        // registered until onDestroy, so messages still arrive while it is stopped.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
