/*
 * Shows a loading dialog on open and one second later reads the registration result passed in the
 * intent. If the parsed LoginBean carries a resultObject, the user is logged in directly. The
 * session is stored both on the app object and through SharedUtils, and the user is sent to a home
 * screen chosen by userLoginType. Otherwise the stored account and password are handed to
 * LoginActivity and this screen finishes. The delayed Handler message is the only entry into
 * initView, and onDestroy drops it so nothing runs after the activity is gone.
 */
package com.dorvazo.cailgou.ui_public

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.LoginBean
import com.dorvazo.cailgou.ui_mc.HomeActivity
import com.dorvazo.cailgou.ui_mg.MgHomeActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogChangePass

class RegisterSuccessActivity : BaseActivity() {

    /**
     * Set in initView and read later by doLogin and goHome when they persist the account, so it
     * must be filled before either runs.
     */
    private var userAccount = ""

    /**
     * The Handler is created during construction on the main thread, so message 0 is handled there
     * and may touch the dialog and views.
     */
    private val handler = Handler({ msg ->
        when (msg.what) {
            0 -> {
                loadingDialog.dismiss()
                initView()
            }
        }

        // Returning false leaves the message unmarked as handled, so the Handler's own
        // handleMessage also sees it.
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_success)
        setStatusBarColor(this)
        loadingDialog.show()
        // Gives the loading dialog one second on screen before initView parses the extras.
        handler.sendEmptyMessageDelayed(0, 1000)
    }

    override fun onDestroy() {
        // Removes the pending message 0 so initView cannot run on a destroyed activity when the
        // user leaves within the delay.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun initView() {
        if (intent == null)
            return

        val registerData = intent.getStringExtra("registerData")

        // The userAccount extra must be present, because the !! throws when it is missing.
        userAccount = intent.getStringExtra("userAccount")!!

        val userPassword = intent.getStringExtra("userPassword")

        val loginBean = JsonUtils.parseJson(registerData, LoginBean::class.java)

        // A non-empty resultObject means the server already returned a session, so the login
        // screen is skipped.
        if (notEmpty(loginBean.resultObject)){//注册成功直接登录
            doLogin(loginBean)
        }else{
            val loginIntent = Intent(context, LoginActivity::class.java)
                .apply {
                    putExtra("account", userAccount)
                    putExtra("pass", userPassword)
                }
            startActivity(loginIntent)
            finish()
        }


    }

    /**
     * Branches on userLoginType. "H" stores a non-merchant session and opens MgHomeActivity. "A"
     * and "S" go through goHome. Any other value returns without storing anything or navigating.
     */
    private fun doLogin(loginBean : LoginBean) {
        //登录完成
        when (loginBean.resultObject.userLoginType) {
            "H" -> {
                app.isLogin = true
                app.setToken(loginBean.resultObject.sessionId)
                app.setUserMID(loginBean.resultObject.user.mid)
                SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true)
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_LOGIN_TYPE, loginBean.resultObject.userLoginType)
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_ACCOUNT, userAccount)
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_TOKEN, loginBean.resultObject.sessionId)
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_USER_MID, loginBean.resultObject.user.mid)
                app.isMerchant = false
                SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, false)
                val intent = Intent(context, MgHomeActivity::class.java)
                startActivity(intent)
            }
            "A", "S" -> {

                // For example, type "S" with userIsUdatepass "Y" shows the password dialog first,
                // and goHome runs only when that dialog's cancel callback fires.
                if (loginBean.resultObject.user.userIsUdatepass == "Y"){
                    val changePass = DialogChangePass(context as BaseActivity)
                    changePass.setMobile(loginBean.resultObject.user.userPhone)
                    changePass.setSession(loginBean.resultObject.sessionId)
                    changePass.setOnCacncelClickListener(object : DialogChangePass.CancelClickListener(){
                        override fun cancel() {
                            goHome(loginBean.resultObject.sessionId,
                                loginBean.resultObject.user.mid,
                                loginBean.resultObject.userLoginType
                            )
                        }

                    })
                    changePass.show()
                }else{
                    goHome(loginBean.resultObject.sessionId,
                        loginBean.resultObject.user.mid,
                        loginBean.resultObject.userLoginType
                    )
                }

            }
            else -> return
        }
    }


    /**
     * Marks the user as a logged-in merchant in memory and in SharedUtils, then opens
     * HomeActivity. userAccount must already be set by initView.
     */
    fun goHome(token: String,userMid:String,loginType:String) {
        app.isLogin = true
        app.isMerchant = true
        app.setToken(token)
        app.setUserMID(userMid)

        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true)
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, true)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_LOGIN_TYPE, loginType)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_ACCOUNT, userAccount)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_TOKEN, token)
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_USER_MID, userMid)
        val intent = Intent(context, HomeActivity::class.java)
        startActivity(intent)
    }
}
