/*
 * Runs the manager home screen: at creation it lays out the page, registers the push alias and
 * tags, and requests the shop list, the current user (which then loads that user's merchant) and
 * achievement figures for the chosen cycle. On every resume it requests the app menu and fills two
 * grids, a four-column task grid from level-1 items and a three-column entrance grid from level-2
 * items. When that request fails or returns nothing, both grids use built-in lists instead. Item
 * clicks are routed by the item's menu enum string through getGoClass and getGoPosition. The
 * fields userName, userID, merchantName and shopList are filled by the async callbacks and read
 * later by the scan and retail-order actions, so those actions re-request data when it has not
 * arrived yet.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.AchievementBean
import com.dorvazo.cailgou.bean.AppMenuBean
import com.dorvazo.cailgou.bean.ManageShopBean
import com.dorvazo.cailgou.bean.MerchantDataBean
import com.dorvazo.cailgou.bean.MerchantUserInfoBean
import com.dorvazo.cailgou.chat.ManageChatUserActivity
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.HomeActivity
import com.dorvazo.cailgou.ui_public.SettingActivity
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.views.RecyclerGridDecoration
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.xutils.view.annotation.Event

//管理主页
class MgHomeActivity : BaseActivity() {

    /**
     * Both adapters are created on the first menu load and kept for the activity's life; later
     * loads only swap their data.
     */
    private var entranceAdapter: EntranceAdapter? = null
    private var taskAdapter: TaskAdapter? = null

    /**
     * These three fields stay empty until getUserData and getUserMerchantData succeed; the scan
     * action and the QR-code entrance check them before use.
     */
    internal var userName = ""
    internal var userID = ""
    internal var merchantName = ""
    private var merchantPhone = ""

    /**
     * Sent as the "cycle" field of the achievement request; the radio group switches it between
     * "day", "week" and "month".
     */
    private var cycle: String = "day"//week, day, month

    /**
     * Replaced as a whole by each successful getShopList; the shop picker's confirmed position is
     * used as an index into it.
     */
    internal var shopList: List<ManageShopBean.ResultObjectBean> = ArrayList()

    /**
     * The alias joins userMID and userID with an underscore, so MID "m1" and ID "u9" give "m1_u9";
     * the tags are the two ids, and if they are equal the HashSet keeps one tag.
     */
    private fun jpushInit() {
        JPushInterface.setAlias(applicationContext, AppConfig.sequence, app.userMID + "_" + app.userID)

        val tagSet = HashSet<String>()
        tagSet.add(app.userMID)
        tagSet.add(app.userID)

        JPushInterface.setTags(applicationContext, AppConfig.sequence, tagSet)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because initView and every request callback look
        // up views with findViewById.
        setContentView(R.layout.activity_mg_home)
        initView()
        jpushInit()
    }

    override fun onResume() {
        super.onResume()
        // Requesting the menu here, not in onCreate, reloads the grids and their cornerMark badge
        // counts whenever the screen comes back to the foreground.
        getAppMenu()
    }

    /**
     * Clicks on these six view ids are bound to onClick through the xUtils event annotation; a new
     * clickable id must be added here and handled in the when below.
     */
    @Event(
        R.id.manageHome_titleMessage,
        R.id.mgHomeAchievement_allLayout,
        R.id.mgHomeAchievement_checkHistory,
        R.id.mgHome_changeToMerchant,
        R.id.mgHome_merchantScan,
        R.id.mgHome_settingText
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.mgHome_settingText -> {
                goIntent(SettingActivity::class.java)
            }
            R.id.mgHomeAchievement_checkHistory -> {
                goIntent(MgAchievementHistoryActivity::class.java)
            }
            R.id.mgHomeAchievement_allLayout -> {
                goIntent(MgAchievementActivity::class.java)
            }
            // The merchant flag is written to storage and to app before the merchant home starts,
            // and finish removes this screen so back does not return to it.
            R.id.mgHome_changeToMerchant -> {
                SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, true)
                app.isMerchant = true
                startActivityMgHome(Intent(context, HomeActivity::class.java))
                finish()
            }
            // The scan needs both the user name and the merchant name; if either is missing, the
            // user data is requested again (which also reloads the merchant) and the user has to
            // tap again.
            R.id.mgHome_merchantScan -> {
                if (isEmpty(userName) || isEmpty(merchantName)) {
                    getUserData()
                    toast("用户信息获取失败")
                } else {
                    showShopList(1)
                }
            }
        }
    }

    /**
     * Level-1 items go to the task grid and level-2 items to the entrance grid. If the response
     * has a resultObject but one level is empty, that grid keeps what it showed before; only an
     * error or a missing bean or resultObject brings in the built-in lists.
     */
    private fun getAppMenu() {
        httpUtils.get("/base/user/getAppMenuInfo")
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    showTask()
                    showEntrance()
                }

                override fun onSucceed(data: String) {
                    val menuBean = JsonUtils.parseJson(data, AppMenuBean::class.java)
                    if (notEmpty(menuBean) && notEmpty(menuBean.resultObject)) {
                        if (notEmpty(menuBean.resultObject.appMenuLevel1)) {
                            val requestTaskList = menuBean.resultObject.appMenuLevel1
                            setTaskAdapter(requestTaskList)
                        }
                        if (notEmpty(menuBean.resultObject.appMenuLevel2)) {
                            val requestEntranceList = menuBean.resultObject.appMenuLevel2
                            setEntranceAdapter(requestEntranceList)
                        }
                    } else {
                        showTask()
                        showEntrance()
                    }
                }
            })
    }

    /**
     * Loads the current user with the loading view hidden, stores id and userName, then passes the
     * user's mid to getUserMerchantData, so the merchant name is only ever requested after this
     * succeeds.
     */
    private fun getUserData() {
        httpUtils.post("/base/user/getNowUserInfo")
            .showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    // This and getShopList's onFinish both end the pull-to-refresh animation, on
                    // success or failure, so the spinner stops even if a request fails.
                    findViewById<SmartRefreshLayout>(R.id.mangeHome_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    val userInfo = JsonUtils.parseJson(data, MerchantUserInfoBean::class.java)
                    if (notEmpty(userInfo) && notEmpty(userInfo.resultObject)) {
                        userID = userInfo.resultObject.id
                        userName = userInfo.resultObject.userName
                        val mchID = userInfo.resultObject.mid
                        getUserMerchantData(mchID)
                    } else {
                        toast("用户信息获取失败")
                    }
                }
            })
    }

    /**
     * Fills merchantName and the name and phone labels; the phone is replaced only when the
     * response carries a non-empty one, so a missing phone keeps the previous value.
     */
    private fun getUserMerchantData(mchID: String) {
        // An empty merchant id doesn't query the merchant.
        if (isEmpty(mchID)) {
            return
        }
        httpUtils.get("/base/dpt/selectEditMerchant")
            .setParams("id", mchID)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val merchantEditBean = JsonUtils.parseJson(data, MerchantDataBean::class.java)
                    if (notEmpty(merchantEditBean) && notEmpty(merchantEditBean.resultObject)) {
                        merchantName = merchantEditBean.resultObject.dptName
                        if (notEmpty(merchantEditBean.resultObject.dptContactPhone)) {
                            merchantPhone = merchantEditBean.resultObject.dptContactPhone
                        }
                        findViewById<TextView>(R.id.mgHome_merchantName).text = merchantName
                        // The stored phone is passed through OtherUtils.resetMobile before
                        // display; merchantPhone itself stays unchanged.
                        findViewById<TextView>(R.id.mgHome_merchantPhone).text = OtherUtils.resetMobile(merchantPhone)
                    } else {
                        toast("商户信息获取失败")
                    }
                }
            })
    }

    /**
     * Posts a JSON body such as {"cycle":"week"} and shows new-merchant count, sales and refunds;
     * pull-to-refresh does not call it, it runs at start and on each cycle change.
     */
    private fun getAchievementData() {
        val postDataOb = JSONObject()
        postDataOb.put("cycle", cycle)
        httpUtils.post("/centerCore/statistics/selectAchievement").setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val achievementBean = JsonUtils.parseJson(data, AchievementBean::class.java)

                    // Both price rows are hidden first, so a response without sales data, or an
                    // empty one, leaves them hidden instead of showing figures from an earlier
                    // cycle.
                    findViewById<LinearLayout>(R.id.mgHomeAchievement_salePriceLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.mgHomeAchievement_returnPriceLayout).visibility = View.GONE

                    if (isEmpty(achievementBean) || isEmpty(achievementBean.resultObject)) {
                        return
                    }
                    val merchantData = achievementBean.resultObject.statisticsMchNumberVo
                    // The new-merchant label is set only when the count object is present;
                    // otherwise it keeps its earlier text.
                    if (notEmpty(merchantData)) {
                        findViewById<TextView>(R.id.mgHomeAchievement_newMerchant).text =
                            "${merchantData.newMchNumber}"
                    }

                    val salesData = achievementBean.resultObject.statisticsSaleVo
                    if (notEmpty(salesData)) {
                        findViewById<LinearLayout>(R.id.mgHomeAchievement_salePriceLayout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.mgHomeAchievement_returnPriceLayout).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.mgHomeAchievement_salePrice).text =
                            "${salesData.salesAmount}"

                        findViewById<TextView>(R.id.mgHomeAchievement_returnPrice).text =
                            "${salesData.refundAmount}"
                    }
                }
            })
    }

    private fun initView() {
        // The title layout starts hidden and is shown only for login type "A"; when no login type
        // is stored, the default "A" also shows it.
        findViewById<LinearLayout>(R.id.manageHome_titleLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgHomeAchievement_salePriceLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgHomeAchievement_returnPriceLayout).visibility = View.GONE

        // Entering this screen records manager mode, the reverse of what the change-to-merchant
        // button writes.
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, false)
        val loginType = SharedUtils.readStringMethod(GlobalDataKey.KEY_LOGIN_TYPE, "A")
        if (loginType == "A") {
            findViewById<LinearLayout>(R.id.manageHome_titleLayout).visibility = View.VISIBLE
        }

        // The refresh listener is set up before the first requests start; the menu itself is
        // loaded by onResume, which runs after onCreate.
        loadPtr()
        getShopList()
        getUserData()
        getAchievementData()

        // Each choice sets cycle and toggles the two separator lines (week hides both, month shows
        // the left one, day shows the right one), then reloads the achievement data with the new
        // cycle.
        findViewById<RadioGroup>(R.id.mgHomeAchievement_radioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.mgHomeAchievement_weekRadio -> {
                        cycle = "week"
                        findViewById<TextView>(R.id.mgHomeAchievement_radioLeftLine).visibility = View.GONE
                        findViewById<TextView>(R.id.mgHomeAchievement_radioRightLine).visibility = View.GONE
                    }
                    R.id.mgHomeAchievement_monthRadio -> {
                        cycle = "month"
                        findViewById<TextView>(R.id.mgHomeAchievement_radioLeftLine).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mgHomeAchievement_radioRightLine).visibility = View.GONE
                    }
                    R.id.mgHomeAchievement_dayRadio -> {
                        cycle = "day"
                        findViewById<TextView>(R.id.mgHomeAchievement_radioLeftLine).visibility = View.GONE
                        findViewById<TextView>(R.id.mgHomeAchievement_radioRightLine).visibility = View.VISIBLE
                    }
                }
                getAchievementData()
            }
    }

    /**
     * Fallback task grid of eight fixed entries with local drawables; since they carry no
     * cornerMark value set here, they show no badge.
     */
    private fun showTask() {
        val taskList: MutableList<AppMenuBean.ResultObjectBean.AppMenuLevel1Bean> = ArrayList()

        taskList.add(AppTaskEnum(R.drawable.icon_mg_top_order_examine, "审核订单", "APP_MENU_DDSH"))
        taskList.add(AppTaskEnum(R.drawable.icon_mg_top_order_delivery, "订单出库", "APP_MENU_DDCK"))
        taskList.add(AppTaskEnum(R.drawable.icon_mg_top_order_out, "订单出发", "APP_MENU_DDCF"))
        taskList.add(AppTaskEnum(R.drawable.icon_mg_top_order_service, "确认送达", "APP_MENU_QRSD"))
        taskList.add(AppTaskEnum(R.drawable.icon_mg_top_order_pay, "待收款", "APP_MENU_DSK"))
        taskList.add(AppTaskEnum(R.drawable.icon_mg_top_order_return, "退单管理", "APP_MENU_TDGL"))
        taskList.add(AppTaskEnum(R.drawable.icon_mg_top_purchase_warehouses, "采购入库", "APP_MENU_CGRK"))
        taskList.add(AppTaskEnum(R.drawable.icon_mg_top_product_present, "商品提报", "APP_MENU_SPTB"))

        setTaskAdapter(taskList)
    }

    /**
     * On the first call the adapter is created and the RecyclerView is set to a four-column grid
     * with nested scrolling off; later calls only replace the list. The click listener is set
     * again on every call so that it captures the list now shown and positions index the right
     * item.
     */
    private fun setTaskAdapter(taskList: List<AppMenuBean.ResultObjectBean.AppMenuLevel1Bean>) {
        if (taskAdapter == null) {
            taskAdapter = TaskAdapter(taskList)

            val layoutManager = GridLayoutManager(context, 4)
            findViewById<RecyclerView>(R.id.mangeHome_taskRecycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.mangeHome_taskRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.mangeHome_taskRecycler).adapter = taskAdapter
        } else {
            taskAdapter?.setList(taskList)
        }

        taskAdapter?.setOnItemClickListener { _, _, position ->
            when {
                // The pending-payment task opens the same screen as the others but adds
                // ordIsPayed=true; for example "APP_MENU_DSK" goes to MgOrderListActivity with
                // position 4 and ordIsPayed, while "APP_MENU_QRSD" gets position 4 without it.
                taskList[position].appMenuEnum == "APP_MENU_DSK" -> {
                    val goIntent = Intent(context, getGoClass(taskList[position].appMenuEnum))
                    goIntent.putExtra("position", getGoPosition(taskList[position].appMenuEnum))
                    goIntent.putExtra("ordIsPayed", true)
                    startActivity(goIntent)
                }
                else -> {
                    val goIntent = Intent(context, getGoClass(taskList[position].appMenuEnum))
                    goIntent.putExtra("position", getGoPosition(taskList[position].appMenuEnum))
                    startActivity(goIntent)
                }
            }
        }
    }

    /**
     * Fallback entrance grid of thirteen fixed entries, used when the menu request fails or
     * returns nothing.
     */
    private fun showEntrance() {
        val entranceList: MutableList<AppMenuBean.ResultObjectBean.AppMenuLevel2Bean> = ArrayList()

        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_order_manage, "订单管理", "APP_MENU_DDGL"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_place_order, "代下单", "APP_MENU_DXD"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_retail_order, "零售下单", "APP_MENU_LSXD"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_stock_manage, "库存管理", "APP_MENU_KCGL"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_logistics_distribution, "物流配送", "APP_MENU_WLPS"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_product_manage, "商品管理", "APP_MENU_SPGL"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_chat, "在线接单", "APP_MENU_ZXJD"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_merchant_manage, "商户管理", "APP_MENU_SHGL"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_customer_manage, "客户管理", "APP_MENU_KHGL"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_tourist_order, "游客下单", "APP_MENU_YKXD"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_purchase_bill, "集采账单", "APP_MENU_JCZD"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_my_scan, "我的二维码", "APP_MENU_WDEWM"))
        entranceList.add(AppEntranceEnum(R.drawable.icon_mg_boom_collection_details, "线下收款明细", "APP_MENU_XXSKMX"))

        setEntranceAdapter(entranceList)
    }

    /**
     * The three-column layout and the grid decoration are set only when the adapter is created, so
     * repeated menu loads do not stack more decorations on the RecyclerView.
     */
    private fun setEntranceAdapter(entranceList: MutableList<AppMenuBean.ResultObjectBean.AppMenuLevel2Bean>) {
        if (entranceAdapter == null) {
            entranceAdapter = EntranceAdapter(entranceList)

            val layoutManager = GridLayoutManager(context, 3)
            findViewById<RecyclerView>(R.id.mangeHome_entranceRecycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.mangeHome_entranceRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.mangeHome_entranceRecycler).addItemDecoration(RecyclerGridDecoration(context))
            findViewById<RecyclerView>(R.id.mangeHome_entranceRecycler).adapter = entranceAdapter
        } else {
            entranceAdapter?.setList(entranceList)
        }
        entranceAdapter?.setOnItemClickListener { _, _, position ->
            when {
                // Retail ordering first asks for a shop through the picker (goType 2) instead of
                // opening the screen directly.
                entranceList[position].appMenuEnum == "APP_MENU_LSXD" -> {
                    showShopList(2)
                }
                entranceList[position].appMenuEnum == "APP_MENU_WDEWM" -> {
                    // The QR-code screen gets the merchant name as an extra; while it is still
                    // empty, the tap only starts a new user and merchant load, and the user has to
                    // tap again.
                    if (isEmpty(merchantName)) {
                        getUserData()
                    } else {
                        val codeIntent = Intent(context, getGoClass(entranceList[position].appMenuEnum))
                        codeIntent.putExtra("merchantName", merchantName)
                        startActivity(codeIntent)
                    }
                }
                entranceList[position].appMenuEnum == "APP_MENU_XXSKMX" -> {
                    // The details need a merchant and a range: the manager's merchant over today, as the
                    // collection code screen opens them for a code.
                    val today = TimeUtils.getCurrentTime("yyyy-MM-dd")
                    startActivity(Intent(context, MgCollectionDetailsActivity::class.java).putExtra("merchantMid", app.userMID)
                        .putExtra("startTime", "$today 00:00:00").putExtra("endTime", "$today 23:59:59"))
                }
                else -> {
                    // Any other enum opens its mapped screen with no extras.
                    goIntent(getGoClass(entranceList[position].appMenuEnum))
                }
            }
        }
    }

    /**
     * Gives the "position" extra for order-list tasks: review 1, outbound 2, departure 3, both
     * pending payment and confirm delivery 4, and 0 for anything else; pending payment is told
     * apart by its ordIsPayed extra.
     */
    private fun getGoPosition(enumStr: String): Int {
        return when (enumStr) {
            "APP_MENU_DDSH" -> 1//审核订单
            "APP_MENU_DDCK" -> 2//订单出库
            "APP_MENU_DDCF" -> 3//订单出发
            "APP_MENU_DSK" -> 4//待收款
            "APP_MENU_QRSD" -> 4//确认送达 同待收款页面
            else -> 0
        }
    }

    /**
     * Maps a menu enum to the screen to open; any string not listed, including the order-related
     * ones and any unknown enum from the server, falls to MgOrderListActivity.
     */
    private fun getGoClass(enumStr: String): Class<*> {
        return when (enumStr) {
            "APP_MENU_ZXJD" -> ManageChatUserActivity::class.java//在线接单
            "APP_MENU_SHGL" -> MerchantManageActivity::class.java//商户管理
            "APP_MENU_LSXD" -> RetailOrderActivity2::class.java//零售下单
            "APP_MENU_DXD" -> MerchantListActivity::class.java//代下单  商户列表
            "APP_MENU_KHGL" -> CustomerManageActivity::class.java//客户管理
            "APP_MENU_WLPS" -> DeliveryActivity::class.java//物流配送
            "APP_MENU_YKXD" -> TouristOrdersActivity::class.java//游客下单
            "APP_MENU_JCZD" -> PurchaseBillActivity::class.java//集采账单
            "APP_MENU_KCGL" -> StockManageActivity::class.java//库存管理
            "APP_MENU_WDEWM" -> MgCollectionCodeActivity::class.java//我的二维码
            "APP_MENU_TDGL" -> MgReturnOrderListActivity::class.java//退单管理
            "APP_MENU_SPTB" -> ProductPresentActivity::class.java//商品提报
            "APP_MENU_XXSKMX" -> MgCollectionDetailsActivity::class.java//线下收款明细
            "APP_MENU_SPGL" -> ProductManageActivity::class.java//商品管理
            "APP_MENU_CGRK" -> OtherStockActivity::class.java//采购入库
            else -> MgOrderListActivity::class.java//DDGL:订单管理  DDSH:审核订单  DDCK:订单出库  DDCF:订单出发  QRSD:确认送达  DSK:待收款
        }
    }

    /**
     * Builds a level-1 bean for the fallback list; the bean's constructor takes name, icon, enum,
     * in a different order from this helper's parameters.
     */
    private fun AppTaskEnum(icon: Int, name: String, enumStr: String): AppMenuBean.ResultObjectBean.AppMenuLevel1Bean {
        return AppMenuBean.ResultObjectBean.AppMenuLevel1Bean(name, icon, enumStr)
    }
    /**
     * Builds a level-2 bean for the fallback entrance list, reordering the arguments in the same
     * way.
     */
    private fun AppEntranceEnum(icon: Int, name: String, enumStr: String): AppMenuBean.ResultObjectBean.AppMenuLevel2Bean {
        return AppMenuBean.ResultObjectBean.AppMenuLevel2Bean(name, icon, enumStr)
    }

    /**
     * Replaces shopList with the response's resultObject whenever a response arrives; the loading
     * view is hidden because the request runs in the background at start and on refresh.
     */
    private fun getShopList() {
        httpUtils.get("/centerCore/productMain/selectUserManagerShop").showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    findViewById<SmartRefreshLayout>(R.id.mangeHome_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    val manageShop = JsonUtils.parseJson(data, ManageShopBean::class.java)
                    shopList = manageShop.resultObject
                }
            })
    }

    /**
     * goType 1 opens the promotion scan with shop, user and merchant details; goType 2 opens
     * retail ordering with only the shop id, and any other value closes the picker with no action.
     * With no shops yet it shows a toast and requests the list again, so a later tap can work.
     */
    private fun showShopList(goType: Int) {
        if (isEmpty(shopList)) {
            toast("暂无店铺信息")
            getShopList()
            return
        }

        val strList: MutableList<String> = ArrayList()
        // The picker shows shop names in shopList order, and the confirmed position is then read
        // back from shopList.
        for (i in shopList.indices) {
            if (!isEmpty(shopList[i]))
                strList.add(shopList[i].shopName)
        }

        val dialogShopPicker = DialogShopPicker(context)
        dialogShopPicker.setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {

                when (goType) {
                    1 -> {
                        val goIntent = Intent(context, PopularizeScanActivity::class.java)
                        goIntent.putExtra("shopID", shopList[position].id)
                        goIntent.putExtra("shopMid", shopList[position].mid)
                        goIntent.putExtra("shopName", shopList[position].shopName)
                        goIntent.putExtra("userID", userID)
                        goIntent.putExtra("userName", userName)
                        goIntent.putExtra("merchantName", merchantName)
                        startActivity(goIntent)
                    }
                    2 -> {
                        val goIntent = Intent(context, RetailOrderActivity2::class.java)
                        goIntent.putExtra("shopID", shopList[position].id)
                        startActivity(goIntent)
                    }
                }
            }
        })
        dialogShopPicker.showPicker()
    }

    /**
     * The page only refreshes; load-more is off. A pull re-requests shops, the user (and through
     * it the merchant) and the menu, but not the achievement figures.
     */
    private fun loadPtr() {
        findViewById<SmartRefreshLayout>(R.id.mangeHome_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mangeHome_refLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mangeHome_refLayout).setOnRefreshListener {
            getShopList()
            getUserData()
            getAppMenu()
        }
    }

    /**
     * Copies the given items into a mutable list for the adapter; each icon comes from the server
     * path through AppConfig.qiUrl when appMenuImage is set, else from the local resourceImage,
     * with the empty-product drawable as placeholder and error image.
     */
    private inner class EntranceAdapter(data: List<AppMenuBean.ResultObjectBean.AppMenuLevel2Bean>) :
        BaseQuickAdapter<AppMenuBean.ResultObjectBean.AppMenuLevel2Bean, BaseViewHolder>(R.layout.item_manage_home_entrance, data.toMutableList()) {

        override fun convert(holder: BaseViewHolder, item: AppMenuBean.ResultObjectBean.AppMenuLevel2Bean) {
            val parentLayout = holder.getView<LinearLayout>(R.id.itemManageHomeEntrance_parent)
            val entranceImage = holder.getView<ImageView>(R.id.itemManageHomeEntrance_icon)

            holder.setText(R.id.itemManageHomeEntrance_text, item.appMenuName)
            if (notEmpty(item.appMenuImage)) {
                Glide.with(context).load(AppConfig.qiUrl(item.appMenuImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                    .into(entranceImage)
            } else {
                Glide.with(context).load(item.resourceImage).apply(
                    RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                    .into(entranceImage)
            }
            val layoutP = parentLayout.layoutParams
            // Each cell's height is the screen width minus two 12dp margins, divided by three, so
            // cells come out about square: a 1080 px screen where 12dp is 36 px gives (1080 - 72)
            // / 3 = 336 px.
            layoutP.height = (DensityUtils.getScreenW(context as Activity) - DensityUtils.dip2px(context, 12f) * 2) / 3
            parentLayout.layoutParams = layoutP
        }
    }

    /**
     * Task cells show the name, an icon chosen the same way as the entrance grid, and a badge
     * built from cornerMark.
     */
    private inner class TaskAdapter(data: List<AppMenuBean.ResultObjectBean.AppMenuLevel1Bean>) :
        BaseQuickAdapter<AppMenuBean.ResultObjectBean.AppMenuLevel1Bean, BaseViewHolder>(R.layout.item_manage_home_task, data.toMutableList()) {

        override fun convert(holder: BaseViewHolder, item: AppMenuBean.ResultObjectBean.AppMenuLevel1Bean) {
            val taskImage = holder.getView<ImageView>(R.id.itemManageHomeTask_icon)

            holder.setText(R.id.itemManageHomeTask_text, item.appMenuName)
            // The badge is hidden first because holders are reused; it shows only for cornerMark
            // above 0, with the exact number up to 99 and "99+" beyond, so 150 shows "99+" and 0
            // shows nothing.
            holder.setGone(R.id.itemManageHomeTask_label, true)
            if (item.cornerMark > 0) {
                holder.setGone(R.id.itemManageHomeTask_label, false)
                if (item.cornerMark > 99) {
                    holder.setText(R.id.itemManageHomeTask_label, "99+")
                } else {
                    holder.setText(R.id.itemManageHomeTask_label, "${item.cornerMark}")
                }
            }
            if (notEmpty(item.appMenuImage)) {
                Glide.with(context).load(AppConfig.qiUrl(item.appMenuImage)).apply(
                    RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                    .into(taskImage)
            } else {
                Glide.with(context).load(item.resourceImage).apply(
                    RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                    .into(taskImage)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A back key-down is consumed and handed to onKeyBack, so back does not take the default
        // path; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            onKeyBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
