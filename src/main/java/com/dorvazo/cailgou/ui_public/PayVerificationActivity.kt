/*
 * Links a phone number to a member account through an SMS code, in personal or merchant mode
 * chosen by the "type" intent extra. Tapping get-code first posts addMember, and only when that
 * succeeds does it request the code and start a 60-second countdown on the button. Confirm posts
 * the phone and code to bindModile. Merchant mode changes the theme and button styling and adds
 * "mid" to all three requests. After a successful bind, dismissing the result dialog posts refresh
 * events (personal mode only), sets RESULT_OK and finishes.
 */
package com.dorvazo.cailgou.ui_public

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.rxjava.RxClick
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

/**
 * @describe 通联支付 实名认证
 */
class PayVerificationActivity : BaseActivity() {
    /**
     * Keeps the countdown subscription so onDestroy can dispose it.
     */
    private var timeDisposable: Disposable? = null
    /**
     * Set from the intent in initView. After a successful bind it decides whether the refresh
     * events are posted.
     */
    private var VERIFICATION_TYPE = TYPE_PERSONAL//验证类型
    /**
     * Only filled in merchant mode. While it stays empty, the notEmpty checks leave "mid" out of
     * every request.
     */
    private var mchID = ""
    private var mchPhone = ""

    companion object {
        const val KEY_TYPE = "type"
        const val TYPE_PERSONAL = 1//个人
        const val TYPE_MERCHANT = 2//商户
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setTheme is called before setContentView so the merchant theme applies to the inflated
        // views. The extra is read here directly because initView runs only after inflation.
        if (intent.getIntExtra(KEY_TYPE, TYPE_PERSONAL) == TYPE_MERCHANT) {
            setTheme(R.style.AppThemeMange)
        }
        setContentView(R.layout.activity_personal_pay_verification)
        setStatusBarColor(this@PayVerificationActivity)
        initView()
    }

    private fun initView() {
        VERIFICATION_TYPE = intent.getIntExtra(KEY_TYPE, TYPE_PERSONAL)
        if (VERIFICATION_TYPE == TYPE_MERCHANT) {
            loadingDialog.setBlueColor(context)
            findViewById<TextView>(R.id.payVerification_confirmBtn).background = ContextCompat.getDrawable(context, R.drawable.selector_blue_btn_back_8)
            findViewById<TextView>(R.id.payVerification_confirmBtn).setTextColor(ContextCompat.getColorStateList(context, R.color.selector_white_blue_press))
            mchID = intent.getStringExtra("mchID")
        }
        // When a "mchPhone" extra is present, the phone field is prefilled. Otherwise the user
        // types the number.
        if (notEmpty(intent.getStringExtra("mchPhone"))) {
            mchPhone = intent.getStringExtra("mchPhone")
            findViewById<EditText>(R.id.payVerification_phoneText).setText(mchPhone)
        }
        findViewById<TextView>(R.id.includeTitle_title).text = "支付认证"
        initListener()
    }

    private fun initListener() {
        //获取验证码
        RxClick.proxyOnClickListener(2, findViewById<TextView>(R.id.payVerification_getCode)) {
            val mobile = findViewById<EditText>(R.id.payVerification_phoneText).text.toString().trim()
            if (isEmpty(mobile)) {
                toast("手机号码获取失败")
                return@proxyOnClickListener
            }
            // The code is not requested here. It goes through beforeVerification, which must
            // succeed first.
            beforeVerification(mobile)
        }
        //绑定手机号（实名信息认证确定）
        RxClick.proxyOnClickListener(2, findViewById<TextView>(R.id.payVerification_confirmBtn)) {
            val mobile = findViewById<EditText>(R.id.payVerification_phoneText).text.toString().trim()
            val codeStr = findViewById<EditText>(R.id.payVerification_codeEdit).text.toString().trim()
            if (isEmpty(mobile)) {
                toast("手机号码获取失败")
                return@proxyOnClickListener
            }
            if (isEmpty(codeStr)) {
                toast("请输入验证码")
                return@proxyOnClickListener
            }
            bindMobile(mobile, codeStr)
        }
    }

    /**
     * 获取验证码前 先添加会员
     */
    private fun beforeVerification(mobile: String) {
        val postDataOb = JSONObject()
        // A fixed memberType value is sent, the same in both modes.
        postDataOb.put("memberType", "3")
        if (notEmpty(mchID)) {
            postDataOb.put("mid", mchID)
        }
        httpUtils.post("/base/baseMemberInfo/addMember").setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        // The code request is chained to this success callback. If addMember
                        // fails, no code is requested from this screen.
                        getPhoneCode(mobile)
                    }
                })
    }


    /**
     * 获取手机号验证码
     */
    private fun getPhoneCode(mobile: String) {
        val postDataOb = JSONObject()
        // The phone goes under the key "modile", the same key bindMobile sends it under.
        postDataOb.put("modile", mobile)
        if (notEmpty(mchID)) {
            postDataOb.put("mid", mchID)
        }
        httpUtils.post("/base/baseMemberInfo/acquireVerifyCodeTongLian")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    // Only after the server accepts the request does the get-code button count
                    // down from 60 with its label and styling. The returned disposable is stored
                    // for onDestroy.
                    override fun onSucceed(data: String) {
                        //开始倒计时
                        timeDisposable = RxClick.startTime(context, findViewById(R.id.payVerification_getCode), 60, "获取验证码", R.color.color_1f, R.drawable.shape_b3_line_4)
                    }
                })
    }

    /**
     * 释放倒计时
     */
    override fun onDestroy() {
        // Disposing here stops the countdown from updating the button after the activity is
        // destroyed.
        timeDisposable?.dispose()
        super.onDestroy()
    }

    private fun bindMobile(mobile: String, codeStr: String) {
        val postDataOb = JSONObject()
        if (notEmpty(mchID)) {
            postDataOb.put("mid", mchID)
        }
        postDataOb.put("modile", mobile)
        postDataOb.put("verifyCode", codeStr)
        httpUtils.post("/base/baseMemberInfo/bindModile")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        // The response is parsed only for its message, which is shown in the
                        // dialog whenever onSucceed fires.
                        val baseBean = JsonUtils.parseJson(data, BaseBean::class.java)
                        DialogUtils.singleDialog(context as Activity, "提示", baseBean.message, "确定", null)
                                .setOnDismissListener {
                                    // Only personal mode broadcasts "refPersonalData" and
                                    // "refPersonalPerfect". Merchant mode just returns a result.
                                    if (VERIFICATION_TYPE == TYPE_PERSONAL) {
                                        EventBus.getDefault().post(EventMessage("refPersonalData"))
                                        EventBus.getDefault().post(EventMessage("refPersonalPerfect"))
                                    }
                                    // Result and finish wait until the dialog is dismissed, so the
                                    // user sees the server message before the caller resumes.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                    }
                })
    }

    @Event(R.id.includeTitle_backBtn)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_backBtn -> finish()
        }
    }
}
