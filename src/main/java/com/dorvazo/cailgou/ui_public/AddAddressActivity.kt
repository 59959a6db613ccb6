/*
 * Lets the user add or edit a delivery address and then either saves it on the server or hands it
 * back to the caller. The KEY_TYPE extra picks the mode: personal addresses go to the insert or
 * update endpoint, while merchant addresses are returned as JSON in the result intent without any
 * request. The region (names and codes) can come from the province picker or from
 * MapLocationActivity, and both fill the same fields. The save button reads the text inputs,
 * checks them in a fixed order, and builds the payload from the fields.
 */
package com.dorvazo.cailgou.ui_public

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddressBean
import com.dorvazo.cailgou.bean.AddressListBean
import com.dorvazo.cailgou.bean.MerchantAddBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.MapLocationActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.MapLocationUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.ProvinceUtils
import com.dorvazo.cailgou.weight.SwitchButton
import com.dorvazo.cailgou.weight.loading.LoadingDialog

import org.xutils.view.annotation.Event

/**
 * 地址新增(编辑)
 */
class AddAddressActivity : BaseActivity() {

    // 标识 个人地址 或 商家地址
    companion object {
        /**
         * Values for the KEY_TYPE intent extra; a missing extra is treated as TYPE_PERSONAL.
         */
        const val TYPE_PERSONAL = 1
        const val TYPE_MERCHANT = 2
        const val KEY_TYPE = "addType"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location helper that initView creates; the null check covers the case where
        // initView never ran.
        if (locationUtils != null) locationUtils?.stopMapLocation()
    }

    private var ADD_TYPE = TYPE_PERSONAL // 个人地址, 还是商家地址
    /**
     * Only read from the intent in personal mode, and sent as mid in getJsonData.
     */
    private var buyerMid = ""   // 参数
    private var isEdit: Boolean = false
    private var name = ""
    private var mobile = ""
    private var isDefault = false
    private var provinceName = ""
    private var cityName = ""
    private var areaName = ""
    private var address = ""
    private var provinceCode = ""
    private var cityCode = ""
    private var areaCode = ""
    /**
     * Stays empty unless an existing address is being edited; getJsonData sets the id only when
     * this is non-empty.
     */
    private var editID = ""

