/*
 * Drives the login screen: it reads account, password and image code, posts them with the
 * image-code session ID to the login endpoint, and routes the reply. A WeChat authorization
 * started here comes back as an EventBus message, which stores the code and reruns the same login
 * post with the code added. The reply either sends the user to merchant registration, stores the
 * session and opens MgHomeActivity for type "H", or, for types "A" and "S", may show a
 * password-change dialog before goHome stores the session and opens HomeActivity. The agreement
 * checkbox gates both the login button and the WeChat button.
 */
package com.dorvazo.cailgou.ui_public

import android.Manifest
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
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.HomeActivity
import com.dorvazo.cailgou.ui_mg.MgHomeActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.RegisterAgreementView
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.utils.rxjava.RxClick
import com.dorvazo.cailgou.weight.dialog.DialogChangePass
import com.hyy.zxing.util.LogUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class LoginActivity : BaseActivity() {

    /**
     * Set only by the agreement checkbox callbacks; the WeChat button refuses to start
     * authorization while it is false.
     */
    private var isAgreementCheck = false
    /**
     * Filled by getData; the WeChat-triggered login reuses whatever it last held, and both home
     * paths save it as the account.
     */
    private var login_user = ""
    private var login_pass = ""
    private var login_code = ""
    /**
     * Session ID read from the image-code view at start and on each proxied click of it; it is
     * sent as the sessionID header, and getData rejects login while it is empty.
     */
    private var loginSessionID = ""

    /**
     * WeChat authorization code; when non-empty, doLogin adds it and a login source to the
     * request.
     */
    private var wxCode = ""
    /**
     * Passed to the registration screen; holds the union ID from the login reply, or "ZCR" when
     * registering directly or when the reply had none.
     */
    private var wxUnionID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setStatusBarColor(this)

        initView()

        // On each proxied click of the code view the session ID is re-read from it, so the header
        // follows the view's current value.
        RxClick.proxyOnClickListener(2, login_getCode) {
            loginSessionID = login_getCode.imageCode
        }

        login_passShow.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                login_passEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                login_passEdit.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            login_passEdit.setSelection(login_passEdit.text.length)
        }

        login_wxLoginBtn.visibility = View.VISIBLE

    }

    /**
     * The xUtils Event annotation routes clicks on these four views to this handler.
     */
    @Event(value = [R.id.login_loginBtn, R.id.login_registerBtn, R.id.login_scanBtn, R.id.login_wxLoginBtn])
    private fun onClick(v: View) {
        when (v.id) {
            //登陆
            R.id.login_loginBtn -> if (getData()) {
                // Clears any earlier WeChat code so a plain account login does not resend it.
                wxCode = ""
                doLogin()
            }
            //立即注册
            R.id.login_registerBtn -> {
                // Direct registration passes this fixed value instead of a union ID.
                wxUnionID = "ZCR"
                goRegister()
            }
            // 扫码注册
            R.id.login_scanBtn -> goCapture()
            R.id.login_wxLoginBtn -> {
                // The WeChat button is not disabled by the checkbox, so the agreement is checked
                // here instead.
                if (!isAgreementCheck) {
                    toast("请阅读并同意《用户服务协议》与《隐私政策》")
                    return
                }

                // 打开微信登陆 IWXAPI 是第三方app和微信通信的openapi接口
                val api = WXAPIFactory.createWXAPI(context, AppConfig.WX_APPID)
                // 发送微信登陆
                val req = SendAuth.Req()
                // snsapi_userinfo is the WeChat user-info scope; the result is not handled here
                // but reaches onEvent as a loginBindWx message.
                req.scope = "snsapi_userinfo"
                req.state = "login_state"
                api.sendReq(req)
            }
        }
    }

    /**
     * Opens merchant registration with the current wxUnionID, so callers set that field first.
     */
    private fun goRegister() {
        val registerIntent = Intent(context, RegisterMerchantActivity::class.java)
        registerIntent.putExtra("wxUnionID", wxUnionID)
        startActivity(registerIntent)
    }

    /**
     * Shows the loading dialog while camera permission is asked; each of the three callbacks
     * dismisses it, and only agree opens the scanner.
     */
    private fun goCapture() {
        loadingDialog.show()
        PermissionUtils(context).showSinglePermission("访问相机", Manifest.permission.CAMERA,
            object : PermissionUtils.OnPermissionListener {
                override fun finish() {
                    loadingDialog.dismiss()
                }

                override fun cancel() {
                    loadingDialog.dismiss()
                    this@LoginActivity.toast("请授予扫码必要的权限")
                }

                override fun agree() {
                    loadingDialog.dismiss()
                    val intent = Intent(context, CaptureActivity::class.java)
                    intent.putExtra("KEY_REQUEST_TYPE", "request_bind_merchant")
                    startActivity(intent)
                }
            })
    }

    private fun getImageCode() {


    }

    /**
     * Reads and trims the three inputs into the fields, then checks them in order and stops at the
     * first failure with a toast; for example account "abc" with a password of only spaces trims
     * to empty, so it toasts the password prompt and returns false without checking the code.
     */
    private fun getData(): Boolean {
        //登录
        login_user = login_accountEdit.text.toString().trim()
        login_pass = login_passEdit.text.toString().trim()
        login_code = login_codeEdit.text.toString().trim()
        if (isEmpty(login_user)) {
            toast("请输入用户名")
            return false
        }
        if (isEmpty(login_pass)) {
            toast("请输入密码")
            return false
        }
        if (isEmpty(login_code)) {
            toast("请输入验证码")
            return false
        }
        // An empty session ID is reported as a wrong code rather than a missing one.
        if (isEmpty(loginSessionID)) {
            toast("验证码错误")
            return false
        }
        return true
    }

    /**
     * 登录
     */
    private fun doLogin() {
        //-----------------------------------------------------
        val postDataOb = JSONObject()
        postDataOb["user_login_account"] = login_user
        postDataOb["user_login_password"] = login_pass
        postDataOb["validatorCode"] = login_code
        // Only a WeChat-started login carries the code and the APP source, because a button login
        // clears wxCode beforehand.
        if (notEmpty(wxCode)) {
            postDataOb["wxLoginCode"] = wxCode
            postDataOb["loginSource"] = "APP"
        }

        //-----------------------------------------------------
        httpUtils.post("/base/user/login")
            .setHeaders("sessionID", loginSessionID)
            .setPostData(postDataOb.toString()).execute(object : HttpUtilsRequestCallBack() {
                // Parses the reply into LoginBean and branches in this order: registration, then
                // login type, then the optional password-change dialog.
                override fun onSucceed(data: String) {
                    val loginBean = JsonUtils.parseJson(data, LoginBean::class.java)
                    // When the reply flags isRegister, no session is stored; the user goes to
                    // registration with the returned union ID, or with the fallback value and a
                    // toast when the ID is empty.
                    if (loginBean.resultObject.isRegister) {
                        // 绑定微信成功
                        if (notEmpty(loginBean.resultObject.wxUnionid)) {
                            wxUnionID = loginBean.resultObject.wxUnionid
                        } else {
                            wxUnionID = "ZCR"
                            toast("微信绑定失败，unionID获取错误")
                        }

                        // 去注册页
                        goRegister()
                        return
                    }

                    // Type H finishes inside this block; A and S do nothing here and fall through
                    // to the password check below; any other type returns with no navigation and
                    // no message.
                    when (loginBean.resultObject.userLoginType) {
                        "A" -> {
                        }
                        "S" -> {
                        }
                        "H" -> {
                            // H logins are stored in memory and in SharedUtils with the merchant
                            // flag false, then open MgHomeActivity; unlike goHome, this path never
                            // shows the password dialog.
                            app.setLogin(true)
                            app.setToken(loginBean.resultObject.sessionId)
                            app.setUserID(loginBean.resultObject.user.id)
                            app.setUserMID(loginBean.resultObject.user.mid)

                            SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true)
                            SharedUtils.writeStringMethod(
                                GlobalDataKey.KEY_LOGIN_TYPE,
                                loginBean.resultObject.userLoginType
                            )
                            SharedUtils.writeStringMethod(GlobalDataKey.KEY_ACCOUNT, login_user)
                            SharedUtils.writeStringMethod(
                                GlobalDataKey.KEY_TOKEN,
                                loginBean.resultObject.sessionId
                            )
                            SharedUtils.writeStringMethod(
                                GlobalDataKey.KEY_USER_MID,
                                loginBean.resultObject.user.mid
                            )
                            SharedUtils.writeStringMethod(GlobalDataKey.KEY_USER_ID, loginBean.resultObject.user.id)

                            app.setMerchant(false)
                            SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, false)

                            //进入主页
                            val homeIntent = Intent(context, MgHomeActivity::class.java)
                            startActivity(homeIntent)
                            return
                        }
                        else -> return
                    }

                    //是否修改登录密码,true修改密码
                    if (loginBean.resultObject.user.userIsUdatepass == "Y") {
                        // A "Y" flag shows the password-change dialog with the phone and session
                        // ID; cancelling it still runs goHome, so login completes without a
                        // change.
                        val changePass = DialogChangePass(context as BaseActivity)
                        changePass.setMobile(loginBean.resultObject.user.userPhone)
                        changePass.setSession(loginBean.resultObject.sessionId)
                        changePass.setOnCacncelClickListener(object :
                            DialogChangePass.CancelClickListener() {
                            override fun cancel() {
                                goHome(
                                    loginBean.resultObject.sessionId,
                                    loginBean.resultObject.user.mid,
                                    loginBean.resultObject.user.id,
                                    loginBean.resultObject.userLoginType
                                )
                            }
                        })
                        changePass.show()
                    } else {
                        goHome(
                            loginBean.resultObject.sessionId,
                            loginBean.resultObject.user.mid,
                            loginBean.resultObject.user.id,
                            loginBean.resultObject.userLoginType
                        )
                    }

                }
            })


    }

    /**
     * Stores the session in the app object and in SharedUtils with the merchant flag true, then
     * opens HomeActivity; both copies are written so in-memory and persisted state agree.
     */
    internal fun goHome(token: String, userMid: String, userId: String, loginType: String) {
        app.setLogin(true)
        app.setMerchant(true)
        app.setToken(token)
        app.setUserID(userId)
        app.setUserMID(userMid)

        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true)
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, true)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_LOGIN_TYPE, loginType)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_ACCOUNT, login_user)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_TOKEN, token)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_USER_MID, userMid)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_USER_ID, userId)

        //进入主页
        val homeIntent = Intent(context, HomeActivity::class.java)
        startActivity(homeIntent)
    }

    /**
     * Prefills account and password from optional intent extras, builds the agreement text with
     * two tappable links and a checkbox, and reads the first session ID from the code view.
     */
    private fun initView() {
        if (intent != null) {
            val account = intent.getStringExtra("account")
            val pass = intent.getStringExtra("pass")
            login_accountEdit.setText(account)
            login_passEdit.setText(pass)
        }

        //协议同意选择框
        RegisterAgreementView.getBuilder()
            .click(
                "  我已阅读并同意菜乐购的《用户服务协议》与《隐私政策》",
                ContextCompat.getColor(context, R.color.themeColor),
                { position ->
                    when (position) {
                        // Link index 0 opens AgreementActivity with type 1 and index 1 with type
                        // 2, in the order the two link strings are passed below.
                        0 -> goIntent(AgreementActivity::class.java, "type", 1)
                        1 -> goIntent(AgreementActivity::class.java, "type", 2)


                    }
                }, "《用户服务协议》", "《隐私政策》"
            )
            .checkBox(context, login_agreementText, object : RegisterAgreementView.OnImageClickListener {
                // The checkbox also enables or disables the login button, so account login follows
                // the agreement state.
                override fun onChecked() {
                    isAgreementCheck = true
                    login_loginBtn.isEnabled = true
                }

                override fun onUnChecked() {
                    isAgreementCheck = false
                    login_loginBtn.isEnabled = false
                }
            }).clickInto(login_agreementText)

        // Initial session ID; while it is empty, getData refuses every login until the code view
        // is clicked.
        loginSessionID = login_getCode.imageCode

    }

    /**
     * Delivered on the main thread, so the toast and the login request start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        val code: String
        // Only loginBindWx is handled, and an empty code counts as failed authorization; doLogin
        // then reuses login_user, login_pass and login_code from the last getData call, which are
        // still empty strings if the login button was never used.
        when (message.messageCode) {
            "loginBindWx" -> {
                code = message.messageText
                if (notEmpty(code)) {
                    LogUtils.i("微信授权登录成功")
                    wxCode = code
                    doLogin()
                } else {
                    toast("微信授权登录失败")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering only here keeps the subscriber active while the activity is stopped, such as
     * while WeChat is in front, so the authorization message is not missed.
     */
    override fun onDestroy() {
        //反注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }


}
