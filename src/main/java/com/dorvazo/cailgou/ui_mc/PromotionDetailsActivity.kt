/*
 * Shows one promotion event: it reads the event id from the intent, fetches the event info with
 * one page of its products, and fills in the rule text, the discount rule rows, the date line with
 * its countdown and the product list. getPromotion is the only network entry point. Its success
 * handler calls setRuleData, addRule, showCountDown and setProductAdapter in turn, and appends the
 * page to productList. Pull-to-refresh calls reSetList before reloading, while load-more sets
 * isLoadMore so the request asks for the next page. Both countdown timers are kept in fields so a
 * new response or onDestroy can cancel them.
 */
package com.dorvazo.cailgou.ui_mc

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.ProductMultipleLayoutAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseProductBean
import com.dorvazo.cailgou.bean.PromotionDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.TimeZone

import org.xutils.view.annotation.Event

class PromotionDetailsActivity : BaseActivity() {

    /**
     * Read from the "eventId" extra in initView; getPromotion checks it with isEmpty and sends no
     * request when it is empty.
     */
    private var eventID: String? = ""
    /**
     * Last page loaded successfully, starting at 1. A load-more request asks for pageNum + 1, and
     * onSucceed advances pageNum only then, so a failed load-more retries the same page.
     */
    private var pageNum = 1
    /**
     * Set by the load-more listener and cleared in onFinish or reSetList; while true, further
     * load-more triggers are ignored and the request uses the next page number.
     */
    private var isLoadMore = false

    private var ruleList: List<String> = mutableListOf()//规则List
    /**
     * Accumulates every loaded page. reSetList swaps in a new list, and setProductAdapter hands
     * the current list to the adapter through refreshItem.
     */
    private var productList: MutableList<BaseProductBean.ResultObjectBean.RowsBean> = mutableListOf()//商品List
    private lateinit var linearManager: LinearLayoutManager
    private lateinit var gridManager: GridLayoutManager
    /**
     * False at start, so the list first appears linear; setProductAdapter reads it when it builds
     * the adapter.
     */
    private var isGrid = false

    private var productAdapter: ProductMultipleLayoutAdapter? = null

