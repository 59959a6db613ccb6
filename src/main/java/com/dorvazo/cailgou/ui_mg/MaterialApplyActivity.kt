/*
 * Collects a material application (receiver, phone, province/city/area and detailed address),
 * posts it as JSON to the server and closes once the server's reply dialog is dismissed. The
 * region can come from a picker dialog or from a map screen opened after the location permission
 * is granted. Both paths write the same pname, cname and aname fields, which checkData later
 * requires. shopid and mid are taken from the launching intent in initView and sent unchanged.
 */
package com.dorvazo.cailgou.ui_mg

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddressBean
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.ProvinceUtils
import org.xutils.view.annotation.Event

class MaterialApplyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_apply)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeChoseShop_title).text = "物料申请"
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null, null, null, null)

        if (intent != null) {
            // shopid is only replaced when the extra is non-empty, so without it the request sends
            // an empty string.
            if (notEmpty(intent.getStringExtra("shopID"))) shopid = intent.getStringExtra("shopID")!!
            // The merchantMid extra is a precondition: the !! assertion throws if the launching
            // intent lacks it.
            mid = intent.getStringExtra("merchantMid")!!
            findViewById<TextView>(R.id.materialApply_siteName).text = intent.getStringExtra("merchantName")
        }
    }

    /**
     * xUtils binds clicks on the four listed view ids to this method.
     */
    @Event(R.id.includeChoseShop_back, R.id.materialApply_confirmBtn, R.id.materialApply_cityText, R.id.materialApply_cityLocation)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> finish()
            R.id.materialApply_cityLocation -> {
                // Only agree() opens the map screen; finish() and cancel() do nothing, so refusing
                // the permission leaves the chosen region as it was.
                PermissionUtils(context).showSinglePermission("定位", Manifest.permission.ACCESS_FINE_LOCATION,
                        object : PermissionUtils.OnPermissionListener {
                            override fun finish() {
                            }

                            override fun cancel() {
                            }

                            override fun agree() {
                                val intent = Intent(context, MapLocationActivity::class.java)
                                locationLauncher.launch(intent)
                            }
                        })
            }
            R.id.materialApply_cityText -> {
                // The area codes are ignored and only the names are stored. Unlike the map result,
                // this path leaves the detailed address field untouched.
                ProvinceUtils(context) { province: String, provinceCode: String?, city: String, cityCode: String?, area: String, areaCode: String? ->
                    findViewById<TextView>(R.id.materialApply_cityText).text = "$province $city $area"
                    pname = province
                    cname = city
                    aname = area
                }.show()
            }
            R.id.materialApply_confirmBtn -> {
                if (checkData()) {
                    applyMaterial()
                }
            }
        }
    }

    /**
     * The edit texts are copied into the fields here, so applyMaterial sends exactly the values
     * that passed these checks. Because of trim, whitespace-only input counts as empty. The first
     * failing check shows its toast and stops. The remark is never checked and may be sent empty.
     */
    private fun checkData(): Boolean {
        name = findViewById<EditText>(R.id.materialApply_receiverEdit).text.toString().trim()
        phone = findViewById<EditText>(R.id.materialApply_mobileEdit).text.toString().trim()
        address = findViewById<EditText>(R.id.materialApply_addressEdit).text.toString().trim()
        content = findViewById<EditText>(R.id.materialApply_remarkEdit).text.toString().trim()

        if (isEmpty(name)) {
            toast("请输入收货人")
            return false
        }
        if (isEmpty(phone)) {
            toast("请输入联系电话")
            return false
        }
        // These names are set only by the region picker or the map result, never typed in
        // directly.
        if (isEmpty(pname) || isEmpty(cname) || isEmpty(aname)) {
            toast("请选择地址")
            return false
        }
        if (isEmpty(address)) {
            toast("请输入详细地址")
            return false
        }

        return true
    }

    private fun applyMaterial() {
        val postData = JSONObject()
        postData.put("shopid", shopid)
        postData.put("mid", mid)
        postData.put("name", name)
        postData.put("phone", phone)
        postData.put("pname", pname)
        postData.put("cname", cname)
        postData.put("aname", aname)
        postData.put("address", address)
        // The remark text is sent under the key "context".
        postData.put("context", content)

        // Only onSucceed is handled. Dismissing the dialog finishes the activity whatever the
        // server's message says.
        httpUtils.post("/base/qrCodeGoods/qrCodeGoodsAdd").setPostData(postData.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val baseBean: BaseBean = JsonUtils.parseJson(data, BaseBean::class.java)
                        DialogUtils.singleDialog(context as Activity, "提示", baseBean.message, "确定", null).setOnDismissListener { finish() }
                    }
                })
    }

    private var name = ""
    private var phone = ""
    private var pname = ""
    private var cname = ""
    private var aname = ""
    private var address = ""
    private var content = ""
    private var shopid = ""
    private var mid = ""

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires. The result code is not checked; any returned intent with
     * data is parsed.
     */
    val locationLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        //选择地址后返回
        if (it.data != null) {
            val addressJson = it.data?.getStringExtra("addressJson")
            val addressBean = JsonUtils.parseJson(addressJson, AddressBean::class.java)

            pname = addressBean.provinceName //省名称
            cname = addressBean.cityName //市名称
            aname = addressBean.areaName //区名称
            // The map's snippet overwrites the detailed address the user typed. checkData re-reads
            // the edit text on confirm, so later edits to that text still take effect.
            address = addressBean.snippet //详细地址


            findViewById<TextView>(R.id.materialApply_cityText).text = "$pname $cname $aname"
            findViewById<EditText>(R.id.materialApply_addressEdit).setText(address)
        }
    }
}
