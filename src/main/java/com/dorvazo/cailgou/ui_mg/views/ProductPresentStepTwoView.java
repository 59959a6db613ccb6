/*
 * Drives the second step of a product form: collecting up to five product images and a two-level
 * category choice, then validating them for the hosting ProductPresentActivity. A click on an
 * image slot starts a pick-and-upload, and the resulting url is stored in presentBean under that
 * slot's serial number. A click on a category field opens a single-choice popup built from lists
 * loaded from the server. Choosing a first-level category resets the second level and loads its
 * children, and only a second-level choice sets proGroupId. getStepTwoData copies proGroupId into
 * the bean only when it is called, while setEditBean and setPresentBean preload existing data.
 */
package com.dorvazo.cailgou.ui_mg.views;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.PresentEditBean;
import com.dorvazo.cailgou.bean.ProductPresentBean;
import com.dorvazo.cailgou.bean.ProductPresentCategoryBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.ProductPresentActivity;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.views.UpdateImageView;
import com.dorvazo.cailgou.weight.SingleChosePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ProductPresentStepTwoView implements View.OnClickListener {
    private ProductPresentActivity context;
    private LayoutInflater inflater;
    private View parentView;

    private ImageView bigImage, smallImage1, smallImage2, smallImage3, smallImage4;
    private TextView oneCategory, twoCategory;
    //一级、二级分类
    private List<ProductPresentCategoryBean.ResultObjectBean> firstCategoryList = new ArrayList<>();
    /**
     * Holds the children of the currently chosen first-level category and is emptied whenever a
     * new first-level category is picked.
     */
    private List<ProductPresentCategoryBean.ResultObjectBean> secondCategoryList = new ArrayList<>();
    /**
     * fisstCategoryID holds the chosen first-level id and gates the second-level popup. proGroupId
     * holds the chosen second-level id, which is the one written into the bean. Both stay empty
     * until a choice is made.
     */
    private String fisstCategoryID = "", proGroupId = "";

    /**
     * Collects the uploaded image entries and can be replaced as a whole by setPresentBean.
     */
    private ProductPresentBean presentBean = new ProductPresentBean();

    /**
     * parentView must already contain the step-two layout, because initView looks up its views at
     * once and also starts the first-level category request.
     */
    public ProductPresentStepTwoView(ProductPresentActivity context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        bigImage = parentView.findViewById(R.id.presentStepTwo_bigImage);
        smallImage1 = parentView.findViewById(R.id.presentStepTwo_smallImage1);
        smallImage2 = parentView.findViewById(R.id.presentStepTwo_smallImage2);
        smallImage3 = parentView.findViewById(R.id.presentStepTwo_smallImage3);
        smallImage4 = parentView.findViewById(R.id.presentStepTwo_smallImage4);

        oneCategory = parentView.findViewById(R.id.presentStepTwo_oneCategory);
        twoCategory = parentView.findViewById(R.id.presentStepTwo_twoCategory);

        bigImage.setOnClickListener(this);
        smallImage1.setOnClickListener(this);
        smallImage2.setOnClickListener(this);
        smallImage3.setOnClickListener(this);
        smallImage4.setOnClickListener(this);
        oneCategory.setOnClickListener(this);
        twoCategory.setOnClickListener(this);

        // Loaded eagerly so the list is usually ready by the first tap on the first-level field;
        // until the response arrives, that tap reports that there are no categories.
        getFirstCategory();
    }

    @Override
    public void onClick(View v) {
        // Each image view maps to a fixed serial number: 1 for the big main image and 2 to 5 for
        // the small ones. setEditBean uses the same mapping in reverse, and isStepTwoData requires
        // serial 1.
        switch (v.getId()) {
            case R.id.presentStepTwo_bigImage:
                updateImage(1, bigImage);
                break;
            case R.id.presentStepTwo_smallImage1:
                updateImage(2, smallImage1);
                break;
            case R.id.presentStepTwo_smallImage2:
                updateImage(3, smallImage2);
                break;
            case R.id.presentStepTwo_smallImage3:
                updateImage(4, smallImage3);
                break;
            case R.id.presentStepTwo_smallImage4:
                updateImage(5, smallImage4);
                break;
            case R.id.presentStepTwo_oneCategory:
                if (context.isEmpty(firstCategoryList)) {
                    context.toast("暂无商品一级分类");
                    return;
                }
                // Labels are built in list order, so the popup position picked later indexes the
                // matching firstCategoryList entry.
                List<String> firstCategoryStrs = new ArrayList<>();
                for (int i = 0; i < firstCategoryList.size(); i++) {
                    firstCategoryStrs.add(firstCategoryList.get(i).getDptclassName());
                }
                showCategoryPopup(oneCategory, 1, firstCategoryStrs);
                break;
            case R.id.presentStepTwo_twoCategory:
                // The first-level check comes before the list check, so with nothing picked the
                // user is asked to choose a first-level category rather than told that none exist.
                if (context.isEmpty(fisstCategoryID)) {
                    context.toast("请选择商品一级分类");
                    return;
                }
                if (context.isEmpty(secondCategoryList)) {
                    context.toast("暂无商品二级分类");
                    return;
                }
                List<String> secondCategoryStrs = new ArrayList<>();
                for (int i = 0; i < secondCategoryList.size(); i++) {
                    secondCategoryStrs.add(secondCategoryList.get(i).getDptclassName());
                }
                showCategoryPopup(twoCategory, 2, secondCategoryStrs);

                break;
        }
    }


    /**
     * 更新图片
     */
    private void updateImage(final int serialNumber, final ImageView imageView) {
        // The picked image is handed to UpdateImageView with the target view, and the bean changes
        // only when upImage passes a url to its callback.
        OtherUtils.selectSinglePic(context, (media, imagePath) ->
                new UpdateImageView(context)
                        .setPath(imagePath)
                        .setShowImage(imageView)
                        .upImage(url -> addImageList(serialNumber, url)));
    }

    /**
     * Updates the first entry whose serial number matches, otherwise appends a new one. For
     * example, uploading slot 3 a second time replaces that entry's url instead of adding another
     * entry.
     */
    private void addImageList(int serialNumber, String imageUrl) {
        if (context.isEmpty(presentBean.getImageList())) {
            ProductPresentBean.ImageListBean imageListBean = new ProductPresentBean.ImageListBean();
            imageListBean.setImgUrl(imageUrl);
            imageListBean.setSerialNumber(serialNumber);
            presentBean.getImageList().add(imageListBean);
        } else {
            for (int i = 0; i < presentBean.getImageList().size(); i++) {
                if (serialNumber == presentBean.getImageList().get(i).getSerialNumber()) {
                    presentBean.getImageList().get(i).setImgUrl(imageUrl);

                    return;
                }
            }

            ProductPresentBean.ImageListBean imageListBean = new ProductPresentBean.ImageListBean();
            imageListBean.setImgUrl(imageUrl);
            imageListBean.setSerialNumber(serialNumber);
            presentBean.getImageList().add(imageListBean);
        }
    }

    /**
     * 获取一级商品分类
     */
    public void getFirstCategory() {
        // Only categories with status Y are requested, and an empty result keeps the previous list
        // rather than clearing it.
        context.httpUtils.get("/centerCore/baseDptClass/selectProductClassifyFirstByMchId")
                .setParams("status", "Y")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        ProductPresentCategoryBean categoryBean = JsonUtils.parseJson(data, ProductPresentCategoryBean.class);
                        if (context.notEmpty(categoryBean.getResultObject())) {
                            firstCategoryList = categoryBean.getResultObject();
                        }
                    }
                });
    }

    /**
     * 获取二级商品分类
     */
    public void getSecondCategory() {
        // Snapshot of the id this request is for, compared in the callback so that a late response
        // for an earlier first-level choice cannot overwrite the list of the current one.
        final String requestClassId = fisstCategoryID;
        context.httpUtils.get("/centerCore/baseDptClass/selectProductClassifySecondByMchId")
                .setParams("classId", requestClassId)
                .setParams("status", "Y")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // For example, if the user picks category A and then B, A's response
                        // arrives with requestClassId A while fisstCategoryID is B, so it is
                        // dropped.
                        if (!TextUtils.equals(requestClassId, fisstCategoryID)) {
                            return;
                        }
                        ProductPresentCategoryBean categoryBean = JsonUtils.parseJson(data, ProductPresentCategoryBean.class);
                        if (context.notEmpty(categoryBean.getResultObject())) {
                            secondCategoryList = categoryBean.getResultObject();
                        }
                    }
                });
    }

    /**
     * 显示筛选弹框
     */
    private void showCategoryPopup(TextView showView, int choseType, List<String> categorys) {
        // choseType 1 is the first-level field and 2 the second-level field, and position indexes
        // both the label list and the matching category list.
        new SingleChosePopupWindow(context, categorys)
                .initView()
                .show(showView, position -> {
                    showView.setText(categorys.get(position));
                    switch (choseType) {
                        case 1:
                            // Switching the first level clears the second-level text, list and id,
                            // so a child of the old parent cannot stay selected while the new list
                            // loads.
                            twoCategory.setText("");
                            secondCategoryList = new ArrayList<>();
                            proGroupId = "";
                            fisstCategoryID = firstCategoryList.get(position).getId();
                            getSecondCategory();
                            break;
                        case 2:
                            proGroupId = secondCategoryList.get(position).getId();
                            break;
                    }
                });
    }


    /**
     * 校验数据
     */
    public boolean isStepTwoData(boolean isDraft) {
        // Drafts skip every check.
        if (isDraft) {
            return true;
        }

        if (context.isEmpty(presentBean.getImageList())) {
            context.toast("请选择商品主图");
            return false;
        }
        // A non-empty image list is not enough, because one entry must have serial 1, the big main
        // image; uploading only small images fails here.
        boolean isChoseOne = false;
        for (int i = 0; i < presentBean.getImageList().size(); i++) {
            if (presentBean.getImageList().get(i).getSerialNumber() == 1) {
                isChoseOne = true;
                break;
            }
        }
        if (!isChoseOne) {
            context.toast("请选择商品图片主图");
            return false;
        }

        // The category is required only when the activity's isBarCode returns false.
        if (!context.isBarCode() && context.isEmpty(proGroupId)){
            context.toast("请完善商品分类");
            return false;
        }

        return true;
    }

    /**
     * 获取数据
     */
    public ProductPresentBean getStepTwoData() {
        // proGroupId lives in a field, so it is written into the bean here each time the data is
        // taken.
        presentBean.setProGroupId(proGroupId);
        return presentBean;
    }

    /**
     * 提交审核  直接保存的编辑数据
     */
    public void setPresentBean(ProductPresentBean presentBean) {
        // Later uploads and getStepTwoData work on this bean, but the image views and category
        // fields on screen are not refreshed from it.
        this.presentBean = presentBean;
    }

    /**
     * 获取编辑信息
     */
    public void setEditBean(PresentEditBean editBean) {
        if (editBean == null || editBean.getResultObject() == null) {
            return;
        }
        if (context.notEmpty(editBean.getResultObject().getImageList())) {
            for (int i = 0; i < editBean.getResultObject().getImageList().size(); i++) {
                ImageView imageView = null;
                // Serial numbers outside 1 to 5 get no image view, but they are still added to the
                // image list below.
                switch (editBean.getResultObject().getImageList().get(i).getSerialNumber()) {
                    case 1:
                        imageView = bigImage;
                        break;
                    case 2:
                        imageView = smallImage1;
                        break;
                    case 3:
                        imageView = smallImage2;
                        break;
                    case 4:
                        imageView = smallImage3;
                        break;
                    case 5:
                        imageView = smallImage4;
                        break;
                }

                if (imageView != null) {
                    Glide.with(context)
                            .load(AppConfig.qiUrl(editBean.getResultObject().getImageList().get(i).getImgUrl()))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.product_image_empty)
                                    .error(R.drawable.product_image_empty))
                            .into(imageView);
                }

                //加入图片集合
                ProductPresentBean.ImageListBean imageListBean = new ProductPresentBean.ImageListBean();
                imageListBean.setImgUrl(editBean.getResultObject().getImageList().get(i).getImgUrl());
                imageListBean.setSerialNumber(editBean.getResultObject().getImageList().get(i).getSerialNumber());
                // Entries are appended to whatever the bean already holds, because the list is not
                // cleared first.
                presentBean.getImageList().add(imageListBean);
            }
        }

        // Only the second-level id and the two labels are restored, while fisstCategoryID and
        // secondCategoryList stay empty. Tapping the second-level field therefore asks for a
        // first-level choice again.
        if (context.notEmpty(editBean.getResultObject().getCategoryId())) {
            proGroupId = editBean.getResultObject().getCategoryId();

            if (context.notEmpty(editBean.getResultObject().getOneCategory())) {
                oneCategory.setText(editBean.getResultObject().getOneCategory());
            }
            if (context.notEmpty(editBean.getResultObject().getCategoryName())) {
                twoCategory.setText(editBean.getResultObject().getCategoryName());
            }
        }
    }
}
