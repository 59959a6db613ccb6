/*
 * Holds an order's working cart in a bottom-sheet dialog and keeps it in step with a server-side
 * clearing. productList is the cart. The add, subtract, delete and edit methods change it, and
 * each change posts it through selectCatAndClear. That response rebuilds the gift rows, the cart
 * itself, the list adapter, the price labels and the points area. setBoomData then pushes the
 * total and the quantity to the host activity, casting it by ORDER_TYPE_SHOW, so the context must
 * be the activity that matches that type. Call setOrderType before setDefaultData, because type 60
 * overwrites the buyer id.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.adapter.DialogPlaceOrderAdapter;
import com.dorvazo.cailgou.adapter.PlaceOrderProductListAdapter;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.CatAndClearBean;
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean;
import com.dorvazo.cailgou.bean.PlaceLastOrderBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.PlaceOrderActivity2;
import com.dorvazo.cailgou.ui_mg.RetailOrderActivity2;
import com.dorvazo.cailgou.ui_mg.TouristOrdersActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Dialog - 下单界面ui
 */
public class DialogPlaceOrder extends Dialog {

    /**
     * Supplies httpUtils and the notEmpty/isEmpty checks, provides the LayoutInflater, and is cast
     * to a concrete activity in setBoomData.
     */
    private BaseActivity context;
    private LayoutInflater inflater;
    private LinearLayout parentLayout;//父布局
    private TextView lastOrder;//上一次订单

    private RecyclerView productRecycler;//商品列表
    private EditText remarkEdit;//备注
    private TextView productNumText;//数量
    private TextView productPriceText;//货品金额
    private TextView productDiscountText;//活动优惠
    private TextView productRebateText;//返利
    private TextView productFreightText;//运费
    private TextView actualPaymentText;//实收金额

    private LinearLayout giftLayout;//赠品区域
    private LinearLayout giftAddLayout;//赠品追加区域
    private LinearLayout integralLayout;//积分区域
    private TextView integralText;//积分文本

    private DialogPlaceOrderAdapter placeOrderAdapter;//底部dialog适配器
    private PlaceOrderProductListAdapter productAdapter;//商品数据列表

    /**
     * Selects the display mode: it is passed to the adapter and chooses which host activity
     * receives the totals. It differs from ORDER_TYPE_REQUEST for type 60, which shows as 60 but
     * requests as 20.
     */
    public int ORDER_TYPE_SHOW = 20;  //订单类型
    /**
     * The order type sent to the server as ordType in both getLastOrder and selectCatAndClear.
     */
    public int ORDER_TYPE_REQUEST = 20;  //订单类型
    public Class<?> defaultActivity;
    /**
     * Sent as buyerMid and ordBuyerMid. setOrderType(60) replaces it with a fixed value, and a
     * later three-argument setDefaultData would replace that value again.
     */
    private String merchantMid = "";//买方
    private String shopID = "";//默认商家店铺id
    private String shopMid = "";//默认商家id

    /**
     * The working cart sent to clearing. After each successful clearing it is replaced by the list
     * rebuilt from the server's products.
     */
    private List<CreateOrderBeforeBean.OrderProductAoListBean> productList = new ArrayList<>();
    /**
     * After reSetListData this is the same list instance as productList, so getChoseProduct sees
     * every later edit to the cart.
     */
    private List<CreateOrderBeforeBean.OrderProductAoListBean> choseProductList = new ArrayList<>();
    /**
     * Per-shop clearing groups from the last response. The adapter is created with this list, and
     * later responses reach the adapter through setList.
     */
    private List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean> placeOrderDatas = new ArrayList<>();

    /**
     * Last parsed clearing response. It is read for the shop groups and for the jfzs points value.
     */
    private CatAndClearBean placeOrderBean;
    private OnConfirmClickListener onConfirmClickListener;

