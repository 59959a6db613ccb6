/*
 * Shows a five-tab order list in which a ViewPager of order fragments, a RadioGroup and a sliding
 * underline image are kept in step through the shared index pagePos. Tab clicks write pagePos and
 * move the pager. Pager swipes write pagePos, slide the underline from current_index and re-check
 * the matching radio. Payment results from onActivityResult or an EventBus message open
 * PayReturnDialogActivity with request code 11, and its result posts refresh messages. EventBus
 * registration runs from onStart to onDestroy.
 */
package com.dorvazo.cailgou.ui_mc

import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderPagerAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.pay.AlipayWebActivity
import com.dorvazo.cailgou.pay.PayReturnDialogActivity
import com.dorvazo.cailgou.ui_mc.frag.Fm_OrderAll
import com.dorvazo.cailgou.ui_mc.frag.Fm_OrderCancel
import com.dorvazo.cailgou.ui_mc.frag.Fm_OrderCash
import com.dorvazo.cailgou.ui_mc.frag.Fm_OrderFinish
import com.dorvazo.cailgou.ui_mc.frag.Fm_OrderReceivingGoods
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.hyy.zxing.util.LogUtils

import kotlinx.android.synthetic.main.activity_order_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
*B3 订单列表
* */
class OrderListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {

    /**
     * The order of this list fixes page indices 0 to 4, which must match the radio mapping in
     * onCheckedChanged and setGroupDefaultCheck.
     */
    private var fragList = ArrayList<Fragment>()
    private val TAB_COUNT = 5 //页数
    /**
     * Half of one tab's width in pixels, set in initLine; the underline moves 2 * offset per tab.
     */
    private var offset: Int = 0
    /**
     * Tab the underline was last animated to; the next slide starts from here.
     */
    private var current_index: Int = 0
    private var pagePos: Int = 0
    /**
     * When true, onDestroy posts refShopCartData.
     */
    private var refShop: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        includeTitle_title.text = "我的订单"
        // Must run before any lineSlide, since offset stays 0 until it is computed here.
        initLine()
        initPagerAdapter()
        // Attached after initPagerAdapter, so the check made inside that method does not move the
        // pager.
        orderList_group.setOnCheckedChangeListener(this)
        includeTitle_back.setOnClickListener { finish() }
        refShop = intent.getBooleanExtra("refShop", false)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Unknown ids leave pagePos unchanged, so the pager is set to the page it already shows.
        when (checkedId) {
            R.id.orderList_allRadio -> pagePos = 0             //全部
            R.id.orderList_cancelRadio -> pagePos = 4
            R.id.orderList_finishRadio -> pagePos = 3          //已完成
            R.id.orderList_getCashRadio -> pagePos = 1         //待付款
            R.id.orderList_receivingGoodsRadio -> pagePos = 2  //待收货
            else -> {}
        }
        // A real page change fires onPageSelected, which re-checks this same radio and slides the
        // underline.
        orderList_viewPager.currentItem = pagePos
        setCheckBold()
    }

    /**
     * Bolds only the checked label and unbolds the other four.
     */
    private fun setCheckBold() {
        OtherUtils.setTextBold(orderList_allRadio, orderList_allRadio.isChecked)
        OtherUtils.setTextBold(orderList_getCashRadio, orderList_getCashRadio.isChecked)
        OtherUtils.setTextBold(orderList_receivingGoodsRadio, orderList_receivingGoodsRadio.isChecked)
        OtherUtils.setTextBold(orderList_finishRadio, orderList_finishRadio.isChecked)
        OtherUtils.setTextBold(orderList_cancelRadio, orderList_cancelRadio.isChecked)
    }

    private fun initPagerAdapter() {
        fragList.add(Fm_OrderAll())
        fragList.add(Fm_OrderCash())
        fragList.add(Fm_OrderReceivingGoods())
        fragList.add(Fm_OrderFinish())
        fragList.add(Fm_OrderCancel())
        val pagerAdapter = OrderPagerAdapter(supportFragmentManager, 1, fragList)
        orderList_viewPager.adapter = pagerAdapter
        // A limit equal to the page count keeps all five fragments alive while any one is shown.
        orderList_viewPager.offscreenPageLimit = fragList.size
        // The starting tab comes from the "position" extra and defaults to 0, all orders.
        pagePos = intent.getIntExtra("position", 0)
        // Runs 100 ms later, after the page listener below is attached, so a start tab other than
        // 0 also slides the underline from tab 0.
        orderList_viewPager.postDelayed({ orderList_viewPager.currentItem = pagePos }, 100) //根据pagePos 选择viewpager的item
        // Highlights the starting radio at once, before the delayed page switch.
        setGroupDefaultCheck()
        orderList_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                pagePos = position
                lineSlide()
                setGroupDefaultCheck()
            }
        })
    }

    /**
     * 初始化 Viewpager 时候需要默认选择 radioGroup
     */
    private fun setGroupDefaultCheck() {
        // Values outside 0 to 4 leave the group as it is but still refresh the bold state.
        when (pagePos) {
            0 -> orderList_group.check(R.id.orderList_allRadio)              //全部
            1 -> orderList_group.check(R.id.orderList_getCashRadio)          //待付款
            2 -> orderList_group.check(R.id.orderList_receivingGoodsRadio)   //待收货
            3 -> orderList_group.check(R.id.orderList_finishRadio)           //已完成
            4 -> orderList_group.check(R.id.orderList_cancelRadio)
            else -> {}
        }
        setCheckBold()
    }

    /**
     * Example: screen width 1080 gives offset 1080 / 5 / 2 = 108, and a 60 px label gives a left
     * margin of (216 - 60) / 2 = 78, which centres the line under the first tab.
     */
    private fun initLine() {
        //获取 text的宽度 设置 下划线的长度
        val textPaint = orderList_allRadio.paint                                                          //准备画笔
        val textPaintWidth = textPaint.measureText(orderList_allRadio.text.toString())                   //获取文字长度
        val screenW = DensityUtils.getScreenW(context)                   //获取屏幕宽度
        offset = screenW / TAB_COUNT / 2                                                    //计算偏移量
        val matrix = Matrix()
        matrix.postTranslate(offset.toFloat(), 0f)
        orderList_groupLine.imageMatrix = matrix
        val lp = orderList_groupLine.layoutParams as LinearLayout.LayoutParams
        lp.width = textPaintWidth.toInt()
        // Height is in raw pixels, not dp.
        lp.height = 5
        lp.setMargins((screenW / TAB_COUNT - textPaintWidth.toInt()) / 2, 0, 0, 0)
        orderList_groupLine.layoutParams = lp
    }

    /**
     * Example: with offset 108, moving from tab 1 to tab 3 animates from 216 to 648 px; fillAfter
     * keeps the line at the end point, which the next slide starts from.
     */
    private fun lineSlide() {
        val one = offset * 2 //两个相邻页面的偏移量
        val distance = current_index * one
        val moveLenght = pagePos * one.toFloat()
        val animation = TranslateAnimation(distance.toFloat(), moveLenght, 0f, 0f)
        animation.fillAfter = true
        animation.duration = 200
        orderList_groupLine.startAnimation(animation)
        current_index = pagePos
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 11 is PayReturnDialogActivity; both RESULT_OK and RESULT_DIS trigger the refresh
        // posts.
        if (requestCode == 11) {
            when (resultCode) {
                RESULT_OK, PayReturnDialogActivity.RESULT_DIS -> {
                    EventBus.getDefault().post(EventMessage("refMerchantOrderAll"))      //全部 刷新
                    EventBus.getDefault().post(EventMessage("refMerchantOrderCash"))      //待付款 刷新
                    EventBus.getDefault().post(EventMessage("refMerchantOrderGoods"))               //待收货 刷新
                    EventBus.getDefault().post(EventMessage("refMerchantOrderFinish"))          //已完成 刷新
                    EventBus.getDefault().post(EventMessage("refPersonalOrderNum"))               //我的订单数量 刷新
                }
                else -> {}
            }
        }
        // Request 22 returns from AlipayWebActivity; its order number is passed to the dialog,
        // whose result then arrives here as request 11.
        if (requestCode == 22) { //外部订单号回调
            if (resultCode != AlipayWebActivity.RESULT_PAY) return
            if (data?.getStringExtra("outOrderNum") != null && notEmpty(data.getStringExtra("outOrderNum"))) {
                val intent = Intent(context, PayReturnDialogActivity::class.java)
                intent.putExtra("outOrderNo", data.getStringExtra("outOrderNum"))
                intent.putExtra("sleepCount", 5)
                startActivityForResult(intent, 11)
            } else {
                LogUtils.i("*****************************B3 订单列表 获取外部订单号失败")
            }
        }
    }


    /**
     * Delivery on the main thread lets startActivityForResult run directly from the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Other message codes are ignored.
        if (message.messageCode == "refOrderPayStatus") {//刷新支付状态
            val outOrderNo = message.messageText
            val intent = Intent(context, PayReturnDialogActivity::class.java)
            intent.putExtra("outOrderNo", outOrderNo)
            intent.putExtra("sleepCount", 5)
            startActivityForResult(intent, 11)
        }
    }

    //注册事件
    override fun onStart() {
        super.onStart()
        // The guard stops a second registration when onStart runs again, since unregistering only
        // happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    //取消注册事件
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Posted after unregistering, so this activity does not receive its own message.
        if (refShop) EventBus.getDefault().post(EventMessage("refShopCartData"))
        super.onDestroy()
    }

}
