/*
 * Drives the shop, grade and category filters of the product-management list screen for the
 * activity passed in. getShopList restores a shop id saved in shared preferences, and picking a
 * shop in showShopList saves a new one. Either path stores shopID, passes it to the activity and
 * calls getShopGrade. getShopGrade picks a grade, reloads the product list and then requests the
 * first-level categories. getShopSecondCategory sets the group id from the second-level classes
 * and reloads again. shopList, shopID and shopGradeList are written by network callbacks and read
 * by the picker dialogs, so each picker shows what the latest response stored.
 */
package com.dorvazo.cailgou.ui_mg.views;

import android.widget.TextView;

import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.bean.CategoryBean;
import com.dorvazo.cailgou.bean.ManageShopBean;
import com.dorvazo.cailgou.bean.ManageShopGradeBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.MgProductListActivity;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker;

import java.util.ArrayList;
import java.util.List;

public class MgProductListView {

    /**
     * Owning activity: it supplies the HTTP client, toasts, empty checks and list reloads, and
     * receives the chosen shop, grade and group ids.
     */
    private MgProductListActivity context;

    private List<ManageShopBean.ResultObjectBean> shopList = new ArrayList<>();
    /**
     * Id of the selected shop, empty until one is matched or picked; the grade and category
     * requests send it as shopId.
     */
    private String shopID = "";
    /**
     * Grades of the current shop, replaced by each grade response and read by position in the
     * grade picker.
     */
    private List<ManageShopGradeBean.ResultObjectBean> shopGradeList = new ArrayList<>();
    private List<CategoryBean.ResultObjectBean> firstCategoryList = new ArrayList<>();
    private List<CategoryBean.ResultObjectBean> secondCategoryList = new ArrayList<>();

    public MgProductListView(MgProductListActivity context) {
        this.context = context;
    }

