/*
 * Shows achievement figures for a chosen period: merchant development, activation and total
 * counts, plus sales and refund amounts and volumes when the reply has sales data. Changing the
 * day/week/month radio, picking a user or pulling to refresh posts the current cycle and userId to
 * the statistics endpoint, and setData redraws the screen from the reply. The user list comes from
 * a separate request. The chooser stays hidden until that list arrives non-empty, and
 * showUpperSeller fetches it again if it is empty. Load-more is off, and a refresh repeats both
 * requests.
 */
package com.dorvazo.cailgou.ui_mg

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AchievementBean
import com.dorvazo.cailgou.bean.AchievementUserBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.xutils.view.annotation.Event

class MgAchievementActivity : BaseActivity() {
    /**
     * Users for the picker. The list is replaced only when a reply holds a non-empty result, so an
     * empty reply keeps the previous list.
     */
    private var userRoleList: List<AchievementUserBean.ResultObjectBean> = ArrayList()

    /**
     * Period sent to the server: "day", "week" or "month", as set by the radio group. It starts at
     * "day".
     */
    private var cycle = "day"
    private var startTime = ""
    private var endTime = ""
    /**
     * Sent as an empty string until a user is picked in showUpperSeller.
     */
    private var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_achievement)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeChoseShop_title).text = "业绩详情"
        // Clearing all four compound drawables leaves the title as plain text.
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null, null, null, null)
        // Stays hidden until getUserData finds users.
        findViewById<TextView>(R.id.achievement_userChose).visibility = View.GONE

        // The sales rows stay hidden until setData sees sales data.
        findViewById<LinearLayout>(R.id.includeAchievementData_salesPriceLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.includeAchievementData_salesVolumesLayout).visibility = View.GONE

        findViewById<RadioGroup>(R.id.achievement_radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.achievement_monthRadio -> {
                    cycle = "month"
                }
                R.id.achievement_todayRadio -> {
                    cycle = "day"
                }
                R.id.achievement_weekRadio -> {
                    cycle = "week"
                }
            }
            // Fetches again on every check change, even for an id not listed above, which keeps
            // the previous cycle.
            getAchievementData()
        }

        loadPtr()
        // Both requests start together, so the first achievement request goes out with userId
        // empty.
        getUserData()
        getAchievementData()
    }

    @Event(value = [R.id.includeChoseShop_back, R.id.achievement_userChose])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> finish()
            R.id.achievement_userChose -> showUpperSeller()
        }
    }

    //获取业务员列表
    private fun getUserData() {
        httpUtils.get("/base/user/selectSaleAndExtensionUserByMchId").showLoading(false).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                val userRoleBean = JsonUtils.parseJson(data, AchievementUserBean::class.java)
                if (notEmpty(userRoleBean.resultObject)) {
                    userRoleList = userRoleBean.resultObject
                    // Hidden first, then shown only if the list has entries.
                    findViewById<TextView>(R.id.achievement_userChose).visibility = View.GONE
                    if (notEmpty(userRoleList)) findViewById<TextView>(R.id.achievement_userChose).visibility = View.VISIBLE
                }
            }
        })
    }

    //选择业务员
    private fun showUpperSeller() {
        // With no users yet, a tap shows a message and starts another fetch instead of opening the
        // picker. A tap after the reply arrives opens it.
        if (isEmpty(userRoleList)) {
            toast("暂无业务员信息")
            getUserData()
            return
        }
        val strList = ArrayList<String>()
        val shownList = ArrayList<AchievementUserBean.ResultObjectBean>()
        // Entries for which isEmpty is true are left out of the picker names. The confirm callback
        // indexes shownList, which holds the shown entries in the same order as the names.
        for (i in 0..(userRoleList.size - 1)) if (!isEmpty(userRoleList[i])) {
            strList.add(userRoleList[i].userName)
            shownList.add(userRoleList[i])
        }
        DialogShopPicker(context).setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                // position indexes the picker names, which match shownList one for one.
                userId = shownList[position].userId
                findViewById<TextView>(R.id.achievement_userChose).text = shownList[position].userName
                getAchievementData()
            }
        }).setTitle("请选择业务员").showPicker()
    }

    /**
     * Posts the current cycle and userId. A successful reply is drawn by setData, and onFinish
     * stops the refresh indicator either way.
     */
    private fun getAchievementData() {
        val postDataOb = JSONObject()
        postDataOb["cycle"] = cycle
        postDataOb["userId"] = userId

        httpUtils.post("/centerCore/statistics/selectAchievement").setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String?) {
                        val achievementBean = JsonUtils.parseJson(data, AchievementBean::class.java)
                        setData(achievementBean)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        findViewById<SmartRefreshLayout>(R.id.achievement_refLayout).finishRefresh()
                    }
                })
    }

    private fun setData(achievementBean: AchievementBean) {
        // Hides the sales rows first, so a reply without sales data does not leave the previous
        // reply's figures showing.
        findViewById<LinearLayout>(R.id.includeAchievementData_salesPriceLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.includeAchievementData_salesVolumesLayout).visibility = View.GONE

        // The counts are shown as their toString text, with no formatting.
        val merchantData = achievementBean.resultObject.statisticsMchNumberVo
        findViewById<TextView>(R.id.includeAchievementData_developmentNum).text = merchantData.newMchNumber.toString()//开发
        findViewById<TextView>(R.id.includeAchievementData_activationNum).text = merchantData.mchActivationNumber.toString()//唤醒
        findViewById<TextView>(R.id.includeAchievementData_merchantAllNum).text = merchantData.mchNumber.toString()//店铺总数

        val salesData = achievementBean.resultObject.statisticsSaleVo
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
        findViewById<SmartRefreshLayout>(R.id.achievement_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.achievement_refLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.achievement_refLayout).setOnRefreshListener {
            // Refresh also reloads the user list, so users added since the screen opened can be
            // picked. Only the achievement request stops the refresh indicator.
            getUserData()
            getAchievementData()
        }
    }
}
