/*
 * Shows one product's details in a shop. It reads ids from the launching intent, requests the
 * detail endpoint, and on success fills the image pager, the name, the spec and unit selectors,
 * the attribute list and the HTML description. Selection state lives only in the isIsUpdate flags
 * on the response beans held in specList. addSpecView and addUnitView redraw their rows from those
 * flags after every click. addUnitView hands the chosen unit to showChoseProduct, which relies on
 * showSpecName having been set just before by addSpecView.
 */
package com.dorvazo.cailgou.ui_public

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.ProductDetailsBean
import com.dorvazo.cailgou.bean.ProductDetailsBean.ResultObjectBean.ProductDetailSpecificationsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.views.HtmlImageGetter

import kotlinx.android.synthetic.main.activity_product_details.*

import org.xutils.view.annotation.Event

/**
 * 商品详情的Activity
 */
class ProductDetailsActivity : BaseActivity() {


    /**
     * proId and shopId must be present in the intent; gradeId and proStatus stay empty when absent
     * and are still sent as request parameters.
     */
    private var proId = ""//产品的Id
    private var gradeId = ""//产品的等级码
    private var proStatus = ""//产品的状态
    private var shopId = ""//门店id
    /**
     * Written by addSpecView for the currently selected spec; showChoseProduct reads showSpecName
     * to build the "spec/unit" label.
     */
    private var showSpecName = ""
    private var showSpecImage = ""

