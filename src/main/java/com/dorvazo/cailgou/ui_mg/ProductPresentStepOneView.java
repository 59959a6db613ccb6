/*
 * Drives the first page of a product submission form: it looks up the text, switch and scan views
 * inside a parent view owned by ProductPresentActivity and reads them into string fields. Typing a
 * brand schedules a delayed server lookup that, on a match, fills in and locks the manufacturer
 * field and records a brand id. Callers must run isStepOneData before getStepOneData, because the
 * first copies the trimmed view text into the fields and the second only writes those fields into
 * the shared ProductPresentBean. setEditBean fills the views from an existing product so it can be
 * edited.
 */
package com.dorvazo.cailgou.ui_mg;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.ManufactorBean;
import com.dorvazo.cailgou.bean.PresentEditBean;
import com.dorvazo.cailgou.bean.ProductPresentBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_public.CaptureActivity;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.weight.SwitchButton;
import com.hyy.zxing.util.LogUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles clicks for the scan button and the switch label. It holds per-form state, so one
 * instance belongs to one parent view.
 */
public class ProductPresentStepOneView implements View.OnClickListener {
    private LayoutInflater inflater;
    private ProductPresentActivity context;
    private View parentView;
    private EditText scanEdit;
    private TextView scanBtn;
    private EditText productNameEdit;
    private EditText productBrandEdit;
    private EditText productManufactorEdit;
    private EditText guaranteePeriodEdit;//保质期
    private EditText storageEdit;//储藏方式
    private EditText keyWordEdit;
    private SwitchButton switchBtn;
    private TextView switchText;

    public static int REQUEST_CODE_SCAN_ONE_VIEW = 1001;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * delayed lookups run back on that thread and can touch views.
     */
    private Handler handler = new Handler();
    /**
     * Holds the one pending brand lookup, so the next edit can cancel it before scheduling its
     * own.
     */
    private Runnable runnable;

    private String proName = "";
    private String proBrandName = "";
    private String proBrandId = "";
    private String proManufacturersName = "";
    private String keyword = "";
    private String guaranteePeriod = "";
    private String storage = "";
    private String isStandardProduct = "Y"; //非标品  N 标品 Y
    /**
     * Starts as a private bean, but setPresentBean can swap in a bean shared with other steps;
     * getStepOneData writes into whichever bean is current.
     */
    private ProductPresentBean presentBean = new ProductPresentBean();

    public ProductPresentStepOneView(ProductPresentActivity context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        this.inflater = LayoutInflater.from(context);
        // initView needs parentView to already contain the presentStepOne ids, or findViewById
        // returns null and setting the listeners fails.
        initView();
    }

