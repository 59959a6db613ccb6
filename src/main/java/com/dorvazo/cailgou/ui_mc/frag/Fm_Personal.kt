/*
 * Shows the merchant's personal page and fills it from several network requests. initView starts
 * the user-info, verification and score requests, and onHiddenChanged refreshes order and
 * payment-slip counts each time the page is shown. getUserData stores mchID, which
 * getUserMerchantData needs; when the id is still empty, getUserMerchantData calls getUserData,
 * and that call comes back to it once a non-empty id arrives. Network callbacks set canEdit,
 * isPayBindMobile and dptHeadphone, and onClick reads them to decide what a tap does. EventBus is
 * registered in onStart and unregistered in onDestroy, and each message code it delivers reloads
 * one part of the page.
 */
package com.dorvazo.cailgou.ui_mc.frag

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.CommonVerifyBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.MerchantDataBean
import com.dorvazo.cailgou.bean.MerchantOrderNumBean
import com.dorvazo.cailgou.bean.MerchantUserInfoBean
import com.dorvazo.cailgou.bean.PaymentSlipNumBean
import com.dorvazo.cailgou.bean.PersonalScoreBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.HomeActivity
import com.dorvazo.cailgou.ui_mc.IntegralDetailsActivity
import com.dorvazo.cailgou.ui_mc.MerchantReturnOrderListActivity
import com.dorvazo.cailgou.ui_mc.OrderListActivity
import com.dorvazo.cailgou.ui_mc.PaymentSlipListActivity
import com.dorvazo.cailgou.ui_mc.PersonalInformationActivity
import com.dorvazo.cailgou.ui_mg.MgHomeActivity
import com.dorvazo.cailgou.ui_public.InformationPerfectActivity
import com.dorvazo.cailgou.ui_public.PayVerificationActivity
import com.dorvazo.cailgou.ui_public.SettingActivity
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.utils.StatusBarColor
import com.dorvazo.cailgou.utils.StatusBarUtil
import kotlinx.android.synthetic.main.fm_personal.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class Fm_Personal : BaseFragment() {

    /**
     * Stays empty until getUserData succeeds; while it is empty, getUserMerchantData fetches user
     * data instead of merchant data.
     */
    private var mchID = "" // 商户id
    /**
     * Stays empty when the server reports "NOT_BINDING", and is sent to PayVerificationActivity as
     * "mchPhone".
     */
    private var dptHeadphone = ""
    /**
     * Set to true only by getUserMerchantData and never set back to false here; once true,
     * onHiddenChanged stops fetching merchant data and taps on the pay verification row are
     * ignored.
     */
    private var isPayBindMobile = false
    /**
     * Set to true by a getUserData error or in getUserMerchantData's onFinish; until then the
     * settings tap does nothing, and it stays false if getUserData succeeds with an empty id.
     */
    private var canEdit = false

    override fun getLayoutId(): Int = R.layout.fm_personal

    /**
     * Also called directly from initView with false, so the first display and every later reveal
     * run the same refresh.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity.setStatusBarColor(activity, StatusBarColor.COLOR_RED_THEME)

            // 支付账户绑定手机号后，就不需要再去后台请求数据了
            if (isPayBindMobile.not() && notEmpty(mchID)) {
                getUserMerchantData()
            }
            // Order and payment-slip counts are fetched again on every reveal, whatever the
            // binding state.
            getOrderNums()
            getPaymentSlipNum()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The requests made here finish asynchronously, so the visibility resets below come before
        // their results.
        onHiddenChanged(false)

        // These stay hidden until getUserMerchantData or commonVerify decides to show them.
        fmPersonal_changeToManage.visibility = View.INVISIBLE
        fmPersonal_payVerificationLayout.visibility = View.GONE
        fmPersonal_informationPerfectLayout.visibility = View.GONE

        // This is the only request here that shows a loading indicator.
        getUserData()
        commonVerify()
        getPersonalScore()

        // 修改弧度
        val orderTitleLayoutHeight = DensityUtils.getViewHeight(fmPersonal_orderTitleLayout)
        // The division is integer and happens first: a height of 100 gives 100 / 3 = 33, then 66.
        fmPersonal_arcView.setArcHeight(orderTitleLayoutHeight / 3 * 2)

        // 修改状态栏尺寸
        val statusBarViewLayouP = fmPersonal_statusBarView.layoutParams as RelativeLayout.LayoutParams
        // Sizes the spacer view to the status bar height so the content starts below it.
        statusBarViewLayouP.height = StatusBarUtil.getStatusBarHeight(context)
        fmPersonal_statusBarView.layoutParams = statusBarViewLayouP
    }

    @Event(
        R.id.fmPersonal_callPhone,
        R.id.fmPersonal_setting,
        R.id.fmPersonal_informationPerfectLayout,
        R.id.fmPersonal_payVerificationLayout,
        R.id.fmPersonal_orderChargeBack,
        R.id.fmPersonal_orderCash,
        R.id.fmPersonal_orderCancel,
        R.id.fmPersonal_orderGoods,
        R.id.fmPersonal_orderFinish,
        R.id.fmPersonal_moreOrder,
        R.id.fmPersonal_informationLayout,
        R.id.fmPersonal_integralLayout,
        R.id.fmPersonal_paymentSlipLayout,
        R.id.fmPersonal_changeToManage
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.fmPersonal_callPhone -> {
                // Dials the fixed number through OtherUtils.callPhone.
                OtherUtils.callPhone(this.context, "400-000-0000")
            }
            R.id.fmPersonal_orderChargeBack -> { // 退单
                goIntent(MerchantReturnOrderListActivity::class.java)
            }
            R.id.fmPersonal_orderCash -> { // 待付款
                // The "position" extra picks the list OrderListActivity opens on; the values used
                // here are 1, 2, 3 and 5, and "all orders" passes no extra.
                goIntent(OrderListActivity::class.java, "position", 1)
            }
            R.id.fmPersonal_orderGoods -> { // 待收货
                goIntent(OrderListActivity::class.java, "position", 2)
            }
            R.id.fmPersonal_orderFinish -> { // 已完成订单
                goIntent(OrderListActivity::class.java, "position", 3)
            }
            R.id.fmPersonal_orderCancel -> { // 已取消订单
                goIntent(OrderListActivity::class.java, "position", 5)
            }
            R.id.fmPersonal_moreOrder -> { // 全部订单
                goIntent(OrderListActivity::class.java)
            }
            R.id.fmPersonal_setting -> { //设置
                // Ignored until merchant data has finished loading or user info has failed.
                if (canEdit) {
                    goIntent(SettingActivity::class.java)
                }
            }
            R.id.fmPersonal_informationLayout -> { // 个人信息
                goIntent(PersonalInformationActivity::class.java)
            }
            R.id.fmPersonal_integralLayout -> { // 积分明细
                val intent = Intent(this.context, IntegralDetailsActivity::class.java)
                startActivity(intent)
            }
            R.id.fmPersonal_payVerificationLayout -> { // 账户设置
                // Once payment is bound, the row shows a status only and a tap does nothing.
                if (isPayBindMobile) return

                goIntent(PayVerificationActivity::class.java, "mchPhone", dptHeadphone)
            }
            R.id.fmPersonal_informationPerfectLayout -> { // 资料不完善
                val intent = Intent(this.context, InformationPerfectActivity::class.java)
                startActivity(intent)
            }
            R.id.fmPersonal_paymentSlipLayout -> {
                val intent = Intent(this.context, PaymentSlipListActivity::class.java)
                startActivity(intent)
            }
            R.id.fmPersonal_changeToManage -> { // 切换为商家
                // The role switch stores the flag in preferences and on the application before
                // opening MgHomeActivity; the cast below requires the host activity to be a
                // HomeActivity.
                SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, false)
                activity.app.setMerchant(false)
                goIntent(MgHomeActivity::class.java)
                (context as HomeActivity).finish()
            }
        }
    }

    private fun getPaymentSlipNum() {
        // Loads in the background without a loading indicator and fills the two payment-slip
        // counters.
        activity.httpUtils.get("/centerCore/financiaPaymentBill/finOrderNum").showLoading(false).execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String) {
                super.onError(error)
            }

            override fun onSucceed(data: String) {
                val numBean = JsonUtils.parseJson(data, PaymentSlipNumBean::class.java)

                if (notEmpty(numBean) && notEmpty(numBean.resultObject)) {
                    // The ?. calls skip the update when the view is null at the time the response
                    // arrives.
                    fmPersonal_paymentSlipNum1?.text = numBean.resultObject.dqrNum.toString()
                    fmPersonal_paymentSlipNum2?.text = numBean.resultObject.dfkNum.toString()
                }
            }
        })
    }

    private fun getOrderNums() {
        activity.httpUtils.get("/centerCore/orderMain/myOrder").showLoading(false).execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String) {
                super.onError(error)
            }

            override fun onSucceed(data: String) {
                val numBean = JsonUtils.parseJson(data, MerchantOrderNumBean::class.java)

                if (notEmpty(numBean) && notEmpty(numBean.resultObject)) {
                    // Badge rule: 0 hides the badge, 7 shows "7", and 150 shows "99+".
                    if (numBean.resultObject.readyPay > 0) {
                        fmPersonal_orderCashTip?.visibility = View.VISIBLE

                        if (numBean.resultObject.readyPay > 99) {
                            fmPersonal_orderCashTip?.text = "99+"
                        } else {
                            fmPersonal_orderCashTip?.text = numBean.resultObject.readyPay.toString()
                        }
                    } else {
                        fmPersonal_orderCashTip?.visibility = View.GONE
                    }
                    if (numBean.resultObject.readyReceive > 0) {
                        fmPersonal_orderGoodsTip?.visibility = View.VISIBLE

                        if (numBean.resultObject.readyReceive > 99) {
                            fmPersonal_orderGoodsTip?.text = "99+"
                        } else {
                            fmPersonal_orderGoodsTip?.text = numBean.resultObject.readyReceive.toString()
                        }
                    } else {
                        fmPersonal_orderGoodsTip?.visibility = View.GONE
                    }
                } else {
                    // With no parsed result, both badges are hidden instead of keeping old counts.
                    fmPersonal_orderCashTip?.visibility = View.GONE
                    fmPersonal_orderGoodsTip?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 获取用户信息
     */
    private fun getUserData() {
        activity.httpUtils.post("/base/user/getNowUserInfo").showLoading(true).execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String?) {
                super.onError(error)
                canEdit = true
            }

            override fun onSucceed(data: String?) {
                val userInfo = JsonUtils.parseJson(data, MerchantUserInfoBean::class.java)

                // This id unlocks getUserMerchantData and later onHiddenChanged refreshes.
                mchID = userInfo.resultObject.mid
                fmPersonal_merchantName?.text = userInfo.resultObject.userName
                // "NOT_BINDING" hides the mobile row; any other value is shown after
                // OtherUtils.resetMobile formats it.
                if (userInfo.resultObject.userPhone != "NOT_BINDING") {
                    fmPersonal_userMobile?.visibility = View.VISIBLE
                    fmPersonal_userMobile?.text = OtherUtils.resetMobile(userInfo.resultObject.userPhone)
                } else {
                    fmPersonal_userMobile?.visibility = View.GONE
                }

                // Chains the merchant request only when the server gave a non-empty id, so an
                // empty id does not loop back into getUserData.
                if (notEmpty(mchID)) {
                    getUserMerchantData()
                }
            }
        })
    }

    /**
     * 商户个人信息
     */
    private fun getUserMerchantData() {
        // Gets the id first; getUserData's success handler then calls this method again.
        if (isEmpty(mchID)) {
            getUserData()
            return
        }

        activity.httpUtils.get("/base/dpt/selectEditMerchant").setParams("id", mchID).execute(object : HttpUtilsRequestCallBack() {
            // canEdit is set in onFinish, so settings open whatever the outcome of this request.
            override fun onFinish() {
                super.onFinish()
                canEdit = true
            }

            override fun onSucceed(data: String?) {
                val merchantEditBean = JsonUtils.parseJson(data, MerchantDataBean::class.java)

                if (notEmpty(merchantEditBean.resultObject)) {
                    // A "NOT_BINDING" value leaves dptHeadphone as it was.
                    if (merchantEditBean.resultObject.dptHeadphone != "NOT_BINDING") {
                        dptHeadphone = merchantEditBean.resultObject.dptHeadphone
                    }
                    // 商户类型为 Z 时展示切换按钮
                    val isMerchant = merchantEditBean.resultObject.dptType == "Z"
                    // The switch button is only ever made visible here; a later non-Z response
                    // does not hide it again.
                    if (isMerchant) {
                        fmPersonal_changeToManage?.visibility = View.VISIBLE
                    }

                    // Both branches show the verification row; only the text and the button's
                    // visibility differ.
                    if (merchantEditBean.resultObject.isPayBindMobile) { // 已经绑定
                        isPayBindMobile = true
                        fmPersonal_payVerificationLayout?.visibility = View.VISIBLE
                        fmPersonal_payVerificationText?.text = "已开通支付认证"
                        fmPersonal_payVerificationBtn?.visibility = View.GONE
                    } else { // 没绑定
                        fmPersonal_payVerificationLayout?.visibility = View.VISIBLE
                        fmPersonal_payVerificationText?.text = "未开通支付认证"
                        fmPersonal_payVerificationBtn?.visibility = View.VISIBLE
                    }
                } else {
                    toast("商户信息获取失败")
                }
            }
        })
    }

    /**
     * 通用认证
     */
    private fun commonVerify() {
        // Decides whether the "information incomplete" row is shown.
        activity.httpUtils.post("/base/dpt/dptCommonVerify").showLoading(false).execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String) {
                super.onError(error)
            }

            override fun onSucceed(data: String) {
                val commonVerifyBean = JsonUtils.parseJson(data, CommonVerifyBean::class.java)

                if (notEmpty(commonVerifyBean) && notEmpty(commonVerifyBean.resultObject)) {
                    val isPerfectAll = commonVerifyBean.resultObject.isLabel_all

                    // isLabel_all false shows the prompt; true hides it, so a later
                    // refPersonalPerfect event can clear it.
                    if (!isPerfectAll) {
                        fmPersonal_informationPerfectLayout?.visibility = View.VISIBLE
                    } else {
                        fmPersonal_informationPerfectLayout?.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun getPersonalScore() {
        // Sends the shop id from the application, not the mchID field.
        activity.httpUtils.get("/base/dptCumScore/getMyDptCumScoreUsingNum")
            .setParams("mid", activity.app.getShopMchID()).showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    val personalScoreBean = JsonUtils.parseJson(data, PersonalScoreBean::class.java)

                    // A result of 120 is shown as "120积分".
                    fmPersonal_integral?.text = "${personalScoreBean.resultObject}积分"
                }
            })
    }

    /**
     * Delivered on the main thread, so handlers can touch views and start requests directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        val eventType = message.messageCode
        if (eventType == "refPersonalData") {
            getUserMerchantData()
        }
        if (eventType == "refPersonalOrderNum") {
            getOrderNums()
        }
        // Reloads user info, which then also reloads merchant data, and re-checks completeness.
        if (eventType == "refPersonalPerfect") {
            getUserData()
            commonVerify()
        }
        if (eventType == "refPersonalPaymentSlip") {
            getPaymentSlipNum()
        }
        // The score is reloaded only when the message's isRequest flag is set as well.
        if (eventType == "refPersonalIntegral" && message.isRequest) {
            getPersonalScore()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every start, and EventBus throws on a second registration, so the check
        // is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering only in onDestroy means events still arrive while the fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
