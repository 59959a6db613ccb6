/*
 * Lists submissions in four tabs: draft, under review, approved and rejected, each a fragment in a
 * ViewPager under a RadioGroup with a sliding indicator line. Page positions run from 0 to 3 in
 * that order. pagePos holds the selected page and current_index holds where the line was last
 * animated to. Tapping a radio changes the pager page, and a page change slides the line and
 * checks the matching radio, so the two stay in step whichever the user touches. initLine must run
 * before any slide, because it sets offset, which lineSlide scales.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.graphics.Matrix
import android.os.Bundle
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderPagerAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.ui_mg.frag.Fm_PresentAdopt
import com.dorvazo.cailgou.ui_mg.frag.Fm_PresentDisable
import com.dorvazo.cailgou.ui_mg.frag.Fm_PresentDraft
import com.dorvazo.cailgou.ui_mg.frag.Fm_PresentExamine
import com.dorvazo.cailgou.utils.DensityUtils

import kotlinx.android.synthetic.main.activity_present_list.*

class PresentListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    // The tab index the indicator line currently sits under, which is the starting point of the
    // next slide.
    private var current_index: Int = 0
    // Half of one tab's width in pixels, set by initLine.
    private var offset = 0
    private var pagePos = 0
    private var fragList = ArrayList<Fragment>()
    // Must match the four fragments and the four radios, because the screen width is divided by it
    // for the line geometry.
    private val TAB_COUNT = 4
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_present_list)
        setStatusBarColor(this)
        initView()

    }

    private fun initView() {
        initLine()
        initPagerAdapter()

        includeTitle_title.text="提报审核列表"
        includeTitle_back.setOnClickListener {
            finish()
        }

        presentList_group.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Maps each radio to its page: draft 0, examine 1, adopt 2, disable 3, the same order as
        // fragList.
        when (checkedId) {
            R.id.presentList_adoptRadio ->{
                pagePos=2
            }
            R.id.presentList_disableRadio ->{
                pagePos=3
            }
            R.id.presentList_draftRadio ->{
                pagePos=0
            }
            R.id.presentList_examineRadio ->{
                pagePos=1
            }

        }
        presentList_viewPager.currentItem=pagePos
    }

    /**
     * 初始化ADP
     */
    private fun initPagerAdapter(){
        fragList.add(Fm_PresentDraft())  //草稿
        fragList.add(Fm_PresentExamine())    //审核
        fragList.add(Fm_PresentAdopt())  //已通过
        fragList.add(Fm_PresentDisable())    //已驳回
        val pagerAdapter=OrderPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,fragList)
        presentList_viewPager.adapter=pagerAdapter
        // A limit equal to the page count keeps all four fragments created while the user pages
        // between them.
        presentList_viewPager.offscreenPageLimit=fragList.size

        // After 100 ms, moves the pager to pagePos, which is still 0 unless a tab was chosen
        // first.
        presentList_viewPager.postDelayed({
            presentList_viewPager.currentItem =pagePos
        }, 100)

        presentList_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // This also fires when a radio tap changes the page. RadioGroup.check on the id that
            // is already checked does nothing, so the round trip through onCheckedChanged ends
            // here.
            override fun onPageSelected(position: Int ) {
                pagePos=position
                lineSlide()
                setGroupDefaultCheck()
            }
        })
    }

    /**
     * 设置radioGroup默认选中的RadioButton
     */
    private fun setGroupDefaultCheck(){
        when(pagePos){
            0->{
                presentList_group.check(presentList_draftRadio.id)
            }
            1->{
                presentList_group.check(presentList_examineRadio.id)
            }
            2->{
                presentList_group.check(presentList_adoptRadio.id)
            }
            3->{
                presentList_group.check(presentList_disableRadio.id)
            }
        }
    }


    /**
     * 初始化指示线
     */
    private fun initLine(){
        //获取RadioButton文字长度
        val textPaint=presentList_draftRadio.paint
        val textPaintWidth=textPaint.measureText(presentList_draftRadio.text.toString())
        //获取屏幕的宽度
        val screenW=DensityUtils.getScreenW(context as Activity)
        //用当前屏幕宽度除以viewPager的总数再除以2即位移
        offset=(screenW/TAB_COUNT)/2
        //设置指示线初始偏移量为offset
        val matrix= Matrix()
        matrix.postTranslate(offset.toFloat(),0f)
        presentList_groupLine.imageMatrix=matrix

        //初始化指示线的horizontal控制
        val layoutParams=presentList_groupLine.layoutParams as LinearLayout.LayoutParams
        // The line's width is the measured width of the draft label and is reused under every tab;
        // its height is 5 px.
        layoutParams.width=textPaintWidth.toInt()
        layoutParams.height=5
        // The left margin centres the line under the first tab. With a tab width of 270 and a text
        // width of 110, the margin is (270 - 110) / 2 = 80.
        layoutParams.setMargins((screenW/TAB_COUNT-textPaintWidth.toInt())/2,0,0,0)
        presentList_groupLine.layoutParams=layoutParams
    }






    /**
     * 组的线的位置滑动
     */
    private fun lineSlide(){
        // One tab width. For example, moving from tab 0 to tab 2 with an offset of 135 animates x
        // from 0 to 540.
        val one = offset * 2
        val fromXDelta = (current_index * one).toFloat()
        val toXDelta = (pagePos * one).toFloat()
        val animation = TranslateAnimation(fromXDelta,
            toXDelta, 0f, 0f)
        // fillAfter keeps the line at its end position because the view's layout never moves.
        // current_index is then updated so the next slide starts from there.
        animation.fillAfter = true
        animation.duration = 200
        presentList_groupLine.startAnimation(animation)
        current_index = pagePos
    }

}