    private var locationUtils: MapLocationUtils? = null
    /**
     * Request code used to match the MapLocationActivity result in onActivityResult.
     */
    private val REQUEST_LOCATION = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getIntExtra(KEY_TYPE, TYPE_PERSONAL) == TYPE_MERCHANT) {
            // The theme has to be set before setContentView so the merchant style applies to the
            // inflated views.
            setTheme(R.style.AppThemeMange)
        }
        setContentView(R.layout.activity_personal_add_address)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        // The type is read again here because onCreate only used it to choose the theme.
        ADD_TYPE = intent.getIntExtra(KEY_TYPE, TYPE_PERSONAL)
        findViewById<TextView>(R.id.includeTitle_title).text = "新增收货地址"
        if (ADD_TYPE == TYPE_MERCHANT) {
            // Merchant mode hides the default-address switch, so isDefault stays false, and the
            // merchant result does not carry it.
            findViewById<LinearLayout>(R.id.addressAdd_switchLayout).visibility = View.GONE
            findViewById<TextView>(R.id.addressAdd_saveBtn).background = ContextCompat.getDrawable(context, R.drawable.selector_blue_btn_back_8)
            findViewById<TextView>(R.id.addressAdd_saveBtn).setTextColor(ContextCompat.getColorStateList(context, R.color.selector_white_blue_press))
        } else {
            // In personal mode the caller must pass buyerMid, or the !! throws.
            buyerMid = intent.getStringExtra("buyerMid")!!
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) { // 是否编辑
                findViewById<TextView>(R.id.includeTitle_title).text = "编辑收货地址"
                // In edit mode jsonData must hold an AddressListBean.ResultObjectBean; setEditData
                // copies it into the fields and inputs.
                val bean = JsonUtils.parseJson(intent.getStringExtra("jsonData"), AddressListBean.ResultObjectBean::class.java)
                setEditData(bean)
            }
        }
        // Keeps isDefault in step with the switch, including toggles made through the
        // addressAdd_switchText label.
        findViewById<SwitchButton>(R.id.addressAdd_switchBtn).setOnCheckedChangeListener { _, isChecked ->
            isDefault = isChecked
        }
        locationUtils = MapLocationUtils(context)
    }

    private fun setEditData(bean: AddressListBean.ResultObjectBean?) {
        // Throws if the parsed bean is null. The stored id makes getJsonData send the update with
        // this address's id.
        editID = bean!!.id
        findViewById<EditText>(R.id.addressAdd_name).setText(bean.addressContactName)
        findViewById<EditText>(R.id.addressAdd_Mobile).setText(bean.addressContactPhone)
        findViewById<EditText>(R.id.addressAdd_addressEdit).setText(bean.addressDetail)
        provinceName = bean.addressPname
        cityName = bean.addressCname
        areaName = bean.addressAname
        provinceCode = bean.addressPid
        cityCode = bean.addressCid
        areaCode = bean.addressAid
        findViewById<TextView>(R.id.addressAdd_cityText).text =
            "$provinceName $cityName $areaName"
        findViewById<TextView>(R.id.addressAdd_cityLocation).text = ""
        // Only "Y" counts as default; any other value, or null, leaves the switch off. getJsonData
        // writes the same "Y"/"N" back.
        isDefault = bean.addressIsDefault == "Y"
        findViewById<SwitchButton>(R.id.addressAdd_switchBtn).isChecked = isDefault
    }

    @Event(value = [R.id.top_back,
        R.id.addressAdd_cityBtn,
        R.id.addressAdd_location,
        R.id.addressAdd_saveBtn,
        R.id.addressAdd_switchText])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.addressAdd_cityBtn -> {
                val pickerView =
                    ProvinceUtils(context) { province, code1, city, code2, area, code3 ->
                    findViewById<TextView>(R.id.addressAdd_cityText).text =
                        "$province $city $area"
                    findViewById<TextView>(R.id.addressAdd_cityLocation).text = ""
                    provinceName = province
                    cityName = city
                    areaName = area
                    provinceCode = code1
                    cityCode = code2
                    areaCode = code3
                }
                pickerView.show()
            }
            // The map screen opens only after location permission is granted; its answer comes
            // back in onActivityResult under REQUEST_LOCATION.
            R.id.addressAdd_location -> PermissionUtils(context).showSinglePermission("定位", Manifest.permission.ACCESS_FINE_LOCATION, object : PermissionUtils.OnPermissionListener {
                override fun agree() {
                    goIntentResult(MapLocationActivity::class.java, REQUEST_LOCATION)
                }

                // Denying the permission or closing the dialog does nothing.
                override fun cancel() {}
                override fun finish() {}
            })
            // Flipping the switch here also triggers its change listener, which updates isDefault.
            R.id.addressAdd_switchText -> findViewById<SwitchButton>(R.id.addressAdd_switchBtn).isChecked =
                !findViewById<SwitchButton>(R.id.addressAdd_switchBtn).isChecked
            R.id.top_back -> finish()
            R.id.addressAdd_saveBtn -> {
                // Values are read from the inputs at save time, so an address set by the location
                // screen counts only as far as it is still in the edit box.
                name = findViewById<EditText>(R.id.addressAdd_name).text.toString().trim()
                mobile = findViewById<EditText>(R.id.addressAdd_Mobile).text.toString().trim()
                address = findViewById<EditText>(R.id.addressAdd_addressEdit).text.toString().trim()

                // Checks run in order and stop at the first failure. For example, with a name
                // filled in and the phone empty, only the phone prompt is shown and nothing is
                // sent. Only region names are checked, not their codes.
                if (isEmpty(name)) {
                    toast("请填写收货人姓名")
                    return
                }
                if (isEmpty(mobile)) {
                    toast("请填写收货人电话")
                    return
                }
                if (isEmpty(provinceName) || isEmpty(cityName) || isEmpty(areaName)) {
                    toast("请选择收货地址")
                    return
                }
                if (isEmpty(address)) {
                    toast("请填写详细地址")
                    return
                }
                when (ADD_TYPE) {
                    TYPE_PERSONAL -> { // 个人地址
                        // isEdit chooses the update endpoint over insert; both get the same
                        // payload built by getJsonData.
                        if (isEdit) editAddress(getJsonData()) else addAddress(getJsonData())
                    }
                    TYPE_MERCHANT -> { // 商家地址
                        // The merchant address is not saved here. It is serialized and returned to
                        // the caller as "jsonData" with RESULT_OK, without an id or default flag.
                        val bean = MerchantAddBean.DptAddressAoBean.MainEntityBean()
                        bean.addressContactName = name
                        bean.addressContactPhone = mobile
                        bean.addressDetail = address
                        bean.addressPname = provinceName
                        bean.addressCname = cityName
                        bean.addressAname = areaName
                        bean.addressPid = provinceCode
                        bean.addressCid = cityCode
                        bean.addressAid = areaCode
                        val intent = Intent()
                        intent.putExtra("jsonData", JsonUtils.Object2Json(bean))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Builds the personal-address payload from the current fields. For example, with the switch
     * on, addressIsDefault is "Y", and a new address has no id because editID is empty.
     */
    private fun getJsonData(): String {
        val bean = AddressListBean.ResultObjectBean()
        if (notEmpty(editID)) {
            bean.id = editID
        }
        bean.addressContactName = name
        bean.addressContactPhone = mobile
        bean.addressDetail = address
        bean.addressIsDefault = if (isDefault) "Y" else "N"
        bean.addressPname = provinceName
        bean.addressPid = provinceCode
        bean.addressCname = cityName
        bean.addressCid = cityCode
        bean.addressAname = areaName
        bean.addressAid = areaCode
        bean.mid = buyerMid
        return JsonUtils.Object2Json(bean)
    }

    /**
     * 添加 个人地址
     */
    private fun addAddress(jsonData: String) {
        // On success the caller gets RESULT_OK with no data and this screen closes; the callback
        // here handles nothing else.
        httpUtils.post("/centerCore/shoppingCart/insertAddress").setLoading(LoadingDialog(context)).setPostData(jsonData).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                toast("添加成功")
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Same success flow as addAddress, but posted to the update endpoint; the payload carries the
     * id taken from editID.
     */
    private fun editAddress(jsonData: String) {
        httpUtils.post("/centerCore/shoppingCart/updateAddress").setLoading(LoadingDialog(context)).setPostData(jsonData).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                toast("修改成功")
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the map screen is used; other request codes and a
        // cancelled result leave the fields unchanged.
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            val json = data?.getStringExtra("addressJson")
            val bean = JsonUtils.parseJson(json, AddressBean::class.java)
            provinceName = bean.provinceName
            cityName = bean.cityName
            areaName = bean.areaName
            // The located snippet becomes the detail address and is also written into the edit
            // box, because saving reads the detail from there.
            address = bean.snippet
            provinceCode = bean.provinceCode
            cityCode = bean.cityCode
            areaCode = bean.areaCode
            findViewById<TextView>(R.id.addressAdd_cityText).text =
                "$provinceName $cityName $areaName"
            findViewById<EditText>(R.id.addressAdd_addressEdit).setText(address)
            findViewById<TextView>(R.id.addressAdd_cityLocation).text = ""
        }
    }
}
