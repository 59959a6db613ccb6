/*
 * Runs merchant sign-up: it gathers shop name, phone, password and SMS code, requests the code,
 * posts a RegisterBean and opens RegisterSuccessActivity with the reply and the credentials.
 * Intent extras read in initView ("mid", and "bindIDs"/"userID" when "isBind" is set, plus
 * "wxUnionID") are folded into every registration request. The WeChat path sends a SendAuth
 * request, takes the returned code from a "registerBindWx" EventBus message, trades it for a union
 * ID in getUnionID, then reruns verificationData so the union ID goes out with the form. EventBus
 * is registered in onStart and released in onDestroy along with the code countdown. doLogin and
 * goHome store a session both in app and in SharedUtils, then open a home screen chosen by login
 * type.
 */
package com.dorvazo.cailgou.ui_public

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.LoginBean
import com.dorvazo.cailgou.bean.RegisterBean
import com.dorvazo.cailgou.bean.WxUnionIDBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.HomeActivity
import com.dorvazo.cailgou.ui_mg.MgHomeActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.RegisterAgreementView
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.utils.rxjava.RxClick
import com.dorvazo.cailgou.weight.dialog.DialogChangePass
import com.hyy.zxing.util.LogUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_register_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class RegisterNewActivity : BaseActivity() {

    /**
     * Holds the countdown started after a code request succeeds; onDestroy disposes it so the
     * timer stops driving registerNew_codeBtn once the activity is gone.
     */
    private var timeDisposable: Disposable? = null
    /**
     * verificationData fills this field and the next three from the text boxes; doRegister sends
     * them, and goHome/doLogin save dptHeadphone as the stored account.
     */
    private var dptHeadphone: String = ""
    private var dptName: String = ""
    private var mid: String = ""
    private var userPassword: String = ""
    private var validatorCode: String = ""
    /**
     * Filled only when the intent has isBind set to true; doRegister adds one ShopDptListBean per
     * entry, and an empty list adds none.
     */
    private var bindShopIDs: MutableList<String> = ArrayList()
    private var userID: String = ""
    /**
     * Stays empty unless the intent supplies a non-empty value or getUnionID succeeds; doRegister
     * compares it with "ZCR" and always sends it.
     */
    private var wxUnionID: String = ""
    /**
     * Mirrors the agreement checkbox; the WeChat bind branch in OnClick refuses to run while this
     * is false.
     */
    private var isAgreementCheck: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_new)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        includeTitle_title.text = ""
        // Switching between the two transformation methods unmasks or masks the password;
        // setSelection then puts the cursor back at the end of the text.
        registerNew_passShow.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                registerNew_passWord.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                registerNew_passWord.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            registerNew_passWord.setSelection(registerNew_passWord.text.length)
        }
        // The two span strings map in order to callback positions, so position 0 opens
        // AgreementActivity with type 1 and position 1 with type 2; the checkbox callbacks keep
        // isAgreementCheck and the register button's enabled state in step.
        RegisterAgreementView
                .getBuilder()
                .click(
                        "  我已阅读并同意菜乐购的《用户服务协议》与《隐私政策》",
                        ContextCompat.getColor(context, R.color.themeColor),
                        { position ->
                            when (position) {
                                0 -> goIntent(AgreementActivity::class.java, "type", 1)
                                1 -> goIntent(AgreementActivity::class.java, "type", 2)
                            }
                        },
                        "《用户服务协议》", "《隐私政策》")
                .checkBox(context, registerNew_agreementText, object : RegisterAgreementView.OnImageClickListener {
                    override fun onChecked() {
                        isAgreementCheck = true
                        registerNew_registerBtn.isEnabled = true
                    }

                    override fun onUnChecked() {
                        registerNew_registerBtn.isEnabled = false
                        isAgreementCheck = false
                    }
                })
                .clickInto(registerNew_agreementText)

        // 防重复点击
        RxClick.proxyOnClickListener(2, registerNew_codeBtn) {

            val mobile: String = registerNew_Account.text.toString().trim()
            val passWord: String = registerNew_passWord.text.toString().trim()

            // Both values are trimmed first; a password such as "abc12" (5 characters) is rejected
            // here and no code is requested.
            if (isEmpty(mobile)) {
                toast("请输入手机号码")
                return@proxyOnClickListener
            }

            if (isEmpty(passWord) || passWord.length < 6) {
                toast("请输入6-16位密码")
                return@proxyOnClickListener
            }

            getMobileCode(mobile)
        }

        // The !! means a launch without a "mid" extra throws; when isBind is true, "bindIDs" and
        // "userID" must be present too.
        mid = intent?.getStringExtra("mid")!!
        if (intent.getBooleanExtra("isBind", false)) {
            bindShopIDs = intent?.getStringArrayListExtra("bindIDs")!!
            userID = intent?.getStringExtra("userID")!!
        }

        // Overwritten only by a non-empty extra, so an absent extra leaves the empty default.
        if (notEmpty(intent.getStringExtra("wxUnionID"))) {
            wxUnionID = intent.getStringExtra("wxUnionID")!!
        }
    }

    /**
     * xUtils binds these three view IDs to OnClick; the back arrow sets RESULT_OK before
     * finishing.
     */
    @Event(R.id.includeTitle_leftImage, R.id.registerNew_registerBtn, R.id.registerNew_wxBind)
    private fun OnClick(v: View) {
        when (v.id) {
            R.id.includeTitle_leftImage -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.registerNew_registerBtn -> {
                verificationData()
            }
            R.id.registerNew_wxBind -> {
                if (!isAgreementCheck) {
                    toast("请阅读并同意《用户服务协议》与《隐私政策》")
                    return
                }
                // Asks the WeChat app for an authorization with scope snsapi_userinfo; onEvent
                // later receives the code in a "registerBindWx" message.
                val appId: String = AppConfig.WX_APPID
                val api: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "register_state"
                api.sendReq(req)
            }
        }
    }

    /**
     * Posts only the phone number; the 60-second countdown on the code button starts only when the
     * request succeeds, passing the button label, theme color and outline drawable to
     * RxClick.startTime.
     */
    private fun getMobileCode(mobile: String) {
        val postDataOb: JSONObject = JSONObject()
        postDataOb["dptHeadphone"] = mobile

        httpUtils.post("/base/dpt/getVerificationCode").setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        timeDisposable = RxClick.startTime(context, registerNew_codeBtn, 60L, "获取验证码",
                                R.color.themeColor, R.drawable.shape_theme_4_line)
                    }
                })

    }

    /**
     * All four member fields are overwritten before any check, so they change even when a check
     * fails; the checks run in order name, account, password, code, and stop at the first empty
     * one with a toast.
     */
    private fun verificationData() {
        dptName = registerNew_merchantName.text.toString().trim()
        dptHeadphone = registerNew_Account.text.toString().trim()
        userPassword = registerNew_passWord.text.toString().trim()
        validatorCode = registerNew_codeEdit.text.toString().trim()

        if (isEmpty(dptName)) {
            toast("请输入商户名")
            return
        }

        if (isEmpty(dptHeadphone)) {
            toast("请输入账号")
            return
        }

        if (isEmpty(userPassword)) {
            toast("请输入密码")
            return
        }

        if (isEmpty(validatorCode)) {
            toast("请输入验证码")
            return
        }

        doRegister()
    }

    /**
     * Runs only after verificationData has filled the fields; bind IDs and userID are added only
     * when non-empty.
     */
    private fun doRegister() {
        val registerBean: RegisterBean = RegisterBean()
        registerBean.dptHeadphone = dptHeadphone
        registerBean.dptName = dptName
        registerBean.mid = mid
        registerBean.userPassword = userPassword
        registerBean.validatorCode = validatorCode

        if (notEmpty(bindShopIDs)) {
            for (shopID: String in bindShopIDs) {
                val bindShopBean: RegisterBean.ShopDptListBean = RegisterBean.ShopDptListBean()
                bindShopBean.shopId = shopID
                registerBean.shopDptList.add(bindShopBean)
            }
        }

        if (notEmpty(userID)) {
            registerBean.userId = userID
        }

        // registerSource is set to "APP" for every union ID except the literal "ZCR", which leaves
        // RegisterBean's own default in place.
        if (wxUnionID != "ZCR") {
            registerBean.registerSource = "APP"
        }
        registerBean.wxUnionid = wxUnionID

        // On success the raw response, account and password go to RegisterSuccessActivity; this
        // activity stays open behind it.
        httpUtils.post("/base/dpt/Register").setPostData(JsonUtils.Object2Json(registerBean))
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val intent: Intent = Intent(context, RegisterSuccessActivity::class.java)
                        intent.putExtra("registerData", data)
                        intent.putExtra("userAccount", dptHeadphone)
                        intent.putExtra("userPassword", userPassword)
                        startActivity(intent)
                    }
                })
    }

    /**
     * Trades the WeChat code for a union ID; only when resultObject and its wxUnionid are both
     * non-empty is the ID stored and the form check rerun, otherwise nothing further happens.
     */
    private fun getUnionID(wxCode: String) {
        val postDataOb: JSONObject = JSONObject()
        postDataOb["code"] = wxCode
        postDataOb["source"] = "APP"

        httpUtils.post("/base/user/getWxUnionid").setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val wxUnionIDBean: WxUnionIDBean = JsonUtils.parseJson(data, WxUnionIDBean::class.java)
                        if (notEmpty(wxUnionIDBean.resultObject) && notEmpty(wxUnionIDBean.resultObject.wxUnionid)) {
                            wxUnionID = wxUnionIDBean.resultObject.wxUnionid
                            // verificationData reads and checks the current text boxes before
                            // registering.
                            verificationData()
                        }
                    }
                })
    }

    /**
     * "H" saves the session with merchant false and opens MgHomeActivity; "S" or "A" go to goHome,
     * first showing DialogChangePass when userIsUdatepass is "Y", whose cancel callback then calls
     * goHome; any other type does nothing.
     */
    private fun doLogin(loginBean: LoginBean) {
        when (loginBean.resultObject.userLoginType) {
            "H" -> {
                app.login = true
                app.token = loginBean.resultObject.sessionId
                app.userMID = loginBean.resultObject.user.mid
                SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true)
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_LOGIN_TYPE, loginBean.resultObject.userLoginType)
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_ACCOUNT, dptHeadphone)
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_TOKEN, loginBean.resultObject.sessionId)
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_USER_MID, loginBean.resultObject.user.mid)
                app.merchant = false
                SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, false)
                val homeIntent: Intent = Intent(context, MgHomeActivity::class.java)
                startActivity(homeIntent)
            }
            "S", "A"
                -> {
                if (loginBean.resultObject.user.userIsUdatepass == "Y") {
                    val changePass: DialogChangePass = DialogChangePass(context as BaseActivity)
                    changePass.setMobile(loginBean.resultObject.user.userPhone)
                    changePass.setSession(loginBean.resultObject.sessionId)
                    changePass.setOnCacncelClickListener(object : DialogChangePass.CancelClickListener() {
                        override fun cancel() {
                            goHome(loginBean.resultObject.sessionId, loginBean.resultObject.user.mid, loginBean.resultObject.userLoginType)
                        }
                    })
                    changePass.show()
                } else {
                    goHome(loginBean.resultObject.sessionId, loginBean.resultObject.user.mid, loginBean.resultObject.userLoginType)
                }
            }
        }
    }

    /**
     * @param token 用户token
     */
    internal fun goHome(token: String, userMid: String, loginType: String) {
        // Sets the in-memory app state and the persisted SharedUtils keys to the same values,
        // marking the user as a logged-in merchant before opening HomeActivity.
        app.login = true
        app.merchant = true
        app.token = token
        app.userMID = userMid
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true)
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, true)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_LOGIN_TYPE, loginType)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_ACCOUNT, dptHeadphone)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_TOKEN, token)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_USER_MID, userMid)
        val homeIntent: Intent = Intent(context, HomeActivity::class.java)
        startActivity(homeIntent)
    }

    /**
     *       ___                     _
     *      / _ \__   _____ _ __ | |_
     *     / /_\/\ \ / / _ \ '_ \| __|
     *    / /_\\  \ V /  __/ | | | |_
     *    \____/   \_/ \___|_| |_|\__|
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only "registerBindWx" is handled; a null or empty messageText shows a failure toast,
        // otherwise the code goes to getUnionID.
        when (message.messageCode) {
            "registerBindWx" -> {
                val code: String? = message.messageText
                if (notEmpty(code)) {
                    LogUtils.i("微信授权登录成功")
                    getUnionID(code!!)
                } else {
                    toast("微信授权登录失败")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus throws when an already
        // registered subscriber registers again, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Stops the countdown and drops the EventBus subscription before the activity is torn
        // down, so neither touches a destroyed view.
        timeDisposable?.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}
