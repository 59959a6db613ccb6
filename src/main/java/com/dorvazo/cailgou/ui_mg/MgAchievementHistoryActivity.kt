/*
 * Shows a merchant's achievement statistics for a chosen month range and an optional salesperson.
 * On creation the activity hides the data panels, sets up pull-to-refresh and fetches the
 * salesperson list in the background. The picker button reads that cached list, and the search
 * button copies the two picked month texts into startTime and endTime before posting them together
 * with userId. The response fills the merchant counts and shows the sales panels only when sales
 * figures are present. startTime, endTime and userId are shared state: the pickers and search
 * write them, and both the search and the refresh listener read them.
 */
package com.dorvazo.cailgou.ui_mg

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AchievementBean
import com.dorvazo.cailgou.bean.AchievementUserBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.dialog.DialogDefaultTimePicker
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.Event

/**
 * 业绩历史详情页面
 */
class MgAchievementHistoryActivity : BaseActivity() {
    /**
     * Cached salesperson list filled by getUserData. It stays empty until a response arrives with
     * a non-empty resultObject, so showUpperSeller asks for it again while it is empty.
     */
    private var userRoleList: List<AchievementUserBean.ResultObjectBean> = ArrayList()

    private var cycle = ""
    private var startTime = ""
    private var endTime = ""
    /**
     * Stays empty until a salesperson is picked, and is sent as it stands in the achievement
     * request.
     */
    private var userId = "" //选中的业务员Id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_achievement_history)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeChoseShop_title).text = "历史详情"
        findViewById<TextView>(R.id.includeChoseShop_title)
                .setCompoundDrawables(null, null, null, null)
        // The three data panels start hidden so nothing shows before the first query; setData
        // makes them visible again.
        findViewById<LinearLayout>(R.id.includeAchievementData_topLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.includeAchievementData_salesPriceLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.includeAchievementData_salesVolumesLayout).visibility = View.GONE

