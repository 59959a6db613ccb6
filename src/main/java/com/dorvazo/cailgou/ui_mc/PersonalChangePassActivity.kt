/*
 * Changes the user's password, with an SMS code sent to the phone number passed in the intent. The
 * code button first checks the three password fields, then requests a code. On success it starts a
 * countdown on the button, whose Disposable onDestroy releases. The submit button copies all four
 * fields through getData and runs doChange only if they pass. After a successful change a dialog
 * asks the user to log in again, and loginOut runs when the dialog is dismissed.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.rxjava.RxClick

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_personal_change_pass.*

import org.xutils.view.annotation.Event

/**
 * 修改密码
 */
class PersonalChangePassActivity : BaseActivity() {
    /**
     * Holds the countdown started after a code is sent; it is disposed in onDestroy.
     */
    private var timeDisposable: Disposable? = null
    private var phone: String? = ""
    /**
     * This field and the next three are filled by getData and read by doChange, so getData must
     * run first.
     */
    private var oldPassword = ""
    private var newPassword = ""
    private var newPasswordAgain = ""
    private var validatorCode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_change_pass)
        setStatusBarColor(this@PersonalChangePassActivity)
        initView()
    }

    private fun initView() {
        includeTitle_title.text = "修改密码"
        phone = intent.getStringExtra("phone")
        when {
            // With no phone the phone row is hidden, and the code button then only shows an error
            // toast.
            isEmpty(phone) -> changePass_phoneLayout.visibility = View.GONE
            else -> changePass_phoneShow.text = phone
        }

        RxClick.proxyOnClickListener(2, changePass_codeBtn) {
            when {
                isEmpty(phone) -> toast("用户手机获取失败")
                else -> {
                    val oldPass = changePass_oldPass.text.toString()
                    val newPass = changePass_newPass.text.toString()
                    val newPassAgain = changePass_newPassAgain.text.toString()
                    // The same checks as getData except the code, so a code is requested only once
                    // the passwords already pass.
                    when {
                        isEmpty(oldPass) -> toast("请输入原密码")
                        isEmpty(newPass) -> toast("请输入新密码")
                        isEmpty(newPassAgain) -> toast("请再次输入新密码")
                        newPass != newPassAgain -> toast("两次新密码输入不一致")
                        else -> getMobileCode(phone)
                    }
                }
            }
        }
    }

    @Event(value = [R.id.includeTitle_back, R.id.changePass_btn])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            // doChange runs only when getData returns true.
            R.id.changePass_btn -> if (getData()) doChange()
        }
    }


    private fun getMobileCode(mobile: String?) {
        var postDataOb = JSONObject()
        postDataOb["dptHeadphone"] = mobile
        httpUtils.post("/base/dpt/RegisterGetVerificationCode")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    // The 60-unit countdown starts only after the server accepts the code request.
                    timeDisposable = RxClick.startTime(context, changePass_codeBtn, 60, "获取验证码", R.color.themeColor, R.drawable.shape_theme_4_line)
                }
            })
    }


    override fun onDestroy() {
        // Disposing stops the countdown from updating the button after the activity is gone.
        if (timeDisposable != null) timeDisposable?.dispose()
        super.onDestroy()
    }


    private fun getData():Boolean {
        oldPassword = changePass_oldPass.text.toString()
        newPassword = changePass_newPass.text.toString()
        newPasswordAgain = changePass_newPassAgain.text.toString()
        validatorCode = changePass_codeEdit.text.toString()
        // The checks run in order and the first failure shows its message and returns false; for
        // example, matching new passwords with an empty code fail at the last check.
        when {
            isEmpty(oldPassword) -> {
                toast("请输入原密码")
                return false
            }
            isEmpty(newPassword) -> {
                toast("请输入新密码")
                return false
            }
            isEmpty(newPasswordAgain) -> {
                toast("请再次输入新密码")
                return false
            }
            newPassword != newPasswordAgain -> {
                toast("两次新密码输入不一致")
                return false
            }
            isEmpty(validatorCode) -> {
                toast("请输入验证码")
                return false
            }
            else -> return true
        }
    }

    private fun doChange() {
        var postDataOb = JSONObject()
        // The phone number is not sent; the request holds the two passwords and the code.
        postDataOb["oldPassword"] = oldPassword
        postDataOb["newPassword"] = newPassword
        postDataOb["validatorCode"] = validatorCode
        httpUtils.post("/base/user/updatePassword")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val singleDialog = DialogUtils.singleDialog(context as Activity, "提示", "修改密码成功，请重新登录", "确定", null)
                    // loginOut runs when the dialog is dismissed, so the user leaves only after
                    // closing it.
                    singleDialog.setOnDismissListener { loginOut() }
                }
            })
    }
}
