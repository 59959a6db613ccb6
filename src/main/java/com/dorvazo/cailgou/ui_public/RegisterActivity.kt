/*
 * A three-step merchant registration screen. Step one asks the server to send a code to a phone
 * number and then checks that code. Step two collects the merchant name, account, contact name and
 * a repeated password, and posts them together with any shop IDs passed in the launching intent.
 * Step three shows a finish button that opens the login screen with the new credentials filled in.
 * REGISTER_STEP records the visible step and decides what the shared Next button does. Each step
 * advances only from a request's onSucceed callback, so a failed request leaves the user on the
 * current step.
 */
package com.dorvazo.cailgou.ui_public

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.RegisterBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.AnimationTools
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.RegisterAgreementView
import com.dorvazo.cailgou.utils.rxjava.RxClick

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_register.*

import org.xutils.view.annotation.Event

/**
 * 注册
 */
class RegisterActivity : BaseActivity() {

    /**
     * Countdown subscription for the code button, set only after a code request succeeds. It is
     * disposed in onDestroy so the timer no longer updates the button once the activity is gone.
     */
    private var timeDisposable: Disposable? = null

    /**
     * Step identifiers compared against REGISTER_STEP.
     */
    private val STEP_ONE = 1
    private val STEP_TWO = 2
    private val STEP_THREE = 3

    /**
     * Starts at STEP_ONE, is set to STEP_TWO by goStepTwo and to STEP_THREE by goStepThree. In
     * STEP_THREE, onClick gives Next no action.
     */
    private var REGISTER_STEP = STEP_ONE
    /**
     * Form values sent by doRegister. verificationCode fills dptHeadphone and validatorCode, and
     * verificationStepTwo fills the others.
     */
    private var dptHeadname = ""
    private var dptHeadphone = ""
    private var dptName = ""
    /**
     * onCreate overwrites this default with the "mid" intent extra.
     */
    private var mid = "1"
    private var userAccount = ""
    private var userPassword = ""
    private var validatorCode = ""

    /**
     * Stays empty unless the intent's "isBind" flag is true, in which case doRegister sends one
     * shop entry per ID.
     */
    private var bindShopIDs: List<String> = ArrayList()

    /**
     * Mirrors the agreement checkbox so goStepTwo can restore Next's enabled state when step two
     * appears.
     */
    private var agreementChecked = false

