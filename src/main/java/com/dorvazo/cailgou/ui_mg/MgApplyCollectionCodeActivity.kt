/*
 * Activity that gathers a collection-code application and posts it to the server. It may first be
 * prefilled from a JSON extra. The user then chooses whether material is needed, sets the region
 * by picker or map location, and taps apply. The private fields hold the form state shared by the
 * prefill, the picker and location callbacks, and the submit. getData must run before
 * applyCollectionCode so that the edit-text values are copied into the fields. On success a dialog
 * shows the server message, and its dismissal posts an EventBus message and closes the screen.
 */
package com.dorvazo.cailgou.ui_mg

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddressBean
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.CollectionCodeBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.ProvinceUtils
import com.dorvazo.cailgou.weight.dialog.DialogDefaultSinglePicker
import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

/**
 * 申请收款码
 * */
class MgApplyCollectionCodeActivity: BaseActivity() {
    /**
     * Replaced by the parsed extra in initView. setDefaultData is only called after that parse, so
     * this fresh instance is never read on its own.
     */
    private var applyBean = CollectionCodeBean.ResultObjectBean.BaseQrCodeApplyBean()
    /**
     * These fields are what gets posted. They are written by setDefaultData, the region picker,
     * the location result and getData.
     */
    private var provinceName = ""
    private var cityName = ""
    private var areaName = ""
    private var address = ""
    private var takeGoodsUserName = ""
    private var takeGoodsUserPhone = ""
    private var sceneDescribe = ""
    /**
     * Drives the visibility of the address and receiver layouts, and is posted as 1 or 0.
     */
    private var haveGoods = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_apply_collection_code)
        setStatusBarColor(this)

        // Runs after setContentView because initView and setDefaultData look up views by id.
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "收款码申请"

        val intent = intent
        if (intent != null) {
            val applyDataStr = intent.getStringExtra("applyDataStr")
            // The form is prefilled only when the extra is present and non-empty; otherwise it
            // starts blank with haveGoods false.
            if (notEmpty(applyDataStr)) {
                applyBean = JsonUtils.parseJson(
                    applyDataStr,
                    CollectionCodeBean.ResultObjectBean.BaseQrCodeApplyBean::class.java
                )
                setDefaultData()
            }
        }
    }

    /**
     * 赋默认值
     * */
    private fun setDefaultData() {
        // Only a value of 1 counts as yes. Any other value shows 否 and leaves the two layouts with
        // the visibility they have in the layout file.
        haveGoods = applyBean.haveGoods == 1
        findViewById<TextView>(R.id.mgApplyCollectionCode_materialText).text =
            if (haveGoods) "是" else "否"

        if (haveGoods) {
            findViewById<LinearLayout>(R.id.mgApplyCollectionCode_addressLayout).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.mgApplyCollectionCode_receiverLayout).visibility =
                View.VISIBLE

            provinceName = applyBean.pname
            cityName = applyBean.cname
            areaName = applyBean.aname
            address = applyBean.takeGoodsAddress
            takeGoodsUserName = applyBean.takeGoodsUserName
            takeGoodsUserPhone = applyBean.takeGoodsUserPhone
            // The region line is only overwritten when some part is non-empty. For example, "",
            // "", "" keeps the layout's existing text instead of showing two spaces.
            if (notEmpty(provinceName) || notEmpty(cityName) || notEmpty(areaName)) {
                findViewById<TextView>(R.id.mgApplyCollectionCode_cityText).text =
                    "$provinceName $cityName $areaName"
                // The location text is cleared whenever a region is set, as the picker and
                // location callbacks also do.
                findViewById<TextView>(R.id.mgApplyCollectionCode_cityLocation).text = ""
            }
            findViewById<EditText>(R.id.mgApplyCollectionCode_addressEdit).setText(address)
            findViewById<EditText>(R.id.mgApplyCollectionCode_receiverName).setText(
                takeGoodsUserName
            )
            findViewById<EditText>(R.id.mgApplyCollectionCode_receiverPhone).setText(
                takeGoodsUserPhone
            )
        }

        // The scene description is filled whether or not material is needed.
        sceneDescribe = applyBean.sceneDescribe
        findViewById<EditText>(R.id.mgApplyCollectionCode_applyScene).setText(sceneDescribe)
    }

    @Event(
        value = [
            R.id.includeTitle_back, R.id.mgApplyCollectionCode_applyBtn,
            R.id.mgApplyCollectionCode_cityLayout, R.id.mgApplyCollectionCode_cityLocation,
            R.id.mgApplyCollectionCode_materialLayout
        ]
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> {
                finish()
            }

            R.id.mgApplyCollectionCode_materialLayout -> {
                showMaterialChose()
            }

            R.id.mgApplyCollectionCode_cityLayout -> {
                // The picker returns both names and numbers; only the names are kept, and they are
                // what applyCollectionCode posts.
                ProvinceUtils(context) { provinceName, provinceNo, cityName, cityNo, areaName, areaNo ->
                    findViewById<TextView>(R.id.mgApplyCollectionCode_cityText).text =
                        "$provinceName $cityName $areaName"
                    findViewById<TextView>(R.id.mgApplyCollectionCode_cityLocation).text = ""

                    // The this. prefix is needed because the lambda parameters share the field
                    // names and would otherwise shadow them.
                    this.provinceName = provinceName
                    this.cityName = cityName
                    this.areaName = areaName
                }.show()
            }

            R.id.mgApplyCollectionCode_cityLocation -> {
                // The map screen is launched only after the location permission is agreed to. The
                // cancel and finish callbacks do nothing, so the current region stays as it is.
                PermissionUtils(context)
                    .showSinglePermission(
                        "定位",
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        object : PermissionUtils.OnPermissionListener {
                            override fun agree() {  //权限申请成功
                                val mapLocation = Intent(context, MapLocationActivity::class.java)
                                locationLauncher.launch(mapLocation)
                            }

                            override fun cancel() {
                            }

                            override fun finish() {
                            }
                        })
            }

            R.id.mgApplyCollectionCode_applyBtn->{
                // The request is sent only when getData's validation passes.
                if (getData()) {
                    applyCollectionCode()
                }
            }
        }
    }

    /**
     * 是否需要物料
     * */
    private fun showMaterialChose() {
        // The order matters: position 0 is 是 and position 1 is 否, and confirm maps the chosen text
        // back to haveGoods.
        val strList = ArrayList<String>()
        strList.add("是")
        strList.add("否")
        DialogDefaultSinglePicker(context).setData(strList,
            object : DialogDefaultSinglePicker.OnConfirmClickListener() {
                override fun confirm(position: Int) {
                    findViewById<TextView>(R.id.mgApplyCollectionCode_materialText).text = strList[position]
                    when(strList[position]) {
                        "是" -> { haveGoods = true }
                        "否" -> { haveGoods = false }
                    }

                    // Hiding the layouts does not clear their fields. getData still reads those
                    // edit texts, so their contents are posted even when haveGoods is false.
                    findViewById<LinearLayout>(R.id.mgApplyCollectionCode_addressLayout).visibility =
                        if (haveGoods) { View.VISIBLE } else { View.GONE }
                    findViewById<LinearLayout>(R.id.mgApplyCollectionCode_receiverLayout).visibility =
                        if (haveGoods) { View.VISIBLE } else { View.GONE }
                }
            })
            .setTitle("是否需要物料")
            .showPicker()
    }

    /**
     * 输入框数据
     * */
    private fun getData(): Boolean {
        // Reads all four edit texts again on every submit. Any manual edit overrides what
        // setDefaultData or the location result put there.
        takeGoodsUserName = findViewById<EditText>(R.id.mgApplyCollectionCode_receiverName).text.toString().trim()
        takeGoodsUserPhone = findViewById<EditText>(R.id.mgApplyCollectionCode_receiverPhone).text.toString().trim()
        sceneDescribe = findViewById<EditText>(R.id.mgApplyCollectionCode_applyScene).text.toString().trim()
        address = findViewById<EditText>(R.id.mgApplyCollectionCode_addressEdit).text.toString().trim()

        // The scene description is the only required input. For example, "   " trims to "", which
        // fails with a toast and stops the submit.
        if (isEmpty(sceneDescribe)) {
            toast("请填写申请场景")
            return false
        }

        return true
    }

    private fun applyCollectionCode() {
        val postDataOb = JSONObject()
        // haveGoods is sent as 1 or 0, matching how setDefaultData reads it back from a prefilled
        // bean.
        postDataOb["haveGoods"] = if (haveGoods) 1 else 0
        postDataOb["pname"] = provinceName
        postDataOb["cname"] = cityName
        postDataOb["aname"] = areaName
        postDataOb["takeGoodsAddress"] = address
        postDataOb["takeGoodsUserName"] = takeGoodsUserName
        postDataOb["takeGoodsUserPhone"] = takeGoodsUserPhone
        postDataOb["sceneDescribe"] = sceneDescribe

        // Sends the JSON string as the post body to the apply endpoint.
        httpUtils
            .post("/base/baseQrCodeApply/qrCodeApply")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val baseBean = JsonUtils.parseJson(data, BaseBean::class.java)

                    // The screen closes only after the dialog is dismissed, so the server message
                    // is shown first.
                    val dialog = DialogUtils.singleDialog(context as Activity,
                        "提示", baseBean.message, "确定", null)
                    dialog.setOnDismissListener {
                        // Posted before finish so that subscribers can refresh the collection-code
                        // status.
                        EventBus.getDefault().post(
                            EventMessage("refCollectionCodeStatus")
                        )
                        finish()
                    }
                }

                override fun onError(error: String) {
                    // Only delegates to the callback's default error handling.
                    super.onError(error)
                }
            })
    }

    /**
     * 地图定位接收数据
     * */
    val locationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // The launcher is created in a field initializer, so it is registered before the
            // activity starts, as the Activity Result API requires. A result with no data intent
            // leaves the region and address unchanged.
            if (null != data) {
                val addressJson = data.getStringExtra("addressJson")
                // The extra is expected to hold an AddressBean JSON string. Its names replace the
                // region fields, and its snippet becomes the address.
                val addressBean = JsonUtils.parseJson(addressJson, AddressBean::class.java)
                provinceName = addressBean.provinceName
                cityName = addressBean.cityName
                areaName = addressBean.areaName
                address = addressBean.snippet

                findViewById<TextView>(R.id.mgApplyCollectionCode_cityText).text =
                    "$provinceName $cityName $areaName"

                // The address edit text is filled with the snippet, which the user can still edit
                // before submitting because getData reads it again.
                findViewById<EditText>(R.id.mgApplyCollectionCode_addressEdit).setText(address)
                findViewById<TextView>(R.id.mgApplyCollectionCode_cityLocation).text = ""
            }
        }
}