    private void initView() {
        scanEdit = parentView.findViewById(R.id.presentStepOne_scanEdit);
        scanBtn = parentView.findViewById(R.id.presentStepOne_scanBtn);
        productNameEdit = parentView.findViewById(R.id.presentStepOne_productName);
        productBrandEdit = parentView.findViewById(R.id.presentStepOne_productBrand);
        productManufactorEdit = parentView.findViewById(R.id.presentStepOne_productManufactor);
        guaranteePeriodEdit = parentView.findViewById(R.id.presentStepOne_guaranteePeriod);
        storageEdit = parentView.findViewById(R.id.presentStepOne_storage);
        keyWordEdit = parentView.findViewById(R.id.presentStepOne_keyWord);
        switchBtn = parentView.findViewById(R.id.presentStepOne_switchBtn);
        switchText = parentView.findViewById(R.id.presentStepOne_switchText);

        scanBtn.setOnClickListener(this);
        switchText.setOnClickListener(this);
        productBrandEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //内容发生改变时
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //内容输入完成时
            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit cancels the previous pending lookup and posts a new one 800
                // ms later. Typing "abc" quickly therefore sends one request, for "abc", not
                // three.
                if (runnable != null){
                    handler.removeCallbacks(runnable);
                    LogUtils.e("handler删除监听倒计时");
                }
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the field sends no request, so the manufacturer field and
                        // proBrandId keep whatever the last lookup left.
                        if (context.notEmpty(s.toString())) {
                            getManufactor(s.toString());
                        }
                    }
                };
                LogUtils.e("正常输入："+s.toString());
                handler.postDelayed(runnable, 800);
            }
        });

        // Switch on stores "N" and switch off stores "Y"; getStepOneData sends this value as
        // isStandardProduct.
        switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                isStandardProduct = "N";
            }else {
                isStandardProduct = "Y";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.presentStepOne_scanBtn:
                goCapture();
                break;
            case R.id.presentStepOne_switchText:
                // Tapping the label flips the switch, which runs the checked-change listener above
                // and so updates isStandardProduct.
                switchBtn.setChecked(!switchBtn.isChecked());
                break;
        }
    }

    //根据品牌获取厂家
    private void getManufactor(String brandName) {
        // No loading indicator is shown, so typing is not interrupted while the lookup runs.
        context.httpUtils.get("/centerCore/productMain/brandHintManufacturers")
                .setParams("brandName",brandName)
                .showLoading(false)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // A slow reply for an older brand is dropped. For example, if the field
                        // now reads "abcd" but the reply is for "abc", nothing changes. The
                        // comparison uses untrimmed text.
                        if (!brandName.equals(productBrandEdit.getText().toString())) return;
                        ManufactorBean manufactorBean = JsonUtils.parseJson(data,ManufactorBean.class);
                        // Only the first returned manufacturer is used. Its id becomes proBrandId
                        // and the manufacturer field is greyed and disabled. With no result the id
                        // is cleared and the field is made editable again, but its text is left as
                        // it was.
                        if (context.notEmpty(manufactorBean.getResultObject())){
                            proBrandId = manufactorBean.getResultObject().get(0).getId();
                            productManufactorEdit.setText(manufactorBean.getResultObject().get(0).getManufacturerName());
                            productManufactorEdit.setTextColor(ContextCompat.getColor(context, R.color.color_b3));
                            productManufactorEdit.setEnabled(false);
                        }else {
                            proBrandId = "";
                            productManufactorEdit.setTextColor(ContextCompat.getColor(context, R.color.color_1f));
                            productManufactorEdit.setEnabled(true);
                        }
                    }
                });
    }

    public void setScanCodeText(String scanCode) {
        scanEdit.setText(scanCode);

    }

    private void goCapture() {
        // The dialog covers the permission prompt and is dismissed on both the granted and denied
        // paths.
        context.loadingDialog.show();
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        context.loadingDialog.dismiss();
                        Intent intent = new Intent(context, CaptureActivity.class);
                        // CaptureActivity is opened with startActivity, so this class gets no
                        // result callback from it. setScanCodeText is how a code is put into the
                        // scan field.
                        intent.putExtra("KEY_REQUEST_TYPE", "request_present");
                        context.startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        context.loadingDialog.dismiss();
                        context.toast("请授予扫码必要的权限");
                    }
                }).start();
    }

    /**
     * Reads and trims every field first, even when validation then fails. A draft only needs a
     * name. A full submission also needs a brand and a manufacturer. Shelf life, storage and
     * keyword are never required. For example, name "Tea" with an empty brand returns true for a
     * draft, but shows a toast and returns false otherwise.
     */
    public boolean isStepOneData(boolean isDraft) {
        proName = productNameEdit.getText().toString().trim();
        proBrandName = productBrandEdit.getText().toString().trim();
        proManufacturersName = productManufactorEdit.getText().toString().trim();
        guaranteePeriod = guaranteePeriodEdit.getText().toString().trim();
        storage = storageEdit.getText().toString().trim();
        keyword = keyWordEdit.getText().toString().trim();

        if (context.isEmpty(proName)) {
            context.toast("请填写商品名称");
            return false;
        }
        if (isDraft) return true;

        if (context.isEmpty(proBrandName)) {
            context.toast("请填写商品品牌");
            return false;
        }

        if (context.isEmpty(proManufacturersName)) {
            context.toast("请填写商品厂家");
            return false;
        }
        return true;
    }

    public ProductPresentBean getStepOneData() {
        presentBean.setProName(proName);
        presentBean.setProBrandName(proBrandName);
        presentBean.setProBrandId(proBrandId);
        presentBean.setProManufacturersName(proManufacturersName);
        presentBean.setProKeyword(keyword);

        // A fresh attribute list is built on each call, so calling this twice does not duplicate
        // entries. Shelf life goes to index 0 and storage to index 1, the same positions
        // setEditBean reads back.
        presentBean.setProAttributeList(new ArrayList<ProductPresentBean.ProAttributeListBean>());

        ProductPresentBean.ProAttributeListBean attributeListBean = new ProductPresentBean.ProAttributeListBean();
        attributeListBean.setAttributeName("保质期");
        attributeListBean.setAttributeValue(guaranteePeriod);
        presentBean.getProAttributeList().add(attributeListBean);

        ProductPresentBean.ProAttributeListBean attributeListBean2 = new ProductPresentBean.ProAttributeListBean();
        attributeListBean2.setAttributeName("储存方式");
        attributeListBean2.setAttributeValue(storage);
        presentBean.getProAttributeList().add(attributeListBean2);

        presentBean.setIsStandardProduct(isStandardProduct);
        return presentBean;
    }

    /**
     * Replaces the bean that later getStepOneData calls fill. Values already written into the old
     * bean stay there.
     */
    public void setPresentBean(@NotNull ProductPresentBean presentBean) {
        this.presentBean = presentBean;
    }

    //编辑状态
    public void setEditBean(@Nullable PresentEditBean editBean) {
        // A null bean or a null resultObject leaves every view untouched.
        if (editBean == null || editBean.getResultObject() == null) return;
        if (context.notEmpty(editBean.getResultObject().getProName())){
            productNameEdit.setText(editBean.getResultObject().getProName());
        }
        if (context.notEmpty(editBean.getResultObject().getProBrandName())){
            // Setting the brand text fires the TextWatcher, so about 800 ms later a lookup may
            // overwrite the proBrandId and manufacturer text restored below.
            productBrandEdit.setText(editBean.getResultObject().getProBrandName());
        }
        if (context.notEmpty(editBean.getResultObject().getProBrandId())){
            proBrandId = editBean.getResultObject().getProBrandId();
        }
        if (context.notEmpty(editBean.getResultObject().getProManufacturersName())){
            productManufactorEdit.setText(editBean.getResultObject().getProManufacturersName());
        }
        if (context.notEmpty(editBean.getResultObject().getProKeyword())){
            keyWordEdit.setText(editBean.getResultObject().getProKeyword());
        }

        // Attributes are matched by position, not by name: index 0 fills shelf life and index 1
        // fills storage. A one-item list leaves storage unchanged.
        List<PresentEditBean.ResultObjectBean.ProAttributeListBean> attributeList = editBean.getResultObject().getProAttributeList();
        if (context.notEmpty(attributeList)){
            guaranteePeriodEdit.setText(editBean.getResultObject().getProAttributeList().get(0).getAttributeValue());
            if (attributeList.size() > 1){
                storageEdit.setText(editBean.getResultObject().getProAttributeList().get(1).getAttributeValue());
            }
        }
    }
}