    override fun onDestroy() {
        // Disposing before super stops a running countdown from touching views of a destroyed
        // activity.
        timeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setStatusBarColor(this)
        initView()

        //获取验证码
        RxClick.proxyOnClickListener(2, registerStepOne_codeBtn) {
            // An empty number only shows a toast; otherwise the code request is sent, and the
            // countdown starts only if that request succeeds.
            val mobile = registerStepOne_phoneEdit.text.toString().trim()
            if (isEmpty(mobile)) {
                toast("请输入手机号码")
            } else {
                getMobileCode(mobile)
            }
        }

        //显示密码
        registerStepTwo_passShow.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                registerStepTwo_pass.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                registerStepTwo_pass.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method moves the cursor, so it is put back at the end of
            // the text.
            registerStepTwo_pass.setSelection(registerStepTwo_pass.text.length)
        }
        //显示再次密码
        registerStepTwo_passAgainShow.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                registerStepTwo_passAgain.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                registerStepTwo_passAgain.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            registerStepTwo_passAgain.setSelection(registerStepTwo_passAgain.text.length)
        }
        // The `!!` throws when the launching intent has no "mid" extra, so callers must always
        // supply it.
        mid = intent?.getStringExtra("mid")!!
        if (intent.getBooleanExtra("isBind", false)) {
            // Throws as well if "isBind" is true but no "bindIDs" list was passed.
            bindShopIDs = intent?.getStringArrayListExtra("bindIDs")!!
        }

    }

    @Event(R.id.registerBack, R.id.registerNext_Btn, R.id.registerLastBtn, R.id.registerSuccess_Btn)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.registerBack -> {  //返回
                // Back reports RESULT_OK to the caller on every step, even if registration never
                // finished.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.registerNext_Btn -> {  //下一步
                // Next runs the validation for the current step; each validation moves the flow
                // forward only after its server call succeeds.
                if (REGISTER_STEP == STEP_ONE) {
                    verificationCode()
                } else if (REGISTER_STEP == STEP_TWO) {
                    verificationStepTwo()
                }
            }
            R.id.registerLastBtn -> {

                // goStepTwo hides this button, so it can only be tapped on step one.
                supportFinishAfterTransition()

            }
            R.id.registerSuccess_Btn -> {   //完成
                // The account and password passed to the login screen are the values that were
                // just registered.
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("account", userAccount)
                intent.putExtra("pass", userPassword)
                startActivity(intent)
                finish()
            }

        }
    }

    /**
     * 获取验证码
     * @param mobile String
     */
    private fun getMobileCode(mobile: String) {
        // The request body carries only the phone number under "dptHeadphone".
        val postDataOb = JSONObject()
        postDataOb.put("dptHeadphone", mobile)
        httpUtils.post("/base/dpt/getVerificationCode")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        // The returned Disposable is kept so onDestroy can stop the countdown.
                        timeDisposable = RxClick.startTime(context, registerStepOne_codeBtn, 60, "获取验证码", R.color.themeColor, R.drawable.shape_theme_4_line)
                    }
                })
    }

    /**
     * 验证验证码
     */
    private fun verificationCode() {

        // These values are stored in fields before validation, so doRegister later sends the same
        // phone and code that the server verified.
        dptHeadphone = registerStepOne_phoneEdit.text.toString().trim()
        validatorCode = registerStepOne_codeEdit.text.toString().trim()

        if (isEmpty(dptHeadphone)) {
            toast("请输入手机号码")
            return
        }
        if (isEmpty(validatorCode)) {
            toast("请输入验证码")
            return
        }

        val postDataOb = JSONObject()
        postDataOb.put("dptHeadphone", dptHeadphone)
        postDataOb.put("validatorCode", validatorCode)
        httpUtils.post("/base/dpt/RegisterVerificationCode")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        // Step two is reached only after the server accepts the code.
                        goStepTwo()
                    }
                })
    }

    /**
     * 跳转至第二步
     */
    private fun goStepTwo() {
        // Next on step two follows the agreement checkbox's current state.
        registerNext_Btn.isEnabled = agreementChecked

        // The fades run before the visibility changes so the swap is animated.
        AnimationTools.FadeOut(context, registerStepOne_allLayout)
        AnimationTools.FadeIn(context, registerStepTwo_allLayout)

        registerStepOne_allLayout.visibility = View.GONE
        registerStepTwo_allLayout.visibility = View.VISIBLE
        registerLastBtn.visibility = View.GONE

        // The account field is prefilled with the verified phone but stays editable, and
        // verificationStepTwo reads whatever it holds.
        registerStepTwo_Account.setText(dptHeadphone)

        // Highlights the second circle of the step indicator.
        includeRegisterStep2_oval.setBackgroundResource(R.drawable.shape_theme_oval)

        REGISTER_STEP = STEP_TWO

    }

    /**
     * 验证第二步
     */
    private fun verificationStepTwo() {
        // Every field is read first and then checked in order, and the first empty field stops
        // with its toast. pass1 stays local, while the confirmation is kept as userPassword. For
        // example, "abc" and "abd" show the mismatch toast and send no request.
        dptName = registerStepTwo_merchantName.text.toString().trim()
        userAccount = registerStepTwo_Account.text.toString().trim()
        dptHeadname = registerStepTwo_userName.text.toString().trim()
        val pass1 = registerStepTwo_pass.text.toString().trim()
        userPassword = registerStepTwo_passAgain.text.toString().trim()

        if (isEmpty(dptName)) {
            toast("请输入商户名")
            return
        }
        if (isEmpty(userAccount)) {
            toast("请输入账号")
            return
        }
        if (isEmpty(dptHeadname)) {
            toast("请输入联系人姓名")
            return
        }
        if (isEmpty(pass1)) {
            toast("请输入密码")
            return
        }
        if (isEmpty(userPassword)) {
            toast("请再次输入密码")
            return
        }
        if (pass1 != userPassword) {
            toast("两次密码输入不一致")
            return
        }

        doRegister()

    }

    private fun doRegister() {
        // The bean is built entirely from the fields captured in the two earlier steps.
        val registerBean = RegisterBean()
        registerBean.setDptHeadname(dptHeadname)
        registerBean.setDptHeadphone(dptHeadphone)
        registerBean.setDptName(dptName)
        registerBean.setMid(mid)
        registerBean.setUserAccount(userAccount)
        registerBean.setUserPassword(userPassword)
        registerBean.setValidatorCode(validatorCode)
        // Each ID becomes its own ShopDptListBean, kept in order. For example, ["7", "9"] gives
        // two entries with shopId "7" and "9".
        if (notEmpty(bindShopIDs)) {
            for (i in 0 until bindShopIDs.size) {
                val bindShopBean = RegisterBean.ShopDptListBean()
                bindShopBean.setShopId(bindShopIDs[i])
                registerBean.shopDptList.add(bindShopBean)
            }
        }
        httpUtils.post("/base/dpt/Register")
                .setPostData(JsonUtils.Object2Json(registerBean))
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        // The success view is shown only when the server accepts the registration.
                        goStepThree()
                    }
                })
    }

    /**
     * 注册成功
     */
    private fun goStepThree() {
        // The bottom layout is hidden and the finish button takes its place as the only way
        // forward.
        AnimationTools.FadeOut(context, register_boomLayout)
        AnimationTools.FadeIn(context, registerSuccess_Btn)

        register_boomLayout.visibility = View.GONE
        registerSuccess_Btn.visibility = View.VISIBLE

        // Colours the remaining connectors and the third circle to mark the final step as reached.
        includeRegisterStep2_line2.setBackgroundColor(ContextCompat.getColor(context, R.color.themeColor))
        includeRegisterStep3_line.setBackgroundColor(ContextCompat.getColor(context, R.color.themeColor))
        includeRegisterStep3_oval.setBackgroundResource(R.drawable.shape_theme_oval)

        REGISTER_STEP = STEP_THREE
    }

    private fun initView() {
        // Only the step one content is visible at start, and step two and the finish button wait
        // for server success.
        registerStepTwo_allLayout.visibility = View.GONE
        registerSuccess_Btn.visibility = View.GONE

        //进度条位置初始化
        val step1LayoutW = DensityUtils.getViewWidth(includeRegisterStep1_layout)
        // The connector lines are inset by half the measured width of the outer step layouts, so
        // they begin and end at those layouts' centres. A width of 80 px gives a 40 px side
        // margin, and the 11 dp top margin is the same for both lines.
        val step3LayoutW = DensityUtils.getViewWidth(includeRegisterStep3_layout)

        var layoutParams = includeRegisterStep1_line.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(step1LayoutW / 2, DensityUtils.dip2px(context, 11f), 0, 0)
        includeRegisterStep1_line.layoutParams = layoutParams

        layoutParams = includeRegisterStep3_line.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0, DensityUtils.dip2px(context, 11f), step3LayoutW / 2, 0)
        includeRegisterStep3_line.layoutParams = layoutParams

        // The postponed enter transition resumes only after the step indicator has been laid out.
        supportStartPostponedEnterTransition()
        //注册协议
        RegisterAgreementView.getBuilder()
                .click("  我已阅读并同意示例商城的《用户服务协议》与《隐私政策》", ContextCompat.getColor(context, R.color.themeColor), { index ->
                    when (index) {
                        //服务协议
                        0 -> goIntent(AgreementActivity::class.java, "type", 1)
                        //隐私协议
                        1 -> goIntent(AgreementActivity::class.java, "type", 2)
                    }

                }, "《用户服务协议》", "《隐私政策》")
                //是否同意协议
                .checkBox(context, register_agreementText, object : RegisterAgreementView.OnImageClickListener {
                    // The enabled state and agreementChecked are updated together, so goStepTwo
                    // can restore the same state later.
                    override fun onChecked() {  //同意协议后点亮下一步按钮
                        agreementChecked = true
                        registerNext_Btn.isEnabled = true
                    }

                    override fun onUnChecked() {    //反之弱化
                        agreementChecked = false
                        registerNext_Btn.isEnabled = false
                    }
                })
                //支持点击文本勾选
                .clickInto(register_agreementText)
    }

}
