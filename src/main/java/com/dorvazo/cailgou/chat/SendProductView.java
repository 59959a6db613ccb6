/*
 * Runs the product-sending panel of a chat screen: it binds the panel's views, loads the buyer's
 * default address, lets the seller pick products through the activity's choseProductView, asks the
 * server to trial-price the selection, and finally creates an order whose number is sent as a chat
 * message. Product changes come in through setShowList, refProduct and deleteProduct, and each
 * non-empty change re-runs selectCatAndClear. That pricing callback replaces productList with
 * lines rebuilt from the server response, then redraws the adapter, gift rows and points row. The
 * panel slides in and out through showBoomView, and isSendShow changes only when an animation
 * ends. Sending needs a non-empty addressID, from the default-address load or from setAddress.
 */
package com.dorvazo.cailgou.chat;

import android.animation.Animator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.adapter.ChatSendProductAdapter;
import com.dorvazo.cailgou.animator.SlideInUpAnimator;
import com.dorvazo.cailgou.animator.SlideOutDownAnimator;
import com.dorvazo.cailgou.animator.YoYo;
import com.dorvazo.cailgou.bean.CatAndClearBean;
import com.dorvazo.cailgou.bean.CreateOrderAfterBean;
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.SelectMerchantAddressActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.SpannableUtils;
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Acts as the click listener for the four views wired in initView, so onClick dispatches on the
 * clicked view's ID.
 */
public class SendProductView implements View.OnClickListener {

    /**
     * The panel reads buyerID, sellerID, shopID, buyerName, httpUtils, messageUtils,
     * choseProductView and the window from this activity, so it needs that activity for its whole
     * life.
     */
    private ManageChatActivity context;//上下文对象
    private LayoutInflater inflater;//布局填充器
    private View parentView;

    private LinearLayout parentLayout;
    private RelativeLayout addressLayout;
    private TextView addressName;
    private TextView addressMobile;
    private TextView addressDetails;
    private DrawableCenterTopTextView emptyView;
    private LinearLayout productLayout;
    private RecyclerView productRecycler;
    private LinearLayout moreLayout;
    private ImageView moreImage;
    private TextView moreText;
    private TextView promotionPrice;
    private TextView marketPrice;
    private TextView onlinePrice;
    private TextView rebatePrice;
    private TextView freightPrice;
    private LinearLayout giftLayout;
    private LinearLayout giftAddLayout;
    private TextView allPrice;
    private TextView goChoseBtn;
    private TextView sendBtn;
    private LinearLayout integralLayout;
    private TextView integralText;

    /**
     * Order lines to send. setShowList and the pricing callback reassign this reference, while
     * clearData, refProduct and deleteProduct edit the current list in place.
     */
    private List<CreateOrderBeforeBean.OrderProductAoListBean> productList = new ArrayList<>();//当前添加的商品集合
    /**
     * An empty addressID means no address; the send button refuses to send while it is empty.
     */
    private String addressID = "", addressDetail = "", addressUserName = "", addressPhone = "";//地址
    /**
     * Number of gift entries from the last pricing response; it is sent with the order message.
     */
    private int giftNum = 0;//赠品数量
    private ChatSendProductAdapter sendProductAdapter = null;//商品适配器
    /**
     * Shop-level pricing result, the adapter's data source; reassigned on each successful pricing
     * response.
     */
    private List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean> chatProductDatas = new ArrayList<>();
    /**
     * Flips on each tap of the more row; in this class it only drives that row's icon and text.
     */
    private boolean isShowAll = false;//是否展示全部商品类型
    /**
     * Set true only at the end of showSendView's animation and false only at the end of
     * hideSendView's, so during the 300 ms slide it still holds the old state.
     */
    public boolean isSendShow = false;//是否显示发送商品布局
    /**
     * Kept as a field so the points check at the end of the pricing callback can read it; every
     * pricing response overwrites it, even an empty one.
     */
    private CatAndClearBean clearBean;//试算后的实体类


