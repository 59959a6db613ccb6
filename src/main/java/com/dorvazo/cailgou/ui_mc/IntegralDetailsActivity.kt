/*
 * Shows a merchant's remaining score and a paged list of score records, with pull-to-refresh and
 * pull-up loading. initView sets up the refresh layout first, then sends the balance request and
 * the first page request; a refresh resets the paging state and repeats both requests. Paging
 * state lives in isLoadMore and pageNum: a pull-up asks for pageNum + 1 and advances pageNum only
 * when that page arrives, while onFinish clears isLoadMore and stops both spinners. Rows build up
 * in scoreDetailsList, which is handed to the adapter after each successful response.
 */
package com.dorvazo.cailgou.ui_mc

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.ScoreDetailsAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PersonalScoreBean
import com.dorvazo.cailgou.bean.ScoreDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class IntegralDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_details)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        loadPtr()
        findViewById<TextView>(R.id.includeTitle_title).text = "积分明细"
        getPersonalScore()
        getScoreDetails()
    }

    @Event(R.id.includeTitle_back)
    private fun OnClick(view: View) = when (view.id) {
        R.id.includeTitle_back -> finish()
        else -> {}
    }

    /**
     * True only while a pull-up request is pending; it picks the page number sent and blocks a
     * second pull-up until onFinish clears it.
     */
    private var isLoadMore = false;//是否加载更多
    /**
     * Last page loaded, starting at 1; a first load or refresh requests it without changing it.
     */
    private var pageNum = 1;

    /**
     * 获取个人积分
     */
    private fun getPersonalScore() {
        // The response's resultObject is shown as the balance text, and an EventBus message with
        // key refPersonalIntegral and value true is posted for any subscribers.
        httpUtils.get("/base/dptCumScore/getMyDptCumScoreUsingNum")
            .setParams("mid", app.shopMchID)
            .showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    val bean = JsonUtils.parseJson(data, PersonalScoreBean::class.java)
                    findViewById<TextView>(R.id.integralDetails_surplusIntegral).text = "${bean.resultObject}"
                    EventBus.getDefault().post(EventMessage("refPersonalIntegral", true))
                }
            })
    }

    /**
     * 获取积分详情
     */
    private fun getScoreDetails() {
        val postDataOb = JSONObject()
        postDataOb["mid"] = app.shopMchID
        // For example, with pageNum 2 a pull-up sends 3, while a first load or refresh sends the
        // current pageNum.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        httpUtils.post("/base/dptCumScore/selectOneDptCumScore")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {

                override fun onSucceed(data: String) {
                    val bean: ScoreDetailsBean = JsonUtils.parseJson(data, ScoreDetailsBean::class.java)

                    // The empty view appears only when a non-pull-up response has no rows; an
                    // empty extra page leaves the existing list visible.
                    if (!isLoadMore && isEmpty(bean.resultObject.rows)) {
                        findViewById<DrawableCenterTopTextView>(R.id.integralDetails_empty)?.visibility = View.VISIBLE
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.integralDetails_empty)?.visibility = View.GONE
                    }

                    if (notEmpty(bean.resultObject.rows))
                        // Rows are appended, so a pull-up extends the list, and after reSetList
                        // the list starts again from empty.
                        scoreDetailsList.addAll(bean.resultObject.rows as MutableList<ScoreDetailsBean.ResultObjectBean.RowsBean>)

                    setScoreDetailsAdapter()

                    // records is compared with the count built up so far: with 45 records and a
                    // page size of 20, sizes 20 and 40 keep loading enabled, and 45 after the
                    // third page turns it off.
                    if (scoreDetailsList.size >= bean.resultObject.records) {
                        findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout)?.finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout)?.resetNoMoreData()
                    }

                    // Relies on isLoadMore still being set by the pull-up listener, since it is
                    // cleared only in onFinish; a failed pull-up skips this line, so the same page
                    // is requested again next time.
                    if (isLoadMore) pageNum++
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clears the pending flag so the next pull-up is accepted, and stops whichever
                    // spinner was running.
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout)?.finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout)?.finishRefresh()
                }

                override fun onError(error: String) {
                    super.onError(error)
                    // An error shows the empty view and turns off further loading only when
                    // nothing has been loaded at all.
                    if (scoreDetailsList.isEmpty()) {
                        findViewById<DrawableCenterTopTextView>(R.id.integralDetails_empty)?.visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout)?.finishLoadMoreWithNoMoreData()
                    }
                }
            })
    }

    /*
     * 明细适配器
     * */
    private var scoreDetailsAdapter: ScoreDetailsAdapter? = null
    private var scoreDetailsList: MutableList<ScoreDetailsBean.ResultObjectBean.RowsBean> = ArrayList()

    private fun setScoreDetailsAdapter() {
        if (scoreDetailsAdapter == null) {
            // The adapter is created on the first success, with the list object that is current at
            // that moment.
            scoreDetailsAdapter = ScoreDetailsAdapter(context, scoreDetailsList)
            findViewById<RecyclerView>(R.id.integralDetails_recycler)?.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.integralDetails_recycler)?.adapter = scoreDetailsAdapter
        } else {
            // Passes the current list object again, which is needed because reSetList replaces
            // scoreDetailsList with a new ArrayList instead of clearing it.
            scoreDetailsAdapter?.setList(scoreDetailsList)
        }
    }

    /**
     * 加载控件、监听刷新
     */
    private fun loadPtr() {
        // Auto load-more is off, so the load-more listener fires only when the user pulls up.
        findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout).setOnRefreshListener {
            reSetList()
            getPersonalScore()
            getScoreDetails()
        }

        findViewById<SmartRefreshLayout>(R.id.integralDetails_refLayout).setOnLoadMoreListener {
            // Ignores a pull-up while one is already pending, which prevents duplicate page
            // requests.
            if (!isLoadMore) {
                isLoadMore = true
                getScoreDetails()
            }
        }
    }

    /**
     * Called only from the refresh listener; it returns paging to page 1 before the new requests
     * go out.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1;
        scoreDetailsList = ArrayList()
    }
}