    /**
     * Ticks down to the event start; reassigned in showCountDown after the old timer is cancelled.
     */
    private var noStartTimer: CountDownTimer? = null
    /**
     * Ticks down to the event end while the event is running.
     */
    private var isStartTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_details)
        setStatusBarColor(this)

        initView()
    }

    override fun onDestroy() {
        // Cancelled before super so pending ticks stop writing to the views of a finished
        // activity.
        noStartTimer?.cancel()
        isStartTimer?.cancel()
        super.onDestroy()
    }

    private fun initView() {
        // Refresh and load-more listeners are registered before the first request is sent.
        loadPtr()
        findViewById<TextView>(R.id.includeTitle_title).text = "\u6d3b\u52a8\u8be6\u60c5"
        findViewById<ImageView>(R.id.includeTitle_rightImage).visibility = View.VISIBLE

        // Both managers are built once and reused by onClick and setProductAdapter; they are
        // lateinit, so they must exist before either method runs.
        linearManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false)
        gridManager = GridLayoutManager(context, 2)

        eventID = intent.getStringExtra("eventId")

        // Only this first load shows the loading indicator; refresh, load-more and countdown
        // reloads pass false.
        getPromotion(true)
    }

    /**
     * xUtils binds clicks on both title-bar images to this method; the left image closes the
     * activity.
     */
    @Event(R.id.includeTitle_leftImage, R.id.includeTitle_rightImage)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_leftImage -> finish()
            R.id.includeTitle_rightImage -> {
                // The icon, the adapter view type and the layout manager are switched together.
                // Before the first successful load the adapter is null, so only the flag and the
                // manager change, and setProductAdapter applies isGrid when it creates the
                // adapter.
                if (isGrid) {
                    isGrid = false
                    findViewById<ImageView>(R.id.includeTitle_rightImage).setImageResource(R.drawable.icon_list_linear)
                    productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_LINEAR)
                    findViewById<RecyclerView>(R.id.promotionDetailsRecycler).layoutManager = linearManager
                } else {
                    isGrid = true
                    findViewById<ImageView>(R.id.includeTitle_rightImage).setImageResource(R.drawable.icon_list_grid)
                    productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_GRID)
                    findViewById<RecyclerView>(R.id.promotionDetailsRecycler).layoutManager = gridManager
                }
            }
        }
    }

    private fun getPromotion(loadingShow: Boolean) {
        if (isEmpty(eventID)) {
            toast("\u6d3b\u52a8\u8be6\u60c5\u83b7\u53d6\u5931\u8d25")
            return
        }

        // With pageNum at 1, a load-more sends "2" and a refresh sends "1"; each page holds up to
        // 20 products.
        httpUtils.get("/centerCore/eventInfo/getEventInfoMainById")
                .setParams("eventId", eventID)
                .setParams("eventShopId", app.shopID)
                .setParams("pageNum", if (isLoadMore) (pageNum + 1).toString() else pageNum.toString())
                .setParams("pageSize", "20")
                .showLoading(loadingShow)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onError(error: String?) {
                        super.onError(error)
                        // Products already shown are kept on failure; the empty view appears only
                        // when nothing has been loaded.
                        if (isEmpty(productList)) {
                            findViewById<DrawableCenterTopTextView>(R.id.promotionDetailsEmpty).visibility = View.VISIBLE
                            // After an error with no products listed, load-more stays disabled until a
                            // later success calls resetNoMoreData.
                            findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onSucceed(data: String?) {
                        // The cast assumes the parse result is a non-null PromotionDetailsBean.
                        val promotionBean = JsonUtils.parseJson(data, PromotionDetailsBean::class.java) as PromotionDetailsBean

                        //设置活动规则数据
                        ruleList = promotionBean.resultObject.eventRules
                        setRuleData(promotionBean)

                        addRule()

                        //显示活动时间
                        showCountDown(promotionBean)

                        val productDataList = promotionBean.resultObject.pageView.rows

                        // Checked before the new page is appended, so the empty view shows only
                        // when both the existing list and the new page are empty.
                        if (isEmpty(productList) && isEmpty(productDataList)) {
                            findViewById<DrawableCenterTopTextView>(R.id.promotionDetailsEmpty).visibility = View.VISIBLE
                        } else {
                            findViewById<DrawableCenterTopTextView>(R.id.promotionDetailsEmpty).visibility = View.GONE
                        }

                        if (notEmpty(productDataList)) {
                            productList.addAll(productDataList)
                        }

                        setProductAdapter()

                        // records is compared with the accumulated size. With 45 records, two
                        // pages of 20 give 40, so load-more stays enabled; a third page of 5
                        // reaches 45 and disables it.
                        if (productList.size >= promotionBean.resultObject.pageView.records) {
                            findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).resetNoMoreData()
                        }

                        // Moves pageNum to the page just fetched; a refresh leaves it at 1.
                        if (isLoadMore) pageNum++
                    }

                    // Clears isLoadMore so the next pull is accepted, and stops whichever refresh
                    // or load-more indicator was running.
                    override fun onFinish() {
                        super.onFinish()
                        isLoadMore = false

                        findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).finishRefresh()
                    }
                })
    }

    /**
     * The layout is hidden first so a description from an earlier response does not stay visible
     * when the new one is empty.
     */
    private fun setRuleData(promotionBean: PromotionDetailsBean) {
        findViewById<LinearLayout>(R.id.promotionDetails_rulesLayout).visibility = View.GONE
        if (notEmpty(promotionBean.resultObject.eventDescription)) {
            findViewById<LinearLayout>(R.id.promotionDetails_rulesLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.promotionDetails_rulesText).text = promotionBean.resultObject.eventDescription
        }
    }

    /**
     * On the first call the adapter is created, given the current view type and layout manager,
     * and attached; later calls only pass the current list to refreshItem.
     */
    private fun setProductAdapter() {
        if (productAdapter == null) {
            productAdapter = ProductMultipleLayoutAdapter(this, productList)
            productAdapter!!.setItemViewType(if (isGrid) 2 else 1)
            findViewById<RecyclerView>(R.id.promotionDetailsRecycler).layoutManager = if (isGrid) gridManager else linearManager
            findViewById<RecyclerView>(R.id.promotionDetailsRecycler).adapter = productAdapter
        } else {
            productAdapter?.refreshItem(productList)
        }
    }

    /**
     * 优惠规则
     *
     */
    private fun addRule() {
        //如果没有优惠规则，不显示优惠布局
        if (isEmpty(ruleList)) {
            // An empty rule list hides the discount layout and returns.
            findViewById<LinearLayout>(R.id.promotionDetails_discountAllLayout).visibility = View.GONE
            return
        }

        //显示优惠布局，清空子布局
        findViewById<LinearLayout>(R.id.promotionDetails_discountAllLayout).visibility = View.VISIBLE
        // Old rows are removed so repeated responses do not stack duplicate rule rows.
        findViewById<LinearLayout>(R.id.promotionDetails_discountLayout).removeAllViews()

        val size = ruleList.size
        for (i in 0 until size) {
            // Each rule becomes one inflated row, appended in list order.
            val view = View.inflate(context, R.layout.item_promotion_details_rule, null)
            val ruleText = view.findViewById<TextView>(R.id.itemPromotionDetailsRuleText)
            ruleText.text = ruleList[i]

            findViewById<LinearLayout>(R.id.promotionDetails_discountLayout).addView(view)
        }
    }

    /**
     * 显示倒计时
     *
     */
    private fun showCountDown(promotionBean: PromotionDetailsBean) {
        // Both timers are cancelled before new ones may start, so at most one countdown updates
        // the shared countdown views.
        findViewById<LinearLayout>(R.id.promotionDetailsDateLayout).visibility = View.VISIBLE
        noStartTimer?.cancel()
        isStartTimer?.cancel()

        val startDate = promotionBean.resultObject.startTime
        val endDate = promotionBean.resultObject.endTime
        val nowDate = promotionBean.resultObject.nowTime

        findViewById<TextView>(R.id.promotionDetailsCountDown_text).text = ""

        // Every countdown section is hidden here; the branch below makes visible only what its
        // case needs.
        findViewById<LinearLayout>(R.id.promotionDetailsCountDown_Layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.itemCountDown_Layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.itemCountDown_dayLayout).visibility = View.GONE

        val start = TimeUtils.getStringToDate(startDate, "yyyy-MM-dd HH:mm:ss")
        val end = TimeUtils.getStringToDate(endDate, "yyyy-MM-dd HH:mm:ss")

        // When start and end fall on the same day in the default time zone, only the end time is
        // shown. Otherwise the first 10 characters of each string, the yyyy-MM-dd part of the
        // pattern, are joined with "~".
        if (TimeUtils.isSameDay(start, end, TimeZone.getDefault())) {
            findViewById<TextView>(R.id.promotionDetailsDate).text = "$endDate\u7ed3\u675f"
        } else {
            findViewById<TextView>(R.id.promotionDetailsDate).text = startDate.substring(0, 10) + "~" + endDate.substring(0, 10)
        }

        // 距离活动开始的时间
        val timeToStart = TimeUtils.subtractStamp(nowDate, startDate)
        // 距离活动结束的时间
        val timeToEnd = TimeUtils.subtractStamp(nowDate, endDate)
        // eventCountTime=0，展示倒数计时和相关倒数时间戳，否则不展示
        if (promotionBean.resultObject.eventCountTime == 0) {

            // When eventCountTime is 0 there are four cases. A positive timeToStart counts down to
            // the start. If both differences are negative, the event has ended. A negative start
            // with a positive end counts down to the end. Any remaining case, such as a difference
            // of exactly 0, shows the ended text.
            findViewById<LinearLayout>(R.id.promotionDetailsCountDown_Layout).visibility = View.VISIBLE
            if (timeToStart > 0) {
                // 活动未开始，显示“距开始：xx天xx小时xx分钟xx秒“
                findViewById<LinearLayout>(R.id.itemCountDown_Layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.promotionDetailsCountDown_text).text = "\u8ddd\u5f00\u59cb"
                findViewById<TextView>(R.id.promotionDetailsCountDown_text).setTextColor(ContextCompat.getColor(context, R.color.color_red))
                // The timer is stored so a later showCountDown or onDestroy can cancel it.
                noStartTimer = TimeUtils.DateCountDown(timeToStart, object : TimeUtils.OnDateCountDownListener {
                    override fun timeOn(day: Long, hour: String, minute: String, second: String) {
                        // The day section is shown only while at least one full day remains.
                        if (day > 0) {
                            findViewById<LinearLayout>(R.id.itemCountDown_dayLayout).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.itemCountDown_dayLayout).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.itemCountDown_Day).text = "$day"
                        findViewById<TextView>(R.id.itemCountDown_Hour).text = hour
                        findViewById<TextView>(R.id.itemCountDown_Minute).text = minute
                        findViewById<TextView>(R.id.itemCountDown_Second).text = second
                    }

                    // When the start countdown ends, the list is cleared and the event is fetched
                    // again, so the new response picks the running-event branch.
                    override fun timeEnd() {
                        reSetList()
                        getPromotion(false)
                    }
                })
            } else if (timeToStart < 0 && timeToEnd < 0) {
                // 活动已结束，显示“活动已结束”
                findViewById<TextView>(R.id.promotionDetailsCountDown_text).text = "\u6d3b\u52a8\u5df2\u7ed3\u675f"
                findViewById<TextView>(R.id.promotionDetailsCountDown_text).setTextColor(ContextCompat.getColor(context, R.color.color_80))
            } else if (timeToStart < 0 && timeToEnd > 0) {
                //  活动进行中，展示“距结束： xx天xx小时xx分钟xx秒”
                findViewById<LinearLayout>(R.id.itemCountDown_Layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.promotionDetailsCountDown_text).text = "\u8ddd\u7ed3\u675f"
                findViewById<TextView>(R.id.promotionDetailsCountDown_text).setTextColor(ContextCompat.getColor(context, R.color.color_80))
                // Same tick handling as the start timer, but counting down to the end.
                isStartTimer = TimeUtils.DateCountDown(timeToEnd, object : TimeUtils.OnDateCountDownListener {
                    override fun timeOn(day: Long, hour: String, minute: String, second: String) {
                        if (day > 0) {
                            findViewById<LinearLayout>(R.id.itemCountDown_dayLayout).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.itemCountDown_dayLayout).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.itemCountDown_Day).text = "$day"
                        findViewById<TextView>(R.id.itemCountDown_Hour).text = hour
                        findViewById<TextView>(R.id.itemCountDown_Minute).text = minute
                        findViewById<TextView>(R.id.itemCountDown_Second).text = second
                    }

                    // After the end is reached, the reload lets the new response decide what to
                    // show.
                    override fun timeEnd() {
                        reSetList()
                        getPromotion(false)
                    }
                })
            } else {
                // 其余情况显示“活动已结束”
                findViewById<TextView>(R.id.promotionDetailsCountDown_text).text = "\u6d3b\u52a8\u5df2\u7ed3\u675f"
                findViewById<TextView>(R.id.promotionDetailsCountDown_text).setTextColor(ContextCompat.getColor(context, R.color.color_80))
            }
        }
    }

    private fun loadPtr() {
        // Auto load-more is off, so the next page loads only when the user pulls up at the bottom.
        findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).setEnableLoadMore(true)

        // A refresh always starts again from page 1 with an empty list.
        findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).setOnRefreshListener({
            reSetList()
            getPromotion(false)
        })

        findViewById<SmartRefreshLayout>(R.id.promotionDetails_refLayout).setOnLoadMoreListener({
            // Ignores a pull while an earlier load-more has not finished.
            if (!isLoadMore) {
                isLoadMore = true
                getPromotion(false)
            }
        })
    }

    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // A new list is assigned rather than cleared. The adapter keeps the old list until the
        // next setProductAdapter call hands it the new one through refreshItem.
        productList = mutableListOf()
    }
}