    /**
     * parentView must contain every chatProduct_ view that initView casts. The default-address
     * request starts as soon as the panel is built.
     */
    public SendProductView(ManageChatActivity context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * productList is always empty here, so the panel starts with the empty view shown and the
     * product and points sections hidden.
     */
    private void initView() {
        parentLayout = (LinearLayout) parentView.findViewById(R.id.chatProductParentLayout);
        addressLayout = (RelativeLayout) parentView.findViewById(R.id.chatProduct_addressLayout);
        addressName = (TextView) parentView.findViewById(R.id.chatProduct_addressName);
        addressMobile = (TextView) parentView.findViewById(R.id.chatProduct_addressMobile);
        addressDetails = (TextView) parentView.findViewById(R.id.chatProduct_addressDetails);
        emptyView = (DrawableCenterTopTextView) parentView.findViewById(R.id.chatProduct_empty);
        productLayout = (LinearLayout) parentView.findViewById(R.id.chatProduct_productLayout);
        productRecycler = (RecyclerView) parentView.findViewById(R.id.chatProduct_productRecycler);
        moreLayout = (LinearLayout) parentView.findViewById(R.id.chatProduct_moreLayout);
        moreImage = (ImageView) parentView.findViewById(R.id.chatProduct_moreImage);
        moreText = (TextView) parentView.findViewById(R.id.chatProduct_moreText);
        promotionPrice = (TextView) parentView.findViewById(R.id.chatProduct_promotionPrice);
        marketPrice = (TextView) parentView.findViewById(R.id.chatProduct_marketPrice);
        onlinePrice = (TextView) parentView.findViewById(R.id.chatProduct_onlinePrice);
        rebatePrice = (TextView) parentView.findViewById(R.id.chatProduct_rebatePrice);
        freightPrice = (TextView) parentView.findViewById(R.id.chatProduct_freightPrice);
        giftLayout = (LinearLayout) parentView.findViewById(R.id.chatProduct_giftLayout);
        giftAddLayout = (LinearLayout) parentView.findViewById(R.id.chatProduct_giftAddLayout);
        allPrice = (TextView) parentView.findViewById(R.id.chatProduct_allPrice);
        goChoseBtn = (TextView) parentView.findViewById(R.id.chatProduct_goChoseBtn);
        sendBtn = (TextView) parentView.findViewById(R.id.chatProduct_sendBtn);
        integralLayout = (LinearLayout) parentView.findViewById(R.id.chatProduct_integralLayout);
        integralText = (TextView) parentView.findViewById(R.id.chatProduct_integralText);
        emptyView.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);
        integralLayout.setVisibility(View.GONE);

        if (context.isEmpty(productList)) {
            emptyView.setVisibility(View.VISIBLE);
        }

        addressLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        goChoseBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        // Runs after the listeners are set, so the address row is clickable before the request
        // returns.
        getAddress();
    }

