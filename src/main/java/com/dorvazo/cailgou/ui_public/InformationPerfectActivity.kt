/*
 * Lets a merchant fill in, in one form, up to three missing profile parts: payment identity
 * verification, merchant details and a delivery address. On start, commonVerify asks the server
 * which parts are already done and reveals only the missing sections. The same three flags then
 * decide which inputs getData reads and validates into perfectBean, and saveData posts that bean
 * in one request. Two code buttons each run a request and then a 60-second countdown whose
 * Disposable is kept so onDestroy can dispose it. The province, city and area come only from the
 * MapLocationActivity result, so the address cannot pass validation until a location has been
 * picked.
 */
package com.dorvazo.cailgou.ui_public

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddressBean
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.CommonVerifyBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.InformationPerfectBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.MapLocationActivity
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.rxjava.RxClick
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

/**
 * 完善资料
 */
class InformationPerfectActivity : BaseActivity() {
    /**
     * 是否已实名支付身份认证
     */
    private var verifyPay = false
    /**
     * 是否已完善商户信息
     */
    private var verifyData = false
    /**
     * 是否已添加收货地址
     */
    private var verifyAddress = false
    /**
     * 完善信息实体类
     */
    private var perfectBean = InformationPerfectBean()

    /**
     * Last values read from the form by getData; they are overwritten on each save attempt and
     * copied into perfectBean only when their section is still missing.
     */
    private var payPhone = ""
    private var payCode = ""
    private var merchantName = ""
    private var merchantPass = ""
    private var merchantPhone = ""
    private var merchantCode = ""
    private var addressName = ""
    private var addressPhone = ""
    private var addressDetail = ""

    /**
     * Set only in onActivityResult from the map picker; getData rejects the address while any of
     * the three names is still empty, and the codes are sent as the consignee region ids.
     */
    private var provinceName = ""
    private var cityName = ""
    private var areaName = ""
    private var provinceCode = ""
    private var cityCode = ""
    private var areaCode = ""

