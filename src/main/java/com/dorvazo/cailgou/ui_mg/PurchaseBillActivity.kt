/*
 * Shows four bill-list fragments in a ViewPager and keeps it in step with a four-button RadioGroup
 * and a sliding underline image. pagePos is the shared page index. A radio check sets it and moves
 * the pager. A page selection sets it, slides the line and re-checks the matching radio.
 * RadioGroup.check ignores an id that is already checked, so this cycle stops after one round. A
 * filter screen launched for a result stores its values here and posts one EventBus refresh
 * message per fragment.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderPagerAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.ui_mg.frag.Fm_PurchaseBillFinish
import com.dorvazo.cailgou.ui_mg.frag.Fm_PurchaseBillOverdue
import com.dorvazo.cailgou.ui_mg.frag.Fm_PurchaseBillProgress
import com.dorvazo.cailgou.ui_mg.frag.Fm_PurchaseBillTemporary
import com.dorvazo.cailgou.utils.DensityUtils
import kotlinx.android.synthetic.main.activity_purchase_bill.*
import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class PurchaseBillActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener{

    /**
     * Current page index 0..3, in the order overdue, temporary, progress, finish.
     */
    private var pagePos = 0
    /**
     * Page the underline was last moved to; lineSlide animates from here to pagePos.
     */
    private var currentIndex = 0
    /**
     * Half of one tab's width in pixels, with the tabs taken to span four fifths of the screen.
     */
    private var offset = 0
    /**
     * Filter values stay empty until a filter result arrives.
     */
    var startTime: String = ""
    var endTime: String = ""
    var merchantName: String = ""
    private var fmFinish: Fm_PurchaseBillFinish? = null
    private var fmOverdue: Fm_PurchaseBillOverdue? = null
    private var fmProgress: Fm_PurchaseBillProgress? = null
    private var fmTemporary: Fm_PurchaseBillTemporary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_bill)
        initView()
    }
    private fun initView(){
        includeChoseShop_title.text = "集采账单"
        includeChoseShop_title.setCompoundDrawables(null,null,null,null)
        initLine()
        initPagerAdapter()
        // Registered after initPagerAdapter has already checked the first radio, so that initial
        // check does not move the pager.
        purchaseBill_group.setOnCheckedChangeListener(this)
    }
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // An id not listed leaves pagePos unchanged.
        when(checkedId){
            R.id.purchaseBill_overdueRadio ->pagePos = 0
            R.id.purchaseBill_temporaryRadio ->pagePos = 1
            R.id.purchaseBill_progressRadio ->pagePos = 2
            R.id.purchaseBill_finishRadio ->pagePos = 3
        }
        purchaseBill_viewPager.currentItem = pagePos
    }
    @Event(value = [R.id.includeChoseShop_back, R.id.purchaseBill_screen])
    private fun onClick(v: View){
        when(v.id){
            R.id.includeChoseShop_back -> finish()
            R.id.purchaseBill_screen ->{
                val intent = Intent(context,PurchaseBillScreenActivity::class.java)
                screenLauncher.launch(intent)
            }
        }
    }

    private fun initPagerAdapter(){
        fmOverdue = Fm_PurchaseBillOverdue()
        fmTemporary = Fm_PurchaseBillTemporary()
        fmProgress = Fm_PurchaseBillProgress()
        fmFinish = Fm_PurchaseBillFinish()
        // The order of these adds fixes the page indices used by onCheckedChanged and
        // setGroupDefaultCheck.
        fragList.add(fmOverdue!!)
        fragList.add(fmTemporary!!)
        fragList.add(fmProgress!!)
        fragList.add(fmFinish!!)

        val pagerAdapter = OrderPagerAdapter(supportFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,fragList)
        purchaseBill_viewPager.adapter = pagerAdapter
        // With a limit of 4, every page's fragment stays alive once created.
        purchaseBill_viewPager.offscreenPageLimit = fragList.size
        // The extra defaults to 0, the overdue page.
        pagePos = intent.getIntExtra("position",0)
        //延迟切换到传入的页
        purchaseBill_viewPager.postDelayed({
            // Runs 100 ms later; onPageSelected then updates the line and the radio.
            purchaseBill_viewPager.currentItem = pagePos
        },100)
        setGroupDefaultCheck()
        purchaseBill_viewPager.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}
            override fun onPageSelected(position: Int) {
                pagePos = position
                lineSlide()
                setGroupDefaultCheck()
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
    private fun setGroupDefaultCheck(){
        when(pagePos){
            0 -> purchaseBill_group.check(R.id.purchaseBill_overdueRadio)
            1 -> purchaseBill_group.check(R.id.purchaseBill_temporaryRadio)
            2 -> purchaseBill_group.check(R.id.purchaseBill_progressRadio)
            3 -> purchaseBill_group.check(R.id.purchaseBill_finishRadio)
        }
    }
    private val TAB_COUNT: Int = 4
    private fun initLine(){
        // The progress radio's label width is used as the underline width for every tab.
        val textPaint = purchaseBill_progressRadio.paint
        //文字的宽度
        val textPaintWidth = textPaint.measureText(purchaseBill_progressRadio.text.toString())
        //获取屏幕宽度
        val screenW = DensityUtils.getScreenW(context as Activity)
        // Integer math, e.g. screenW 1080: 1080*4/5 = 864, /4 = 216, /2 = offset 108.
        offset = (screenW * 4 /5 / TAB_COUNT) / 2
        val matrix = Matrix()
        matrix.postTranslate(offset.toFloat(),0f)
        purchaseBill_groupLine.imageMatrix = matrix
        val params = purchaseBill_groupLine.layoutParams as LinearLayout.LayoutParams
        params.width = textPaintWidth.toInt()
        params.height = 5
        // Centres the line under the first tab: with tab width 216 and text width 96, the margin
        // is (216-96)/2 = 60.
        params.setMargins((screenW * 4 /5/TAB_COUNT - textPaintWidth.toInt()) / 2,0,0,0)
        purchaseBill_groupLine.layoutParams = params
    }
    private fun lineSlide(){
        // One tab step is offset*2, so with offset 108, moving from page 1 to page 3 runs from 216
        // to 648.
        val startX: Float = currentIndex * (offset * 2).toFloat()
        val EndX: Float = pagePos * (offset * 2).toFloat()
        val animatin = TranslateAnimation(startX,EndX,0f,0f)
        // The animation does not move the view's layout, so fillAfter keeps it drawn at the end
        // position.
        animatin.fillAfter = true
        animatin.duration = 200
        purchaseBill_groupLine.startAnimation(animatin)
        currentIndex = pagePos
    }

    /**
     * Created as a property initializer so the launcher is registered before the activity starts.
     * Any result carrying data is accepted whatever its result code, and all three extras must be
     * present or the !! throws.
     */
    val screenLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if (it.data != null){
            startTime = it.data!!.getStringExtra("startTime")!!
            endTime = it.data!!.getStringExtra("endTime")!!
            merchantName = it.data!!.getStringExtra("merchantName")!!
            // One message is posted per fragment so that each page reloads with the new filter.
            EventBus.getDefault().post(EventMessage("refPurchaseBillOverdue"))
            EventBus.getDefault().post(EventMessage("refPurchaseBillTemporary"))
            EventBus.getDefault().post(EventMessage("refPurchaseBillProgress"))
            EventBus.getDefault().post(EventMessage("refPurchaseBillFinish"))
        }
    }
    /**
     * Initialized at construction, before onCreate fills it in initPagerAdapter.
     */
    private var fragList: ArrayList<Fragment> = ArrayList()
}
