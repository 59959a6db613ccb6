/*
 * Runs the first step of a product submission form by binding the barcode, name, brand,
 * manufacturer, shelf-life, storage and keyword fields of the given layout. It validates these
 * fields and copies them into a ProductPresentBean. When the brand field has gone 800 ms without
 * an edit, a lookup runs that fills and locks the manufacturer field if the brand is known. The
 * scan button asks for camera permission and starts CaptureActivity for a result, and
 * setScanCodeText writes the scanned code into the form. isStepOneData must run before
 * getStepOneData, because only isStepOneData reads the edit texts into the fields that
 * getStepOneData copies.
 */
package com.dorvazo.cailgou.ui_mg.views;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.ManufactorBean;
import com.dorvazo.cailgou.bean.PresentEditBean;
import com.dorvazo.cailgou.bean.ProductPresentBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.ProductPresentActivity;
import com.dorvazo.cailgou.ui_public.CaptureActivity;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.PermissionUtils;
import com.dorvazo.cailgou.weight.SwitchButton;
import com.hyy.zxing.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductPresentStepOneView implements View.OnClickListener {
    /**
     * Request code used when starting CaptureActivity; Android delivers the scan result to the
     * hosting activity under this code.
     */
    public static int REQUEST_CODE_SCAN_ONE_VIEW = 1001;

    private LayoutInflater inflater;
    private ProductPresentActivity context;
    private View parentView;
    private EditText scanEdit, productNameEdit, productBrandEdit, productManufactorEdit,
            guaranteePeriodEdit, storageEdit, keyWordEdit;
    private TextView scanBtn, switchText;
    private SwitchButton switchBtn;

    /**
     * Values read from the form by isStepOneData. proBrandId comes instead from the brand lookup
     * or from edit data. isStandardProduct is Y unless the switch is checked, which makes it N.
     */
    private String proName = "", proBrandName = "", proBrandId = "", proManufacturersName = "",
            roKeyword = "", guaranteePeriod = "", storage = "", isStandardProduct = "Y";
    /**
     * Target of getStepOneData, which can be replaced through setPresentBean. Each call overwrites
     * the fields it sets and leaves the bean's other fields as they are.
     */
    private ProductPresentBean presentBean = new ProductPresentBean();

    /**
     * Created on the thread that builds this view and used to delay the brand lookup. runnable
     * holds the pending lookup so that the next edit can cancel it.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    public ProductPresentStepOneView(ProductPresentActivity context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        inflater = LayoutInflater.from(context);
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
            @Override  //输入之前
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override   //输入期间
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override  //输入之后
            public void afterTextChanged(final Editable s) {
                // Cancels the lookup queued by the previous edit. Example: typing "Ap" and then
                // "App" within 800 ms sends a single request, for "App".
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    LogUtils.e("handler删除监听倒计时");
                }
                // Look up the manufacturer once the brand input has been idle for 800 ms
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // s is the field's live Editable, so this reads the text present when the
                        // delay ends. An empty field sends no request.
                        if (context.notEmpty(s.toString())) {
                            getManufactor(s.toString());
                        }
                    }
                };

                LogUtils.e("正常输入：" + s.toString());
                handler.postDelayed(runnable, 800);
            }
        });
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isStandardProduct = "N";
                } else {
                    isStandardProduct = "Y";
                }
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
                // Tapping the label toggles the switch, which also runs the switch's change
                // listener.
                switchBtn.setChecked(!switchBtn.isChecked());
                break;
        }
    }

    private void getManufactor(String brandName) {
        context.httpUtils.get("/centerCore/productMain/brandHintManufacturers")
                .setParams("brandName", brandName)
                .showLoading(false)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        // Ignores a response for a brand that is no longer in the field, so a slow
                        // reply to older text cannot overwrite the manufacturer. The comparison
                        // uses the untrimmed text.
                        if (!brandName.equals(productBrandEdit.getText().toString())) return;
                        ManufactorBean manufactorBean = JsonUtils.parseJson(data, ManufactorBean.class);
                        // If the brand is known, this takes the first match's id and manufacturer
                        // name and disables the field in color_b3. Otherwise it clears the id and
                        // re-enables the field in color_1f, keeping whatever manufacturer text is
                        // already there.
                        if (context.notEmpty(manufactorBean.getResultObject())) {
                            proBrandId = manufactorBean.getResultObject().get(0).getId();
                            productManufactorEdit.setText(manufactorBean.getResultObject().get(0).getManufacturerName());
                            productManufactorEdit.setTextColor(ContextCompat.getColor(context,R.color.color_b3));
                            productManufactorEdit.setEnabled(false);
                        } else {
                            proBrandId = "";
                            productManufactorEdit.setTextColor(ContextCompat.getColor(context,R.color.color_1f));
                            productManufactorEdit.setEnabled(true);
                        }
                    }
                });
    }

    public void setScanCodeText(String scanCode) {
        scanEdit.setText(scanCode);
    }

    /**
     * The loading dialog covers the permission request and is dismissed on all three outcomes.
     * Only agree starts the scanner, passing request_present under KEY_REQUEST_TYPE.
     */
    private void goCapture() {
        context.loadingDialog.show();
        new PermissionUtils(context)
                .showSinglePermission("访问相机", android.Manifest.permission.CAMERA, new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void finish() {
                        context.loadingDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        context.loadingDialog.dismiss();
                        context.toast("请授予扫码必要的权限");
                    }

                    @Override
                    public void agree() {
                        context.loadingDialog.dismiss();
                        Intent intent = new Intent(context, CaptureActivity.class);
                        intent.putExtra("KEY_REQUEST_TYPE", "request_present");
                        context.startActivityForResult(intent, REQUEST_CODE_SCAN_ONE_VIEW);
                    }
                });
    }

    /**
     * Reads and trims every field into the member strings, then validates them. A product name is
     * required in every case. A draft stops after the name check, while a full submit also needs a
     * brand and a manufacturer. Example: name "Milk" with an empty brand returns true for a draft,
     * and returns false with a toast otherwise.
     */
    public boolean isStepOneData(boolean isDraft) {
        proName = productNameEdit.getText().toString().trim();
        proBrandName = productBrandEdit.getText().toString().trim();
        proManufacturersName = productManufactorEdit.getText().toString().trim();
        guaranteePeriod = guaranteePeriodEdit.getText().toString().trim();
        storage = storageEdit.getText().toString().trim();
        roKeyword = keyWordEdit.getText().toString().trim();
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

    /**
     * Copies the values last read by isStepOneData, not the current text. The attribute list is
     * rebuilt on every call as two entries in fixed order, shelf life (保质期) then storage (储存方式),
     * even when their values are empty.
     */
    public ProductPresentBean getStepOneData() {
        presentBean.setProName(proName);
        presentBean.setProBrandName(proBrandName);
        presentBean.setProBrandId(proBrandId);
        presentBean.setProManufacturersName(proManufacturersName);
        presentBean.setProKeyword(roKeyword);
        // A new list on each call, so calling this twice does not duplicate the two attributes.
        presentBean.setProAttributeList(new ArrayList<ProductPresentBean.ProAttributeListBean>());
        ProductPresentBean.ProAttributeListBean guaranteePeriodBean = new ProductPresentBean.ProAttributeListBean();
        guaranteePeriodBean.setAttributeName("保质期");
        guaranteePeriodBean.setAttributeValue(guaranteePeriod);
        presentBean.getProAttributeList().add(guaranteePeriodBean);
        ProductPresentBean.ProAttributeListBean storageBean = new ProductPresentBean.ProAttributeListBean();
        storageBean.setAttributeName("储存方式");
        storageBean.setAttributeValue(storage);
        presentBean.getProAttributeList().add(storageBean);
        presentBean.setIsStandardProduct(isStandardProduct);
        return presentBean;
    }

    public void setPresentBean(ProductPresentBean presentBean) {
        this.presentBean = presentBean;
    }

    /**
     * Fills the form from saved data, setting each field only when the saved value is non-empty,
     * so blank values leave the current text. Setting the brand text fires the brand watcher.
     * After 800 ms that watcher looks up the manufacturer, which can replace proBrandId and lock
     * the manufacturer field.
     */
    public void setEditBean(PresentEditBean editBean) {
        if (editBean == null || editBean.getResultObject() == null) return;
        if (context.notEmpty(editBean.getResultObject().getProName())) {
            productNameEdit.setText(editBean.getResultObject().getProName());
        }
        if (context.notEmpty(editBean.getResultObject().getProBrandName())) {
            productBrandEdit.setText(editBean.getResultObject().getProBrandName());
        }
        if (context.notEmpty(editBean.getResultObject().getProBrandId())) {
            proBrandId = editBean.getResultObject().getProBrandId();
        }
        if (context.notEmpty(editBean.getResultObject().getProManufacturersName())) {
            productManufactorEdit.setText(editBean.getResultObject().getProManufacturersName());
        }
        if (context.notEmpty(editBean.getResultObject().getProKeyword())) {
            keyWordEdit.setText(editBean.getResultObject().getProKeyword());
        }
        // Only N checks the switch. Any other value leaves the switch in its current state.
        if (context.notEmpty(editBean.getResultObject().getIsStandardProduct())) {
            if (editBean.getResultObject().getIsStandardProduct().equals("N")) {
                switchBtn.setChecked(true);
            }
        }
        // Attributes are read by position, matching the order getStepOneData writes them: index 0
        // is shelf life and index 1, when present, is storage.
        List<PresentEditBean.ResultObjectBean.ProAttributeListBean> attributeList = editBean.getResultObject().getProAttributeList();
        if (context.notEmpty(attributeList)) {
            guaranteePeriodEdit.setText(editBean.getResultObject().getProAttributeList().get(0).getAttributeValue());
            if (attributeList.size() > 1) {
                storageEdit.setText(editBean.getResultObject().getProAttributeList().get(1).getAttributeValue());
            }
        }
    }
}
