/*
 * Shows the delivery hub: four shadowed tiles, each opening DeliveryOrderListActivity with a fixed
 * order status, plus count badges on the first two tiles. The counts come from one request made in
 * onCreate. That request runs again whenever a "refDeliverActivityNum" event arrives while the
 * activity is registered on the EventBus, between onStart and onDestroy.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.MgDeliveryOrderNumBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.views.shadow.ShadowConfig
import com.dorvazo.cailgou.views.shadow.ShadowHelper
import kotlinx.android.synthetic.main.activity_delivery.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class DeliveryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery)
        initView()
        getOrderNum()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeChoseShop_title).text="物流配送"
        // Passing null for all four drawables removes any icon from the shared title view, leaving
        // text only.
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null,null,null,null)

        setShadow(delivery_notDelivered)
        setShadow(delivery_isDelivered)
        setShadow(delivery_collectedCash)
        setShadow(delivery_finish)
    }

    @Event(value = [R.id.includeChoseShop_back,
        R.id.delivery_notDelivered,
        R.id.delivery_isDelivered,
        R.id.delivery_collectedCash,
        R.id.delivery_finish])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> finish()
            // Each tile sends its own integer code as the "order_status" extra, and the codes are
            // only passed through here.
            R.id.delivery_notDelivered -> goOrderList(30)
            R.id.delivery_isDelivered -> goOrderList(40)
            R.id.delivery_collectedCash -> goOrderList(45)
            R.id.delivery_finish -> goOrderList(50)
        }
    }

    /**
     * 获取配送订单数量
     */
    private fun getOrderNum(){
        httpUtils.get("/centerCore/orderMain/deliverOrder")
            .execute(object : HttpUtilsRequestCallBack(){
                override fun onSucceed(data: String?) {
                    val numBean = JsonUtils.parseJson(data, MgDeliveryOrderNumBean::class.java)
                    // Both the parsed bean and its resultObject must be present before any badge
                    // changes. Otherwise the badges keep their current state.
                    if (notEmpty(numBean)&&notEmpty(numBean?.resultObject)){
                        // Badge rule: a count above 0 shows the label and a count above 99 is
                        // capped at "99+". For example, 150 shows "99+", 7 shows "7", and 0 hides
                        // the label.
                        if(numBean?.resultObject?.departureOrder!!>0){
                            delivery_notDeliveredLabel.visibility=View.VISIBLE
                            if(numBean?.resultObject?.departureOrder!!>99){
                                delivery_notDeliveredLabel.text="99+"
                            }else{
                                delivery_notDeliveredLabel.text=""+numBean?.resultObject?.departureOrder
                            }
                        } else {
                            delivery_notDeliveredLabel.visibility=View.GONE
                        }

                        // onMyWay drives the second tile's badge by the same rule. The other two
                        // tiles get no count from this response.
                        if(numBean?.resultObject?.onMyWay!!>0){
                            delivery_isDeliveredLabel.visibility=View.VISIBLE
                            if(numBean?.resultObject?.onMyWay!!>99){
                                delivery_isDeliveredLabel.text="99+"
                            }else{
                                delivery_isDeliveredLabel.text=""+numBean?.resultObject?.onMyWay
                            }
                        } else {
                            delivery_isDeliveredLabel.visibility=View.GONE
                        }

                    }
                }

            })
    }

    /**
     * Starts a new list screen on each tap, and the status code is the only extra sent.
     */
    private fun goOrderList(order_status: Int) {
        val goIntent = Intent(context, DeliveryOrderListActivity::class.java)
        goIntent.putExtra("order_status", order_status)
        startActivity(goIntent)
    }

    /**
     * View 设置阴影和圆角
     *
     * @param shadowView 阴影View
     */
    private fun setShadow(shadowView: View) {

        // Every tile gets the same white fill, a corner radius of 8, no horizontal offset and a
        // shadow offset 1 unit downward.
        val config = ShadowConfig.Builder()
            .setColor(ContextCompat.getColor(context, R.color.color_white))
            .setShadowColor(Color.parseColor("#29344ead"))
            .setRadius(8)
            .setOffsetX(0)
            .setOffsetY(1)
        ShadowHelper.setShadowBgForView(shadowView, config)
    }

    /**
     * 接收通知
     *
     * @param message 参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only the badge counts are fetched again; the tiles and their status codes stay the same.
        when (message.messageCode) {
            "refDeliverActivityNum" -> {
                getOrderNum()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on each return to the foreground, so registration is checked first.
        // Unregistering only in onDestroy lets count events arrive while the screen is stopped, so
        // the badges are current when the user comes back.
        if (!EventBus.getDefault().isRegistered(this)) { //加上判断
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