    /**
     * Fetches the managed shops and re-selects the shop whose id is saved under
     * KEY_PRODUCT_DEFAULT_SHOPID. With no saved id, the activity shows its empty state and no
     * grades or categories load. With a saved id that matches no shop, nothing further happens.
     */
    public void getShopList(final TextView showText, final TextView gradeText) {
        context.httpUtils.get("/centerCore/productMain/selectUserManagerShop")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        ManageShopBean manageShop = JsonUtils.parseJson(data, ManageShopBean.class);
                        // Stored before the default check, so showShopList can still offer the
                        // picker when no default is saved.
                        shopList = manageShop.getResultObject();
                        String defaultShopID = SharedUtils.readStringMethod(GlobalDataKey.KEY_PRODUCT_DEFAULT_SHOPID, "");
                        if (!context.notEmpty(defaultShopID)) {
                            context.showEmpty();
                            return;
                        }
                        // Every entry whose id matches sets the ids, writes its name into showText
                        // and starts a grade request.
                        for (int i = 0; i < shopList.size(); i++) {
                            if (defaultShopID.equals(shopList.get(i).getId())) {
                                shopID = shopList.get(i).getId();
                                showText.setText(shopList.get(i).getShopName());
                                context.setShopId(shopID);
                                getShopGrade(gradeText);
                            }
                        }
                    }
                });
    }

    /**
     * Opens a picker of shop names. If no shops are loaded yet, it toasts and refetches instead of
     * opening the picker.
     */
    public void showShopList(final TextView showText, final TextView gradeText) {
        if (context.isEmpty(shopList)) {
            context.toast("暂无店铺信息");
            getShopList(showText,gradeText);
            return;
        }
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < shopList.size(); i++) {
            if (!context.isEmpty(shopList.get(i))) {
                strList.add(shopList.get(i).getShopName());
            }
        }
        new DialogShopPicker(context).setData(strList, new DialogShopPicker.OnConfirmClickListener() {
            @Override
            public void confirm(int position) {
                // The grade text and grade id are cleared first because getShopGrade sets a new
                // grade only when the shop has one. A shop without grades then loads with no grade
                // id left over from the previous shop.
                showText.setText(shopList.get(position).getShopName());
                gradeText.setText("");
                context.setGradeId("");
                // The new shop's classes come back with 全部 chosen, so the old class goes too.
                context.setGroupId("");
                shopID = shopList.get(position).getId();
                context.setShopId(shopID);
                getShopGrade(gradeText);
                // Saved so the next getShopList call re-selects this shop.
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_PRODUCT_DEFAULT_SHOPID, shopID);
            }
        }).showPicker();
    }

    /**
     * Auto-selects the first grade, if the shop has any, and reloads the product list, then loads
     * the first-level categories for the same shopID.
     */
    private void getShopGrade(final TextView gradeText) {
        // Uses the current shopID, so callers assign shopID before calling.
        context.httpUtils.get("/centerCore/productMain/get/shop/grade")
                .setParams("shopId", shopID)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        ManageShopGradeBean shopGradeBean = JsonUtils.parseJson(data, ManageShopGradeBean.class);
                        shopGradeList = shopGradeBean.getResultObject();
                        // Example: grades [A, B] show A's name and set A's id as the grade id. An
                        // empty list leaves the grade text and grade id as the caller left them.
                        if (context.notEmpty(shopGradeList)) {
                            gradeText.setText(shopGradeList.get(0).getGroupName());
                            context.setGradeId(shopGradeList.get(0).getId());
                        }
                        // A shop without grades still gets its own products, with no grade id.
                        context.clearList();
                        context.getDataList();
                    }

                    // Categories are requested from onFinish rather than inside onSucceed, so the
                    // request starts after the grade callback has run.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        getShopFirstCategory();
                    }
                });
    }

    /**
     * Shows a picker of the current shop's grades. The checks run in order: no shops, then no
     * selected shop and no grades, then no grades, and each case gets its own toast. Confirming a
     * grade sets the grade id and reloads the list.
     */
    public void showShopGradeList(final TextView showText) {
        if (context.isEmpty(shopList)) {
            context.toast("店铺信息获取失败");
            return;
        }
        if (context.isEmpty(shopID) && context.isEmpty(shopGradeList)) {
            context.toast("请选择店铺");
            return;
        }
        if (context.isEmpty(shopGradeList)) {
            context.toast("暂无该店铺分级信息");
            return;
        }
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < shopGradeList.size(); i++) {
            if (!context.isEmpty(shopGradeList.get(i))) {
                strList.add(shopGradeList.get(i).getGroupName());
            }
        }
        new DialogShopPicker(context).setData(strList, new DialogShopPicker.OnConfirmClickListener() {
            @Override
            public void confirm(int position) {
                showText.setText(shopGradeList.get(position).getGroupName());
                context.setGradeId(shopGradeList.get(position).getId());
                context.clearList();
                context.getDataList();
            }
        }).setTitle("请选择分级").showPicker();
    }

    //二级目录
    public void getShopFirstCategory() {
        // Fetches the shop's first-level classes with status Y and puts a selected 全部 entry with
        // no id in front of them. Example: a response of [Fruit, Veg] becomes [全部 (selected),
        // Fruit, Veg]. Both top adapters receive this same list, and showLeftRecycler is called
        // with false.
        context.httpUtils.get("/centerCore/baseDptClass/selectProductClassifyFirstByShopId")
                .setParams("shopId", shopID)
                .setParams("status", "Y")
                .execute(new HttpUtilsRequestCallBack() {

                    @Override
                    public void onSucceed(String data) {
                        CategoryBean categoryBean = JsonUtils.parseJson(data, CategoryBean.class);
                        // A fresh list is built on each response, so the previous shop's classes
                        // are not carried over.
                        firstCategoryList = new ArrayList<>();
                        CategoryBean.ResultObjectBean resultObjectBean = new CategoryBean.ResultObjectBean();
                        resultObjectBean.setDptclassName("全部");
                        firstCategoryList.add(resultObjectBean);
                        firstCategoryList.addAll(categoryBean.getResultObject());
                        context.showTopRecycler();
                        firstCategoryList.get(0).setSelect(true);
                        context.setTopAdapter(firstCategoryList);
                        context.setTopPopupAdapter(firstCategoryList);
                        context.showLeftRecycler(false);
                    }
                });
    }

    //三级目录
    public void getShopSecondCategory(String classId) {
        // Loads the second-level classes under classId for the current shop. If there are results,
        // the first is marked selected and its id becomes the group id. If there are none, the
        // left recycler gets an empty list and the group id is cleared. Both branches then clear
        // and reload the product list.
        context.httpUtils.get("/centerCore/baseDptClass/selectProductClassifySecondByShopId")
                .setParams("classId", classId)
                .setParams("shopId", shopID)
                .setParams("status", "Y")
                .execute(new HttpUtilsRequestCallBack() {

                    @Override
                    public void onSucceed(String data) {
                        CategoryBean categoryBean = JsonUtils.parseJson(data, CategoryBean.class);
                        secondCategoryList = categoryBean.getResultObject();
                        if (context.notEmpty(secondCategoryList)) {
                            secondCategoryList.get(0).setSelect(true);
                            context.setLeftRecycler(secondCategoryList);
                            context.setGroupId(secondCategoryList.get(0).getId());
                            context.clearList();
                            context.getDataList();
                        } else {
                            // Replaced with a new empty list, so setLeftRecycler receives a list
                            // rather than whatever the response held.
                            secondCategoryList = new ArrayList<>();
                            context.setLeftRecycler(secondCategoryList);
                            context.setGroupId("");
                            context.clearList();
                            context.getDataList();
                        }
                    }
                });
    }

}
