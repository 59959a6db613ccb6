/*
 * Lets a user pick the merchant to link a new account to, using the device's location to ask the
 * server for nearby merchants. At startup the screen checks location permission. With a fix,
 * getLocation stores the coordinates and calls getMerchant, whose reply fills merchantList and the
 * recycler through setMerchantAdapter; the rationale and denied paths show one fixed entry
 * instead. Tapping a row makes it the only selected one, and the confirm button either posts a
 * registration and logs in from the reply, or hands the chosen mid to RegisterNewActivity and
 * finishes when that returns RESULT_OK. Login writes session data to the app object and
 * SharedUtils, then opens a home screen chosen by login type.
 */
package com.dorvazo.cailgou.ui_public

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.LoginBean
import com.dorvazo.cailgou.bean.LookMerchantBean
import com.dorvazo.cailgou.bean.LookMerchantBean.ResultObjectBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.HomeActivity
import com.dorvazo.cailgou.ui_mg.MgHomeActivity
import com.dorvazo.cailgou.utils.AnimationTools
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.MapLocationUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogChangePass
import com.dorvazo.cailgou.weight.loading.LoadingDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_register_merchant.*
import org.xutils.view.annotation.Event

class RegisterMerchantActivity : BaseActivity() {
    /**
     * The error dialog is built once; while this is non-null, showErrDialog() builds no other, and
     * a later successful fix dismisses it.
     */
    private var showErrDialog: AlertDialog? = null
    private var locationUtils: MapLocationUtils? = null
    private var loading: LoadingDialog? = null
    /**
     * Both coordinates stay 0.0 until a successful fix, so a refresh before then posts 0.0 for
     * each.
     */
    private var dptGpsLatitude = 0.0
    private var dptGpsLongitude = 0.0
    override fun onDestroy() {
        if (locationUtils != null) locationUtils!!.stopMapLocation()
        // Dropping pending what == 1 messages keeps the delayed error dialog from being built
        // after the activity is gone.
        handler.removeMessages(1)
        if (loading != null) loading!!.dismiss()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_merchant)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        includeTitle_title.text = ""
        loadPtr()
        // wxUnionID must be set before the permission flow, because onClick later compares it with
        // "ZCR" to choose between direct registration and RegisterNewActivity.
        if (notEmpty(intent.getStringExtra("wxUnionID"))) {
            wxUnionID = intent.getStringExtra("wxUnionID")!!
        }
        locationPermission()
    }

    private fun locationPermission() {
        // -1 is PackageManager.PERMISSION_DENIED; when permission is already granted, the else
        // branch goes straight to getLocation.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == -1
        ) {
            // Reached when permission is not granted. A true result takes the fixed entry below
            // without prompting, and a false result asks through AndPermission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity, Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // No location available: fall back to a default merchant
                val resultObjectBean = LookMerchantBean.ResultObjectBean()
                resultObjectBean.dptName = "示例商户"
                resultObjectBean.dptPname = "重庆市"
                resultObjectBean.dptCname = "重庆市"
                resultObjectBean.dptAname = "南岸区"
                resultObjectBean.dptAddress = "重庆市示例区示例路1号"
                resultObjectBean.mid = "83335061574787072"
                merchantList.add(resultObjectBean)
                setMerchantAdapter()
            } else {
                // AndPermission prompts the user: granting starts location, and denying adds the
                // same fixed entry as the branch above.
                AndPermission.with(context as Activity).runtime()
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION) //添加要申请的权限名称
                    .onGranted {
                        getLocation()
                    }
                    .onDenied {
                        val resultObjectBean = LookMerchantBean.ResultObjectBean()
                        resultObjectBean.dptName = "示例商户"
                        resultObjectBean.dptPname = "重庆市"
                        resultObjectBean.dptCname = "重庆市"
                        resultObjectBean.dptAname = "南岸区"
                        resultObjectBean.dptAddress = "重庆市示例区示例路1号"
                        resultObjectBean.mid = "83335061574787072"
                        merchantList.add(resultObjectBean)
                        setMerchantAdapter()
                    }
                    .start()
            }
        } else {
            getLocation()
        }
    }

    private fun getLocation() {
        // A new LoadingDialog is shown on each call; it is dismissed on a successful fix, in
        // showErrDialog, or in onDestroy.
        loading = LoadingDialog(context)
        loading!!.show()
        // The MapLocationUtils instance is created once and reused by later calls.
        if (locationUtils == null) locationUtils = MapLocationUtils(context)
        locationUtils!!.initLocation { aMapLocation ->
            if (aMapLocation != null) {
                if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    // Removes every pending timeout, including those queued by earlier failed
                    // callbacks, so the error dialog does not appear after a good fix.
                    handler.removeMessages(1)
                    dptGpsLatitude = aMapLocation.latitude
                    dptGpsLongitude = aMapLocation.longitude
                    // Updates are stopped after the first successful fix, and the merchant lookup
                    // then uses the stored coordinates.
                    locationUtils?.stopMapLocation()
                    if (loading != null) loading!!.dismiss()
                    getMerchant()
                    if (showErrDialog != null) showErrDialog!!.dismiss()
                } else {
                    // Show the error dialog if no fix arrives in time
                    handler.sendEmptyMessageDelayed(1, 2500)
                }
            }
        }
    }

    /**
     * Dismisses the loading dialog on every timeout but builds the dialog only on the first one;
     * its button callbacks are empty, and touches outside do not cancel it.
     */
    private fun showErrDialog() {
        if (loading != null) loading!!.dismiss()
        if (showErrDialog != null) return
        showErrDialog = DialogUtils.singleDialog(
            context as Activity,
            "提示",
            "定位失败,请检查网络或GPS是否开启",
            "确定",
            object : DialogUtils.ButtomCallBack {
                override fun right() {}
                override fun min() {}
                override fun left() {}
            })
        showErrDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Defaults to "" when the intent has no wxUnionID extra; that value also differs from "ZCR",
     * so such a user is registered directly.
     */
    private var wxUnionID: String = ""
    /**
     * Sends the current coordinates, which are 0.0 if no fix has arrived. It runs after a fix, on
     * pull-to-refresh and on a click on the refresh layout.
     */
    private fun getMerchant() {
        val postDataOb = JSONObject()
        postDataOb["dptGpsLatitude"] = dptGpsLatitude
        postDataOb["dptGpsLongitude"] = dptGpsLongitude
        httpUtils.post("/base/dpt/lookMerchant")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String?) {
                    super.onError(error)
                    // A failed request shows the empty view but leaves the current list and
                    // adapter as they are.
                    register_merchantEmpty.visibility = View.VISIBLE
                }

                override fun onSucceed(data: String?) {
                    val lookMerchantBean =
                        JsonUtils.parseJson(data, LookMerchantBean::class.java)
                    val resultObject = lookMerchantBean.resultObject
                    // merchantList is replaced only by a non-empty result, so an empty reply keeps
                    // the old rows, such as the fixed entry, while also showing the empty view.
                    if (notEmpty(resultObject)) merchantList = resultObject
                    if (isEmpty(resultObject)) register_merchantEmpty.visibility =
                        View.VISIBLE else register_merchantEmpty.visibility = View.GONE
                    setMerchantAdapter()
                }

                override fun onFinish() {
                    super.onFinish()
                    // Runs after either outcome and ends the pull-to-refresh indicator started
                    // through loadPtr.
                    register_merchantRef.finishRefresh()
                }
            })
    }

    /**
     * Message 1 is the location timeout; returning false lets the Handler's own handleMessage run
     * as well.
     */
    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            showErrDialog()
        }
        false
    })
    /**
     * Each entry's isSelect flag holds the user's choice; the click listener keeps at most one of
     * them true.
     */
    private var merchantList: MutableList<ResultObjectBean> = ArrayList()
    private var merchantAdapter: MerchantChoseAdapter? = null
    /**
     * On first use this sets a vertical LinearLayoutManager, an adapter and a click listener; with
     * an existing adapter it only swaps in the list. Either way, initRecycler then measures the
     * rows after layout.
     */
    private fun setMerchantAdapter() {
        if (merchantAdapter == null) {
            val adapter = MerchantChoseAdapter(merchantList)
            register_merchantRecycler.setLayoutManager(
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
            register_merchantRecycler.setAdapter(adapter)
            adapter.setOnItemClickListener { adapters, view, position ->
                if (merchantList[position].isSelect) return@setOnItemClickListener
                var i = 0
                val size = merchantList.size
                if (size > 0) {
                    do {
                        merchantList[i].isSelect = i == position
                        i++
                    } while (i < size)
                }
                // A full refresh makes both the old and the new selected rows rebind and change
                // background.
                adapters.notifyDataSetChanged()
            }
        } else {
            merchantAdapter!!.setList(merchantList)
        }
        initRecycler()
    }

    /**
     * Row height can only be read after layout, so a one-shot global layout listener measures it.
     */
    private fun initRecycler() {
        val viewTreeObserver = register_merchantRecycler.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the height is adjusted once
                // per setMerchantAdapter call.
                register_merchantRecycler.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val childCount = register_merchantRecycler.childCount
                val height = register_merchantRecycler.height
                // Row height is the recycler height divided by its laid-out children, e.g. 600 px
                // over 5 children gives 120. With zero children the division is skipped.
                if (childCount > 0) initAdapter(childCount, height / childCount)
            }
        })
    }

    @Event(value = [R.id.register_merchantRef, R.id.registerMerchant_Btn, R.id.include_back_icon])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.include_back_icon -> finish()
            R.id.register_merchantRef -> getMerchant()
            R.id.registerMerchant_Btn -> {
                var intent: Intent
                var mid = ""
                var i: Int
                var size: Int
                i = 0
                size = merchantList.size
                // Takes the mid of the first selected row; mid stays empty when nothing is
                // selected, and that case stops with a toast.
                if (size > 0) {
                    do {
                        if (merchantList[i].isSelect) {
                            mid = merchantList[i].mid
                            break
                        }
                        i++
                    } while (i < size)
                }
                if (isEmpty(mid)) {
                    toast("请选择关联商户")
                    return
                }

                // Any wxUnionID other than "ZCR" registers at once; "ZCR" goes on to
                // RegisterNewActivity with the mid and the same wxUnionID.
                if (wxUnionID != "ZCR") {
                    doRegister(mid)
                    return
                }
                intent = Intent(context, RegisterNewActivity::class.java)
                intent.putExtra("mid", mid)
                intent.putExtra("wxUnionID", wxUnionID)
                // A shared-element transition pairs the button with the view whose transition name
                // is "nextBtn" in the next screen.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    registerMerchant_Btn,
                    "nextBtn"
                )
                // The result comes back in onActivityResult, which finishes this screen on
                // RESULT_OK.
                startActivityForResult(intent, REQUEST_REGISTER, options.toBundle())
            }
        }
    }

    /**
     * With three or fewer children the recycler keeps its size; with more it is capped at three
     * rows plus 40dp, e.g. 120 px rows give 360 px plus dip2px(40).
     */
    private fun initAdapter(childCount: Int, height: Int) {
        if (childCount <= 3) {
            return
        } else {
            // The cast requires the recycler's layout params to be LinearLayout.LayoutParams, or
            // it throws.
            val layoutParams = register_merchantRecycler.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.height = height * 3 + DensityUtils.dip2px(context, 40f)
            register_merchantRecycler.setLayoutParams(layoutParams)
        }
    }

    private fun loadPtr() {
        // Only pull-to-refresh is used; loading more is switched off.
        register_merchantRef.setEnableAutoLoadMore(false)
        register_merchantRef.setEnableLoadMore(false)
        register_merchantRef.setOnRefreshListener { refreshLayout: RefreshLayout ->
            getMerchant()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * Posts the chosen mid with wxUnionID and shows the message from the reply. The next step
     * waits until that dialog is dismissed.
     */
    private fun doRegister(mid: String) {
        val postDataOb = JSONObject()
        postDataOb["mid"] = mid
        postDataOb["wxUnionid"] = wxUnionID
        httpUtils.post("/base/dpt/Register")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    val loginBean = JsonUtils.parseJson(data, LoginBean::class.java)
                    val singleDialog = DialogUtils.singleDialog(
                        context as Activity,
                        "提示",
                        loginBean.message,
                        "确定",
                        null
                    )
                    singleDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            if (notEmpty(loginBean.resultObject)) {
                                //有数据，去登录
                                doLogin(loginBean)
                            } else {
                                //无数据finish
                                finish()
                            }
                        }
                    })
                }
            })
    }

    /**
     * The login type picks the target: "A" and "S" open the merchant home through goHome, and "H"
     * stores state for the other home. A null or any other type does nothing.
     */
    private fun doLogin(loginBean: LoginBean) {
        val loginType = loginBean.resultObject.userLoginType
        if (loginType != null) {
            when (loginType) {
                "A", "S" -> {
                    // When userIsUdatepass is "Y", a change-password dialog comes first, and
                    // goHome runs only from its cancel callback.
                    if (loginBean.resultObject.user.userIsUdatepass == "Y") {
                        val dialogChangePass = DialogChangePass(context as BaseActivity?)
                        dialogChangePass.setMobile(loginBean.resultObject.user.userPhone)
                        dialogChangePass.setSession(loginBean.resultObject.sessionId)
                        dialogChangePass.setOnCacncelClickListener(object :
                            DialogChangePass.CancelClickListener() {
                            override fun cancel() {
                                goHome(
                                    loginBean.resultObject.sessionId,
                                    loginBean.resultObject.user.mid,
                                    loginBean.resultObject.userLoginType
                                )
                            }
                        })
                        dialogChangePass.show()
                    } else {
                        goHome(
                            loginBean.resultObject.sessionId,
                            loginBean.resultObject.user.mid,
                            loginBean.resultObject.userLoginType
                        )
                    }
                }
                "H" -> {
                    // Stores the same state as goHome but with the merchant flag false, then opens
                    // MgHomeActivity; this screen is not finished.
                    app.setLogin(true)
                    app.token = loginBean.resultObject.sessionId
                    app.userMID = loginBean.resultObject.user.mid
                    SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true)
                    SharedUtils.writeStringMethod(
                        GlobalDataKey.KEY_LOGIN_TYPE,
                        loginBean.resultObject.userLoginType
                    )
                    // The account is stored as an empty string in both login paths.
                    SharedUtils.writeStringMethod(GlobalDataKey.KEY_ACCOUNT, "")
                    SharedUtils.writeStringMethod(
                        GlobalDataKey.KEY_TOKEN,
                        loginBean.resultObject.sessionId
                    )
                    SharedUtils.writeStringMethod(
                        GlobalDataKey.KEY_USER_MID,
                        loginBean.resultObject.user.mid
                    )
                    app.setMerchant(false)
                    SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, false)
                    val i = Intent(context, MgHomeActivity::class.java)
                    startActivity(i)
                }
            }
        }
    }

    /**
     * Sets in-memory state on app and writes the same values through SharedUtils so the login
     * persists, then opens HomeActivity without finishing this activity.
     */
    fun goHome(token: String, userMid: String, loginType: String) {
        app.setLogin(true)
        app.setMerchant(true)
        app.token = token
        app.userMID = userMid
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true)
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, true)
        SharedUtils.writeStringMethod(
            GlobalDataKey.KEY_LOGIN_TYPE,
            loginType
        )
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_ACCOUNT, "")
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_TOKEN, token)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_USER_MID, userMid)
        val i = Intent(context, HomeActivity::class.java)
        startActivity(i)
    }

    /**
     * Declared after its use in onClick, but instance initializers run during construction, before
     * any click can happen.
     */
    private val REQUEST_REGISTER = 1001
    inner class MerchantChoseAdapter(list: MutableList<LookMerchantBean.ResultObjectBean>) :
        BaseQuickAdapter<LookMerchantBean.ResultObjectBean, BaseViewHolder>(
            R.layout.item_register_chose_merchant, list
        ) {
        override fun convert(holder: BaseViewHolder, item: LookMerchantBean.ResultObjectBean) {
            // Rows are recycled, so all contact views are hidden first and shown again only for
            // fields that have data.
            holder.setGone(R.id.itemRegisterMerchantContactLayout, true)
            holder.setGone(R.id.itemRegisterMerchantContactName, true)
            holder.setGone(R.id.itemRegisterMerchantContactPhone, true)
            holder.setText(R.id.itemRegisterMerchantName, item.dptName)
            // The location text joins province, city and district with no separator, then a space
            // and the street address.
            holder.setText(
                R.id.itemRegisterMerchantCity,
                item.dptPname + item.dptCname + item.dptAname + " " + item.dptAddress
            )
            if (notEmpty(item.dptContactName) || notEmpty(item.dptContactPhone)) {
                holder.setGone(R.id.itemRegisterMerchantContactLayout, false)
                if (notEmpty(item.dptContactName)) {
                    holder.setGone(R.id.itemRegisterMerchantContactName, false)
                    holder.setText(R.id.itemRegisterMerchantContactName, item.dptContactName)
                }
                if (notEmpty(item.dptContactPhone)) {
                    holder.setGone(R.id.itemRegisterMerchantContactPhone, false)
                    holder.setText(R.id.itemRegisterMerchantContactPhone, item.dptContactPhone)
                }
            }
            val itemRegisterMerchantBack = holder.getView<LinearLayout>(R.id.itemRegisterMerchantBack)
            // Selected rows get the themed outline and a fade-in each time they bind; all other
            // rows get the plain background.
            if (item.isSelect) {
                itemRegisterMerchantBack.setBackgroundResource(R.drawable.shape_theme_8_line)
                AnimationTools.FadeIn(context, itemRegisterMerchantBack)
            } else itemRegisterMerchantBack.setBackgroundResource(R.drawable.shape_f2_8)
        }
    }


}
