/*
 * A launch router. It sets no content view, picks one destination from the saved preferences,
 * starts it and finishes, so Back does not return here.
 */
package com.dorvazo.cailgou.ui_public

import android.os.Bundle
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.ui_mc.HomeActivity
import com.dorvazo.cailgou.ui_mg.MgHomeActivity
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogPolicy

/**
 * 启动页：首次启动先同意隐私政策，再按保存的登录进入商户主页、业务员主页（登录类型 H）或登录页
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key counts as the first launch, so a fresh install always shows the policy.
        if (SharedUtils.readBooleanMethod(GlobalDataKey.KEY_IS_FIRST, true)) {
            val policy = DialogPolicy(this)
            // goNext runs only from the dialog's confirm listener.
            policy.setOnConfirmClickListener { goNext() }
            policy.show()
        } else {
            goNext()
        }
    }

    private fun goNext() {
        when {
            !SharedUtils.readBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, false) -> goIntent(LoginActivity::class.java)
            // A missing login type reads "A" and leads to HomeActivity.
            SharedUtils.readStringMethod(GlobalDataKey.KEY_LOGIN_TYPE, "A") == "H" -> goIntent(MgHomeActivity::class.java)
            else -> goIntent(HomeActivity::class.java)
        }
        finish()
    }
}
