/*
 * Drives the second page of the product form: five image slots and a two-level category choice,
 * all bound to views inside a parent view owned by ProductPresentActivity. Building the object
 * requests the first-level categories. Picking one clears any second-level choice and requests the
 * second-level list for that id, and picking a second-level entry sets proGroupId. Tapping a slot
 * lets the user pick a picture, uploads it and records the returned URL in presentBean's image
 * list under the slot's serial number, where 1 is the main image. isStepTwoData validates,
 * getStepTwoData adds the category id to the bean, and setEditBean restores images and category
 * names.
 */
package com.dorvazo.cailgou.ui_mg;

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
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.views.UpdateImageView;
import com.dorvazo.cailgou.weight.SingleChosePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProductPresentStepTwoView implements View.OnClickListener {
    private LayoutInflater inflater;
    private ProductPresentActivity context;
    private View parentView;
    private ImageView bigImage;
    private ImageView smallImage1;
    private ImageView smallImage2;
    private ImageView smallImage3;
    private ImageView smallImage4;
    private TextView oneCategory;
    private TextView twoCategory;

    /**
     * Both lists are replaced, never changed in place, by the request callbacks. Their order
     * matches the names shown in the popup, so a popup position indexes them directly.
     */
    private List<ProductPresentCategoryBean.ResultObjectBean> firstCategoryList = new ArrayList<>();
    private List<ProductPresentCategoryBean.ResultObjectBean> secondCategoryList = new ArrayList<>();
    /**
     * Id of the chosen first-level category. The second-level picker refuses to open while it is
     * empty.
     */
    private String firstCategoryId = "";
    /**
     * Id of the chosen second-level category, or the category id restored by setEditBean.
     * getStepTwoData sends it as proGroupId.
     */
    private String proGroupId = "";
    private ProductPresentBean presentBean = new ProductPresentBean();

    public ProductPresentStepTwoView(ProductPresentActivity context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        this.inflater = LayoutInflater.from(context);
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

        // The request starts during construction. Until its reply arrives the list is empty, and
        // tapping the first-level field only shows a toast.
        getFirstCategory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.presentStepTwo_bigImage:
                // Slots map to serial numbers: the big image is 1 and the four small images are 2
                // to 5.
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

            case R.id.presentStepTwo_oneCategory://选择一级分类

                // The list is still empty if the request has not answered yet or returned no
                // categories.
                if (context.isEmpty(firstCategoryList)) {
                    context.toast("暂无商品一级分类");
                    return;
                }

                List<String> firstCategoryStrs = new ArrayList<>();
                for (int i = 0; i < firstCategoryList.size(); i++) {
                    firstCategoryStrs.add(firstCategoryList.get(i).getDptclassName());
                }
                showCategoryPopup(oneCategory, 1, firstCategoryStrs);
                break;

            case R.id.presentStepTwo_twoCategory:
                // The first-level check comes first, so with nothing chosen the user is asked to
                // pick a first-level category rather than told the list is empty.
                if (context.isEmpty(firstCategoryId)) {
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

    private void updateImage(int serialNumber, ImageView imageView) {
        // Two callbacks run in turn: first a local picture path, then the URL handed back by the
        // upload. Only that URL is stored, together with the slot's serial number.
        OtherUtils.selectSinglePic(context, path -> {
            new UpdateImageView(context)
                    .setPath(path)//图片路径
                    .setShowImage(imageView)//图片资源
                    .upImage((url) -> {
                        addImageList(serialNumber, url);
                    });
        });
    }

    /**
     * Stores one entry per serial number. For example, uploading to slot 2 twice adds {2, url1}
     * and then replaces url1 with url2, so the list still has one entry for slot 2.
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

    /*
        下面的接口，向服务器请求分类等数据
     */
    public void getFirstCategory() {
        context.httpUtils.get("/centerCore/baseDptClass/selectProductClassifyFirstByMchId")
                .setParams("status", "Y")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        ProductPresentCategoryBean categoryBean = JsonUtils.parseJson(data, ProductPresentCategoryBean.class);
                        // An empty result keeps the previous list rather than clearing it.
                        if (context.notEmpty(categoryBean.getResultObject())) {
                            firstCategoryList = categoryBean.getResultObject();
                        }
                    }
                });
    }

    public void getSecondCategory() {
        // The chosen id is captured now and compared with the current id when the reply arrives.
        // For example, if A and then B are picked quickly, A's late reply is dropped and cannot
        // fill B's list.
        final String requestClassId = firstCategoryId;
        context.httpUtils.get("/centerCore/baseDptClass/selectProductClassifySecondByMchId")
                .setParams("classId", requestClassId)
                .setParams("status", "Y")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // A reply for a first category that is no longer selected is ignored.
                        if (!TextUtils.equals(requestClassId, firstCategoryId)) return;
                        ProductPresentCategoryBean categoryBean = JsonUtils.parseJson(data, ProductPresentCategoryBean.class);
                        // An empty result leaves the list that was reset when the first-level
                        // category was chosen, so the picker reports that there are no
                        // second-level categories.
                        if (context.notEmpty(categoryBean.getResultObject())) {
                            secondCategoryList = categoryBean.getResultObject();
                        }
                    }
                });
    }

    //选择分类popup
    private void showCategoryPopup(TextView showView, int choseType, List<String> categorys) {

        // The chosen position is used both for the name list and for the category list behind it,
        // since both were built in the same order.
        new SingleChosePopupWindow(context, categorys).initView().show(showView, position -> {
            showView.setText(categorys.get(position));

            switch (choseType) {
                case 1: //一级分类
                    // Changing the first-level category clears the second-level text, list and id,
                    // so an old second-level choice cannot stay under the new parent.
                    twoCategory.setText("");
                    secondCategoryList = new ArrayList<>();
                    proGroupId = "";
                    // firstCategoryId must be set before getSecondCategory, which reads it as the
                    // request parameter.
                    firstCategoryId = firstCategoryList.get(position).getId();
                    getSecondCategory();
                    break;

                case 2: //二级分类
                    proGroupId = secondCategoryList.get(position).getId();
                    break;

            }
        });
    }

    /**
     * A draft skips every check. Otherwise an image with serial 1 must exist, and a category must
     * be chosen unless the activity's isBarCode() returns true.
     */
    public boolean isStepTwoData(boolean isDraft) {
        if (isDraft) return true;

        if (context.isEmpty(presentBean.getImageList())) {
            context.toast("请选择商品主图");
            return false;
        }

        boolean isChoseOne = false;
        for (int i = 0; i < presentBean.getImageList().size(); i++) {
            // Having some image is not enough: the list must hold serial 1, the big image. Images
            // only in slots 2 to 5 fail the next check.
            if (presentBean.getImageList().get(i).getSerialNumber() == 1) {
                isChoseOne = true;
                break;
            }
        }

        if (!isChoseOne) {
            context.toast("请选择商品图片主图");
            return false;
        }

        if (!context.isBarCode() && context.isEmpty(proGroupId)) {
            context.toast("请完善商品分类");
            return false;
        }
        return true;
    }

    /**
     * Only proGroupId is written here. The image list is already in the bean, filled by
     * addImageList or setEditBean.
     */
    public ProductPresentBean getStepTwoData() {
        presentBean.setProGroupId(proGroupId);
        return presentBean;
    }

    /**
     * Swapping the bean drops the link to images recorded in the previous bean; later uploads go
     * into the new one.
     */
    public void setPresentBean(@NotNull ProductPresentBean presentBean) {
        this.presentBean = presentBean;
    }

    //编辑状态
    public void setEditBean(@Nullable PresentEditBean editBean) {
        if (editBean == null || editBean.getResultObject() == null) return;

        //图片
        if (context.notEmpty(editBean.getResultObject().getImageList())) {
            // Each restored image is shown in the slot for its serial number and appended straight
            // to the bean's list, not through addImageList. A serial outside 1 to 5 is stored but
            // shown nowhere.
            for (int i = 0; i < editBean.getResultObject().getImageList().size(); i++) {
                ImageView imageView = null;
                int serialNumber = editBean.getResultObject().getImageList().get(i).getSerialNumber();
                switch (serialNumber) {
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
                    // The display URL is built by passing the stored value through
                    // AppConfig.qiUrl, while the raw stored value is what goes into the bean.
                    Glide.with(context).load(AppConfig.qiUrl(editBean.getResultObject().getImageList().get(i).getImgUrl()))
                            .apply(new RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty)).into(imageView);
                }
                ProductPresentBean.ImageListBean imageListBean = new ProductPresentBean.ImageListBean();
                imageListBean.setImgUrl(editBean.getResultObject().getImageList().get(i).getImgUrl());
                imageListBean.setSerialNumber(editBean.getResultObject().getImageList().get(i).getSerialNumber());
                presentBean.getImageList().add(imageListBean);
            }
        }

        // Only the second-level id and both labels are restored. firstCategoryId stays empty, so
        // opening the second-level picker asks for a first-level category until one is chosen
        // again.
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
