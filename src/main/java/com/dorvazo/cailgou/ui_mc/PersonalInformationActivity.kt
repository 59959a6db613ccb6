/*
 * Shows the signed-in user's profile: it first posts for the current user info, keeps the user
 * flag, merchant id and phone from it, and only once a merchant id is known does it fetch the
 * merchant record and fill the name, contact, phone and address views. The fetched fields are held
 * in the activity so the click handler can pass them to the edit, change-password and address
 * screens. Returning from the edit screen with RESULT_OK fetches the merchant record again so the
 * views show the saved values.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.MerchantDataBean
import com.dorvazo.cailgou.bean.MerchantUserInfoBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import kotlinx.android.synthetic.main.activity_personal_information.*
import org.xutils.view.annotation.Event

/**
 * Description: 个人资料
 */
class PersonalInformationActivity : BaseActivity() {
    /**
     * Filled by getUserMerchantData and passed to the edit screen; they start empty, so the edit
     * screen gets blank strings if it is opened before the merchant record arrives.
     */
    private var merchantName = ""
    private var contactName = ""
    private var contactMobile = ""
    private var passPhone = ""
    private var address = ""
    /**
     * Defaults to "N", which blocks the edit screen until user info says otherwise; only "Y"
     * reveals the edit marker image.
     */
    private var userIsNb = "N"
    private var mchID = ""

    /**
     * Request code matched in onActivityResult to tell a return from the edit screen apart from
     * other results.
     */
    private val REQUEST_REF_DATA = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_information)
        setStatusBarColor(this@PersonalInformationActivity)
        initView()
    }

    private fun initView() {
        includeTitle_title.text = "个人资料"
        // Hidden until getUserData sees userIsNb equal to "Y".
        informationMerchantNameImage.visibility = View.GONE
        getUserData()
    }

    @Event(R.id.includeTitle_back, R.id.informationChangePass, R.id.informationMerchantNameLayout, R.id.informationShopAddress)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            R.id.informationChangePass -> goIntent(PersonalChangePassActivity::class.java, "phone", passPhone)
            R.id.informationMerchantNameLayout -> {
                // Only the exact value "N" blocks editing; any other flag value opens the edit
                // screen with the current fields.
                if ("N" == userIsNb) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("merchantName", merchantName)
                bundle.putString("contactName", contactName)
                bundle.putString("contactMobile", contactMobile)
                bundle.putString("address", address)
                val intent = Intent(context, EditInformationActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, REQUEST_REF_DATA)
            }
            R.id.informationShopAddress -> {
                // mchID is empty until getUserData succeeds with a mid, so an earlier tap shows a
                // toast instead of opening the address screen.
                if (isEmpty(mchID)) {
                    toast("用户信息获取失败")
                    return
                }
                goIntent(PersonalAddressActivity::class.java, "buyerMid", mchID)
            }
        }
    }

    private fun getUserData() {
        httpUtils.post("/base/user/getNowUserInfo")
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val userInfo = JsonUtils.parseJson(data, MerchantUserInfoBean::class.java)
                        userIsNb = userInfo.resultObject.userIsNb
                        mchID = userInfo.resultObject.mid
                        passPhone = userInfo.resultObject.userPhone
                        if ("Y" == userIsNb) {
                            informationMerchantNameImage.visibility = View.VISIBLE
                        }
                        // The second request is chained only when the response carried a merchant
                        // id; otherwise no merchant data is requested.
                        if (notEmpty(mchID)) {
                            getUserMerchantData()
                        }
                    }
                })
    }

    private fun getUserMerchantData() {
        // With no mchID yet, user info is fetched first. Its success handler calls back into this
        // method once mchID is set.
        if (isEmpty(mchID)) {
            getUserData()
            return
        }
        httpUtils.get("/base/dpt/selectEditMerchant")
                .setParams("id", mchID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val merchantEditBean = JsonUtils.parseJson(data, MerchantDataBean::class.java)
                        merchantName = merchantEditBean.resultObject.dptName
                        // Contact name, phone and address are replaced only by non-empty values,
                        // so after a re-fetch an empty server field leaves the earlier value on
                        // screen, while the merchant name is always replaced.
                        if (notEmpty(merchantEditBean.resultObject.dptContactName)) {
                            contactName = merchantEditBean.resultObject.dptContactName
                        }
                        if (notEmpty(merchantEditBean.resultObject.dptContactPhone)) {
                            contactMobile = merchantEditBean.resultObject.dptContactPhone
                        }
                        if (notEmpty(merchantEditBean.resultObject.dptAddress)) {
                            address = merchantEditBean.resultObject.dptAddress
                        }
                        informationMerchantName.text = merchantName
                        informationContactName.text = contactName
                        informationContactMobile.text = contactMobile
                        informationAddress.text = address
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled edit, leaves the shown data as it is.
        if (requestCode == REQUEST_REF_DATA && resultCode == Activity.RESULT_OK) {
            getUserMerchantData()
        }
    }
}
