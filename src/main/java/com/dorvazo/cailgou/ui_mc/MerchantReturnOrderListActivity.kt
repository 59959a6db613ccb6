/*
 * Shows return orders in three swipeable pages, pending, approved and rejected, switched by a
 * radio group above a ViewPager with a sliding underline. pagePos is the shared page index:
 * checking a radio button sets it and moves the pager, and selecting a page sets it, animates the
 * underline and re-checks the matching radio button. fragList fixes the page order as pending 0,
 * adopt 1, reject 2, and both onCheckedChanged and setGroupDefaultCheck must follow that order.
 * initView sizes the underline before building the pager and registers the radio listener last.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderPagerAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.ui_mc.frag.Fm_Mc_ReturnOrder_Adopt
import com.dorvazo.cailgou.ui_mc.frag.Fm_Mc_ReturnOrder_Pending
import com.dorvazo.cailgou.ui_mc.frag.Fm_Mc_ReturnOrder_Reject
import com.dorvazo.cailgou.utils.DensityUtils

import org.xutils.view.annotation.Event

class MerchantReturnOrderListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_return_order_list)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "退单列表"
        initLine()
        initPagerAdapter()
        // Registered after initPagerAdapter, so the initial check made there does not trigger
        // onCheckedChanged.
        findViewById<RadioGroup>(R.id.merchantReturnOrderList_group).setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Maps each radio id to its fragList index; an unknown id leaves pagePos unchanged and
        // selects that same page again.
        when (checkedId) {
            R.id.merchantReturnOrderList_adoptRadio -> {
                pagePos = 1
            }
            R.id.merchantReturnOrderList_pendingRadio -> {
                pagePos = 0
            }
            R.id.merchantReturnOrderList_rejectRadio -> {
                pagePos = 2
            }
        }
        // Changing the page fires onPageSelected, which animates the underline and checks the
        // matching radio button again.
        findViewById<ViewPager>(R.id.merchantReturnOrderList_viewPager).currentItem = pagePos
    }

    @Event(R.id.includeTitle_back)
    private fun onClick(v: View) = when (v.id) {
        R.id.includeTitle_back -> finish()
        else -> {}
    }

    /**
     * Starts at 0, so the pending page opens first.
     */
    private var pagePos = 0;
    private var fm_Adopt: Fm_Mc_ReturnOrder_Adopt? = null
    private var fm_Pending: Fm_Mc_ReturnOrder_Pending? = null
    private var fm_Reject: Fm_Mc_ReturnOrder_Reject? = null
    private val fragList = ArrayList<Fragment>()
    private fun initPagerAdapter() {
        fm_Pending = Fm_Mc_ReturnOrder_Pending()
        fm_Adopt = Fm_Mc_ReturnOrder_Adopt()
        fm_Reject = Fm_Mc_ReturnOrder_Reject()
        // The order of these additions sets the page indices used everywhere else in this class.
        fragList.add(fm_Pending!!)
        fragList.add(fm_Adopt!!)
        fragList.add(fm_Reject!!)
        val pagerAdapter = OrderPagerAdapter(supportFragmentManager, 1, fragList)
        findViewById<ViewPager>(R.id.merchantReturnOrderList_viewPager).adapter = pagerAdapter
        // With a limit equal to the list size, 3, all pages stay in memory.
        findViewById<ViewPager>(R.id.merchantReturnOrderList_viewPager).offscreenPageLimit = fragList.size
        // The initial page is applied 100 ms later through the view's message queue, after
        // initView has returned.
        findViewById<ViewPager>(R.id.merchantReturnOrderList_viewPager).postDelayed({
            findViewById<ViewPager>(R.id.merchantReturnOrderList_viewPager).currentItem = pagePos
        }, 100)
        setGroupDefaultCheck()
        findViewById<ViewPager>(R.id.merchantReturnOrderList_viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                pagePos = position
                lineSlide()
                setGroupDefaultCheck()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun setGroupDefaultCheck() {
        when (pagePos) {
            0 -> {
                findViewById<RadioGroup>(R.id.merchantReturnOrderList_group).check(R.id.merchantReturnOrderList_pendingRadio)
            }
            1 -> {
                findViewById<RadioGroup>(R.id.merchantReturnOrderList_group).check(R.id.merchantReturnOrderList_adoptRadio)
            }
            2 -> {
                findViewById<RadioGroup>(R.id.merchantReturnOrderList_group).check(R.id.merchantReturnOrderList_rejectRadio)
            }
        }
    }

    /**
     * Page the underline currently sits under, used as the start point of the next animation.
     */
    private var current_index = 0
    private val TAB_COUNT: Int = 3
    private var offset = 0

    //初始化
    private fun initLine() {
        // The underline width comes from the pending label's text alone and is kept for every tab.
        val textPaint = findViewById<RadioButton>(R.id.merchantReturnOrderList_pendingRadio).paint
        val textPaintWidth = textPaint.measureText(
            findViewById<RadioButton>(R.id.merchantReturnOrderList_pendingRadio).text.toString()
        )
        val currentW = DensityUtils.getScreenW(context as Activity?)
        // Half a tab width in pixels, using integer division: a 1080-pixel screen gives 1080 / 3 /
        // 2 = 180.
        offset = currentW / TAB_COUNT / 2
        val matrix = Matrix()
        matrix.postTranslate(offset.toFloat(), 0f)
        findViewById<ImageView>(R.id.merchantReturnOrderList_groupLine).imageMatrix = matrix
        val layoutParams =
            findViewById<ImageView>(R.id.merchantReturnOrderList_groupLine).layoutParams as LinearLayout.LayoutParams
        layoutParams.width = textPaintWidth.toInt()
        // Layout params are in pixels, so the underline is 5 pixels tall.
        layoutParams.height = 5
        // Centers the underline under the first tab: with a 360-pixel tab and a 120-pixel label,
        // the left margin is 120.
        layoutParams.setMargins((currentW / TAB_COUNT - textPaintWidth.toInt()) / 2, 0, 0, 0)
        findViewById<ImageView>(R.id.merchantReturnOrderList_groupLine).layoutParams = layoutParams
    }

    /**
     * 滑动效果
     */
    private fun lineSlide() {
        // One tab width is offset * 2, so an offset of 180 gives 360.
        val one = offset * 2 //移动一个tab的偏移量
        val offset1 = (current_index * one).toFloat() //当前页面偏移量
        // Moving from page 0 to page 2 animates the line from 0 to 720 pixels horizontally.
        val offset2 = (pagePos * one).toFloat() //要滑动到的页面的偏移量
        val animation: Animation = TranslateAnimation(offset1, offset2, 0f, 0f)
        // The view's layout position never moves, so the line must stay drawn at the end point,
        // and the next animation starts from current_index * one.
        animation.fillAfter = true /* 动画执行完后是否停留在执行完的状态 */
        animation.duration = 200 /* 动画持续时间 */
        findViewById<ImageView>(R.id.merchantReturnOrderList_groupLine).startAnimation(animation)
        // Records the new position as the start point of the next slide.
        current_index = pagePos
    }
}
