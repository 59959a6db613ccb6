/*
 * Shows a manager's orders on six pages of a ViewPager, kept in step with a RadioGroup of tabs and
 * a sliding underline. After layout, the shop list is fetched once. The stored default shop is
 * restored, or all shops are used, and every page is refreshed with the chosen shopID. A tapped
 * tab updates pagePos, refreshes that page and moves the pager. A settled swipe updates pagePos
 * first and then checks the matching radio, so onCheckedChanged sees no change and returns without
 * refreshing.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderPagerAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.ManageShopBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.frag.Fm_MgOrderAll
import com.dorvazo.cailgou.ui_mg.frag.Fm_MgOrderDelivery
import com.dorvazo.cailgou.ui_mg.frag.Fm_MgOrderExamine
import com.dorvazo.cailgou.ui_mg.frag.Fm_MgOrderFinish
import com.dorvazo.cailgou.ui_mg.frag.Fm_MgOrderLeave
import com.dorvazo.cailgou.ui_mg.frag.Fm_MgOrderWarehouse
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker

import kotlinx.android.synthetic.main.activity_mg_order_list.*

import org.xutils.view.annotation.Event

class MgOrderListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    /**
     * Filled from the server's reply; the picker shows these after an extra first entry, so picker
     * position p maps to index p-1.
     */
    private var shopList: List<ManageShopBean.ResultObjectBean> = ArrayList()
    /**
     * Cleared when the all-shops entry is picked or when the stored shop is no longer in the list;
     * passed to every page refresh.
     */
    private var shopID = ""
    private val TAB_COUNT = 6
    /**
     * Half of one tab's width, e.g. a 1080 px screen gives 1080/6/2 = 90, so each tab step is 180
     * px.
     */
    private var offset = 0
    /**
     * Page the underline currently rests on; lineSlide animates from here.
     */
    private var current_index = 0
    /**
     * Page that is shown and checked; onCheckedChanged compares against it to skip repeat
     * selections.
     */
    private var pagePos = 0
    private var fm_OrderAll: Fm_MgOrderAll? = null        //全部
    private var fm_OrderExamine: Fm_MgOrderExamine? = null    //待审核
    private var fm_OrderWarehouse: Fm_MgOrderWarehouse? = null   //待入仓
    private var fm_OrderLeave: Fm_MgOrderLeave? = null      //待出仓
    private var fm_OrderDelivery: Fm_MgOrderDelivery? = null   //待送达
    private var fm_OrderFinish: Fm_MgOrderFinish? = null     //已完成
    private var fragList = ArrayList<Fragment>()
    /**
     * Read from the intent and changeable through setOrdIsPayed; only the delivery page receives
     * it.
     */
    private var ordIsPayed = false         //配送中是否已经缴费了

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_order_list)
        initView()
    }

    private fun initView() {
        includeChoseShop_title.text = "请选择店铺"

        initLine()
        initPagerAdapter()

        mgOrderList_group.setOnCheckedChangeListener(this)

        ordIsPayed = intent.getBooleanExtra("ordIsPayed", false)
        // The shops are asked for once the pager has laid its pages out: an answer that came before
        // would refresh pages that have no view yet.
        mgOrderList_viewPager.post { getShopList() }

        mgOrderList_searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {        // 按了搜索之后：在全部页刷新，否则切到全部页并刷新
                // On tab 0 the list reloads with the loading view. On any other tab, the page
                // is switched and the list reloads as well.
                if (pagePos == 0) {
                    fm_OrderAll?.refData(shopID, true)
                } else {
                    mgOrderList_viewPager.currentItem = 0
                    fm_OrderAll?.refData(shopID, true)
                }
            }
            // Returning false leaves the editor's own handling of the action in place.
            false
        }
    }

    /**
     * Each case returns early when its page is already pagePos. Otherwise it refreshes only that
     * page without the loading view, then moves the pager and re-bolds the tabs.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.mgOrderList_allRadio -> if (pagePos != 0) {
                pagePos = 0
                fm_OrderAll?.refData(shopID, false)
            } else {
                return
            }
            R.id.mgOrderList_examineRadio -> if (pagePos != 1) {
                pagePos = 1
                fm_OrderExamine?.refData(shopID, false)
            } else {
                return
            }
            R.id.mgOrderList_warehouseRadio -> if (pagePos != 2) {
                pagePos = 2
                fm_OrderWarehouse?.refData(shopID, false)
            } else {
                return
            }
            R.id.mgOrderList_leaveRadio -> if (pagePos != 3) {
                pagePos = 3
                fm_OrderLeave?.refData(shopID, false)
            } else {
                return
            }
            R.id.mgOrderList_deliveryRadio -> if (pagePos != 4) {
                pagePos = 4
                fm_OrderDelivery?.refData(shopID, ordIsPayed, false)
            } else {
                return
            }
            R.id.mgOrderList_finishRadio -> if (pagePos != 5) {
                pagePos = 5
                fm_OrderFinish?.refData(shopID, false)
            } else {
                return
            }
            else -> {
            }
        }
        // With a smooth scroll the pager reports SETTLING, and the page listener moves the
        // underline from there.
        mgOrderList_viewPager.currentItem = pagePos
        setCheckBold()
    }

    /**
     * xUtils binds this handler to the back button and the title; the title opens the shop picker.
     */
    @Event(value = [R.id.includeChoseShop_back, R.id.includeChoseShop_title])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> finish()
            R.id.includeChoseShop_title -> showShopList()
            else -> {
            }
        }
    }

    /**
     * 设置按钮文字加粗
     */
    private fun setCheckBold() {
        // Bolds only the checked tab's text and unbolds the rest; it runs after every programmatic
        // or user check.
        OtherUtils.setTextBold(mgOrderList_allRadio, mgOrderList_allRadio.isChecked)
        OtherUtils.setTextBold(mgOrderList_examineRadio, mgOrderList_examineRadio.isChecked)
        OtherUtils.setTextBold(mgOrderList_warehouseRadio, mgOrderList_warehouseRadio.isChecked)
        OtherUtils.setTextBold(mgOrderList_leaveRadio, mgOrderList_leaveRadio.isChecked)
        OtherUtils.setTextBold(mgOrderList_deliveryRadio, mgOrderList_deliveryRadio.isChecked)
        OtherUtils.setTextBold(mgOrderList_finishRadio, mgOrderList_finishRadio.isChecked)
    }

    /**
     * @Description 获取店铺列表
     */
    private fun getShopList() {
        // Requested without a loading dialog; only a successful reply changes state.
        httpUtils["/centerCore/productMain/selectUserManagerShop"]
            .showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                }

                override fun onSucceed(data: String) {
                    val bean: ManageShopBean = JsonUtils.parseJson(data, ManageShopBean::class.java)
                    // An empty result leaves shopList and the title unchanged, so a later title
                    // tap fetches again.
                    if (notEmpty(bean.resultObject)) {
                        shopList = bean.resultObject
                        //根据默认储存的店铺id设置显示列表
                        val defaultShopID = SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, "")
                        if (notEmpty(defaultShopID)) {
                            var hasDefaultShop = false //是否还有默认店铺
                            // The first shop whose id matches the stored one becomes current, and
                            // all pages are refreshed with it.
                            run {
                                var i = 0
                                val size = shopList.size
                                while (i < size) {
                                    if (defaultShopID == shopList[i].id) {
                                        hasDefaultShop = true
                                        shopID = shopList[i].id
                                        includeChoseShop_title.text = shopList[i].shopName
                                        refData(true)
                                        break
                                    }
                                    i++
                                }
                            }
                            // The stored shop is gone, so the stored id is cleared too and the
                            // next launch starts from all shops.
                            if (!hasDefaultShop) {
                                shopID = ""
                                SharedUtils.writeStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, "")
                                includeChoseShop_title.text = "全部店铺"
                                refData(true)
                            }
                        } else {
                            shopID = ""
                            includeChoseShop_title.text = "全部店铺"
                            refData(true)
                        }
                    }
                }
            })
    }

    /**
     * @Description 弹出店铺
     */
    private fun showShopList() {
        // Instead of an empty picker, the user gets a toast and the list is requested again.
        if (isEmpty(shopList)) {
            toast("暂无店铺信息")
            getShopList()
            return
        }
        val strList = ArrayList<String>()
        // The all-shops entry takes position 0, so e.g. picking position 2 selects shopList[1].
        strList.add("全部店铺")
        run {
            var i = 0
            val size = shopList.size
            while (i < size) {
                if (!isEmpty(shopList[i])) {
                    strList.add(shopList[i].shopName)
                }
                i++
            }
        }
        val dialogShopPicker = DialogShopPicker(context)
        dialogShopPicker.setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                if (position == 0) {
                    shopID = ""
                } else {
                    shopID = shopList[position - 1].id
                }
                // All pages reload with the loading view; the saved id is what getShopList
                // restores next time.
                includeChoseShop_title.text = strList[position]
                refData(true)
                //存储店铺id
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, shopID)
            }
        })
        dialogShopPicker.showPicker()
    }

    /**
     * Only stored here; it takes effect at the next delivery refresh.
     */
    fun setOrdIsPayed(ordIsPayed: Boolean) {
        this.ordIsPayed = ordIsPayed
    }

    /**
     * Refreshes all six pages with the same shopID; the null-safe calls skip pages that have not
     * been created.
     */
    private fun refData(loadingShow: Boolean) {
        fm_OrderAll?.refData(shopID, loadingShow)
        fm_OrderExamine?.refData(shopID, loadingShow)
        fm_OrderWarehouse?.refData(shopID, loadingShow)
        fm_OrderLeave?.refData(shopID, loadingShow)
        fm_OrderDelivery?.refData(shopID, ordIsPayed, loadingShow)
        fm_OrderFinish?.refData(shopID, loadingShow)
    }

    /**
     * Returns the search box text as typed, with no trimming.
     */
    fun getKeyWord(): String {
        return mgOrderList_searchEdit.text.toString()
    }

    private fun initPagerAdapter() {
        fm_OrderAll = Fm_MgOrderAll()
        fm_OrderExamine = Fm_MgOrderExamine()
        fm_OrderWarehouse = Fm_MgOrderWarehouse()
        fm_OrderLeave = Fm_MgOrderLeave()
        fm_OrderDelivery = Fm_MgOrderDelivery()
        fm_OrderFinish = Fm_MgOrderFinish()
        // The order here fixes page indexes 0 to 5, which must match the radio cases and
        // setGroupDefaultCheck.
        fragList.add(fm_OrderAll!!)
        fragList.add(fm_OrderExamine!!)
        fragList.add(fm_OrderWarehouse!!)
        fragList.add(fm_OrderLeave!!)
        fragList.add(fm_OrderDelivery!!)
        fragList.add(fm_OrderFinish!!)
        val pagerAdapter = OrderPagerAdapter(supportFragmentManager, 1, fragList)
        mgOrderList_viewPager.adapter = pagerAdapter
        mgOrderList_viewPager.offscreenPageLimit = fragList.size // 保存全部界面，防止被销毁重建
        // The starting page comes from the intent; the pager is moved after a delay, once it has
        // laid itself out.
        pagePos = intent.getIntExtra("position", 0)
        //延迟设置默认选中的页面
        mgOrderList_viewPager.postDelayed({ mgOrderList_viewPager.currentItem = pagePos }, 100)
        // The group listener is not set yet at this point, so this only checks and bolds the tab
        // without refreshing any page.
        setGroupDefaultCheck()
        mgOrderList_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {
                // By SETTLING, currentItem already holds the target page, so pagePos, the
                // underline and the radio follow it.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    pagePos = mgOrderList_viewPager.currentItem
                    lineSlide()
                    setGroupDefaultCheck()
                }
            }
        })
    }

    /**
     * @Description 根据页码设置默认选中的radioButton
     */
    private fun setGroupDefaultCheck() {
        // A pagePos outside 0 to 5 checks nothing but still re-bolds.
        when (pagePos) {
            0 -> mgOrderList_group.check(R.id.mgOrderList_allRadio)
            1 -> mgOrderList_group.check(R.id.mgOrderList_examineRadio)
            2 -> mgOrderList_group.check(R.id.mgOrderList_warehouseRadio)
            3 -> mgOrderList_group.check(R.id.mgOrderList_leaveRadio)
            4 -> mgOrderList_group.check(R.id.mgOrderList_deliveryRadio)
            5 -> mgOrderList_group.check(R.id.mgOrderList_finishRadio)
            else -> {
            }
        }
        setCheckBold()
    }

    private fun initLine() {
        // The underline width is taken from the first tab's text and is used for every tab.
        val textPaint = mgOrderList_allRadio.paint
        val textPaintWidth = textPaint.measureText(mgOrderList_allRadio.text.toString())
        val screenW = DensityUtils.getScreenW(context as Activity?)
        offset = screenW / TAB_COUNT / 2
        val matrix = Matrix() // 初始化矩阵
        // Shifts the line's image by offset; the slide animation below moves the whole view.
        matrix.postTranslate(offset.toFloat(), 0f) // 将图片显示位置设置在控件水平居中
        mgOrderList_groupLine.setImageMatrix(matrix) // 设置动画初始位置

        //设置线条的宽度与距离左边的margin
        val ll = mgOrderList_groupLine.layoutParams as LinearLayout.LayoutParams
        ll.width = textPaintWidth.toInt()
        // Fixed at 5 px, not scaled by density.
        ll.height = 5
        // The margin centres the line under the first tab: with a 1080 px screen and 120 px of
        // text, (180 - 120) / 2 = 30.
        val margin = (screenW / TAB_COUNT - textPaintWidth.toInt()) / 2
        ll.setMargins(margin, 0, 0, 0)
        mgOrderList_groupLine.layoutParams = ll
    }

    private fun lineSlide() {
        // Positions count from tab 0 in steps of one tab width, e.g. moving from page 1 to 3 with
        // offset 90 goes from 180 to 540.
        val fromX = (current_index * (offset * 2)).toFloat() // 开始位置x坐标
        val toX = (pagePos * (offset * 2)).toFloat()
        val animation = TranslateAnimation(fromX, toX, 0f, 0f)
        // fillAfter keeps the line at its end point because its layout position stays under tab 0.
        animation.fillAfter = true
        animation.duration = 200
        mgOrderList_groupLine.startAnimation(animation) // 开始动画
        // Recorded so the next slide starts where this one ended.
        current_index = pagePos
    }
}