    /**
     * Spec list from the response; each spec's isIsUpdate flag and each of its units' isIsUpdate
     * flags are the selection state that addSpecView and addUnitView draw from.
     */
    private var specList : List<ProductDetailsBean.ResultObjectBean.ProductDetailSpecificationsBean> = ArrayList()
    private var attributeAdapter:ProductDetailsAttributeAdapter? = null
    /**
     * Rebuilt on every setDetailsData: two fixed rows (manufacturer, brand) followed by the
     * server's attributes.
     */
    private var attributeList : MutableList<ProductDetailsBean.ResultObjectBean.ProAttributeListBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        setStatusBarColor(this)
        // initView runs after setContentView because it writes to the title view and starts the
        // request whose callback fills the layout.
        initView()
    }

    private fun initView(){
        includeTitle_title.text = "商品详情"
        // The !! throws if the caller did not put proId or shopId in the intent.
        proId = intent.getStringExtra("proId")!!
        shopId = intent.getStringExtra("shopId")!!
        if(notEmpty(intent.getStringExtra("gradeId"))) gradeId = intent.getStringExtra("gradeId")!!
        if(notEmpty(intent.getStringExtra("proStatus"))) proStatus = intent.getStringExtra("proStatus")!!
        getProductDetails()
    }

    /**
     * xUtils binds this method to clicks on the title's back image, which closes the page.
     */
    @Event(R.id.includeTitle_backImage)
    private fun onClick(v : View){
        when(v.id){
            R.id.includeTitle_backImage->{
                finish()
            }
        }
    }

    /**
     * 获取商品详情
     */
    private fun getProductDetails(){
        // GET with four query parameters; onSucceed receives the raw response text, and any other
        // outcome is handled by HttpUtilsRequestCallBack itself.
        httpUtils.get("/centerCore/productMain/productShopDetail")
            .setParams("proId",proId)
            .setParams("gradeId",gradeId)
            .setParams("proStatus",proStatus)
            .setParams("shopId",shopId)
            .execute(object :HttpUtilsRequestCallBack(){
                override fun onSucceed(data: String) {
                    val detailsBean = JsonUtils.parseJson(data,ProductDetailsBean::class.java)
                    // A response that parses to null or has no resultObject only shows a toast,
                    // and the page stays unfilled.
                    if(!notEmpty(detailsBean) || !notEmpty(detailsBean.resultObject)){
                        toast("商品详情获取失败")
                        return
                    }
                    setDetailsData(detailsBean)
                }
            })
    }

    /**
     * 填充商品详情数据
     * @param detailsBean 商品详情Bean
     */
    private fun setDetailsData(detailsBean: ProductDetailsBean){
        val detailData = detailsBean.resultObject

        //商品名称Layout
        productDetails_pagerView.show(detailData.imageList)
        // Brand is prefixed in brackets, e.g. brand "A" and name "B" give "[A]B"; with no brand
        // the text is just "B".
        var proNameStr =""
        if(notEmpty(detailData.proBrandName)) proNameStr+="["+detailData.proBrandName+"]"
        proNameStr+=detailData.proName
        productDetails_nameText.text =proNameStr
        // Hidden first so it only shows when an alias exists.
        productDetails_aliasText.visibility = View.GONE
        if(notEmpty(detailData.proAlias)) {
            productDetails_aliasText.visibility = View.VISIBLE
            productDetails_aliasText.text = "[${detailData.proAlias}]"
        }

        //规格
        if(notEmpty(detailData.productDetailSpecifications)){
            specList =  detailData.productDetailSpecifications
            val specSize = specList.size-1
            for(i in 0..specSize){
                specList[i].isIsUpdate = (i == 0)
                val unitSize = specList[i].proDetailUnits.size
                if(unitSize>0){
                    for(i2 in 0 until unitSize){
                        (specList[i].proDetailUnits[i2]).isIsUpdate = (i2 == 0)
                    }
                }
            }
            // Drawing the spec row also draws the selected spec's units and, through them, the
            // price area.
            addSpecView()
        }

        //属性列表
        attributeList =  ArrayList()
        val brandBean = ProductDetailsBean.ResultObjectBean.ProAttributeListBean()
        brandBean.attributeName = "厂家"
        brandBean.attributeValue = if(notEmpty(detailData.proManufacturersName)) detailData.proManufacturersName else ""

        val attributeBean = ProductDetailsBean.ResultObjectBean.ProAttributeListBean()
        attributeBean.attributeName = "品牌"
        attributeBean.attributeValue = if(notEmpty(detailData.proBrandName)) detailData.proBrandName else ""

        attributeList.add(brandBean)
        attributeList.add(attributeBean)
        // Server attributes come after the two fixed rows, so 3 server attributes give 5 rows;
        // empty manufacturer or brand still shows a row with an empty value.
        attributeList.addAll(detailData.proAttributeList)

        setAttributeAdapter()

        //商品描述
        if(notEmpty(detailData.proContext)){
            val htmlImageGetter =
                HtmlImageGetter(context, productDetails_htmlMore)
            val htmlText = if(Build.VERSION.SDK_INT>=24){
                Html.fromHtml(detailData.proContext,Html.FROM_HTML_MODE_LEGACY,htmlImageGetter,null)
            }else{
                Html.fromHtml(detailData.proContext,htmlImageGetter,null)
            }

            productDetails_htmlMore.text = htmlText
        }

    }

    /**
     * 设置商品属性列表适配器数据
     */
    private fun setAttributeAdapter(){
        // The first call creates the layout manager and adapter; later calls only swap in the new
        // list. Nested scrolling is turned off for this RecyclerView.
        if(attributeAdapter==null){
            attributeAdapter = ProductDetailsAttributeAdapter(attributeList)
            val leftManager = LinearLayoutManager(context,
                RecyclerView.VERTICAL,false)
            productDetails_attributeRecycler.layoutManager = leftManager
            productDetails_attributeRecycler.isNestedScrollingEnabled = false
            productDetails_attributeRecycler.adapter = attributeAdapter
        }else{
            attributeAdapter?.setList(attributeList)
        }
    }


    /**
     * 页面的规格View
     */
    private fun addSpecView(){
        // Cleared so each redraw replaces the rows instead of appending to them.
        productDetails_specLayout.removeAllViews()
        val  specSize = specList.size-1
        for(i in 0..specSize){
            val addLayout = LinearLayout(context)
            addLayout.orientation = LinearLayout.HORIZONTAL
            addLayout.setBackgroundResource(R.drawable.shape_f5_4)
            // space is the text's left and right margin; smallSpace is the padding around each
            // spec row.
            val space = DensityUtils.dip2px(context,6f)
            val smallSpace = DensityUtils.dip2px(context,2f)
            addLayout.setPadding(smallSpace,smallSpace,smallSpace,smallSpace)

            val addImage = ImageView(context)
            val layoutImageP = LinearLayout.LayoutParams(DensityUtils.dip2px(context,40f),DensityUtils.dip2px(context,40f))
            addImage.layoutParams = layoutImageP
            // The image URL is built by AppConfig.qiUrl from the spec's image value; loading and
            // failure both show the empty-product drawable.
            Glide.with(context).load(AppConfig.qiUrl(specList[i].specificationImage)).apply(RequestOptions()
                .placeholder(R.drawable.product_image_empty)
                .error(R.drawable.product_image_empty)
            ).into(addImage)
            addLayout.addView(addImage)

            val addText = TextView(context)
            val layoutTextP = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutTextP.setMargins(space,0,space,0)
            addText.layoutParams = layoutTextP
            addText.textSize = 12f
            addText.setTextColor(ContextCompat.getColor(context,R.color.color_1f))
            addText.text = specList[i].specification
            addLayout.addView(addText)

            // The selected spec gets the theme colour and outline, records its name and image,
            // then redraws the unit row from its own units, which updates the prices.
            if(specList[i].isIsUpdate){

                addText.setTextColor(ContextCompat.getColor(context,R.color.themeColor))
                addLayout.setBackgroundResource(R.drawable.shape_theme_4_line)
                showSpecName = specList[i].specification
                showSpecImage = specList[i].specificationImage

                addUnitView(specList[i].proDetailUnits)
            }

            // Selecting a new spec clears every other spec's flag, keeps that spec's last flagged
            // unit (or unit 0 when none is flagged), and redraws the whole spec row. For example,
            // unit flags [false, true, false] give chosePos 1.
            addLayout.setOnClickListener {
                // Tapping the spec that is already selected does nothing.
                if(specList[i].isIsUpdate) return@setOnClickListener
                val  specSize = specList.size-1
                for(i2 in 0..specSize){
                    specList[i2].isIsUpdate = (i==i2)
                }

                //查出新的规格选中的ChoseUnitPos
                var chosePos = 0
                val unitSize = specList[i].proDetailUnits.size
                if(unitSize>0){
                    for(i2 in 0 until unitSize){
                        if((specList[i].proDetailUnits[i2]).isIsUpdate) chosePos = i2
                    }
                }
                // Guarantees the new spec has a selected unit, so addUnitView highlights it.
                if(unitSize>0) (specList[i].proDetailUnits[chosePos]).isIsUpdate = true

                addSpecView()
            }

            productDetails_specLayout.addView(addLayout)
        }
    }


    /**
     * 页面的单位View
     */
    private fun addUnitView(unitDatas : List<ProductDetailSpecificationsBean.ProDetailUnitsBean>){
        // With no units the row is left empty and showChoseProduct is not called, so the label and
        // prices from the previous selection remain.
        productDetails_unitLayout.removeAllViews()
        if(unitDatas.isEmpty()) return
        val  unitSize = unitDatas.size-1
        // Defaults to the first unit; if several are flagged the last one wins, and if none is
        // flagged unit 0's prices show without a highlight.
        var choseBean = unitDatas[0]
        for(i in 0..unitSize){
            val addUnit = TextView(context)
            addUnit.textSize = 13f
            val dp4 = DensityUtils.dip2px(context,4f)
            val dp12 = DensityUtils.dip2px(context,12f)
            addUnit.setPadding(dp12,dp4,dp12,dp4)
            addUnit.isSingleLine = true
            addUnit.gravity = Gravity.CENTER
            addUnit.textSize = 12f
            addUnit.setTextColor(ContextCompat.getColor(context,R.color.color_1f))
            addUnit.setBackgroundResource(R.drawable.shape_f5_4)
            addUnit.text = unitDatas[i].unitName
            if(unitDatas[i].isIsUpdate) {
                choseBean = unitDatas[i]
                addUnit.setTextColor(ContextCompat.getColor(context,R.color.themeColor))
                addUnit.setBackgroundResource(R.drawable.shape_theme_4_line)
            }
            // Tapping an unselected unit flags only that unit, then redraws the whole row, which
            // calls showChoseProduct again with the new unit.
            addUnit.setOnClickListener{

                if(unitDatas[i].isIsUpdate) return@setOnClickListener
                val  unitSizeS = unitDatas.size-1
                for(i2 in 0..unitSizeS){
                    unitDatas[i2].isIsUpdate = (i==i2)
                }

                addUnitView(unitDatas)
            }
            productDetails_unitLayout.addView(addUnit)
        }

        showChoseProduct(choseBean)

    }

    /**
     * Builds the label as spec then unit, e.g. "500g" and "box" give "500g/box", or just "500g"
     * when the unit name is empty. The market price is struck through by OR-ing the flag into the
     * paint's existing flags.
     */
    private fun showChoseProduct(choseUnitBean : ProductDetailSpecificationsBean.ProDetailUnitsBean){
        //规格单位
        var unitName= "${showSpecName}"
        if(notEmpty(choseUnitBean.unitName)) unitName +="/${choseUnitBean.unitName}"
        productDetails_specUnitName.text = unitName
        productDetails_onlinePrice.text = SpannableUtils.getSpannable(context,choseUnitBean.onlinePrice,11,20)
        productDetails_marketPrice.text = "￥${choseUnitBean.marketPrice}"
        productDetails_marketPrice.paint.flags = productDetails_marketPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        //打折折扣
        productDetails_rulesLayout.visibility = View.GONE
        if(notEmpty(choseUnitBean.rules)){
            productDetails_rulesLayout.visibility = View.VISIBLE
            showRulesLayout(choseUnitBean.rules)
        }

        //累计积分
        productDetails_IntegralText.visibility = View.GONE
        // The points line appears only when dptCumPro exists and both num and cum are above zero;
        // num 10 and cum 5 give "每满10件，赠送5积分".
        if(notEmpty(choseUnitBean.dptCumPro) && choseUnitBean.dptCumPro.num>0 && choseUnitBean.dptCumPro.cum>0){
            productDetails_IntegralText.visibility = View.VISIBLE
            productDetails_IntegralText.text = "每满${choseUnitBean.dptCumPro.num}件，赠送${choseUnitBean.dptCumPro.cum}积分"
        }

    }

    /**
     * 显示打折
     */
    private fun showRulesLayout(ruleList : List<String>){
        // Cleared, then one bordered chip per rule string is added in list order.
        productDetails_rulesAddLayout.removeAllViews()
        for(i in ruleList.indices){
            val addText = TextView(context)
            addText.textSize = 13f

            val dp1 = DensityUtils.dip2px(context,1f)
            val dp5 = DensityUtils.dip2px(context,5f)
            addText.setPadding(dp5,dp1,dp5,dp1)
            addText.isSingleLine = true
            addText.gravity = Gravity.CENTER
            addText.textSize = 12f
            addText.setTextColor(ContextCompat.getColor(context,R.color.themeColor))
            addText.setBackgroundResource(R.drawable.shape_theme_2_line)
            addText.text = ruleList[i]
            productDetails_rulesAddLayout.addView(addText)
        }
    }

    /**
     * The inner class can call the activity's notEmpty. The list is cast to MutableList, and
     * attributeList is an ArrayList. Null or empty names and values are shown as empty text.
     */
    private inner class ProductDetailsAttributeAdapter(data : List<ProductDetailsBean.ResultObjectBean.ProAttributeListBean>) : BaseQuickAdapter<ProductDetailsBean.ResultObjectBean.ProAttributeListBean, BaseViewHolder>(R.layout.item_product_detail_attribute, data as MutableList<ProductDetailsBean.ResultObjectBean.ProAttributeListBean>?) {

        override fun convert(helper: BaseViewHolder, item: ProductDetailsBean.ResultObjectBean.ProAttributeListBean) {
            helper.setText(R.id.itemProductDetailAttribute_nameText,if(notEmpty(item.attributeName)) item.attributeName else "")
                .setText(R.id.itemProductDetailAttribute_valueText,if(notEmpty(item.attributeValue)) item.attributeValue else "")
        }
    }

}