    //获取默认地址
    private void getAddress() {
        JSONObject dataOb = new JSONObject();
        dataOb.put("buyerMid", context.buyerID);
        // Only onSucceed is overridden, so this class reacts only to a successful response.
        context.httpUtils.post("/centerCore/shoppingCart/selectDefaultAddress")
                .setPostData(dataOb.toString()).execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                ChatDefaultAddressBean addressBean = JsonUtils.parseJson(data, ChatDefaultAddressBean.class);
                // With an address, the four address fields are filled and shown. Without one, the
                // name row shows a "no default address" message and the details row hides;
                // addressID stays empty, so sending stays blocked.
                if (context.notEmpty(addressBean.getResultObject())) {
                    addressDetails.setVisibility(View.VISIBLE);
                    addressID = addressBean.getResultObject().getId();
                    addressPhone = addressBean.getResultObject().getAddressContactPhone();
                    addressUserName = addressBean.getResultObject().getAddressContactName();
                    String pName = addressBean.getResultObject().getAddressPname();
                    String cName = addressBean.getResultObject().getAddressCname();
                    String aName = addressBean.getResultObject().getAddressAname();
                    String detail = addressBean.getResultObject().getAddressDetail();
                    // Joins the three name parts with no separator, then a space and the detail.
                    // For example, parts "X", "Y", "Z" and detail "No.5" give "XYZ No.5".
                    addressDetail = pName + cName + aName + " " + detail;
                    addressName.setText(addressUserName);
                    addressMobile.setText(addressPhone);
                    addressDetails.setText(addressDetail);
                } else {
                    addressName.setText("未设置默认地址");
                    addressDetails.setVisibility(View.GONE);
                }
            }
        });
    }

    //设置地址
    public void setAddress(String id, String name, String mobile, String details) {
        // Overwrites all four address fields without checks and re-shows the details row the
        // no-default branch may have hidden. An empty id passed here blocks sending again.
        addressDetails.setVisibility(View.VISIBLE);
        addressID = id;
        addressPhone = mobile;
        addressUserName = name;
        addressDetail = details;
        addressName.setText(name);
        addressMobile.setText(mobile);
        addressDetails.setText(details);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.chatProduct_addressLayout:
                intent = new Intent(context, SelectMerchantAddressActivity.class);
                intent.putExtra("buyerMid", context.buyerID);
                // Started for result on the activity with request code 1001, so Android delivers
                // the picked address to the activity, not to this class.
                context.startActivityForResult(intent, 1001);
                break;
            case R.id.chatProduct_moreLayout:
                if (isShowAll) {
                    isShowAll = false;
                    moreImage.setImageResource(R.drawable.icon_arrow_down_10);
                    moreText.setText("查看更多");
                } else {
                    isShowAll = true;
                    moreText.setText("点击收起");
                    moreImage.setImageResource(R.drawable.icon_arrow_up_10);
                }
                // Re-binding the adapter also re-runs setParentH, so the panel height follows the
                // change.
                setProductAdapter2();
                break;
            case R.id.chatProduct_goChoseBtn:
                //前往购物车选择商品
                context.choseProductView.setParentH(setParentH());
                context.choseProductView.setProductList(productList);
                context.choseProductView.showChoseView();
                break;
            case R.id.chatProduct_sendBtn:
                // The address is checked before the products, so when both are missing only the
                // address toast appears.
                if (context.isEmpty(addressID)) {
                    context.toast("请联系买家添加收货地址");
                    return;
                }
                if (context.isEmpty(productList)) {
                    context.toast("请选择商品");
                    return;
                }
                // The order body is built from the current address fields and productList at tap
                // time, then serialized to JSON.
                getOrderCode(JsonUtils.Object2Json(getCreateOrderData()));
                break;
        }
    }

    //创建订单
    private void getOrderCode(String data) {
        // Nothing happens unless both the parsed bean and its result object are non-empty.
        context.httpUtils.post("/centerCore/orderMain/commonOrderCreate")
                .setPostData(data).execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                CreateOrderAfterBean afterBean = JsonUtils.parseJson(data, CreateOrderAfterBean.class);
                if (context.notEmpty(afterBean) && context.notEmpty(afterBean.getResultObject())) {
                    //发消息
                    context.messageUtils.setTextStr(afterBean.getResultObject().getOrderNo().get(0));
                    // Reads the product count before clearData below empties productList.
                    // Reversing these steps would send a count of 0.
                    context.messageUtils.setProductNum(productList.size());
                    context.messageUtils.setProductGiftsNum(giftNum);
                    context.messageUtils.sendMessage("P", null);

                    //关闭当前面板
                    context.chatInputMenu.getPrimaryMenu().isShowProduct(false, null);
                    // Called while the panel is open, showBoomView takes its hide branch and
                    // restores the resize soft-input mode.
                    showBoomView();
                    clearData();
                }
            }
        });
    }

    //清除数据
    private void clearData() {
        // Empties the list in place and hands the same, now-empty list to the chooser. The
        // address, giftNum and the detailed price labels are left as they are, so the next order
        // reuses the address.
        productList.clear();
        emptyView.setVisibility(View.VISIBLE);
        productLayout.setVisibility(View.GONE);
        allPrice.setText(SpannableUtils.getSpannablePoint(context, 0.0));
        context.choseProductView.setProductList(productList);
    }

    //添加商品
    public void setShowList(List<CreateOrderBeforeBean.OrderProductAoListBean> productList) {
        // Keeps the caller's list by reference, so in-place edits made before the pricing callback
        // reassigns productList also change the caller's list. An empty list resets the view
        // without a server request.
        this.productList = productList;
        if (context.notEmpty(productList)) {
            emptyView.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
            selectCatAndClear();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);
            allPrice.setText(SpannableUtils.getSpannablePoint(context, 0.0));
        }
    }

    //刷新商品数量
    public void refProduct(CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean) {
        // A line matches only when both its spec-unit ID and its event ID match, so the same unit
        // under two events counts as two lines. Only the first match is updated before pricing
        // re-runs.
        for (int i = 0; i < productList.size(); i++) {
            if (productBean.getProSpecificationUnit().equals(productList.get(i).getOrdProductProSpeUnitId()) &&
                    productBean.getEventId().equals(productList.get(i).getOrdProductEventId())) {
                productList.get(i).setOrdProductNum(productBean.getProductNum());
                String priceStr = "";
                // A buy price is kept only when it is present and parses above zero; otherwise the
                // line gets an empty price. For example, "12.5" is kept and "0" becomes "".
                if (context.notEmpty(productBean.getBuyPrice()) && Double.valueOf(productBean.getBuyPrice()) > 0)
                    priceStr = productBean.getBuyPrice();
                productList.get(i).setOrdProductPrice(priceStr);
                selectCatAndClear();
                break;
            }
        }
    }

    //删除商品
    public void deleteProduct(String specUnitID) {
        // Iterates backward so that removing index i does not shift an unvisited element. If
        // indices 1 and 2 both match, a forward loop would step past the one that moved into 1.
        // Every line with this spec-unit ID is removed, whatever its event.
        for (int i = productList.size() - 1; i >= 0; i--) {
            if (specUnitID.equals(productList.get(i).getOrdProductProSpeUnitId()))
                productList.remove(i);
        }
        if (context.isEmpty(productList)) {
            emptyView.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);
            allPrice.setText(SpannableUtils.getSpannablePoint(context, 0.0));
        } else {
            selectCatAndClear();
        }
    }

    /**
     * 试算价格
     */
    private void selectCatAndClear() {
        // Builds a trial-pricing body with the same order type value that getCreateOrderData uses
        // for the real order.
        CreateOrderBeforeBean createOrderBean = new CreateOrderBeforeBean();
        createOrderBean.setOrdBuyerMid(context.buyerID);
        createOrderBean.setOrdSellerMid(context.sellerID);
        createOrderBean.setOrdSellerShopId(context.shopID);
        createOrderBean.setOrdType(40);
        createOrderBean.setOrderProductAoList(productList);
        context.httpUtils.post("/centerCore/shoppingCart/selectCatAndClear")
                .setPostData(JsonUtils.Object2Json(createOrderBean)).execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                clearBean = JsonUtils.parseJson(data, CatAndClearBean.class);
                // Only the first shop entry supplies the displayed totals; the rebate gets a
                // leading minus sign.
                if (context.notEmpty(clearBean) && context.notEmpty(clearBean.getResultObject())) {
                    chatProductDatas = clearBean.getResultObject().getClearShopVoList();
                    CatAndClearBean.ResultObjectBean.ClearShopVoListBean objectBean = chatProductDatas.get(0);
                    promotionPrice.setText("￥" + objectBean.getEventPrice());
                    marketPrice.setText("￥" + objectBean.getMarketPrice());
                    onlinePrice.setText("￥" + objectBean.getClearPrice());
                    rebatePrice.setText("-￥" + objectBean.getRebatePrice());
                    freightPrice.setText("￥" + objectBean.getDeliverPrice());
                    allPrice.setText(SpannableUtils.getSpannablePoint(context, objectBean.getPrice()));
                    List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearGiftVoBean> giftList = new ArrayList<>();
                    // The condition re-checks notEmpty on every pass, so a missing event list
                    // skips the loop entirely.
                    for (int i = 0; context.notEmpty(objectBean.getClearEventVo()) && i < objectBean.getClearEventVo().size(); i++) {
                        if (context.notEmpty(objectBean.getClearEventVo().get(i).getClearGiftVo()))
                            giftList.addAll(objectBean.getClearEventVo().get(i).getClearGiftVo());
                    }
                    if (context.notEmpty(giftList)) {
                        // Counts gift entries, not quantities. Two entries of proNumber 3 each
                        // give giftNum 2.
                        giftNum = giftList.size();
                        giftLayout.setVisibility(View.VISIBLE);
                        // Clears the old rows first so that repeated pricing does not stack
                        // duplicate gift rows.
                        giftAddLayout.removeAllViews();
                        for (int i = 0; i < giftList.size(); i++) {
                            CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearGiftVoBean giftBean = giftList.get(i);
                            View giftLayoutView = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null);
                            LinearLayout giftProductLayout = (LinearLayout) giftLayoutView.findViewById(R.id.itemGift_productLayout);
                            TextView giftProductName = (TextView) giftLayoutView.findViewById(R.id.itemGift_productName);
                            TextView giftProductNum = (TextView) giftLayoutView.findViewById(R.id.itemGift_productNum);
                            giftAddLayout.addView(giftLayoutView);
                            // Every row except the first gets a 6 dp top margin on its inner
                            // product layout, which spaces the rows apart.
                            if (i != 0) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftProductLayout.getLayoutParams();
                                layoutParams.setMargins(0, DensityUtil.dip2px(6.0F), 0, 0);
                                giftProductLayout.setLayoutParams(layoutParams);
                            }
                            // A gift with a spec unit shows its name and "x" plus its quantity.
                            // Otherwise the event message goes into the quantity view. With
                            // neither, the row keeps its inflated text.
                            if (context.notEmpty(giftBean.getProSpecificationUnit())) {
                                giftProductName.setText(giftBean.getProName());
                                giftProductNum.setText("x" + giftBean.getProNumber());
                            } else if (context.notEmpty(giftBean.getEventMessageWm())) {
                                giftProductNum.setText(giftBean.getEventMessageWm());
                            }
                        }
                    } else {
                        giftNum = 0;
                        giftLayout.setVisibility(View.GONE);
                    }

                    // Flattens shops, then events, then products into fresh order lines. Each line
                    // is marked non-gift and uses the same positive-price rule as refProduct.
                    List<CreateOrderBeforeBean.OrderProductAoListBean> dataList = new ArrayList<>();
                    for (int i = 0; i < chatProductDatas.size(); i++) {
                        if (context.notEmpty(chatProductDatas.get(i).getClearEventVo())) {
                            for (int j = 0; j < chatProductDatas.get(i).getClearEventVo().size(); j++) {
                                for (int k = 0; k < chatProductDatas.get(i).getClearEventVo().get(j).getClearProduct().size(); k++) {
                                    CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productData =
                                            chatProductDatas.get(i).getClearEventVo().get(j).getClearProduct().get(k);
                                    CreateOrderBeforeBean.OrderProductAoListBean choseProductBean = new CreateOrderBeforeBean.OrderProductAoListBean();
                                    choseProductBean.setOrdProductBarCode(productData.getBarCode());
                                    choseProductBean.setOrdProductBrandId(productData.getBrandId());
                                    choseProductBean.setOrdProductBrandName(productData.getBrandName());
                                    choseProductBean.setOrdProductEventId(productData.getEventId());
                                    choseProductBean.setOrdProductId(productData.getProId());
                                    choseProductBean.setOrdProductImage(productData.getProImage());
                                    choseProductBean.setOrdProductIsGift(0);
                                    choseProductBean.setOrdProductManufacturer(productData.getManufacturer());
                                    choseProductBean.setOrdProductName(productData.getProName());
                                    choseProductBean.setOrdProductNum(productData.getProductNum());
                                    String priceStr = "";
                                    if (context.notEmpty(productData.getBuyPrice()) && Double.valueOf(productData.getBuyPrice()) > 0)
                                        priceStr = productData.getBuyPrice();
                                    choseProductBean.setOrdProductPrice(priceStr);
                                    choseProductBean.setOrdProductProSpeUnitId(productData.getProSpecificationUnit());
                                    choseProductBean.setOrdProductShopId(productData.getShopId());
                                    choseProductBean.setOrdProductSpecId(productData.getSpecId());
                                    choseProductBean.setOrdProductSpecName(productData.getSpecName());
                                    choseProductBean.setOrdProductUnitId(productData.getUnitId());
                                    choseProductBean.setOrdProductUnitName(productData.getUnitName());
                                    dataList.add(choseProductBean);
                                }
                            }
                        }
                    }
                    // The rebuilt lines replace productList, so the next send and the next
                    // refProduct match against the server's lines.
                    productList = dataList;
                }
                // Runs even when the response was empty; the adapter is then re-bound with the
                // previous chatProductDatas and the panel is resized.
                setProductAdapter2();
                // The points row is hidden first and shown again only when getJfzs is present and
                // above zero; its value is shown as plain text.
                integralLayout.setVisibility(View.GONE);
                if (context.notEmpty(clearBean) && context.notEmpty(clearBean.getResultObject())
                        && context.notEmpty(clearBean.getResultObject().getJfzs()) && clearBean.getResultObject().getJfzs() > 0) {
                    integralLayout.setVisibility(View.VISIBLE);
                    integralText.setText(String.valueOf(clearBean.getResultObject().getJfzs()));
                }
            }
        });
    }

    //创建订单实体类
    private CreateOrderBeforeBean getCreateOrderData() {
        // The current productList itself goes into the body. The address phone is sent both as the
        // buyer phone and as the address phone.
        List<CreateOrderBeforeBean.OrderProductAoListBean> sendList = productList;
        CreateOrderBeforeBean createOrderBean = new CreateOrderBeforeBean();
        createOrderBean.setOrdResource("APP");
        createOrderBean.setOrdPaymentType("ONLINE");
        createOrderBean.setOrdBuyerMid(context.buyerID);
        createOrderBean.setOrdSellerMid(context.sellerID);
        createOrderBean.setOrdSellerShopId(context.shopID);
        createOrderBean.setOrdBuyerName(context.buyerName);
        createOrderBean.setOrdBuyerPhone(addressPhone);
        createOrderBean.setOrdBuyerLevel(context.groupID);
        createOrderBean.setOrdSellerShopName(context.sellerName);
        createOrderBean.setOrdType(40);
        createOrderBean.setOrdAddressId(addressID);
        createOrderBean.setOrdAddressName(addressDetail);
        createOrderBean.setOrdAddressUserName(addressUserName);
        createOrderBean.setOrdAddressUserPhone(addressPhone);
        createOrderBean.setOrderProductAoList(sendList);
        return createOrderBean;
    }


    //设置商品展示适配器
    private void setProductAdapter2() {
        // On the first call the adapter and its vertical layout manager are created. Later calls
        // pass the list through setList, which is needed because chatProductDatas is reassigned
        // rather than edited.
        if (sendProductAdapter == null) {
            sendProductAdapter = new ChatSendProductAdapter(context, chatProductDatas);
            productRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            productRecycler.setNestedScrollingEnabled(false);
            productRecycler.setAdapter(sendProductAdapter);
        } else
            sendProductAdapter.setList(chatProductDatas);
        setParentH();
    }

    //控制布局的显示和隐藏
    public void showBoomView() {
        // The two checks below read isChoseShow after hideChoseView returns. Whether the send
        // panel also toggles in this call therefore depends on when hideChoseView clears that
        // flag.
        if (context.choseProductView.isChoseShow)
            context.choseProductView.hideChoseView();
        // isSendShow only changes when an animation ends, so both checks see the same value and at
        // most one branch runs. Closing restores the resize soft-input mode, and opening switches
        // to pan.
        if (isSendShow && !context.choseProductView.isChoseShow) {
            hideSendView();
            //输入框顶起的方式
            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!isSendShow && !context.choseProductView.isChoseShow) {
            showSendView();
            //输入框浮动的方式
            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    //显示
    public void showSendView() {
        // The panel becomes visible when the 300 ms slide-up starts, and the shown flag is set
        // only when the slide ends.
        YoYo.with(new SlideInUpAnimator()).duration(300).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                parentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSendShow = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(parentLayout);
    }

    //隐藏
    public void hideSendView() {
        // The panel is set to GONE and the flag cleared only when the 300 ms slide-down ends, so
        // it stays visible during the animation.
        YoYo.with(new SlideOutDownAnimator()).duration(300).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentLayout.setVisibility(View.GONE);
                isSendShow = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(parentLayout);
    }

    //设置布局的高度
    private int setParentH() {
        // Caps the panel at two-thirds of the screen height using integer math; for example, a
        // 1921 px screen gives 3842 / 3 = 1280 px. Shorter content gets the height
        // DensityUtils.getViewHeight reports. The return value is the height just applied.
        if (DensityUtils.getViewHeight(parentLayout) > DensityUtils.getScreenH(context) * 2 / 3) {
            ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
            layoutParams.height = DensityUtils.getScreenH(context) * 2 / 3;
            parentLayout.setLayoutParams(layoutParams);
            return DensityUtils.getScreenH(context) * 2 / 3;
        } else {
            ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
            layoutParams.height = DensityUtils.getViewHeight(parentLayout);
            parentLayout.setLayoutParams(layoutParams);
            return DensityUtils.getViewHeight(parentLayout);
        }
    }

}