        loadPtr()
        getUserData()
    }

    @Event(value = [R.id.includeChoseShop_back,
        R.id.achievementHistory_userChose,
        R.id.achievementHistory_timeStart,
        R.id.achievementHistory_timeEnd,
        R.id.achievementHistory_searchView])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> {
                finish()
            }
            R.id.achievementHistory_timeStart -> {
                DialogDefaultTimePicker(context, object : DialogDefaultTimePicker.OnConfirmClickListener() {
                    override fun confirm(timeStr: String) {
                        // The button text is the only record of the picked month, so the search
                        // step later reads it back from this view.
                        findViewById<TextView>(R.id.achievementHistory_timeStart).text = timeStr
                    }
                }, booleanArrayOf(true, true, false, false, false, false))
                        .setTitle("请选择开始时间")
                        .setTimeFormat("yyyy-MM")
                        .showPicker()
            }
            R.id.achievementHistory_timeEnd -> {
                DialogDefaultTimePicker(context, object : DialogDefaultTimePicker.OnConfirmClickListener() {
                    override fun confirm(timeStr: String) {
                        findViewById<TextView>(R.id.achievementHistory_timeEnd).text = timeStr
                    }
                }, booleanArrayOf(true, true, false, false, false, false))
                        .setTitle("请选择结束时间")
                        .setTimeFormat("yyyy-MM")
                        .showPicker()
            }
            R.id.achievementHistory_userChose -> {
                showUpperSeller()
            }
            R.id.achievementHistory_searchView -> {
                // Both values are read back from the button texts and trimmed. Start is checked
                // before end, so if both are empty only the start-time toast appears.
                startTime = findViewById<TextView>(R.id.achievementHistory_timeStart).text.toString().trim()
                endTime = findViewById<TextView>(R.id.achievementHistory_timeEnd).text.toString().trim()
                if (isEmpty(startTime)) {
                    toast("请选择开始时间")
                } else if (isEmpty(endTime)) {
                    toast("请选择结束时间")
                } else {
                    getAchievementData()
                }
            }
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserData() {
        // Runs without a loading indicator. Only onSucceed is overridden, so no other outcome of
        // the request changes the cached list.
        httpUtils.get("/base/user/selectSaleAndExtensionUserByMchId")
                .showLoading(false)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val userRoleBean = JsonUtils.parseJson(data, AchievementUserBean::class.java)
                        // Only a non-empty result replaces the cache, so an empty reply keeps the
                        // earlier list.
                        if (notEmpty(userRoleBean.resultObject)) {
                            userRoleList = userRoleBean.resultObject
                        }
                    }
                })
    }

    /**
     * 选择业务员显示
     */
    private fun showUpperSeller() {
        // With no cached list, the user sees a toast and a fresh fetch starts; the picker opens
        // only on a later tap, after the list has arrived.
        if (isEmpty(userRoleList)) {
            toast("暂无业务员信息")
            getUserData()
            return
        }

        // strList and sellerList are built in step and both skip entries that isEmpty reports, so
        // a picker position points to the same salesperson in each. For example, if entry 1 of 3
        // is skipped, position 1 maps to original entry 2.
        val strList = ArrayList<String>()
        val sellerList = ArrayList<AchievementUserBean.ResultObjectBean>()
        for (i in userRoleList.indices) {
            if (isEmpty(userRoleList[i])) continue
            strList.add(userRoleList[i].userName)
            sellerList.add(userRoleList[i])
        }
        DialogShopPicker(context)
                .setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
                    override fun confirm(position: Int) {
                        userId = sellerList[position].userId
                        findViewById<TextView>(R.id.achievementHistory_userChose).text = sellerList[position].userName
                    }
                })
                .setTitle("请选择业务员")
                .showPicker()
    }

    /**
     * 获取业绩信息
     * 参数：开始时间，结束时间，业务员Id
     */
    private fun getAchievementData() {
        // The request body carries the values stored by the last search. userId is an empty string
        // if no salesperson was chosen.
        val postDataOb = JSONObject()
        postDataOb.put("startTime", startTime)
        postDataOb.put("endTime", endTime)
        postDataOb.put("userId", userId)

        httpUtils.post("/centerCore/statistics/selectAchievement")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val achievementBean = JsonUtils.parseJson(data, AchievementBean::class.java)
                        setData(achievementBean)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Ends the refresh indicator started by the listener set in loadPtr. It
                        // sits in onFinish instead of onSucceed.
                        findViewById<SmartRefreshLayout>(R.id.achievementHistory_refLayout).finishRefresh()
                    }
                })
    }

    private fun setData(achievementBean: AchievementBean) {
        findViewById<LinearLayout>(R.id.includeAchievementData_topLayout).visibility = View.VISIBLE
        // The sales panels are hidden again first, so a response without sales figures does not
        // leave values from an earlier query on screen.
        findViewById<LinearLayout>(R.id.includeAchievementData_salesPriceLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.includeAchievementData_salesVolumesLayout).visibility = View.GONE

        // Merchant counts are written on every call. Only the sales block is guarded.
        val merchantData = achievementBean.resultObject.statisticsMchNumberVo
        findViewById<TextView>(R.id.includeAchievementData_developmentNum).text = merchantData.newMchNumber.toString()
        findViewById<TextView>(R.id.includeAchievementData_activationNum).text = merchantData.mchActivationNumber.toString()
        findViewById<TextView>(R.id.includeAchievementData_merchantAllNum).text = merchantData.mchNumber.toString()

        val salesData = achievementBean.resultObject.statisticsSaleVo
        // The sales panels are shown only when statisticsSaleVo passes notEmpty.
        if (notEmpty(salesData)) {
            findViewById<LinearLayout>(R.id.includeAchievementData_salesPriceLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.includeAchievementData_salesVolumesLayout).visibility = View.VISIBLE

            findViewById<TextView>(R.id.includeAchievementData_finishSalesPrice).text = salesData.salesAmount.toString()
            findViewById<TextView>(R.id.includeAchievementData_returnSalesPrice).text = salesData.refundAmount.toString()
            findViewById<TextView>(R.id.includeAchievementData_finishSalesVolumes).text = salesData.salesVolumes.toString()
            findViewById<TextView>(R.id.includeAchievementData_returnSalesVolumes).text = salesData.refundVolumes.toString()
        }
    }

    private fun loadPtr() {
        findViewById<SmartRefreshLayout>(R.id.achievementHistory_refLayout).setEnableAutoLoadMore(false)
        // Load-more is turned off, so the layout only supports pull-down refresh.
        findViewById<SmartRefreshLayout>(R.id.achievementHistory_refLayout).setEnableLoadMore(false)
        // A refresh fetches the salesperson list again and reruns the query with the stored
        // startTime, endTime and userId. The two requests run separately, so their responses can
        // arrive in either order.
        findViewById<SmartRefreshLayout>(R.id.achievementHistory_refLayout).setOnRefreshListener {
            getUserData()
            getAchievementData()
        }
    }

}
