/*
 * Backs the product list screen of MgProductListActivity by loading the shops, shop grades and two
 * levels of product categories through the activity's httpUtils, and showing picker dialogs for
 * shops and grades. Each request replaces its list field when the response arrives, and the picker
 * methods read those lists, so a picker opened before its data has loaded only shows a toast.
 * Picking a shop stores shopID, which the grade and category requests then send. Loading the
 * first-level categories chains into loading the second-level ones for the first entry. Each path
 * ends by resetting the ids on the activity and calling clearList then getDataList.
 */
package com.dorvazo.cailgou.ui_mg;

import android.widget.TextView;

import com.dorvazo.cailgou.bean.CategoryBean;
import com.dorvazo.cailgou.bean.ManageShopBean;
import com.dorvazo.cailgou.bean.ManageShopGradeBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker;

import java.util.ArrayList;
import java.util.List;

public class MgProductListView {

    /**
     * The activity supplies httpUtils, toast, the emptiness checks and the setters for shop, grade
     * and group ids; every callback here writes its results back into it.
     */
    private MgProductListActivity context;

    /**
     * Replaced as a whole by each successful getShopList response, and empty until the first one
     * arrives.
     */
    private List<ManageShopBean.ResultObjectBean> shopList = new ArrayList<>();
    /**
     * Empty until a shop is picked; getShopGrade, getShopFirstCategory and getShopSecondCategory
     * all send it as shopId.
     */
    private String shopID = "";

    private List<ManageShopGradeBean.ResultObjectBean> shopGradeList = new ArrayList<>();

    private List<CategoryBean.ResultObjectBean> firstCategoryList = new ArrayList<>();

    private List<CategoryBean.ResultObjectBean> secondCategoryList = new ArrayList<>();

    public MgProductListView(MgProductListActivity context) {
        this.context = context;
    }

    //获取店铺信息
    public void getShopList() {
        // The result is stored asynchronously, so a showShopList call made before the response
        // arrives still finds the list empty.
        context.httpUtils.get("/centerCore/productMain/selectUserManagerShop")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        ManageShopBean manageShopBean = JsonUtils.parseJson(data, ManageShopBean.class);
                        shopList = manageShopBean.getResultObject();
                    }
                });
    }

    public void showShopList(TextView showText, TextView gradeText) {
        // With no shops yet, it toasts, starts a new fetch and returns; the user has to open the
        // picker again after the response lands.
        if (context.isEmpty(shopList)) {
            context.toast("暂无店铺信息");
            getShopList();
            return;
        }
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < shopList.size(); i++) {
            if (!context.isEmpty(shopList.get(i))) {
                strList.add(shopList.get(i).getShopName());
            }
        }
        DialogShopPicker dialogShopPicker = new DialogShopPicker(context);
        dialogShopPicker.setData(strList, new DialogShopPicker.OnConfirmClickListener() {
            @Override
            public void confirm(int position) {
                // The position given by the picker indexes straight into shopList, so with shops A
                // and B, position 1 selects B's name and id.
                showText.setText(shopList.get(position).getShopName());
                // The old grade belongs to the previous shop, so both the displayed grade and the
                // grade id are cleared before the new grades load.
                gradeText.setText("");
                context.setGradeId("");
                // The new shop's classes come back with 全部 chosen, so the old class goes too.
                context.setGroupId("");
                // shopID has to be set before the two requests below, because each of them reads
                // it as its shopId parameter.
                shopID = shopList.get(position).getId();
                context.setShopId(shopID);
                getShopGrade();
                getShopFirstCategory();
            }
        }).showPicker();
    }

    //搜索获取店铺分级
    private void getShopGrade() {
        // Until this response arrives, shopGradeList still holds the previous shop's grades.
        context.httpUtils.get("/centerCore/productMain/get/shop/grade")
                .setParams("shopId", shopID)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        ManageShopGradeBean shopGradeBean = JsonUtils.parseJson(data, ManageShopGradeBean.class);
                        shopGradeList = shopGradeBean.getResultObject();
                    }
                });
    }

    public void showShopGradeList(TextView showText) {
        // The checks run in order: no shops loaded at all, then no shop picked and no grades, then
        // a shop picked whose grade list is empty.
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
        DialogShopPicker dialogShopPicker = new DialogShopPicker(context);
        dialogShopPicker.setData(strList, new DialogShopPicker.OnConfirmClickListener() {
            @Override
            public void confirm(int position) {
                showText.setText(shopGradeList.get(position).getGroupName());
                // Choosing a grade sets the grade id, then clearList followed by getDataList
                // reloads the products under that filter.
                context.setGradeId(shopGradeList.get(position).getId());
                context.clearList();
                context.getDataList();
            }
        }).setTitle("请选择分级").showPicker();
    }

    //获取店铺类型
    private void getShopFirstCategory() {
        // Only categories with status Y are requested for the current shop.
        context.httpUtils.get("/centerCore/baseDptClass/selectProductClassifyFirstByShopId")
                .setParams("shopId", shopID)
                .setParams("status", "Y")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        CategoryBean categoryBean = JsonUtils.parseJson(data, CategoryBean.class);
                        firstCategoryList = categoryBean.getResultObject();
                        // The first top-level category is preselected and its second-level
                        // categories are loaded, which in turn reloads the products. An empty
                        // result empties the top and left lists, clears the group id and reloads
                        // the products.
                        if (context.notEmpty(firstCategoryList)) {
                            context.showTopRecycler();
                            firstCategoryList.get(0).setSelect(true);
                            context.setTopAdapter(firstCategoryList);
                            getShopSecondCategory(firstCategoryList.get(0).getId());
                        } else {
                            // Fresh empty lists are passed so the top and left adapters are handed
                            // non-null data even when the response had none.
                            firstCategoryList = new ArrayList<>();
                            context.setTopAdapter(firstCategoryList);
                            secondCategoryList = new ArrayList<>();
                            context.setLeftRecycler(secondCategoryList);
                            context.setGroupId("");
                            context.clearList();
                            context.getDataList();
                        }
                    }
                });
    }

    /**
     * Loads the second-level categories under classId for the current shopID; getShopFirstCategory
     * calls it with the id of its first entry.
     */
    public void getShopSecondCategory(String classId) {
        context.httpUtils.get("/centerCore/baseDptClass/selectProductClassifySecondByShopId")
                .setParams("classId", classId)
                .setParams("shopId", shopID)
                .setParams("status", "Y")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        CategoryBean categoryBean = JsonUtils.parseJson(data, CategoryBean.class);
                        secondCategoryList = categoryBean.getResultObject();
                        // The first second-level entry is preselected and its id becomes the group
                        // id, so the product reload is filtered by that category.
                        if (context.notEmpty(secondCategoryList)) {
                            context.showLeftOrProductRecycler();
                            secondCategoryList.get(0).setSelect(true);
                            context.setLeftRecycler(secondCategoryList);
                            context.setGroupId(secondCategoryList.get(0).getId());
                            context.clearList();
                            context.getDataList();
                        } else {
                            // An empty result still shows the left-or-product recycler, and the
                            // products are reloaded with the group id cleared.
                            context.showLeftOrProductRecycler();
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
