/*
 * Lets the user edit the merchant name, contact person, phone and address: the fields are filled
 * in from intent extras, checked on save and posted as a JSON object. The four string fields first
 * carry the extras into the form. getData then reloads them from the form for the request, so it
 * must run before changeData. On success a refresh event is posted, RESULT_OK is set and the
 * screen closes.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class EditInformationActivity : BaseActivity() {
    private var merchantName = ""
    private var contactName = ""
    private var contactMobile = ""
    private var address = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_information)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "编辑资料"

        // The !! throws if the activity was started without extras; any single missing key falls
        // back to an empty string.
        val extras = intent.extras
        merchantName = extras!!.getString("merchantName", "")
        contactName = extras.getString("contactName", "")
        contactMobile = extras.getString("contactMobile", "")
        address = extras.getString("address", "")

        findViewById<EditText>(R.id.editInformation_merchantEdit).setText(merchantName)
        findViewById<EditText>(R.id.editInformation_nameEdit).setText(contactName)
        findViewById<EditText>(R.id.editInformation_mobileEdit).setText(contactMobile)
        findViewById<EditText>(R.id.editInformation_addressEdit).setText(address)
        findViewById<EditText>(R.id.editInformation_merchantEdit).requestFocus()
    }

    @Event(R.id.includeTitle_backBtn, R.id.editInformation_saveBtn)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_backBtn -> finish()
            // The request is sent only when every field passes validation.
            R.id.editInformation_saveBtn -> if (getData()) {
                changeData()
            }
        }
    }

    private fun changeData() {
        val postDataOb = JSONObject()
        // The keys are the server's field names; the values are the trimmed text that getData
        // stored.
        postDataOb["dptName"] = merchantName
        postDataOb["dptContactName"] = contactName
        postDataOb["dptContactPhone"] = contactMobile
        postDataOb["dptAddress"] = address

        httpUtils.post("/base/dpt/editContactPeople")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        toast("编辑成功")
                        EventBus.getDefault().post(EventMessage("refPersonalData"))
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // save succeeded.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    /**
     * Rereads and trims all four fields, then checks them in form order; the first empty one shows
     * its prompt and stops the check, so each tap shows at most one message. Because of the
     * trimming, whitespace-only input reaches isEmpty as an empty string.
     */
    private fun getData(): Boolean {
        merchantName = findViewById<EditText>(R.id.editInformation_merchantEdit).text.toString().trim()
        contactName = findViewById<EditText>(R.id.editInformation_nameEdit).text.toString().trim()
        contactMobile = findViewById<EditText>(R.id.editInformation_mobileEdit).text.toString().trim()
        address = findViewById<EditText>(R.id.editInformation_addressEdit).text.toString().trim()

        if (isEmpty(merchantName)) {
            toast("请输入商户名称")
            return false
        }
        if (isEmpty(contactName)) {
            toast("请输入联系人")
            return false
        }
        if (isEmpty(contactMobile)) {
            toast("请输入联系手机")
            return false
        }
        if (isEmpty(address)) {
            toast("请输入联系地址")
            return false
        }
        return true
    }
}
