/*
 * Settings screen. It shows the version name, WeChat binding state, agreement links, an update
 * check and logout. Taps reach onClick through the xUtils @Event binding. Binding is a round trip.
 * An unbound user triggers a WeChat SendAuth request, and a "personalBindWx" EventBus message
 * carrying the auth code leads to doBindWx. A successful bind or unbind posts "refBindWx", which
 * this same activity receives and answers by re-querying the status with getBindWx. The activity
 * is registered on EventBus from onStart until onDestroy, so those messages reach it even while it
 * is stopped.
 */
package com.dorvazo.cailgou.ui_public

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BindWxBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OSUtils
import com.dorvazo.cailgou.utils.PackageUtils
import com.dorvazo.cailgou.weight.dialog.ConfirmDialog
import com.tencent.bugly.beta.Beta
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.exception.ApiException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class SettingActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setStatusBarColor(this)
        initView()
    }

    private fun initView(){
        findViewById<TextView>(R.id.includeTitle_title).text = "设置"

        findViewById<TextView>(R.id.setting_versionCode).text = PackageUtils.getVersionName(context)

        getBindWx()

        // The cancellation entry is hidden by default and shown only when OSUtils.isMiui returns
        // true.
        findViewById<TextView>(R.id.setting_cancellation).visibility = View.GONE

        if(OSUtils.isMiui()){
            findViewById<TextView>(R.id.setting_cancellation).visibility = View.VISIBLE
        }
    }

    /**
     * Only the view ids listed here are routed to onClick, so a new branch in the when also needs
     * its id added to this list.
     */
    @Event(
        R.id.includeTitle_back, R.id.setting_agreement, R.id.setting_privacyPolicy, R.id.setting_checkUpdate
        ,R.id.setting_cancellation, R.id.setting_loginOut,R.id.setting_versionCodeLayout,R.id.setting_bindWxLayout)
    private fun onClick(v:View){
        when(v.id){

            R.id.setting_versionCodeLayout->{
            downloadZip()
            }

            R.id.setting_bindWxLayout->{
                // isBindWx holds the last server answer. It stays false until getBindWx succeeds,
                // so a tap before then takes the bind path.
                if (isBindWx){
                    // Only the left callback acts, by unbinding. The right and min callbacks do
                    // nothing and just leave the binding as it is.
                    DialogUtils.twoDialog(this,"提示","是否解除微信绑定？","确定","取消",object : DialogUtils.ButtomCallBack{
                        override fun left() {
                            unBindWx()
                        }

                        override fun right() {

                        }

                        override fun min() {

                        }
                    })
                }else{
                    // No result is read here. Binding continues only if onEvent later receives a
                    // "personalBindWx" message with a non-empty code.
                    val appId = AppConfig.WX_APPID
                    val api =  WXAPIFactory.createWXAPI(context, appId)

                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "personal_state"

                    api.sendReq(req)
                }
            }


            R.id.setting_agreement->{
                goIntent(AgreementActivity::class.java,"type",1)
            }

            R.id.setting_privacyPolicy->{
                goIntent(AgreementActivity::class.java,"type",2)
            }

            R.id.setting_checkUpdate->{
                // Bugly check started by the user, with the non-silent flag, so its result is
                // shown to the user.
                Beta.checkUpgrade(true, false)
            }

            R.id.setting_cancellation->{
                DialogUtils.singleDialog(this,"提示","请联系客服人员，我们将尽快完成您的请求","确定",null).setOnDismissListener{

                }
            }

            R.id.setting_loginOut->{
                // loginOut runs only from the dialog's confirm callback.
                ConfirmDialog(context)
                    .setTitleText("退出登录")
                    .setDescribeText("确认退出")
                    .setOnDialogClickListener(object : ConfirmDialog.DialogClickListener() {
                        override fun confirm() {
                            loginOut()
                        }
                    })
                    .show()
            }


            R.id.includeTitle_back->{
                finish()
            }
        }
    }

    private fun downloadZip() {
        // Saves into the app-specific external Downloads directory under a fixed file name.
        EasyHttp.downLoad("https://downloads.example/1/2.zip")
            .savePath(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString())
            .saveName("222.zip")
            .execute( object :DownloadProgressCallBack<String>(){
                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    // Integer percentage. For example, 512 bytes read of 2048 gives 100*512/2048 =
                    // 25.
                    val progress = (100*bytesRead/ contentLength).toInt()

                }

                override fun onComplete(path: String) {

                }

                override fun onError(e: ApiException) {

                }

                override fun onStart() {

                }

            })
    }

    /**
     * Drives both the labels set in getBindWx and the choice between bind and unbind in onClick.
     */
    private var isBindWx = false

    private fun getBindWx() {

        // Runs without a loading indicator. Errors get only the base callback's handling, leaving
        // the labels and isBindWx unchanged.
        httpUtils.post("/base/user/isBindingWx")
            .showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                }

                override fun onSucceed(data: String) {
                    val bindWxBean = JsonUtils.parseJson(data, BindWxBean::class.java)
                    // The two labels and the arrow are switched together, so the screen always
                    // matches the value stored in isBindWx.
                    isBindWx = bindWxBean.resultObject.isIsBindingWx

                    if (isBindWx){
                        findViewById<TextView>(R.id.setting_bindWxText1).setText("已绑定微信")
                        findViewById<TextView>(R.id.setting_bindWxText2).setText("去解绑")
                        findViewById<ImageView>(R.id.setting_bindWxArrow).visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.setting_bindWxText1).setText("未绑定微信")
                        findViewById<TextView>(R.id.setting_bindWxText2).setText("去绑定")
                        findViewById<ImageView>(R.id.setting_bindWxArrow).visibility = View.VISIBLE
                    }
                }
            })

    }

    /**
     * Filled by onEvent from a "personalBindWx" message just before doBindWx sends it.
     */
    private var wxCode = ""

    private fun doBindWx() {

        // Request body holds the WeChat auth code and the fixed source "APP".
        val postDataOb = JSONObject()
        postDataOb["code"] = wxCode
        postDataOb["source"] = "APP"

        httpUtils.post("/base/user/bindingWx")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                }

                override fun onSucceed(data: String) {
                    // Instead of updating the labels directly, it posts "refBindWx", which onEvent
                    // here turns into a fresh getBindWx call.
                    EventBus.getDefault().post(EventMessage("refBindWx"))
                }
            })

    }

    private fun unBindWx() {

        httpUtils.post("/base/user/delBindingWx")
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                }

                override fun onSucceed(data: String) {
                    // Same refresh path as binding, so the labels are updated only after the
                    // server status is read again.
                    EventBus.getDefault().post(EventMessage("refBindWx"))
                }
            })
    }


    //region EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {

        // Two independent checks on the exact message code. Any other code is ignored.
        val eventType = message.getMessageCode()
        if (eventType == "refBindWx") {
            getBindWx()
        }

        if (eventType == "personalBindWx") {
            val codeStr = message.getMessageText()
            // A null or empty code shows a failure toast, and nothing is sent to the server.
            if (notEmpty(codeStr)) {
                wxCode = codeStr
                doBindWx()
            } else {
                toast("绑定微信授权失败")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again each time the screen returns to view. The guard avoids a second
        // registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {

        // Unregistering here, not in onStop, keeps event delivery alive while another app such as
        // WeChat is in front.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    //endregion
}