    /**
     * Countdown subscriptions for the pay-code and merchant-code buttons, kept so onDestroy can
     * stop them.
     */
    private var timeDisposable: Disposable? = null
    private var dataTimeDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_perfect)
        setStatusBarColor(this)

        initView()
    }

    /**
     * Every optional section starts hidden and is shown only once the verify response arrives, so
     * if that request fails the form shows none of them.
     */
    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "完善资料"
        findViewById<LinearLayout>(R.id.informationPerfect_payLayout).visibility =View.GONE
        findViewById<LinearLayout>(R.id.informationPerfect_dataLayout).visibility =View.GONE
        findViewById<LinearLayout>(R.id.informationPerfect_addressLayout).visibility =View.GONE
        findViewById<View>(R.id.informationPerfect_dataCodeLine).visibility =View.GONE
        findViewById<LinearLayout>(R.id.informationPerfect_dataCodeLayout).visibility =View.GONE

        commonVerify()

        initListener()
    }

    /**
     * 基础校验
     */
    private fun commonVerify() {
        httpUtils.post("/base/dpt/dptCommonVerify")
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                }

                override fun onSucceed(data: String) {
                    // Labels map as 1 to merchant data, 2 to payment identity and 3 to address; a
                    // false flag means that section still needs input. If the body or its
                    // resultObject is empty, the flags keep their current values and no section is
                    // revealed.
                    var commonVerifyBean = JsonUtils.parseJson(data, CommonVerifyBean::class.java)
                    if (notEmpty(commonVerifyBean) && notEmpty(commonVerifyBean.resultObject)) {
                        verifyData = commonVerifyBean.resultObject.isLabel_1()
                        verifyPay = commonVerifyBean.resultObject.isLabel_2()
                        verifyAddress = commonVerifyBean.resultObject.isLabel_3()

                        if (!verifyData) {
                            //未完善商户信息
                            findViewById<LinearLayout>(R.id.informationPerfect_dataLayout).visibility =View.VISIBLE
                        }
                        if (!verifyPay) {
                            //未实名支付身份认证
                            findViewById<LinearLayout>(R.id.informationPerfect_payLayout).visibility =View.VISIBLE
                        }
                        if (!verifyAddress) {
                            //未添加收货地址
                            findViewById<LinearLayout>(R.id.informationPerfect_addressLayout).visibility =View.VISIBLE
                        }
                        // The separate merchant-code row appears only when merchant data is
                        // missing but payment is already verified: verifyData=false with
                        // verifyPay=true shows it, while both false shows the pay section and
                        // keeps this row hidden. getData checks the same condition.
                        if (!verifyData && verifyPay) {
                            findViewById<View>(R.id.informationPerfect_dataCodeLine).visibility =View.VISIBLE
                            findViewById<LinearLayout>(R.id.informationPerfect_dataCodeLayout).visibility =View.VISIBLE
                        }
                    }
                }
            })
    }

    private fun initListener() {
        // Pay-section code button: validates the pay phone field, then beforeVerification runs,
        // and only if it succeeds is the code requested.
        RxClick.proxyOnClickListener(2, findViewById<TextView>(R.id.informationPerfect_payCodeBtn)) {
            val mobile = findViewById<EditText>(R.id.informationPerfect_payPhoneEdit).text.toString().trim()
            if (isEmpty(mobile)) {
                toast("请输入手机号码")
                return@proxyOnClickListener
            }
            if (!OtherUtils.isMobile(mobile)) {
                toast("请输入正确的手机号码")
                return@proxyOnClickListener
            }
            beforeVerification(mobile)
        }

        // Merchant-section code button reads the merchant phone field, so that one field is both
        // the merchant contact number and where the merchant code is sent.
        RxClick.proxyOnClickListener(2, findViewById<TextView>(R.id.informationPerfect_dataCodeBtn)) {
            val mobile = findViewById<EditText>(R.id.informationPerfect_dataPhone).text.toString().trim()
            if (isEmpty(mobile)) {
                toast("请输入手机号码")
                return@proxyOnClickListener
            }
            if (!OtherUtils.isMobile(mobile)) {
                toast("请输入正确的手机号码")
                return@proxyOnClickListener
            }

            getDataCode(mobile)
        }
    }

    @Event(R.id.includeTitle_back, R.id.informationPerfect_cityLocationLayout, R.id.informationPerfect_saveBtn)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> {
                finish()
            }
            R.id.informationPerfect_cityLocationLayout -> {

                // The map picker opens only after location permission is granted; cancel and
                // finish do nothing, so any earlier region selection stays in place.
                PermissionUtils(context).showLocation(object : PermissionUtils.OnPermissionListener {
                    override fun agree() {
                        goIntentResult(MapLocationActivity::class.java, REQUEST_LOCATION)
                    }

                    override fun cancel() {

                    }

                    override fun finish() {

                    }
                })
            }
            R.id.informationPerfect_saveBtn -> {
                // Validation stops at the first failing field with a toast, so saveData runs only
                // when every still-missing section is complete.
                if (getData()) {
                    saveData()
                }
            }
        }
    }

    /**
     * 获取填写的信息
     */
    private fun getData():Boolean {

        // A fresh bean on each attempt keeps values from an earlier failed attempt out of the
        // request.
        perfectBean = InformationPerfectBean()
        // Sections are checked in the order pay, merchant data, merchant code, address, and the
        // first error decides the toast; with both the pay phone and the merchant name empty, only
        // the pay phone message appears.
        if (!verifyPay) {
            payPhone = findViewById<EditText>(R.id.informationPerfect_payPhoneEdit).text.toString().trim()
            payCode = findViewById<EditText>(R.id.informationPerfect_payCode).text.toString().trim()

            if (isEmpty(payPhone)) {
                toast("请输入支付认证手机号码")
                return false
            }
            if (!OtherUtils.isMobile(payPhone)) {
                toast("请输入正确的手机号码")
                return false
            }
            if (isEmpty(payCode)) {
                toast("请输入验证码")
                return false
            }

            perfectBean.payPhone = payPhone
            perfectBean.payVerifyCode = payCode
        }

        if (!verifyData) {
            merchantName = findViewById<EditText>(R.id.informationPerfect_dataMerchantName).text.toString().trim()
            merchantPass = findViewById<EditText>(R.id.informationPerfect_dataPass).text.toString().trim()
            merchantPhone = findViewById<EditText>(R.id.informationPerfect_dataPhone).text.toString().trim()

            if (isEmpty(merchantName)) {
                toast("请输入商户名")
                return false
            }
            if (isEmpty(merchantPass)) {
                toast("请输入密码")
                return false
            }
            if (isEmpty(merchantPhone)) {
                toast("请输入商户手机号码")
                return false
            }
            if (!OtherUtils.isMobile(merchantPhone)) {
                toast("请输入正确的商户手机号码")
                return false
            }

            perfectBean.dptName = merchantName
            perfectBean.pwd = merchantPass
            perfectBean.dptPhone = merchantPhone
        }

        // A merchant code is required only in this case; when payment is unverified as well,
        // payVerifyCode from the pay section is sent and verifyCode stays unset.
        if (!verifyData && verifyPay) {
            merchantCode = findViewById<EditText>(R.id.informationPerfect_dataCode).text.toString().trim()

            if (isEmpty(merchantCode)) {
                toast("请输入验证码")
                return false
            }

            perfectBean.verifyCode = merchantCode
        }

        if (!verifyAddress) {
            addressName = findViewById<EditText>(R.id.informationPerfect_addressName).text.toString().trim()
            addressPhone = findViewById<EditText>(R.id.informationPerfect_addressPhone).text.toString().trim()
            addressDetail = findViewById<EditText>(R.id.informationPerfect_addressDetail).text.toString().trim()

            // The consignee phone is checked only for being empty, whereas the pay and merchant
            // phones must also pass OtherUtils.isMobile.
            if (isEmpty(addressName)) {
                toast("请填写收货人姓名")
                return false
            }
            if (isEmpty(addressPhone)) {
                toast("请填写收货人电话")
                return false
            }
            // The region comes from the map picker, not from typing, but addressDetail is read
            // again from the edit text above, so any edit made after picking replaces the picker's
            // snippet.
            if (isEmpty(provinceName) || isEmpty(cityName) || isEmpty(areaName)) {
                toast("请选择收货地址")
                return false
            }
            if (isEmpty(addressDetail)) {
                toast("请填写详细地址")
                return false
            }

            perfectBean.consignee = addressName
            perfectBean.consigneePhone = addressPhone
            perfectBean.consigneeAddress = addressDetail
            perfectBean.consigneeAId = areaCode
            perfectBean.consigneeAName = areaName
            perfectBean.consigneeCId = cityCode
            perfectBean.consigneeCName = cityName
            perfectBean.consigneePId = provinceCode
            perfectBean.consigneePName = provinceName
        }
        return true
    }

    /**
     * 保存完善信息
     */
    private fun saveData() {

        // Posts the whole bean as JSON; on success the server message appears in a one-button
        // dialog, and only when that dialog is dismissed are the two refresh events posted and the
        // screen closed.
        httpUtils.post("/base/dpt/dptAllLabelInsert")
            .setPostData(JsonUtils.Object2Json(perfectBean))
            .execute(object : HttpUtilsRequestCallBack(){
                override fun onSucceed(data: String) {
                    var baseBean = JsonUtils.parseJson(data,BaseBean::class.java)
                    var dialog = DialogUtils.singleDialog(context as Activity,"提示",baseBean.message,"确定",null)
                    // Posting the events on dismiss rather than right away lets the user read the
                    // message before other screens refresh and this one finishes.
                    dialog.setOnDismissListener { dialogInterface ->
                        EventBus.getDefault().post(EventMessage("refH5Data"))
                        EventBus.getDefault().post(EventMessage("refPersonalPerfect"))
                        finish()
                    }
                }
            })
    }

    /**
     * 实名认证前校验，会员类型
     */
    private fun beforeVerification(mobile: String) {
        // The member-add call must succeed before a code is requested; if it fails, getPhoneCode
        // is never called and no countdown starts.
        val postDataOb = JSONObject()
        postDataOb["memberType"] = "3"
        httpUtils.post("/base/baseMemberInfo/addMember")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    getPhoneCode(mobile)
                }
            })
    }

    /**
     * 获取验证码
     */
    private fun getPhoneCode(mobile: String) {

        val postDataOb = JSONObject()
        postDataOb["modile"] = mobile
        httpUtils.post("/base/baseMemberInfo/acquireVerifyCodeTongLian")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button as it was; the returned Disposable is stored for
                    // onDestroy.
                    timeDisposable = RxClick.startTime(
                        context,
                        findViewById<TextView>(R.id.informationPerfect_payCodeBtn),
                        60,
                        "获取验证码",
                        R.color.color_green,
                        R.drawable.shape_green_line_4
                    )
                }
            })
    }

    /**
     * 获取验证码
     */
    private fun getDataCode(mobile: String) {

        val postDataOb = JSONObject()
        postDataOb["phone"] = mobile
        httpUtils.post("/base/dpt/getDptAllLabelInsertVerifyCode")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    // Same 60-second countdown as the pay button, but with the theme colour and
                    // drawable, and tracked in its own field so both timers can run at the same
                    // time.
                    dataTimeDisposable = RxClick.startTime(
                        context,
                        findViewById<TextView>(R.id.informationPerfect_dataCodeBtn),
                        60,
                        "获取验证码",
                        R.color.themeColor,
                        R.drawable.shape_theme_4_line
                    )
                }
            })
    }


    /**
     * Disposing both countdowns before super stops them from updating the button views after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        if (timeDisposable != null) {
            timeDisposable!!.dispose()
        }
        if (dataTimeDisposable != null) {
            dataTimeDisposable!!.dispose()
        }
        super.onDestroy()
    }

    /**
     * Request code for MapLocationActivity; a result with any other request code, or one that is
     * not RESULT_OK, is ignored.
     */
    private val REQUEST_LOCATION = 1001
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            // The picker returns its selection as a JSON string under "addressJson", which is
            // parsed into AddressBean.
            val addressJson = data?.getStringExtra("addressJson")
            val addressBean = JsonUtils.parseJson(addressJson, AddressBean::class.java)

            provinceName = addressBean.provinceName
            cityName = addressBean.cityName
            areaName = addressBean.areaName
            // The snippet pre-fills the detail field, and the three codes are what getData later
            // sends as the consignee area, city and province ids.
            addressDetail = addressBean.snippet

            provinceCode = addressBean.provinceCode
            cityCode = addressBean.cityCode
            areaCode = addressBean.areaCode

            // The three names are joined with single spaces for display, so province P, city C and
            // area A show as "P C A".
            findViewById<TextView>(R.id.informationPerfect_cityLocation).text =
                "$provinceName $cityName $areaName"
            findViewById<EditText>(R.id.informationPerfect_addressDetail).setText(addressDetail)
        }
    }


}
