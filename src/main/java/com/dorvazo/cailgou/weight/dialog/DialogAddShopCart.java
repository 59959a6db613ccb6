/*
 * Shows a bottom sheet for adding one product to the shopping cart. The caller passes product JSON
 * in, the user picks a specification, a unit under it and a quantity, and the choice is posted to
 * the cart service. The caller must construct the dialog, then call setCustomView, then setData,
 * then show, because setData writes to views found in setCustomView and wires every button there.
 * Check flags stored on the product's specification and unit beans drive the selection.
 * addSpecView and addUnitView rebuild the chip rows from those flags and copy the checked items
 * into the chose* fields, and showChoseProduct renders those fields. After a successful request
 * the dialog either stays on the page or opens the cart, then dismisses.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.AddShopCartBean;
import com.dorvazo.cailgou.bean.BaseProductBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.SpannableUtils;
import com.dorvazo.cailgou.weight.LineWrapLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogAddShopCart extends Dialog {

    /**
     * Held as BaseActivity because the code uses its notEmpty and isEmpty checks, toast, httpUtils
     * and app members.
     */
    private BaseActivity context;
    private LayoutInflater inflater;
    private ImageView imageView, dismissBtn;
    private TextView productName, onlinePrice, marketPrice, choseText, aliasText, promotionText, integralText;
    private LineWrapLayout specLayout, unitLayout;
    private ImageButton subtractBtn, addBtn;
    private TextView settlementBtn, numText, confirmBtn;

    /**
     * Quantity to add. It starts at 1, the minus button and the edit dialog keep it at 1 or more,
     * and it is kept when the spec or unit changes.
     */
    private int choseNum = 1;
    private BaseProductBean.ResultObjectBean.RowsBean baseProductBean;
    /**
     * After showDefaultChose this is the product's own list, so check flags set on its items live
     * on the parsed bean. It stays empty when the product has no specifications, and
     * showChoseProduct then finds nothing checked.
     */
    private List<BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean> specList = new ArrayList<>();

    /**
     * 0 means add and stay on the current page. 1 means add, then open the cart page in
     * HomeActivity. It is set before each request and copied when that request is sent.
     */
    private int joinType = 0;

    /**
     * Snapshot of the checked spec (filled in addSpecView) and the checked unit (filled in
     * addUnitView). addShopCart sends these values and showChoseProduct displays them. They stay
     * empty or zero when the product has no specifications.
     */
    private String choseSpeUnitId = "";
    private String choseSpecID = "";
    private String choseSpecName = "";
    private String choseSpecImage = "";
    private String choseUnitID = "";
    private String choseUnitName = "";
    private String choseUnitBarCode = "";
    private double choseUnitOnline = 0;
    private double choseUnitMarket = 0;
    private String choseEventName = "";

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Unlike BaseTipDialog, this constructor does not inflate the view, so setCustomView must be
     * called before setData or show.
     */
    public DialogAddShopCart(BaseActivity context){
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCustomView()
    {
        View mView = inflater.inflate(R.layout.dialog_boom_shop_cart, null);

        imageView = mView.findViewById(R.id.dialogAddShopCart_image);
        productName = mView.findViewById(R.id.dialogAddShopCart_name);
        onlinePrice = mView.findViewById(R.id.dialogAddShopCart_onlinePrice);
        marketPrice = mView.findViewById(R.id.dialogAddShopCart_marketPrice);
        aliasText = mView.findViewById(R.id.dialogAddShopCart_aliasText);
        promotionText = mView.findViewById(R.id.dialogAddShopCart_promotionText);
        choseText = mView.findViewById(R.id.dialogAddShopCart_choseText);
        specLayout = mView.findViewById(R.id.dialogAddShopCart_specLayout);
        unitLayout = mView.findViewById(R.id.dialogAddShopCart_unitLayout);
        subtractBtn = mView.findViewById(R.id.dialogAddShopCart_subtractBtn);
        addBtn = mView.findViewById(R.id.dialogAddShopCart_addBtn);
        numText = mView.findViewById(R.id.dialogAddShopCart_numText);
        confirmBtn = mView.findViewById(R.id.dialogAddShopCart_confirmBtn);
        settlementBtn = mView.findViewById(R.id.dialogAddShopCart_settlementBtn);
        dismissBtn = mView.findViewById(R.id.dialogAddShopCart_dismissBtn);
        integralText = mView.findViewById(R.id.dialogAddShopCart_integralText);
        // The reward line starts hidden and is shown by showChoseProduct only when the checked
        // unit has a rule with both values positive.
        integralText.setVisibility(View.GONE);

        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    /**
     * The click handlers below are registered on every call, replacing earlier ones, whether or
     * not the parsed bean is empty.
     */
    public void setData(String jsonData){
        /* 商品数据 */
        baseProductBean = JsonUtils.parseJson(jsonData, BaseProductBean.ResultObjectBean.RowsBean.class);
        if (context.notEmpty(baseProductBean)){
            String productNameStr = baseProductBean.getName();
            if (context.notEmpty(baseProductBean.getBrand())){
                // The brand goes in brackets before the name; for example, brand "B" and name
                // "Rice" give "[B]Rice".
                productNameStr = "[" + baseProductBean.getBrand() + "]" + productNameStr;
            }
            productName.setText(productNameStr);
            // The alias is hidden first, so an empty alias leaves no text visible from an earlier
            // setData call.
            aliasText.setVisibility(View.GONE);
            if (context.notEmpty(baseProductBean.getAlias())){
                aliasText.setVisibility(View.VISIBLE);
                aliasText.setText("[" + baseProductBean.getAlias() + "]");
            }
            showDefaultChose(baseProductBean);
        }
        /* 减法 */
        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus never takes the quantity below 1.
                if (choseNum == 1) {
                    return;
                }
                choseNum--;
                numText.setText(String.valueOf(choseNum));
            }
        });
        /* 加法 */
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button has no upper bound.
                choseNum++;
                numText.setText(String.valueOf(choseNum));
            }
        });
        /* 编辑数量 */
        numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit dialog is prefilled with the product name, a spec/unit label and the
                // current quantity. For spec "500g" and unit "bag", the label reads "500g/bag".
                ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                dialog.setCustomView();
                dialog.setTitleStr(baseProductBean.getName());
                dialog.setDescriptionColor(R.color.color_1f);
                dialog.setDescriptionStr(choseSpecName + "/" + choseUnitName);
                dialog.setEditStr(String.valueOf(choseNum));
                dialog.show();
                dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                    @Override
                    public void onOkClick(String remark) {
                        // Empty input shows a toast and keeps the edit dialog open.
                        if (context.isEmpty(remark)){
                            context.toast("请输入数量");
                            return;
                        }
                        // Text that is not a number, e.g. pasted "1a", or zero or negative input is
                        // ignored and the edit dialog stays open.
                        int productNum;
                        try {
                            productNum = Integer.parseInt(remark);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (productNum <= 0 ){ return; }
                        choseNum = productNum;
                        numText.setText(String.valueOf(choseNum));
                        dialog.dismiss();
                    }
                });
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onConfirmClickListener != null){
                    // The listener gets the names and quantity at tap time, before the request is
                    // sent and whether or not it succeeds.
                    onConfirmClickListener.onClick(choseSpecName, choseUnitName, choseNum);
                }
                joinType = 0;
                addShopCart();
            }
        });

        settlementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinType = 1;
                addShopCart();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void addShopCart(){
        // Builds the request body from the parsed product plus the chose* snapshot and choseNum.
        // The seller id comes from the app object, not from the product.
        AddShopCartBean shopCartBean = new AddShopCartBean();
        shopCartBean.setCartBarCode(choseUnitBarCode);
        shopCartBean.setCartBrandId(baseProductBean.getBrandId());
        shopCartBean.setCartBrandName(baseProductBean.getBrand());
        shopCartBean.setCartManufacturer(baseProductBean.getManufacturers());
        shopCartBean.setCartProductId(baseProductBean.getProId());
        shopCartBean.setCartProductImage(choseSpecImage);
        shopCartBean.setCartProductName(baseProductBean.getName());
        shopCartBean.setCartProductNum(choseNum);
        shopCartBean.setCartProSpeUnitId(choseSpeUnitId);
        shopCartBean.setCartSellerMid(context.app.getShopMchID());
        shopCartBean.setCartShopId(baseProductBean.getShopId());
        shopCartBean.setCartSpecId(choseSpecID);
        shopCartBean.setCartSpecName(choseSpecName);
        shopCartBean.setCartUnitId(choseUnitID);
        shopCartBean.setCartUnitName(choseUnitName);

        // A later tap on the other button rewrites joinType, but this response still takes the
        // branch chosen for its own request.
        final int requestJoinType = joinType;
        context.httpUtils.post("/centerCore/shoppingCart/addShoppingCat")
                .setPostData(JsonUtils.Object2Json(shopCartBean))
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // After either branch, refShopCartTip is posted and the dialog dismisses.
                        // In this code the dialog is closed only from this success callback or the
                        // close icon.
                        switch (requestJoinType){
                            case 0:
                                context.toast("加入购物车成功");
                                EventBus.getDefault().post(new EventMessage("refShopCartData"));
                                break;
                            case 1:
                                // 查看购物车
                                Intent intent = new Intent(context, HomeActivity.class);
                                intent.putExtra("isAddShopCart", true);
                                intent.putExtra("jumpPage", 3);
                                intent.putExtra("shopID", baseProductBean.getShopId());
                                intent.putExtra("specificationUnitID", choseSpeUnitId);
                                context.startActivity(intent);
                                break;
                        }
                        EventBus.getDefault().post(new EventMessage("refShopCartTip"));
                        dismiss();
                    }
                });
    }

    /**
     * Checks the first specification and, within every specification, its first unit, so each spec
     * starts with a default unit and then keeps its own unit choice. Without specifications the
     * chip rows are not built, and the summary shows empty names and the zero price defaults.
     */
    private void showDefaultChose(BaseProductBean.ResultObjectBean.RowsBean productBean){
        if (context.notEmpty(productBean.getSpecifications())){
            specList = productBean.getSpecifications();
            for (int i = 0; i < specList.size(); i++) {
                specList.get(i).setCheck(i == 0);
                for (int j = 0; j < specList.get(i).getUnitVos().size(); j++) {
                    specList.get(i).getUnitVos().get(j).setCheck(j == 0);
                }
            }
            addSpecView();
        }
        showChoseProduct();
    }

    /**
     * Rebuilds all spec chips from the check flags. The checked chip gets theme colours, copies
     * its id, name and image into the chose* fields, and rebuilds the unit row for its units. A
     * tap on an unchecked chip moves the check to it and calls this method again, so the row is
     * redrawn from the flags rather than patched.
     */
    private void addSpecView(){
            specLayout.removeAllViews();
            for (int i = 0; i < specList.size(); i++) {
                TextView textView = new TextView(context);
                textView.setTextSize(13);
                // dip2px converts 6 dp to pixels for the current screen density.
                int paddings = DensityUtils.dip2px(context, 6);
                textView.setPadding(paddings,paddings,paddings,paddings);
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_1a));
                textView.setBackgroundResource(R.drawable.shape_f5_4);
                textView.setText(specList.get(i).getSpecificationName());
                if (specList.get(i).isCheck()){
                    textView.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
                    textView.setBackgroundResource(R.drawable.shape_theme_4_line);
                    choseSpecID = specList.get(i).getSpecificationId();
                    choseSpecName = specList.get(i).getSpecificationName();
                    choseSpecImage = specList.get(i).getImgUrl();
                    addUnitView(specList.get(i).getUnitVos());
                }
                int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (specList.get(finalI).isCheck()){ return; }
                        for (int j = 0; j < specList.size(); j++) {
                            if (finalI == j){
                                specList.get(j).setCheck(true);
                            }else{
                                specList.get(j).setCheck(false);
                            }
                        }
                        // Finds the last checked unit of the newly chosen spec, or index 0 if none
                        // is checked, and checks it. For example, if this spec's second unit was
                        // picked earlier, switching back to the spec restores that unit.
                        int choseUnitPos = 0;
                        for (int j = 0; j < specList.get(finalI).getUnitVos().size(); j++) {
                            if (specList.get(finalI).getUnitVos().get(j).isCheck()){
                                choseUnitPos = j;
                            }
                        }
                        specList.get(finalI).getUnitVos().get(choseUnitPos).setCheck(true);
                        addSpecView();
                    }
                });
                specLayout.addView(textView);
            }
    }

    /**
     * Uses the same rebuild pattern as addSpecView for the units of the checked spec. The checked
     * unit's ids, bar code, both prices and event rule go into the chose* fields. The method ends
     * with showChoseProduct, so each spec or unit change refreshes the summary, prices and image.
     */
    private void addUnitView(List<BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean.UnitVosBean> checkBeans){
            unitLayout.removeAllViews();
            for (int i = 0; i < checkBeans.size(); i++) {
                TextView textView = new TextView(context);
                textView.setTextSize(13);
                int paddings = DensityUtils.dip2px(context, 6);
                int padding12 = DensityUtils.dip2px(context, 12);
                textView.setPadding(padding12,paddings,padding12,paddings);
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(13);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_1a));
                textView.setBackgroundResource(R.drawable.shape_f5_4);
                textView.setText(checkBeans.get(i).getUnitName());
                if (checkBeans.get(i).isCheck()){
                    textView.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
                    textView.setBackgroundResource(R.drawable.shape_theme_4_line);
                    choseSpeUnitId = checkBeans.get(i).getProSpecUnitId();
                    choseUnitID = checkBeans.get(i).getUnitId();
                    choseUnitName = checkBeans.get(i).getUnitName();
                    choseUnitBarCode = checkBeans.get(i).getBarCode();
                    choseUnitOnline = checkBeans.get(i).getGradePricing();
                    choseUnitMarket = checkBeans.get(i).getMarketPricing();
                    choseEventName = checkBeans.get(i).getEventRule();
                }
                int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the unit that is already checked does nothing; otherwise exactly
                        // one unit in this list is left checked.
                        if (checkBeans.get(finalI).isCheck()){ return; }
                        for (int j = 0; j < checkBeans.size(); j++) {
                            if (finalI == j){
                                checkBeans.get(j).setCheck(true);
                            }else{
                                checkBeans.get(j).setCheck(false);
                            }
                        }
                        addUnitView(checkBeans);
                    }
                });
                unitLayout.addView(textView);
            }
            showChoseProduct();

    }

    private void showChoseProduct(){
        // The summary label quotes the spec and unit names joined by a slash.
        choseText.setText("已选“" + choseSpecName + "/" + choseUnitName + "”");
        onlinePrice.setText(SpannableUtils.getSpannable(context, choseUnitOnline, 12, 20));
        marketPrice.setText("￥" + choseUnitMarket);
        // The strike-through flag is added with OR so the paint's other flags are kept, and repeat
        // calls leave the flags unchanged.
        marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // INVISIBLE rather than GONE keeps the promotion line's space in the layout when there is
        // no event rule.
        promotionText.setVisibility(View.INVISIBLE);
        if (context.notEmpty(choseEventName)){
            promotionText.setVisibility(View.VISIBLE);
            promotionText.setText(choseEventName);
        }
        // The image path goes through AppConfig.qiUrl first. Glide shows the same empty-product
        // drawable while loading and when loading fails.
        Glide.with(context)
                .load(AppConfig.qiUrl(choseSpecImage))
                .apply(new RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                .into(imageView);

        integralText.setVisibility(View.GONE);
        // Only checked units inside the checked spec are examined. The reward line shows only when
        // both the count and the points are above zero; for example, num 3 and cum 10 give
        // "每满3件，赠送10积分".
        for (int i = 0; i < specList.size(); i++) {
            if (!specList.get(i).isCheck()){ continue; }
            for (int j = 0; j < specList.get(i).getUnitVos().size(); j++) {
                BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean.UnitVosBean unitVosBean = specList.get(i).getUnitVos().get(j);
                if (!unitVosBean.isCheck()){ continue; }
                if (context.notEmpty(unitVosBean.getDptCumPro())){
                    if (unitVosBean.getDptCumPro().getNum() > 0 && unitVosBean.getDptCumPro().getCum() > 0){
                        integralText.setVisibility(View.VISIBLE);
                        integralText.setText("每满" + unitVosBean.getDptCumPro().getNum() + "件，赠送" + unitVosBean.getDptCumPro().getCum() + "积分");
                    }
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        // After super.show(), the window is pinned to the bottom, spans the full width, wraps its
        // content height and uses the BoomDialogAnimation window animations.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    //=================== 监听 ===================

    public interface OnConfirmClickListener{ void onClick(String specName, String unitName, int num); }

    /**
     * Optional; when it is null, the confirm button still sends the request.
     */
    private OnConfirmClickListener onConfirmClickListener;
}
