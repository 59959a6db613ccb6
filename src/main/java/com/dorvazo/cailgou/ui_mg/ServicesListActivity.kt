/*
 * Runs a five-tab screen of service-order lists, where a radio group, a swipeable ViewPager and a
 * sliding underline all follow the shared page index pagePos. A radio tap sets pagePos and moves
 * the pager, and a page change sets pagePos, animates the underline and checks the matching radio.
 * initLine must run before any page change, because lineSlide steps the underline by the offset it
 * computes. The search box shows a loading dialog, which msgManagement dismisses when it receives
 * message 1.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderPagerAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.ui_mg.frag.Fm_ServiceOrderAll
import com.dorvazo.cailgou.ui_mg.frag.Fm_ServiceOrderExamine
import com.dorvazo.cailgou.ui_mg.frag.Fm_ServiceOrderFinish
import com.dorvazo.cailgou.ui_mg.frag.Fm_ServiceOrderIsService
import com.dorvazo.cailgou.ui_mg.frag.Fm_ServiceOrderReject
import com.dorvazo.cailgou.utils.DensityUtils

import org.xutils.view.annotation.Event

class ServicesListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    /**
     * Its order must match the index mapping in onCheckedChanged and setGroupDefaultCheck.
     */
    private var fragList: ArrayList<Fragment> = ArrayList() //fragment列表
    private var pagePos = 0        //当前页码
    /**
     * Half of one tab's width in pixels; one full tab step is offset * 2.
     */
    private var offset = 0         //动画周期
    /**
     * The tab the underline currently sits under, used as the start of the next slide.
     */
    private var current_index = 0  //当前选中的位置
    /**
     * Must equal the number of fragments and radio buttons, because the underline geometry divides
     * the screen by it.
     */
    private val TAB_COUNT = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_services_list)

        initView()
    }

    private fun initView(){
        initLine()
        initPagerAdapter()
        //单选按钮监听
        findViewById<RadioGroup>(R.id.servicesList_group).setOnCheckedChangeListener(this)
        findViewById<EditText>(R.id.includeBlueSearchTitle_searchEdit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                val searchStr = findViewById<EditText>(R.id.includeBlueSearchTitle_searchEdit).text.toString()
                if (isEmpty(searchStr)){
                    toast("请输入商户名称")
                    return@setOnEditorActionListener true
                }
            }
            // Any other action, or a non-empty search, shows the loading dialog and returns false
            // so the editor still handles the action.
            loadingDialog.show()
            sendMsg(1, 2)
            false
        }
    }

    /*
    * 更改页码
    */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.servicesList_allRadio -> pagePos = 0
            R.id.servicesList_examineRadio -> pagePos = 1
            R.id.servicesList_isServiceRadio -> pagePos = 2
            R.id.servicesList_finishRadio -> pagePos = 3
            R.id.servicesList_rejectRadio -> pagePos = 4
        }
        // A radio id not listed above leaves pagePos as it was.
        findViewById<ViewPager>(R.id.servicesList_viewPager).currentItem = pagePos
    }

    /*
    * 初始化Fragment对象并设置ViewPager的适配器
    */
    private fun initPagerAdapter(){
        fragList.add(Fm_ServiceOrderAll())
        fragList.add(Fm_ServiceOrderExamine())
        fragList.add(Fm_ServiceOrderIsService())
        fragList.add(Fm_ServiceOrderFinish())
        fragList.add(Fm_ServiceOrderReject())
        // Only the visible page is resumed; the others stay created but are capped below the
        // resumed state.
        val pagerAdapter = OrderPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragList)
        findViewById<ViewPager>(R.id.servicesList_viewPager).adapter = pagerAdapter
        // The limit is the page count, so all five fragments stay in memory and are not rebuilt
        // when swiping.
        findViewById<ViewPager>(R.id.servicesList_viewPager).offscreenPageLimit = fragList.size
        findViewById<ViewPager>(R.id.servicesList_viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            /*
            * 当前选中的页码
            */
            override fun onPageSelected(position: Int) {
                pagePos = position
                lineSlide()
                // Checking the radio also fires onCheckedChanged, which sets the pager to the same
                // position.
                setGroupDefaultCheck()
            }
        })
    }

    /*
    * 根据当前页码设置radioGroup选中
     */
    private fun setGroupDefaultCheck(){
        when(pagePos){
            0 -> findViewById<RadioGroup>(R.id.servicesList_group).check(R.id.servicesList_allRadio)
            1 -> findViewById<RadioGroup>(R.id.servicesList_group).check(R.id.servicesList_examineRadio)
            2 -> findViewById<RadioGroup>(R.id.servicesList_group).check(R.id.servicesList_isServiceRadio)
            3 -> findViewById<RadioGroup>(R.id.servicesList_group).check(R.id.servicesList_finishRadio)
            4 -> findViewById<RadioGroup>(R.id.servicesList_group).check(R.id.servicesList_rejectRadio)
        }
    }

    /*
    * 画下划线条（在对应的按钮下面的线）
    */
    private fun initLine(){
        val textPaint = findViewById<RadioButton>(R.id.servicesList_allRadio).paint
        // The underline takes the width of the first tab's text and keeps it for every tab.
        val textPaintWidth = textPaint.measureText(findViewById<RadioButton>(R.id.servicesList_allRadio).text.toString())

        val screenW = DensityUtils.getScreenW(context as Activity)     //屏幕宽度
        // For example, a 1080 px screen gives tabs 216 px wide and an offset of 108.
        offset = screenW / TAB_COUNT / 2                   //偏移量(周期)

        val matrix = Matrix()
        matrix.postTranslate(offset.toFloat(), 0F)
        findViewById<ImageView>(R.id.servicesList_groupLine).imageMatrix = matrix

        val params = findViewById<ImageView>(R.id.servicesList_groupLine).layoutParams as LinearLayout.LayoutParams
        params.width = textPaintWidth.toInt()
        params.height = 5
        // Centres the underline under the first tab, for example (216 - 96) / 2 = 60 px when the
        // text is 96 px wide.
        params.setMargins((screenW / TAB_COUNT - textPaintWidth.toInt()) / 2, 0, 0, 0)
        findViewById<ImageView>(R.id.servicesList_groupLine).layoutParams = params
    }

    /*
    * 切换页面时下划线的动画
     */
    private fun lineSlide(){
        // Positions are whole tab widths, for example moving from tab 0 to tab 3 on a 1080 px
        // screen slides from 0 to 648 px.
        val fromX = current_index * offset * 2
        val toX = pagePos * offset * 2
        val animation = TranslateAnimation(fromX.toFloat(), toX.toFloat(), 0F, 0F)
        // The animation keeps the underline at its end position; the view's layout position is
        // never moved.
        animation.fillAfter = true
        animation.duration = 200      //单位：毫秒
        findViewById<ImageView>(R.id.servicesList_groupLine).startAnimation(animation)
        // Updated after the animation starts, so the next slide begins where this one ended.
        current_index = pagePos
    }

    /*
    * View点击事件
     */
    @Event(R.id.includeBlueSearchTitle_back)
    private fun onClick(v: View){
        when(v.id){
            R.id.includeBlueSearchTitle_back -> this.finish()
        }
    }

    /*
    * 消息机制 关闭加载框
     */
    override fun msgManagement(what: Int) {
        when(what){
            1 -> loadingDialog.dismiss()
        }
    }
}
