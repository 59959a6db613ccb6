/*
 * Shows a merchant's collection-code screen. It first asks the server for the code's apply status,
 * then shows either the apply panel or the statistics area inside the pull-to-refresh layout. In
 * the statistics area, startTime and endTime hold the shared query window. The two date pickers,
 * the cycle picker, pull-to-refresh and the refCollectionCodeList event all rewrite or reuse that
 * window before calling getCodeList. getCodeList posts the window, and setShowData turns the
 * result into a two-slice pie chart, a two-row pay type list and a site list, while the event bus
 * lets other screens trigger a status or list reload.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.CollectionCodePayTypeAdapter
import com.dorvazo.cailgou.adapter.CollectionCodeSiteAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CollectionCodeBean
import com.dorvazo.cailgou.bean.CollectionCodeDataBean
import com.dorvazo.cailgou.bean.CollectionCodePayTypeBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.views.PercentFormatter2
import com.dorvazo.cailgou.weight.dialog.DialogDefaultSinglePicker
import com.dorvazo.cailgou.weight.dialog.DialogDefaultTimePicker
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class MgCollectionCodeActivity : BaseActivity() {

    /**
     * Stays the empty default instance until a status 30 response replaces it. When the apply
     * button is tapped under status 30, it is serialized into the applyDataStr extra.
     */
    private var applyBean = CollectionCodeBean.ResultObjectBean.BaseQrCodeApplyBean()
    /**
     * Holds the last status from selectQrCode and is 0 until the first answer arrives. It decides
     * which panel judgeData shows and whether the apply button attaches applyBean.
     */
    private var applyStatus = 0

    /**
     * The query window in "yyyy-MM-dd HH:mm:ss" form. The start is always closed at 00:00:00 and
     * the end at 23:59:59 of the picked days. initView sets both to today before any request, and
     * getStartTime/getEndTime return them as they are.
     */
    private var startTime = ""
    private var endTime = ""

    /**
     * Rebuilt with exactly two rows on every result. A new list object is assigned each time, so
     * the adapter only sees it through setList.
     */
    private var payTypeList:MutableList<CollectionCodePayTypeBean> = mutableListOf()
    private var payTypeAdapter:CollectionCodePayTypeAdapter?=null

    /**
     * Replaced by the server's appShopQrCodes on each result and handed to siteAdapter the same
     * way.
     */
    private var siteList:MutableList<CollectionCodeDataBean.ResultObjectDTO.AppShopQrCodesDTO> = mutableListOf()
    private var siteAdapter:CollectionCodeSiteAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every findViewById in initView depends on this layout being set first.
        setContentView(R.layout.activity_mg_collection_code)
        initView()
    }

    private fun initView(){

        // Any compound drawables on the shared title view are removed, so only the text shows.
        findViewById<TextView>(R.id.includeChoseShop_title).text = "收款码"
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null,null,null,null)

        // The merchantName extra may be absent; then getStringExtra returns null and the TextView
        // shows no text.
        if (intent != null){
            val merchantName = intent.getStringExtra("merchantName")
            findViewById<TextView>(R.id.includeApplyCollectionCode_merchantName).text = merchantName
        }

        // The apply panel height is getScreenW minus dip2px(56). For example, a width of 1080 and
        // a dip2px result of 168 give 912. The cast requires the panel's parent to be a
        // LinearLayout.
        val applyLayoutP = findViewById<RelativeLayout>(R.id.includeApplyCollectionCode_applyLayout).layoutParams as LinearLayout.LayoutParams
        applyLayoutP.height = DensityUtils.getScreenW(this) - DensityUtils.dip2px(context,56f)
        findViewById<RelativeLayout>(R.id.includeApplyCollectionCode_applyLayout).layoutParams = applyLayoutP

        //加载PTR
        loadPtr()
        //初始化饼图
        initPieChart()

        // The same day is written as both bounds, so the first query covers exactly one full day.
        val today = TimeUtils.getCurrentTime("yyyy-MM-dd")
        startTime = "$today 00:00:00"
        endTime = "$today 23:59:59"
        findViewById<TextView>(R.id.mgCollectionCode_timeStart).text = today
        findViewById<TextView>(R.id.mgCollectionCode_timeEnd).text = today

        //判断是否申请收款码
        judgeCollectionCode()

    }

    @Event(value = [R.id.includeChoseShop_back,R.id.includeApplyCollectionCode_applyCodeBtn,
        R.id.includeApplyCollectionCode_lookCollectionCodeBtn,
        R.id.mgCollectionCode_siteLayout,R.id.mgCollectionCode_timeStart,R.id.mgCollectionCode_timeEnd,R.id.mgCollectionCode_timeCycle])
    private fun onClick(view: View){
        when(view.id){
            R.id.includeChoseShop_back->{
                finish()
            }
            // Opens the apply screen. The previous application is attached as the applyDataStr
            // JSON extra only under status 30 with a non-empty applyBean; otherwise the screen
            // starts with no extra.
            R.id.includeApplyCollectionCode_applyCodeBtn->{
                val intent = Intent(context,MgApplyCollectionCodeActivity::class.java)
                if (applyStatus != 0 && applyStatus == 30){
                    if (notEmpty(applyBean)){
                        intent.putExtra("applyDataStr", JsonUtils.Object2Json(applyBean))
                    }
                }
                startActivity(intent)
            }
            R.id.mgCollectionCode_timeCycle->{
                //选择时间周期
                showTimeCycleChose()
            }
            // The boolean array leaves only the year, month and day columns in the picker, and the
            // chosen day is closed at 23:59:59.
            R.id.mgCollectionCode_timeEnd->{
                //选择结束时间
                DialogDefaultTimePicker(context,object : DialogDefaultTimePicker.OnConfirmClickListener() {
                    override fun confirm(timeStr: String) {
                        val end = "$timeStr 23:59:59"
                        if (notEmpty(startTime)){
                            // If subtractStamp(startTime, end) is negative, the pick is refused
                            // with a toast and both endTime and its label stay unchanged. A query
                            // runs only when startTime is already set.
                            if (TimeUtils.subtractStamp(startTime, end) < 0){
                                toast("结束时间必须大于开始时间")
                                return
                            }
                        }
                        findViewById<TextView>(R.id.mgCollectionCode_timeEnd).text = timeStr
                        endTime = end
                        if (notEmpty(startTime)){
                            getCodeList()
                        }
                    }
                }, booleanArrayOf(true, true, true, false, false, false)).setTimeFormat("yyyy-MM-dd").setTitle(
                    "请选择结束时间"
                ).showPicker()
            }
            // Mirrors the end picker: the chosen day opens at 00:00:00 and is checked against
            // endTime with the same subtractStamp test.
            R.id.mgCollectionCode_timeStart->{
                //选择起始时间
                DialogDefaultTimePicker(context,object : DialogDefaultTimePicker.OnConfirmClickListener() {
                    override fun confirm(timeStr: String) {
                        val start = "$timeStr 00:00:00"
                        if (notEmpty(endTime)){
                            // A negative result refuses the start and leaves startTime and its
                            // label unchanged.
                            if (TimeUtils.subtractStamp(start, endTime) < 0){
                                toast("开始时间必须小于结束时间")
                                return
                            }
                        }
                        findViewById<TextView>(R.id.mgCollectionCode_timeStart).text = timeStr
                        startTime = start
                        if (notEmpty(endTime)){
                            getCodeList()
                        }
                    }
                }, booleanArrayOf(true, true, true, false, false, false)).setTimeFormat("yyyy-MM-dd").setTitle(
                    "请选择开始时间"
                ).showPicker()
            }
        }
    }

    /**
     * 获取收款码状态
     */
    private fun judgeCollectionCode(){
        // The data!! in the callback throws if null is passed. A response without resultObject
        // only toasts and leaves the current panels as they were.
        httpUtils.get("/base/baseQrCodeApply/selectQrCode").execute(object :HttpUtilsRequestCallBack(){
            override fun onSucceed(data: String?) {
                val codeBean = JsonUtils.parseJson(data!!, CollectionCodeBean::class.java)
                if (notEmpty(codeBean.resultObject)){
                    judgeData(codeBean)
                }else{
                    toast("获取收款码失败")
                }
            }
        })
    }

    /**
     * 判断申请状态
     */
    private fun judgeData(codeBean: CollectionCodeBean){
        // Every panel is hidden first, so a repeat call from the refCollectionCodeStatus event
        // never leaves an earlier status's views showing. A status outside 10–40 leaves all of
        // them hidden.
        findViewById<RelativeLayout>(R.id.includeApplyCollectionCode_parentLayout).visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.mgCollectionCode_refLayout).visibility = View.GONE

        findViewById<LinearLayout>(R.id.includeApplyCollectionCode_applyCodeLayout).visibility = View.GONE
        findViewById<TextView>(R.id.includeApplyCollectionCode_rejectReason).visibility = View.GONE
        findViewById<LinearLayout>(R.id.includeApplyCollectionCode_isApplyLayout).visibility = View.GONE

        // Stored before the when, so the apply button handler always sees the latest status.
        applyStatus = codeBean.resultObject.applyStatus
        when(applyStatus){
            // This is the only branch that shows the refresh layout and starts a data query.
            10->{//成功,查数据
                findViewById<SmartRefreshLayout>(R.id.mgCollectionCode_refLayout).visibility = View.VISIBLE
                //开始查询
                getCodeList()
            }
            20->{//审核中
                findViewById<RelativeLayout>(R.id.includeApplyCollectionCode_parentLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.includeApplyCollectionCode_isApplyLayout).visibility = View.VISIBLE
            }
            30->{//驳回，需要重新申请
                findViewById<RelativeLayout>(R.id.includeApplyCollectionCode_parentLayout).visibility = View.VISIBLE
                // applyBean is replaced only here, so the apply button carries a previous
                // application only after a 30 response.
                applyBean = codeBean.resultObject.baseQrCodeApply
                findViewById<LinearLayout>(R.id.includeApplyCollectionCode_applyCodeLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.includeApplyCollectionCode_rejectReason).visibility = View.VISIBLE

                findViewById<TextView>(R.id.includeApplyCollectionCode_applyCodeText).text = "您的申请已被驳回"
                findViewById<TextView>(R.id.includeApplyCollectionCode_applyCodeBtn).text = "重新申请收款码"

                findViewById<TextView>(R.id.includeApplyCollectionCode_rejectReason).text =
                    getRejectReason(context, "驳回原因：${applyBean.applyReject}")
            }
            40->{//待申请
                findViewById<RelativeLayout>(R.id.includeApplyCollectionCode_parentLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.includeApplyCollectionCode_applyCodeLayout).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Colours the text up to and including the first full-width colon with color_333 and the rest
     * with color_666. For "驳回原因：xyz" the colon is at index 4, so span 0–5 gets the first colour
     * and span 5–8 the second.
     */
    private fun getRejectReason(context: Context,ejectReason: String): SpannableStringBuilder {
        val spanS = SpannableStringBuilder(ejectReason)
        spanS.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(context,
                    R.color.color_333)
            ),
            0,
            ejectReason.indexOf("：") + 1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spanS.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(context,
                    R.color.color_666)
            ),
            ejectReason.indexOf("：") + 1,
            ejectReason.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spanS
    }

    /**
     * 点击选择时间周期
     */
    private fun showTimeCycleChose(){
        // The labels double as keys: the checks and the when below match these exact strings, so
        // any rename must be made in both places.
        val strList = ArrayList<String>()
        strList.add("今日")
        strList.add("本周")
        strList.add("本月")
        strList.add("自定义")
        DialogDefaultSinglePicker(context).setData(
            strList,
            object : DialogDefaultSinglePicker.OnConfirmClickListener() {
                override fun confirm(pos: Int) {
                    findViewById<TextView>(R.id.mgCollectionCode_timeCycle).text = strList[pos]

                    //开始和结束的时间都要置否
                    findViewById<TextView>(R.id.mgCollectionCode_timeStart).isEnabled = false
                    // Both date fields are disabled first, and only the custom choice enables them
                    // again below.
                    findViewById<TextView>(R.id.mgCollectionCode_timeEnd).isEnabled = false

                    // The custom choice darkens and enables the two date fields, then returns
                    // without querying; from there the date pickers drive the query. Any preset
                    // greys the fields out and queries at once.
                    if (strList[pos] == "自定义"){
                        findViewById<TextView>(R.id.mgCollectionCode_timeStart).setTextColor(ContextCompat.getColor(context,R.color.color_1f))
                        findViewById<TextView>(R.id.mgCollectionCode_timeEnd).setTextColor(ContextCompat.getColor(context,R.color.color_1f))

                        findViewById<TextView>(R.id.mgCollectionCode_timeStart).isEnabled = true
                        findViewById<TextView>(R.id.mgCollectionCode_timeEnd).isEnabled = true
                        return
                    }else{
                        findViewById<TextView>(R.id.mgCollectionCode_timeStart).setTextColor(ContextCompat.getColor(context, R.color.color_b3))
                        findViewById<TextView>(R.id.mgCollectionCode_timeEnd).setTextColor(ContextCompat.getColor(context, R.color.color_b3))
                    }

                    var start = ""
                    var end = ""
                    // The week and month bounds come from TimeUtils in the same yyyy-MM-dd form
                    // and are closed to full days below. For example, picking the current month
                    // sends its first day at 00:00:00 and its last day at 23:59:59.
                    when(strList[pos]){
                        "今日"->{
                            start = TimeUtils.getCurrentTime("yyyy-MM-dd")
                            end = TimeUtils.getCurrentTime("yyyy-MM-dd")
                        }
                        "本周"->{
                            start = TimeUtils.getTimeOfWeekStart("yyyy-MM-dd")
                            end = TimeUtils.getTimeOfWeekEnd("yyyy-MM-dd")
                        }
                        "本月"->{
                            start = TimeUtils.getTimeOfMonthStart("yyyy-MM-dd")
                            end = TimeUtils.getTimeOfMonthEnd("yyyy-MM-dd")
                        }
                    }
                    startTime = "$start 00:00:00"
                    endTime = "$end 23:59:59"

                    findViewById<TextView>(R.id.mgCollectionCode_timeStart).text = start
                    findViewById<TextView>(R.id.mgCollectionCode_timeEnd).text = end

                    //根据时间显示数据
                    getCodeList()
                }
            }
        ).setTitle("选择时间周期").showPicker()
    }

    /**
     * 获取数据
     */
    private fun getCodeList(){
        // Posts the current window as stime/etime. onFinish stops the refresh indicator after the
        // request, whichever caller started it.
        val postData = JSONObject()
        postData["stime"] = startTime
        postData["etime"] = endTime
        httpUtils.post("/base/qrCodeOrder/appQrCodeList").setPostData(postData.toString()).execute(object :HttpUtilsRequestCallBack(){
            override fun onFinish() {
                super.onFinish()
                findViewById<SmartRefreshLayout>(R.id.mgCollectionCode_refLayout).finishRefresh()
            }
            override fun onSucceed(data: String?) {
                // Results without resultObject are dropped, and the previous figures stay on
                // screen.
                val dataBean = JsonUtils.parseJson(data!!, CollectionCodeDataBean::class.java)
                if (notEmpty(dataBean) && notEmpty(dataBean.resultObject)){
                    setShowData(dataBean.resultObject)
                }
            }
        })
    }

    /**
     * 设置显示数据
     */
    private fun setShowData(data: CollectionCodeDataBean.ResultObjectDTO){
        //首先处理饼状图
        if (data.wxAmt > 0 || data.aliAmt > 0){
            // The entry order, wx first and ali second, must match the colour order in setPieData
            // and the custom legend in initPieChart.
            val entryList = ArrayList<PieEntry>()
            entryList.add(PieEntry(data.wxAmt.toFloat(), "微信"))
            entryList.add(PieEntry(data.aliAmt.toFloat(), "支付宝"))

            val sets: List<PieEntry> = entryList
            setPieData(sets,findViewById(R.id.mgCollectionCode_statisticsPieChart))
        }else{
            //都是零
            findViewById<PieChart>(R.id.mgCollectionCode_statisticsPieChart).clear()
        }

        //处理列表
        payTypeList = mutableListOf()
        val wxBean = CollectionCodePayTypeBean()
        wxBean.payAmount = data.wxAmt
        wxBean.payImage = R.drawable.icon_appwx_logo
        wxBean.payName = "微信收款（元）"
        // This is a fraction, not a percent: wxAmt 30 and aliAmt 70 give 0.3 here and 0.7 below. A
        // zero amount returns 0.00 before dividing, which avoids 0/0 when both amounts are zero.
        wxBean.percentage = if (data.wxAmt <= 0) 0.00 else (data.wxAmt / (data.wxAmt + data.aliAmt))
        payTypeList.add(wxBean)

        val aliBean = CollectionCodePayTypeBean()
        aliBean.payAmount = data.aliAmt
        aliBean.payImage = R.drawable.icon_alipay_logo
        aliBean.payName = "支付宝收款（元）"
        aliBean.percentage = if (data.aliAmt <= 0) 0.00 else (data.aliAmt / (data.wxAmt + data.aliAmt))
        payTypeList.add(aliBean)

        //设置支付方式金额列表
        setPayDataAdapter()

        // The total label is the plain sum of both amounts, formatted by NumUtils.getDoubleStr.
        findViewById<TextView>(R.id.mgCollectionCode_statisticsPrice).text = NumUtils.getDoubleStr(data.wxAmt + data.aliAmt)

        // The server's list object is used directly as the adapter's data.
        siteList = data.appShopQrCodes
        setSiteAdapter()
    }

    /**
     * 设置饼图data数据
     */
    private fun setPieData(entries: List<PieEntry>, pieChart: PieChart) {
        // Colours are applied to entries in order, so entry 0 gets color_green3 and entry 1
        // colorBlue, matching the legend.
        val dataSet = PieDataSet(entries, "")
        dataSet.sliceSpace = 0f
        val colors = ArrayList<Int>()
        colors.add(ContextCompat.getColor(context,R.color.color_green3))
        colors.add(ContextCompat.getColor(context,R.color.colorBlue))
        dataSet.setColors(colors)
        // Both the labels and the values are drawn outside the slices, on connector lines shaped
        // by these offset and length settings.
        dataSet.valueLinePart1OffsetPercentage = 50f
        dataSet.valueLinePart1Length = 0.6f
        dataSet.valueLinePart2Length = 0.3f
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        pieChart.setEntryLabelColor(ContextCompat.getColor(context,R.color.color_black))
        pieChart.setEntryLabelTextSize(14f)
        val data = PieData(dataSet)
        // initPieChart turns on percent values, so PercentFormatter2 receives each slice's share
        // of the total rather than the raw amount. For example, amounts 30 and 70 arrive as 30 and
        // 70 percent.
        data.setValueFormatter(PercentFormatter2(pieChart))
        data.setValueTextSize(14f)
        data.setValueTextColor(ContextCompat.getColor(context,R.color.color_black))
        pieChart.data = data
        // Clears any slice highlighted under the previous data before redrawing.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }

    /**
     * 设置支付方式金额列表
     */
    private fun setPayDataAdapter() {
        // The first call creates the adapter and sets up the RecyclerView. Later calls only hand
        // the freshly built list to setList.
        if (payTypeAdapter == null) {
            payTypeAdapter = CollectionCodePayTypeAdapter(context, payTypeList)
            val leftManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.mgCollectionCode_statisticsPayTypeRecycler).layoutManager = leftManager
            findViewById<RecyclerView>(R.id.mgCollectionCode_statisticsPayTypeRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.mgCollectionCode_statisticsPayTypeRecycler).adapter = payTypeAdapter
        } else {
            if (payTypeAdapter != null)
                payTypeAdapter!!.setList(payTypeList)
        }
    }

    /**
     * 设置站点列表
     */
    private fun setSiteAdapter() {
        // Same create-once pattern as setPayDataAdapter, fed by siteList.
        if (siteAdapter == null) {
            siteAdapter = CollectionCodeSiteAdapter(this,siteList)
            val leftManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.mgCollectionCode_siteRecycler).layoutManager = leftManager
            findViewById<RecyclerView>(R.id.mgCollectionCode_siteRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.mgCollectionCode_siteRecycler).adapter = siteAdapter
        } else {
            if (siteAdapter != null)
                siteAdapter!!.setList(siteList)
        }
    }


    /**
     * 初始化饼图
     */
    private fun initPieChart(){

        //一些数据配置
        val pieChart = findViewById<PieChart>(R.id.mgCollectionCode_statisticsPieChart)
        // The no-data text shows until setPieData runs, and again after clear() when both amounts
        // are zero.
        pieChart.setNoDataText("暂无数据")
        pieChart.setNoDataTextColor(ContextCompat.getColor(this,R.color.color_black))

        //使用百分比显示
        pieChart.setUsePercentValues(true)
        pieChart.description.isEnabled = false
        //不绘制中心文字
        pieChart.setDrawCenterText(false)
        //设置饼状图是否是空心
        pieChart.setDrawHoleEnabled(true)
        //中心空白区域颜色
        pieChart.setHoleColor(Color.WHITE)
        //设置中间空心大小，饼内空心大小为饼位大小的百分比
        pieChart.setHoleRadius(35f)
        //半透明圆圈为空心大小的百分比
        pieChart.setTransparentCircleRadius(0f)

        //饼状图周围空隙大小
        pieChart.setExtraOffsets(0f, 5f, 0f, 5f)

        // 设置禁止旋转，默认可以旋转
        pieChart.isRotationEnabled = false

        //点击高亮扇区
        pieChart.isHighlightPerTapEnabled = true
        //开启动画
        pieChart.animateY(1400, Easing.EaseInOutQuad)


        // The fixed legend replaces the one computed from data, so both entries appear even when
        // one amount is zero or the chart is empty.
        val l: Legend = pieChart.legend

        val arrayColors = arrayListOf(
            ContextCompat.getColor(context,R.color.color_green3),
            ContextCompat.getColor(context,R.color.colorBlue)
        )
        val arrayLabels = arrayListOf("微信收款","支付宝收款")
        val legendEntries = ArrayList<LegendEntry>()
        for (i in arrayLabels.indices) {
            val legendEntry = LegendEntry()
            legendEntry.formColor = arrayColors[i]
            legendEntry.label = arrayLabels[i]
            legendEntries.add(legendEntry)
        }
        l.setCustom(legendEntries)
        //垂直居底部
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        //水平居右
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT

    }


    /**
     * Only pull-down refresh is enabled. Pulling re-runs getCodeList with the current window, not
     * the status check.
     */
    private fun loadPtr(){
        findViewById<SmartRefreshLayout>(R.id.mgCollectionCode_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mgCollectionCode_refLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mgCollectionCode_refLayout).setOnRefreshListener {
            getCodeList()
        }
    }

    /**
     * Handles the two message codes independently. A status refresh re-runs the whole status
     * check, which queries data only for status 10. A list refresh queries with the current window
     * whatever the status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refCollectionCodeStatus"){
            judgeCollectionCode()
        }
        if (message.messageCode == "refCollectionCodeList"){
            getCodeList()
        }
    }

    /**
     * 获取开始时间
     */
    fun getStartTime(): String{
        // Returns the full timestamp form ending in 00:00:00, not the yyyy-MM-dd label text.
        return startTime
    }
    /**
     * 获取结束时间
     */
    fun getEndTime(): String{
        // Returns the full timestamp form ending in 23:59:59.
        return endTime
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again after each return to the foreground, so the isRegistered check
        // prevents a second registration. Nothing unregisters in onStop, so events are still
        // received while the screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }


    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no event is delivered to the finished activity.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