    /**
     * The views are built here, so setters that touch views, such as setOrderType hiding
     * lastOrder, are safe to call right after construction.
     */
    public DialogPlaceOrder(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    public void setCustomView() {
        // Inflated with no parent because the view becomes the dialog's content through
        // setContentView below.
        View mView = inflater.inflate(R.layout.dialog_place_order, null);
        parentLayout = mView.findViewById(R.id.dialogPlaceOrder_parent);
        lastOrder = mView.findViewById(R.id.dialogPlaceOrder_lastOrder);
        productRecycler = mView.findViewById(R.id.dialogPlaceOrder_recycler);
        remarkEdit = mView.findViewById(R.id.dialogPlaceOrder_remark);
        productNumText = mView.findViewById(R.id.dialogPlaceOrder_productNum);
        productPriceText = mView.findViewById(R.id.dialogPlaceOrder_productPrice);
        productDiscountText = mView.findViewById(R.id.dialogPlaceOrder_productDiscount);
        productRebateText = mView.findViewById(R.id.dialogPlaceOrder_productRebate);
        productFreightText = mView.findViewById(R.id.dialogPlaceOrder_productFreight);
        actualPaymentText = mView.findViewById(R.id.dialogPlaceOrder_actualPayment);
        giftLayout = mView.findViewById(R.id.dialogPlaceOrder_giftLayout);
        giftAddLayout = mView.findViewById(R.id.dialogPlaceOrder_giftAddLayout);
        integralLayout = mView.findViewById(R.id.dialogPlaceOrder_integralLayout);
        integralText = mView.findViewById(R.id.dialogPlaceOrder_integralText);

        // The last-order button loads the previous order into the cart and triggers a clearing.
        lastOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上一次订单
                getLastOrder();
            }
        });
        super.setContentView(mView);
    }

    /**
     * Only cases 20, 30 and 60 change the request type; any other value changes just
     * ORDER_TYPE_SHOW and keeps the previous request type. Example: 60 gives SHOW=60 and
     * REQUEST=20, hides the last-order button and sets a fixed buyer id.
     */
    public DialogPlaceOrder setOrderType(int orderType) {
        ORDER_TYPE_SHOW = orderType;
        switch (orderType) {
            case 20://默认－订单
                defaultActivity = PlaceOrderActivity2.class;
                ORDER_TYPE_REQUEST = 20;
                break;
            case 30://零售订单
                ORDER_TYPE_REQUEST = 30;
                break;
            case 60://游客订单
                lastOrder.setVisibility(View.GONE);
                merchantMid = "-69";
                ORDER_TYPE_REQUEST = 20;
                break;
        }
        return this;
    }

    /**
     * 传入默认进店商家数据
     */
    public DialogPlaceOrder setDefaultData(String merchantMid, String shopID, String shopMid) {
        this.merchantMid = merchantMid;
        this.shopID = shopID;
        this.shopMid = shopMid;
        return this;
    }

    /**
     * Leaves merchantMid unchanged, so a buyer id set earlier by setOrderType(60) survives.
     */
    public DialogPlaceOrder setDefaultData(String shopID, String shopMid) {
        this.shopID = shopID;
        this.shopMid = shopMid;
        return this;
    }

    /**
     * Changes only the shop id; the seller id keeps its previous value.
     */
    public DialogPlaceOrder setDefaultData(String shopID) {
        this.shopID = shopID;
        return this;
    }

    /**
     * Optional. When set, this adapter gets reSetChoseList after every cart rebuild and every
     * reset.
     */
    public DialogPlaceOrder setChoseProductAdapter(PlaceOrderProductListAdapter productAdapter) {
        this.productAdapter = productAdapter;
        return this;
    }

    //获取上次订单
    private void getLastOrder() {
        JSONObject postData = new JSONObject();
        postData.put("buyerMid", merchantMid);
        postData.put("shopId", shopID);
        postData.put("ordType", ORDER_TYPE_REQUEST);
        context.httpUtils.post("/centerCore/shoppingCart/getLastOrder")
                .setPostData(postData.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        PlaceLastOrderBean lastOrderBean = JsonUtils.parseJson(data, PlaceLastOrderBean.class);
                        // The result is checked for presence before it replaces productList, so an
                        // empty response never wipes the current cart.
                        if (context.notEmpty(lastOrderBean) && context.notEmpty(lastOrderBean.getResultObject())) {
                            productList = lastOrderBean.getResultObject();
                            selectCatAndClear();
                        } else {
                            DialogUtils.singleDialog(context, "提示", "暂无上次订单信息", "确定", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                        }
                    }
                });
    }

    //计算
    private void selectCatAndClear() {
        CreateOrderBeforeBean createOrderBean = new CreateOrderBeforeBean();
        createOrderBean.setOrdBuyerMid(merchantMid);
        createOrderBean.setOrdSellerMid(shopMid);
        createOrderBean.setOrdSellerShopId(shopID);
        createOrderBean.setOrdType(ORDER_TYPE_REQUEST);
        createOrderBean.setOrderProductAoList(productList);
        context.httpUtils.post("/centerCore/shoppingCart/selectCatAndClear")
                .setPostData(JsonUtils.Object2Json(createOrderBean))
                .showLoading(true)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        placeOrderBean = JsonUtils.parseJson(data, CatAndClearBean.class);
                        if (context.notEmpty(placeOrderBean) && context.notEmpty(placeOrderBean.getResultObject())) {
                            // Gifts and the rebuilt cart are drawn from all shop groups, while the
                            // price labels below come from the first group only.
                            placeOrderDatas = placeOrderBean.getResultObject().getClearShopVoList();
                            CatAndClearBean.ResultObjectBean.ClearShopVoListBean clearObjectBean = placeOrderBean.getResultObject().getClearShopVoList().get(0);
                            // Order matters here. setGiftData and reSetListData read the
                            // placeOrderDatas assigned just above, and reSetListData must replace
                            // productList before setProductAdapter and setPriceData sum its
                            // quantities.
                            setGiftData();
                            reSetListData();
                            setProductAdapter();
                            setPriceData(clearObjectBean);
                            // The points area is hidden first so a previous positive value never
                            // lingers. Only jfzs > 0 shows it, so 0 keeps it hidden.
                            integralLayout.setVisibility(View.GONE);
                            if (context.notEmpty(placeOrderBean.getResultObject().getJfzs()) && placeOrderBean.getResultObject().getJfzs() > 0) {
                                integralLayout.setVisibility(View.VISIBLE);
                                integralText.setText(String.valueOf(placeOrderBean.getResultObject().getJfzs()));
                            }
                        }
                    }
                });
    }

    // 重置界面数据
    private void reSetDialogUI() {
        // placeOrderAdapter exists only after a clearing has succeeded at least once, and it is
        // updated here only when present.
        placeOrderDatas.clear();
        if (placeOrderAdapter != null) {
            placeOrderAdapter.setList(placeOrderDatas);
        }
        // The zero values are written as fixed text and bypass the clearing response.
        productNumText.setText("0件");// 数量
        productDiscountText.setText("￥" + "0.0");
        productPriceText.setText("￥" + "0.0");
        productFreightText.setText("￥" + "0.0");
        productRebateText.setText("-￥" + "0.0");
        actualPaymentText.setText(SpannableUtils.getSpannableOrder(context, 0.0));//实付款
        remarkEdit.setText("");
        giftLayout.setVisibility(View.GONE);
    }

    // 设置购物车数据
    private void setPriceData(CatAndClearBean.ResultObjectBean.ClearShopVoListBean clearObjectBean) {
        productDiscountText.setText("￥" + clearObjectBean.getEventPrice());
        productPriceText.setText("￥" + clearObjectBean.getClearPrice());
        productFreightText.setText("￥" + clearObjectBean.getDeliverPrice());
        productRebateText.setText("-￥" + clearObjectBean.getRebatePrice());
        actualPaymentText.setText(SpannableUtils.getSpannableOrder(context, clearObjectBean.getPrice()));//实付款
        double productNum = 0;
        for (int i = 0; i < productList.size(); i++) {
            productNum += productList.get(i).getOrdProductNum();
        }
        setBoomData(clearObjectBean.getPrice(), NumUtils.getDouble(productNum));
    }

    // 处理赠品数据
    private void setGiftData() {
        List<CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearGiftVoBean> giftList = new ArrayList<>();
        for (int i = 0; i < placeOrderDatas.size(); i++) {
            if (context.notEmpty(placeOrderDatas.get(i).getClearEventVo())) {
                for (int j = 0; j < placeOrderDatas.get(i).getClearEventVo().size(); j++) {
                    if (context.notEmpty(placeOrderDatas.get(i).getClearEventVo().get(j).getClearGiftVo())) {
                        for (int k = 0; k < placeOrderDatas.get(i).getClearEventVo().get(j).getClearGiftVo().size(); k++) {
                            giftList.add(placeOrderDatas.get(i).getClearEventVo().get(j).getClearGiftVo().get(k));
                        }
                    }
                }
            }
        }
        if (context.notEmpty(giftList)) {
            giftLayout.setVisibility(View.VISIBLE);
            // Old rows are removed first, because each clearing rebuilds the full gift set and
            // would otherwise add duplicate rows.
            giftAddLayout.removeAllViews();
            for (int i = 0; i < giftList.size(); i++) {
                CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearGiftVoBean giftBean = giftList.get(i);

                View giftLayoutView = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null);
                LinearLayout giftProductLayout = giftLayoutView.findViewById(R.id.itemGift_productLayout);
                TextView giftProductName = giftLayoutView.findViewById(R.id.itemGift_productName);
                TextView giftProductNum = giftLayoutView.findViewById(R.id.itemGift_productNum);
                giftAddLayout.addView(giftLayoutView);
                //非首个赠品设置上边距
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftProductLayout.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtil.dip2px(6.0F), 0, 0);
                    giftProductLayout.setLayoutParams(layoutParams);
                }
                // A gift with a spec unit shows its name and an "x" count, e.g. "x2". Otherwise
                // only the event message goes into the count field, and only when that message is
                // present.
                if (context.notEmpty(giftBean.getProSpecificationUnit())) {
                    giftProductName.setText(giftBean.getProName());
                    giftProductNum.setText("x" + giftBean.getProNumber());
                } else {
                    if (context.notEmpty(giftBean.getEventMessageWm())) {
                        giftProductNum.setText(giftBean.getEventMessageWm());
                    }
                }
            }
        } else {
            giftLayout.setVisibility(View.GONE);
        }

    }

    // 重新设置清算数据列表
    private void reSetListData() {
        List<CreateOrderBeforeBean.OrderProductAoListBean> dataList = new ArrayList<>();
        for (int i = 0; i < placeOrderDatas.size(); i++) {
            if (context.notEmpty(placeOrderDatas.get(i).getClearEventVo())) {
                for (int j = 0; j < placeOrderDatas.get(i).getClearEventVo().size(); j++) {
                    for (int k = 0; k < placeOrderDatas.get(i).getClearEventVo().get(j).getClearProduct().size(); k++) {
                        CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productData = placeOrderDatas.get(i).getClearEventVo().get(j).getClearProduct().get(k);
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
                        // A price is kept only when it is present and above zero. Example: "12.5"
                        // is kept, while "0" becomes an empty string.
                        String priceStr = "";
                        if (context.notEmpty(productData.getBuyPrice()) && Double.valueOf(productData.getBuyPrice()) > 0) {
                            priceStr = productData.getBuyPrice();
                        }
                        choseProductBean.setOrdProductPrice(priceStr);
                        choseProductBean.setOrdProductProSpeUnitId(productData.getProSpecificationUnit());
                        choseProductBean.setOrdProductShopId(shopID);
                        choseProductBean.setOrdProductSpecId(productData.getSpecId());
                        choseProductBean.setOrdProductSpecName(productData.getSpecName());
                        choseProductBean.setOrdProductUnitId(productData.getUnitId());
                        choseProductBean.setOrdProductUnitName(productData.getUnitName());
                        choseProductBean.setIsJc(productData.getIsJc());
                        choseProductBean.setInventory(productData.getInventory());
                        choseProductBean.setLastSalePrice(productData.getLastSalePrice());
                        dataList.add(choseProductBean);
                    }
                }
            }

        }
        // Both fields are pointed at the same new list, so clearing one of them in reSetList
        // clears both.
        productList = dataList;
        choseProductList = dataList;
        if (productAdapter != null) {
            productAdapter.reSetChoseList(dataList);
        }
    }

    /**
     * The first call creates the adapter with the current groups and display type and wires its
     * edit and delete callbacks. Later calls only swap the list, so a display type changed
     * afterwards never reaches the adapter.
     */
    private void setProductAdapter() {
        if (placeOrderAdapter == null) {
            placeOrderAdapter = new DialogPlaceOrderAdapter(context, placeOrderDatas, ORDER_TYPE_SHOW);
            productRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            productRecycler.setNestedScrollingEnabled(false);
            productRecycler.setAdapter(placeOrderAdapter);
            placeOrderAdapter.setOnRefProductClickListener(this::refProduct);//编辑商品
            placeOrderAdapter.setOnDeleteProductClickListener(this::deleteProduct);//删除商品
        } else {
            placeOrderAdapter.setList(placeOrderDatas);
        }
        // The quantity label sums productList, which reSetListData has just rebuilt, e.g. 1.5 + 2
        // gives "3.5件" as formatted by NumUtils.
        double productNum = 0;
        //更新件数
        for (int i = 0; i < productList.size(); i++) {
            productNum += productList.get(i).getOrdProductNum();
        }
        productNumText.setText(NumUtils.getDoubleStr(productNum) + "件");// 数量
        // The list height may have changed, so the dialog height is recomputed against the
        // two-thirds cap.
        setH();
    }

    //设置超占库存黄色提示
    public void setBeyond(List<String> beyondList) {
        for (int i = 0; i < beyondList.size(); i++) {
            for (int j = 0; j < placeOrderDatas.size(); j++) {
                for (int k = 0; context.notEmpty(placeOrderDatas.get(j).getClearEventVo()) && k < placeOrderDatas.get(j).getClearEventVo().size(); k++) {
                    for (int n = 0; n < placeOrderDatas.get(j).getClearEventVo().get(k).getClearProduct().size(); n++) {
                        if (beyondList.get(i).equals(placeOrderDatas.get(j).getClearEventVo().get(k).getClearProduct().get(n).getProSpecificationUnit())) {
                            placeOrderDatas.get(j).getClearEventVo().get(k).getClearProduct().get(n).setBeyond(true);
                            break;
                        }
                    }
                }
            }
        }
        if (context.notEmpty(placeOrderAdapter)) {
            placeOrderAdapter.setList(placeOrderDatas);
        }
    }

    //删除商品
    public void deleteProduct(String specUnitID, String eventID) {
        if (productList.size() <= 1) {
            reSetList();
            dismiss();
            return;
        }
        // Walks backwards so removing an entry does not shift a later match past the index. Every
        // line whose spec-unit and event ids both match is removed, not only the first one.
        for (int i = productList.size() - 1; i >= 0; i--) {
            if (specUnitID.equals(productList.get(i).getOrdProductProSpeUnitId()) && eventID.equals(productList.get(i).getOrdProductEventId())) {
                productList.remove(i);
            }
        }
        // An empty cart after removal is reset locally instead of being sent for clearing.
        if (context.isEmpty(productList)) {
            reSetList();
        } else {
            selectCatAndClear();
        }
    }


    //减少商品数量
    public void subtractProduct(String specUnitID, String eventID) {
        for (int i = productList.size() - 1; i >= 0; i--) {
            if (specUnitID.equals(productList.get(i).getOrdProductProSpeUnitId()) && eventID.equals(productList.get(i).getOrdProductEventId())) {
                if (productList.get(i).getOrdProductNum() > 1) {
                    productList.get(i).setOrdProductNum(productList.get(i).getOrdProductNum() - 1);
                } else {
                    productList.remove(i);
                }
            }
        }
        if (context.isEmpty(productList)) {
            reSetList();
        } else {
            selectCatAndClear();
        }
    }

    //编辑商品
    public void refProduct(CatAndClearBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean) {
        for (int i = 0; i < productList.size(); i++) {
            if (productBean.getProSpecificationUnit().equals(productList.get(i).getOrdProductProSpeUnitId())
                    && productBean.getEventId().equals(productList.get(i).getOrdProductEventId())) {
                productList.get(i).setOrdProductNum(productBean.getProductNum());
                String priceStr = "";
                // Uses the same rule as reSetListData: a price that is missing or not above zero
                // is sent as an empty string.
                if (context.notEmpty(productBean.getBuyPrice()) && Double.valueOf(productBean.getBuyPrice()) > 0) {
                    priceStr = productBean.getBuyPrice();
                }
                productList.get(i).setOrdProductPrice(priceStr);
                selectCatAndClear();
                break;
            }
        }
    }

    //添加商品，然后清算
    public void addProduct(CreateOrderBeforeBean.OrderProductAoListBean productBean) {
        if (context.notEmpty(productList)) {
            boolean isExist = false;
            for (int i = 0; i < productList.size(); i++) {
                if (productBean.getOrdProductProSpeUnitId().equals(productList.get(i).getOrdProductProSpeUnitId())) {
                    productList.get(i).setOrdProductNum(productList.get(i).getOrdProductNum() + 1);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                productList.add(productBean);
            }
        } else {
            productList.add(productBean);
        }
        selectCatAndClear();
    }

    //批量添加，然后清算
    public void addProductList(List<CreateOrderBeforeBean.OrderProductAoListBean> productBeanList) {
        if (context.notEmpty(productList)) {
            for (int j = 0; j < productBeanList.size(); j++) {
                boolean isExist = false;
                for (int i = 0; i < productList.size(); i++) {
                    if (productBeanList.get(j).getOrdProductProSpeUnitId().equals(productList.get(i).getOrdProductProSpeUnitId())) {
                        productList.get(i).setOrdProductNum(productList.get(i).getOrdProductNum() + productBeanList.get(j).getOrdProductNum());
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    productList.add(productBeanList.get(j));
                }
            }
        } else {
            // When the cart is empty the whole batch is appended as given, and duplicate ids
            // inside the batch stay as separate lines.
            productList.addAll(productBeanList);
        }
        selectCatAndClear();
    }

    /**
     * Returns the live cart list, so callers see, and can affect, later changes.
     */
    public List<CreateOrderBeforeBean.OrderProductAoListBean> getChoseProduct() {
        return choseProductList;
    }

    /**
     * Leading and trailing spaces are trimmed, so a remark of only spaces comes back empty.
     */
    public String getRemarkStr() {
        return remarkEdit.getText().toString().trim();
    }

    /**
     * Empties the cart, zeroes the dialog labels and the host bar, and hands the emptied list to
     * the product adapter.
     */
    public void reSetList() {
        productList.clear();
        choseProductList.clear();
        reSetDialogUI();
        setBoomData(0, 0);
        if (productAdapter != null) {
            productAdapter.reSetChoseList(productList);
        }
    }

    //更新所在界面底部合计数据
    private void setBoomData(double price, double productNum) {
        switch (ORDER_TYPE_SHOW) {
            case 20://默认－订单
                ((PlaceOrderActivity2) context).setBoomData(SpannableUtils.getSpannableOrder(context, price), productNum);
                break;
            case 30://零售订单
                ((RetailOrderActivity2) context).setBoomData(SpannableUtils.getSpannableOrder(context, price), productNum);
                break;
            case 60://游客订单
                ((TouristOrdersActivity) context).setBoomData(SpannableUtils.getSpannableOrder(context, price), productNum);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. Tall content is capped at two-thirds of the
        // screen: on a 1920px screen the cap is 1920*2/3 = 1280, so 1500px of content gets 1280.
        int dialogH = -2;
        if (DensityUtils.getViewHeight(parentLayout) > DensityUtils.getScreenH(context) * 2 / 3) {
            dialogH = DensityUtils.getScreenH(context) * 2 / 3;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogH);
    }

    /**
     * Applies the same height rule as show() without touching gravity or animation. It runs after
     * each list refresh.
     */
    private void setH() {
        Window window = getWindow();
        int dialogH = -2;
        if (DensityUtils.getViewHeight(parentLayout) > DensityUtils.getScreenH(context) * 2 / 3) {
            dialogH = DensityUtils.getScreenH(context) * 2 / 3;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogH);
    }

    /**
     * 点击确定按钮事件监听器
     */
    public interface OnConfirmClickListener {
        void onClick(String specUnitID, String eventID, int position);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

}
