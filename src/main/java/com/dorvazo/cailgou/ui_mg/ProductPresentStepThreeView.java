/*
 * Drives the third step of a product entry form, where the user lists specifications, each with a
 * name, merchant code, image, smallest unit with barcode, and extra units with a ratio and
 * barcode. The outer class owns specList, which the spec adapter renders; each spec row builds a
 * nested unit adapter over that spec's own unit list, and dialogs and focus-bound text watchers
 * write edits straight back into those beans. Unit choices come from a list fetched once at
 * construction, and a scan is started with the parent and child positions that setScanCode later
 * uses to place the scanned code. Before submitting, the host calls isStepThreeData to validate
 * and getStepThreeData to flatten the specs into the shared ProductPresentBean.
 */
package com.dorvazo.cailgou.ui_mg;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.PresentEditBean;
import com.dorvazo.cailgou.bean.ProductPresentBean;
import com.dorvazo.cailgou.bean.ProductPresentSpecBean;
import com.dorvazo.cailgou.bean.UnitBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_public.CaptureActivity;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.views.UpdateImageView;
import com.dorvazo.cailgou.weight.dialog.DialogPresentUnit;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProductPresentStepThreeView implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult in goCapture, so a scan result for this step
     * can be told apart from other activity results.
     */
    public static int REQUEST_CODE_SCAN_THREE_VIEW = 1003;

    /**
     * Host activity; besides being the Context, it supplies httpUtils, loadingDialog, toast and
     * the isEmpty/notEmpty checks used all through this class.
     */
    private ProductPresentActivity context;

    private View parentView;
    private LayoutInflater inflater;

    private RecyclerView recyclerView;
    private TextView addBtn;

    private PresentThreeSpecAdapter specAdapter;

    /**
     * One entry per specification row, shared by reference with the spec adapter. initView seeds
     * one blank entry, and the first row never shows a delete button, so the form keeps at least
     * one spec.
     */
    private List<ProductPresentSpecBean> specList = new ArrayList<>();

    /**
     * Filled asynchronously by getUnitData; while it is still empty, both unit pickers toast
     * instead of opening the dialog.
     */
    private List<UnitBean.ResultObjectBean> unitList = new ArrayList<>();

    /**
     * Aggregate bean for the whole form; starts as a fresh instance so getStepThreeData works even
     * if setPresentBean is never called.
     */
    private ProductPresentBean presentBean = new ProductPresentBean();

    /**
     * When true, setEditBean only re-renders and does not rebuild specList from server data, so
     * edits already made in this step are kept.
     */
    public boolean isEdit = false;

    /**
     * parentView must already contain the recycler and add button ids, because initView looks them
     * up immediately.
     */
    public ProductPresentStepThreeView(ProductPresentActivity context, View parentView) {
        this.context = context;
        this.parentView = parentView;

        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Order matters: the unit request is fired first (it completes later), then one blank spec is
     * seeded so the list shows a row, then the adapter is attached to that list.
     */
    private void initView() {
        recyclerView = parentView.findViewById(R.id.presentStepThree_recycler);
        addBtn = parentView.findViewById(R.id.presentStepThree_addBtn);
        addBtn.setOnClickListener(this);

        getUnitData();

        specList.add(getNewSpecBean());

        setViewAdapter();
    }

    /**
     * 获取计量单位
     */
    public void getUnitData() {
        // Only onSucceed is handled, so if the request fails unitList stays as it was, empty on
        // first load.
        context.httpUtils.get("/centerCore/proUnit/selectAll").execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                UnitBean unitBean = JsonUtils.parseJson(data, UnitBean.class);
                // The list is replaced only when the response holds at least one unit; an empty
                // result keeps the previous list.
                if (context.notEmpty(unitBean.getResultObject())) {
                    unitList = unitBean.getResultObject();
                }
            }
        });
    }

    /**
     * Gives the unit list a non-null ArrayList, because validation, flattening and the add-unit
     * button call size() and add() on it without a null check.
     */
    private ProductPresentSpecBean getNewSpecBean() {
        ProductPresentSpecBean specBean = new ProductPresentSpecBean();
        specBean.setUnitList(new ArrayList<ProductPresentSpecBean.ProductUnitBean>());
        return specBean;
    }

    /**
     * Stores the bean built by earlier steps; getStepThreeData writes into this same object and
     * returns it.
     */
    public void setPresentBean(@NotNull ProductPresentBean presentBean) {
        this.presentBean = presentBean;
    }

    /**
     * Converts server detail data into specList rows. Example: a spec whose units are piece
     * (isMinUnit "Y") and box (isMinUnit "N", ratio 12) becomes one row with piece in the
     * smallest-unit fields and a single box entry with ratio 12 in unitList.
     */
    public void setEditBean(@Nullable PresentEditBean editBean) {

        // In edit mode the rows already hold the user's changes, so they are only redrawn, not
        // overwritten.
        if (isEdit) {
            setViewAdapter();
            return;
        }

        // A null bean or result leaves specList unchanged, so the blank starter row stays.
        if (editBean == null || editBean.getResultObject() == null) return;

        // Only when the server returns at least one specification is the current list replaced;
        // otherwise existing rows are kept.
        if (context.notEmpty(editBean.getResultObject().getProductDetailSpecifications())) {
            // A new list is assigned rather than clearing the old one; the adapter still holds the
            // old reference until setViewAdapter passes the new list to setList.
            specList = new ArrayList<>();
            List<PresentEditBean.ResultObjectBean.ProductDetailSpecificationsBean> editSpecList =
                    editBean.getResultObject().getProductDetailSpecifications();
            for (int i = 0; i < editSpecList.size(); i++) {
                ProductPresentSpecBean specBean = new ProductPresentSpecBean();
                specBean.setSpecName(editSpecList.get(i).getSpecification());
                specBean.setSpecUrl(editSpecList.get(i).getSpecificationImage());
                for (int j = 0; j < editSpecList.get(i).getProDetailUnits().size(); j++) {
                    PresentEditBean.ResultObjectBean.ProductDetailSpecificationsBean.ProDetailUnitsBean editUnitBean =
                            editSpecList.get(i).getProDetailUnits().get(j);
                    // "Y" marks the smallest unit; if more than one unit carries it, the last one
                    // wins because the small-unit fields are simply overwritten.
                    if (editUnitBean.getIsMinUnit().equals("Y")) {
                        specBean.setSmallUnitCode(editUnitBean.getBarCode());
                        specBean.setSmallUnitName(editUnitBean.getUnitName());
                        specBean.setSmallUnitID(editUnitBean.getUnitId());
                    } else {
                        ProductPresentSpecBean.ProductUnitBean unitBean =
                                new ProductPresentSpecBean.ProductUnitBean();
                        unitBean.setBarCode(editUnitBean.getBarCode());
                        unitBean.setRatio(editUnitBean.getRatio());
                        unitBean.setUnitName(editUnitBean.getUnitName());
                        unitBean.setUnitId(editUnitBean.getUnitId());
                        unitBean.setIsMinUnit(editUnitBean.getIsMinUnit());
                        specBean.getUnitList().add(unitBean);
                    }
                }
                specList.add(specBean);
            }
            // Needed because the adapter does not see the new specList otherwise.
            setViewAdapter();
        }
    }

    /**
     * 第三步 数据判断
     *
     * @param isDraft 判断是否保存草稿
     */
    public boolean isStepThreeData(boolean isDraft) {
        // Drafts skip every check. Otherwise each spec is checked in order: name, smallest unit
        // id, then each extra unit's id and ratio; the first gap toasts a message and returns
        // false. Example: spec 1 complete, spec 2 missing a ratio on its second unit gives the
        // ratio message. Barcodes, merchant code and image are never checked, and ratio is only
        // checked for being non-empty.
        if (isDraft) {
            return true;
        }
        for (int i = 0; i < specList.size(); i++) {
            if (context.isEmpty(specList.get(i).getSpecName())) {
                context.toast("请完善规格名称");
                return false;
            }
            if (context.isEmpty(specList.get(i).getSmallUnitID())) {
                context.toast("请完善最小计量单位");
                return false;
            }
            for (int j = 0; j < specList.get(i).getUnitList().size(); j++) {
                if (context.isEmpty(specList.get(i).getUnitList().get(j).getUnitId())) {
                    context.toast("请完善计量单位");
                    return false;
                } else if (context.isEmpty(specList.get(i).getUnitList().get(j).getRatio())) {
                    context.toast("请完善组装比例");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取 第三步 所有数据，合并
     */
    public ProductPresentBean getStepThreeData() {
        // A fresh list on each call so repeated calls do not append the same specs twice.
        presentBean.setNewProSpecificationAOS(new ArrayList<ProductPresentBean.NewProSpecificationAOSBean>());
        for (int i = 0; i < specList.size(); i++) {
            ProductPresentBean.NewProSpecificationAOSBean specBean = new ProductPresentBean.NewProSpecificationAOSBean();
            specBean.setSpecification(specList.get(i).getSpecName());
            specBean.setSpecificationImage(specList.get(i).getSpecUrl());
            // The merchant code is set only when the user entered one; otherwise the field on the
            // output bean is left unset.
            if (context.notEmpty(specList.get(i).getProCoding())) {
                specBean.setProCoding(specList.get(i).getProCoding());
            }

            // The smallest unit is always added first, with isMinUnit "Y" and ratio "1". Example:
            // spec "500ml" with smallest unit bottle and an extra box of ratio 24 yields two
            // entries, bottle Y 1 then box N 24.
            ProductPresentBean.NewProSpecificationAOSBean.NewProSpecificationUnitAOSBean smallUnitBean =
                    new ProductPresentBean.NewProSpecificationAOSBean.NewProSpecificationUnitAOSBean();
            smallUnitBean.setIsMinUnit("Y");
            smallUnitBean.setRatio("1");
            smallUnitBean.setUnitId(specList.get(i).getSmallUnitID());
            smallUnitBean.setUnitName(specList.get(i).getSmallUnitName());
            smallUnitBean.setBarCode(specList.get(i).getSmallUnitCode());
            specBean.getNewProSpecificationUnitAOS().add(smallUnitBean);

            // Extra units follow in the order shown on screen, each marked "N", with the ratio
            // copied as the typed string.
            for (int j = 0; j < specList.get(i).getUnitList().size(); j++) {
                ProductPresentBean.NewProSpecificationAOSBean.NewProSpecificationUnitAOSBean unitBean =
                        new ProductPresentBean.NewProSpecificationAOSBean.NewProSpecificationUnitAOSBean();
                unitBean.setIsMinUnit("N");
                unitBean.setRatio(specList.get(i).getUnitList().get(j).getRatio());
                unitBean.setUnitId(specList.get(i).getUnitList().get(j).getUnitId());
                unitBean.setUnitName(specList.get(i).getUnitList().get(j).getUnitName());
                unitBean.setBarCode(specList.get(i).getUnitList().get(j).getBarCode());
                specBean.getNewProSpecificationUnitAOS().add(unitBean);
            }
            presentBean.getNewProSpecificationAOS().add(specBean);
        }
        return presentBean;
    }

    /**
     * The add button appends a blank spec to specList and hands the same list back to the adapter
     * so the new row is drawn.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.presentStepThree_addBtn:
                specList.add(getNewSpecBean());
                specAdapter.setList(specList);
                break;

        }
    }

    /**
     * The first call creates the adapter and configures the recycler; later calls pass specList to
     * setList so a list that was replaced in setEditBean gets picked up. Nested scrolling is off
     * so the recycler scrolls with its containing layout.
     */
    private void setViewAdapter() {
        if (specAdapter == null) {
            specAdapter = new PresentThreeSpecAdapter(specList);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(specAdapter);
        } else {
            specAdapter.setList(specList);
        }
    }

    /**
     * childPos of -1, which the spec row passes to goCapture, means the smallest-unit barcode; 0
     * or more indexes the spec's extra units. The whole list is redrawn afterwards because the
     * text watchers only copy from view to bean, never back.
     */
    public void setScanCode(String scanCodeStr, int parentPos, int childPos) {
        if (childPos >= 0) {
            specList.get(parentPos).getUnitList().get(childPos).setBarCode(scanCodeStr);
        } else {
            specList.get(parentPos).setSmallUnitCode(scanCodeStr);
        }
        setViewAdapter();
    }

    /**
     * 权限反馈
     */
    private void goCapture(final int parentPos, final int childPos) {
        // The loading dialog covers the permission request and is dismissed in both the granted
        // and the denied branch.
        context.loadingDialog.show();
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        context.loadingDialog.dismiss();
                        Intent intent = new Intent(context, CaptureActivity.class);
                        intent.putExtra("KEY_REQUEST_TYPE", "request_return_scan");
                        // Positions travel in the intent extras so the returned scan can be
                        // matched to the right spec and unit.
                        intent.putExtra("parentPos", parentPos);
                        intent.putExtra("childPos", childPos);
                        context.startActivityForResult(intent, REQUEST_CODE_SCAN_THREE_VIEW);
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
     * Renders one specification per row, each with its own nested unit list.
     */
    class PresentThreeSpecAdapter extends BaseQuickAdapter<ProductPresentSpecBean, BaseViewHolder> {

        private List<ProductPresentSpecBean> specDatas;

        public PresentThreeSpecAdapter(@Nullable List<ProductPresentSpecBean> data) {
            super(R.layout.item_present_step_three_spec, data);
            specDatas = data;
        }

        /**
         * Recycled row views are reused, so every field is reset from the bean on each bind, and a
         * new unit adapter and new watchers are created for this bean.
         */
        @Override
        protected void convert(@NotNull BaseViewHolder helper, ProductPresentSpecBean bean) {
            //控件初始化
            EditText specEdit = helper.getView(R.id.itemPresentStepThreeSpec_specEdit);
            EditText codeEdit = helper.getView(R.id.itemPresentStepThreeSpec_codeEdit);
            ImageView imageAdd = helper.getView(R.id.itemPresentStepThreeSpec_imageBtn);
            TextView unitText = helper.getView(R.id.itemPresentStepThreeSpec_unitText);
            EditText scanEdit = helper.getView(R.id.itemPresentStepThreeSpec_scanEdit);
            TextView scanBtn = helper.getView(R.id.itemPresentStepThreeSpec_scanBtn);
            RecyclerView unitRecycler = helper.getView(R.id.itemPresentStepThreeSpec_unitRecycler);
            LinearLayout addUnit = helper.getView(R.id.itemPresentStepThreeSpec_addUnit);
            ImageView deleteImage = helper.getView(R.id.itemPresentStepThreeSpec_delete);

            //当前位置
            final int position = helper.getAdapterPosition();

            //适配器设置
            PresentThreeUnitAdapter unitAdapter = new PresentThreeUnitAdapter(bean.getUnitList(), position);
            // The unit adapter is given this row's position, which its scan buttons pass back as
            // the parent index.
            unitRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            unitRecycler.setNestedScrollingEnabled(false);
            unitRecycler.setAdapter(unitAdapter);

            // The name watcher from the previous bind is kept in a tag and removed here, before
            // setText; otherwise filling a recycled row that still has focus would write this
            // row's name into the previous bean.
            Object oldSpecWatcher = specEdit.getTag(R.id.itemPresentStepThreeSpec_specEdit);
            if (oldSpecWatcher instanceof TextWatcher) {
                specEdit.removeTextChangedListener((TextWatcher) oldSpecWatcher);
            }

            //控件赋值
            if (context.notEmpty(bean.getSpecName())) {//规格名称
                // Text is set before the new watcher is attached, so filling the view does not
                // count as a user edit.
                specEdit.setText(bean.getSpecName());
            } else {
                specEdit.setText("");
            }

            if (context.notEmpty(bean.getProCoding())) {//商家编码
                codeEdit.setText(bean.getProCoding());
            } else {
                codeEdit.setText("");
            }

            // The stored value is resolved to a URL via AppConfig.qiUrl; an empty or failed load
            // shows the empty-product drawable.
            Glide.with(context).load(AppConfig.qiUrl(bean.getSpecUrl()))//图片展示
                    .apply(new RequestOptions().placeholder(R.drawable.product_image_empty)
                            .error(R.drawable.product_image_empty))
                    .into(imageAdd);

            if (context.notEmpty(bean.getSmallUnitName())) {//单位选择
                unitText.setText(bean.getSmallUnitName());
            } else {
                unitText.setText("");
            }
            if (context.notEmpty(bean.getSmallUnitCode())) {//扫码
                scanEdit.setText(bean.getSmallUnitCode());
            } else {
                scanEdit.setText("");
            }

            // Reset to hidden on each bind because views are recycled; only rows after the first
            // can be deleted.
            deleteImage.setVisibility(View.GONE);
            if (position != 0) {
                deleteImage.setVisibility(View.VISIBLE);
            }

            //图片选择
            imageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked image is uploaded, and the bean's URL is set only in the upload
                    // callback, so specUrl stays unchanged until the upload returns a URL.
                    OtherUtils.selectSinglePic(context, imagePath -> {
                        new UpdateImageView(context)
                                .setPath(imagePath)
                                .setShowImage(imageAdd)
                                .upImage(url -> {
                                    bean.setSpecUrl(url);
                                });
                    });
                }
            });
            //单位选择
            unitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.isEmpty(unitList)) {
                        context.toast("暂无计量单位");
                    } else {
                        // pos indexes unitList; the bean and the label are updated directly,
                        // without redrawing the row.
                        new DialogPresentUnit(context).setData(unitList, pos -> {
                            bean.setSmallUnitID(unitList.get(pos).getId());
                            bean.setSmallUnitName(unitList.get(pos).getUnitName());
                            unitText.setText(unitList.get(pos).getUnitName());
                        }).show();
                    }
                }
            });
            //扫码获取
            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 as the child position routes the scanned code to the smallest unit in
                    // setScanCode.
                    goCapture(position, -1);
                }
            });
            //添加计量单位
            addUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends to the bean's own unit list, the same list the unit adapter holds,
                    // so the new unit is also part of the data that gets validated and submitted.
                    bean.getUnitList().add(new ProductPresentSpecBean.ProductUnitBean());
                    unitAdapter.setList(bean.getUnitList());
                }
            });
            //删除当前规格
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured when this row was bound; after removal the whole list
                    // is reset, so the remaining rows are bound again with new positions.
                    specList.remove(position);
                    PresentThreeSpecAdapter.this.setList(specList);
                }
            });

            //编辑监听
            //规格名称
            final SpecNameTextWatcher specNameTextWatcher = new SpecNameTextWatcher(bean);
            // Stored so the next bind of this view can remove it.
            specEdit.setTag(R.id.itemPresentStepThreeSpec_specEdit, specNameTextWatcher);
            // If the row is rebound while the field already has focus, no focus change will fire,
            // so the watcher is attached here.
            if (specEdit.hasFocus()) {
                specEdit.addTextChangedListener(specNameTextWatcher);
            }
            // Watchers are attached only while the field has focus, so programmatic setText on
            // rebinds of unfocused rows never writes into a bean.
            specEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText sEdit = (EditText) v;
                    if (hasFocus) {
                        sEdit.addTextChangedListener(specNameTextWatcher);
                    } else {
                        sEdit.removeTextChangedListener(specNameTextWatcher);
                    }
                }
            });
            //商家编码
            final ProCodingTextWatcher proCodingTextWatcher = new ProCodingTextWatcher(bean);
            // The merchant-code watcher follows the same focus rule: attached on focus gain,
            // removed on loss.
            codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText cEdit = (EditText) v;
                    if (hasFocus) {
                        cEdit.addTextChangedListener(proCodingTextWatcher);
                    } else {
                        cEdit.removeTextChangedListener(proCodingTextWatcher);
                    }
                }
            });
            //最小计量单位条码
            final SmallBarCodeTextWatcher smallBarCodeTextWatcher = new SmallBarCodeTextWatcher(bean);
            // The smallest-unit barcode watcher is likewise attached only while focused; a code
            // filled in by scanning reaches the bean through setScanCode instead.
            scanEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText smallBarEdit = (EditText) v;
                    if (hasFocus) {
                        smallBarEdit.addTextChangedListener(smallBarCodeTextWatcher);
                    } else {
                        smallBarEdit.removeTextChangedListener(smallBarCodeTextWatcher);
                    }
                }
            });
        }

        //编辑
        private class SpecNameTextWatcher implements TextWatcher {

            /**
             * Bean chosen at bind time; each watcher writes only to this one spec.
             */
            ProductPresentSpecBean specBean;

            public SpecNameTextWatcher(ProductPresentSpecBean specBean) {
                this.specBean = specBean;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole current text on every change, so the bean always matches the
                // field.
                specBean.setSpecName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }

        //编辑
        private class ProCodingTextWatcher implements TextWatcher {

            ProductPresentSpecBean specBean;

            public ProCodingTextWatcher(ProductPresentSpecBean specBean) {
                this.specBean = specBean;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Merchant code is stored as typed; getStepThreeData drops it when empty.
                specBean.setProCoding(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }

        //编辑
        private class SmallBarCodeTextWatcher implements TextWatcher {

            ProductPresentSpecBean specBean;

            public SmallBarCodeTextWatcher(ProductPresentSpecBean specBean) {
                this.specBean = specBean;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the smallest-unit barcode while the user types it by hand.
                specBean.setSmallUnitCode(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }
    }

    /**
     * Renders the extra units of one specification; its rows edit the ProductUnitBean entries in
     * that spec's list in place.
     */
    class PresentThreeUnitAdapter extends BaseQuickAdapter<ProductPresentSpecBean.ProductUnitBean, BaseViewHolder> {

        //记录父级位置
        private int parentPos;

        private List<ProductPresentSpecBean.ProductUnitBean> unitDatas;

        public PresentThreeUnitAdapter(@Nullable List<ProductPresentSpecBean.ProductUnitBean> data, int parentPos) {
            super(R.layout.item_present_step_three_unit, data);
            this.unitDatas = data;
            this.parentPos = parentPos;
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, ProductPresentSpecBean.ProductUnitBean bean) {
            //控件初始化
            LinearLayout parentLayout = helper.getView(R.id.itemPresentStepThreeUnit_patentLayout);
            final TextView unitText = helper.getView(R.id.itemPresentStepThreeUnit_unitText);
            final EditText ratioEdit = helper.getView(R.id.itemPresentStepThreeUnit_ratioEdit);
            EditText scanEdit = helper.getView(R.id.itemPresentStepThreeUnit_scanEdit);
            TextView scanBtn = helper.getView(R.id.itemPresentStepThreeUnit_scanBtn);
            ImageView deleteBtn = helper.getView(R.id.itemPresentStepThreeUnit_deleteBtn);

            // Rows alternate colours by position: even rows white, odd rows light blue, so
            // position 3 is blue.
            final int position = helper.getAdapterPosition();
            //设置背景
            parentLayout.setBackgroundColor(ContextCompat.getColor(context, (position % 2 == 0) ? R.color.color_white : R.color.color_BlueLight));

            //赋值
            if (context.notEmpty(bean.getUnitName()))//计量单位
                unitText.setText(bean.getUnitName());
            else
                unitText.setText("");
            // Ratio is held and shown as a string; empty means not yet entered.
            if (context.notEmpty(bean.getRatio()))//组装比例
                ratioEdit.setText(bean.getRatio());
            else
                ratioEdit.setText("");
            if (context.notEmpty(bean.getBarCode()))//扫码获取
                scanEdit.setText(bean.getBarCode());
            else
                scanEdit.setText("");

            //单位选择
            unitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.isEmpty(unitList))
                        context.toast("暂无计量单位");
                    else {
                        new DialogPresentUnit(context).setData(unitList, new DialogPresentUnit.OnConfirmClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // pos indexes unitList; both the unit id and its name are stored
                                // because the submitted entry carries both.
                                bean.setUnitId(unitList.get(pos).getId());
                                bean.setUnitName(unitList.get(pos).getUnitName());
                                unitText.setText(unitList.get(pos).getUnitName());
                            }
                        }).show();
                    }
                }
            });
            //扫码获取
            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the owning spec's position and this unit's position so setScanCode
                    // sets this unit's barcode.
                    goCapture(parentPos, position);
                }
            });
            //删除计量单位
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the spec's own unit list, so the unit also leaves the data used
                    // for validation and submission; notifyDataSetChanged rebinds every row so the
                    // positions captured in listeners are refreshed.
                    unitDatas.remove(position);
                    PresentThreeUnitAdapter.this.notifyDataSetChanged();
                }
            });
            //编辑监听
            final RatioTextWatcher ratioTextWatcher = new RatioTextWatcher(bean);
            // Ratio edits reach the bean only while the field has focus, so setText during binding
            // does not trigger a write.
            ratioEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText unitRatioEdit = (EditText) v;
                    if (hasFocus) {
                        unitRatioEdit.addTextChangedListener(ratioTextWatcher);
                    } else {
                        unitRatioEdit.removeTextChangedListener(ratioTextWatcher);
                    }
                }
            });

            final BarCodeTextWatcher barCodeTextWatcher = new BarCodeTextWatcher(bean);
            // The barcode watcher follows the same focus rule; scanned codes arrive through
            // setScanCode instead.
            scanEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText barCodeEdit = (EditText) v;
                    if (hasFocus) {
                        barCodeEdit.addTextChangedListener(barCodeTextWatcher);
                    } else {
                        barCodeEdit.removeTextChangedListener(barCodeTextWatcher);
                    }
                }
            });

        }

        //编辑
        private class RatioTextWatcher implements TextWatcher {

            /**
             * Unit entry chosen at bind time that this watcher writes to.
             */
            ProductPresentSpecBean.ProductUnitBean unitBean;

            public RatioTextWatcher(ProductPresentSpecBean.ProductUnitBean unitBean) {
                this.unitBean = unitBean;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored as raw text without parsing; validation only checks that it is non-empty.
                unitBean.setRatio(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }

        //编辑
        private class BarCodeTextWatcher implements TextWatcher {

            ProductPresentSpecBean.ProductUnitBean unitBean;

            public BarCodeTextWatcher(ProductPresentSpecBean.ProductUnitBean unitBean) {
                this.unitBean = unitBean;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the unit's barcode equal to the field text while the user types.
                unitBean.setBarCode(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }
}
