/*
 * Drives step three of the product entry form: a list of specifications, each with one minimum
 * unit and any number of larger units. The spec list is the shared state, and it is shown through
 * an outer adapter with one row per spec and an inner adapter per row for the extra units. Row
 * edits flow back into the beans through focus-bound TextWatchers, pickers, image upload and scan
 * results. isStepThreeData validates that list, and getStepThreeData converts it into the
 * activity's ProductPresentBean. The unit choices come from one async request made at construction
 * and are read by the pickers at click time.
 */
package com.dorvazo.cailgou.ui_mg.views;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.dorvazo.cailgou.ui_mg.ProductPresentActivity;
import com.dorvazo.cailgou.ui_public.CaptureActivity;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.utils.PermissionUtils;
import com.dorvazo.cailgou.views.UpdateImageView;
import com.dorvazo.cailgou.weight.dialog.DialogPresentUnit;

import java.util.ArrayList;
import java.util.List;

public class ProductPresentStepThreeView implements View.OnClickListener {

    /**
     * Request code handed to startActivityForResult in goCapture; it is public static and not
     * final, so any code can change it.
     */
    public static int REQUEST_CODE_SCAN_THREE_VIEW = 1003;

    /**
     * The host activity serves as the Context and supplies httpUtils, toast, loadingDialog and the
     * isEmpty/notEmpty checks used throughout.
     */
    private ProductPresentActivity context;
    private LayoutInflater inflater;
    private View parentView;

    private TextView addBtn;
    private RecyclerView recyclerView;
    private PresentThreeSpecAdapter specAdapter;

    /**
     * Backing list for the outer adapter and the source for validation and output; setEditBean
     * replaces the list object, so the adapter must be re-pointed through setViewAdapter
     * afterwards.
     */
    private List<ProductPresentSpecBean>  specList = new ArrayList<>();
    /**
     * Stays empty until getUnitData succeeds; the unit dialogs read this field when clicked, so
     * they see the list as loaded by then.
     */
    private List<UnitBean.ResultObjectBean> unitList = new ArrayList<>();

    /**
     * Output target that getStepThreeData fills; setPresentBean swaps in the bean carried over
     * from earlier steps.
     */
    private ProductPresentBean presentBean = new ProductPresentBean();

    /**
     * When true, setEditBean ignores its argument and only rebinds the current specList.
     */
    public boolean isEdit = false;


    /**
     * Runs initView at once, so parentView must already contain the step-three recycler and add
     * button.
     */
    public ProductPresentStepThreeView(ProductPresentActivity context, View parentView){
        this.context = context;
        this.parentView = parentView;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Starts the unit request first, which returns later, then seeds one blank spec so the form
     * opens with a single row before the adapter is built.
     */
    private void initView(){
        recyclerView = parentView.findViewById(R.id.presentStepThree_recycler);
        addBtn = parentView.findViewById(R.id.presentStepThree_addBtn);
        addBtn.setOnClickListener(this);
        getUnitData();
        specList.add(getNewSpecBean());
        setViewAdapter();
    }

    /**
     * Only the success callback is handled: the parsed result replaces unitList only when
     * non-empty, otherwise the previous list is kept.
     */
    public void getUnitData(){
        context.httpUtils.get("/centerCore/proUnit/selectAll").execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                UnitBean unitBean = JsonUtils.parseJson(data, UnitBean.class);
                if(context.notEmpty(unitBean.getResultObject())){
                    unitList = unitBean.getResultObject();
                }
            }
        });
    }

    /**
     * Gives each new spec its own empty unit list so addUnit, validation and output can call
     * getUnitList() without a null check.
     */
    private ProductPresentSpecBean getNewSpecBean(){
        ProductPresentSpecBean specBean = new ProductPresentSpecBean();
        specBean.setUnitList(new ArrayList<>());
        return specBean;
    }

    /**
     * getStepThreeData writes into whichever bean was set last, adding the spec list to the data
     * from earlier steps.
     */
    public void setPresentBean(ProductPresentBean presentBean){
        this.presentBean = presentBean;
    }

    /**
     * Converts a loaded product into spec beans, unless isEdit is set, in which case it just
     * refreshes the rows already held.
     */
    public void setEditBean(PresentEditBean editBean) {
        if(isEdit){
            setViewAdapter();
        }else {
            // With no result or no specifications, specList is left as is, for example the single
            // blank row from initView.
            if(editBean == null || editBean.getResultObject() == null){
                return;
            }
            if(!context.notEmpty(editBean.getResultObject().getProductDetailSpecifications())){
                return;
            }
            // A fresh list, so the adapter still shows the old one until setViewAdapter calls
            // setList at the end.
            specList = new ArrayList<>();
            List<PresentEditBean.ResultObjectBean.ProductDetailSpecificationsBean> editSpecList =
                    editBean.getResultObject().getProductDetailSpecifications();
            for(int i = 0; i < editSpecList.size(); i++){
                ProductPresentSpecBean specBean = new ProductPresentSpecBean();
                specBean.setSpecName(editSpecList.get(i).getSpecification());
                specBean.setSpecUrl(editSpecList.get(i).getSpecificationImage());
                // Each server unit with isMinUnit "Y" fills the flat small-unit fields and all
                // others go to the unit list. Example: [box, N, ratio 12; bag, Y] gives small unit
                // bag and unitList [box 12]. If several are marked "Y", the last one wins.
                for(int j = 0; j < editSpecList.get(i).getProDetailUnits().size(); j++){
                    PresentEditBean.ResultObjectBean.ProductDetailSpecificationsBean.ProDetailUnitsBean editUnitBean
                            = editSpecList.get(i).getProDetailUnits().get(j);
                    if(editUnitBean.getIsMinUnit().equals("Y")){
                        specBean.setSmallUnitCode(editUnitBean.getBarCode());
                        specBean.setSmallUnitName(editUnitBean.getUnitName());
                        specBean.setSmallUnitID(editUnitBean.getUnitId());
                    }else {
                        ProductPresentSpecBean.ProductUnitBean unitBean = new ProductPresentSpecBean.ProductUnitBean();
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

            setViewAdapter();
        }
    }


    /**
     * Drafts skip every check. Otherwise specs are checked in list order and the first missing
     * field shows a toast and returns false. Example: spec 0 complete, spec 1 without a minimum
     * unit gives the unit toast and false.
     */
    public boolean isStepThreeData(boolean isDraft){
        if(isDraft){
            return true;
        }
        for(int i = 0; i < specList.size(); i++){
            if(context.isEmpty(specList.get(i).getSpecName())){
                context.toast("请完善规格名称");
                return false;
            }
            if(context.isEmpty(specList.get(i).getSmallUnitID())){
                context.toast("请完善最小计量单位");
                return false;
            }
            // Extra units need a unit id and a non-empty ratio; barcodes are not checked here, and
            // neither is the small-unit barcode.
            for(int j = 0; j < specList.get(i).getUnitList().size(); j++) {
                if(context.isEmpty(specList.get(i).getUnitList().get(j).getUnitId())){
                    context.toast("请完善计量单位");
                    return false;
                }
                if(context.isEmpty(specList.get(i).getUnitList().get(j).getRatio())){
                    context.toast("请完善组装比例");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resets the output list on every call so repeated calls do not stack entries. Each spec
     * becomes one entry whose unit list starts with the minimum unit ("Y", ratio "1") followed by
     * the extra units ("N") in list order. Example: small unit bag plus box ratio 20 gives [bag Y
     * 1, box N 20].
     */
    public ProductPresentBean getStepThreeData(){
        presentBean.setNewProSpecificationAOS(new ArrayList<>());
        for(int i = 0; i < specList.size(); i++){
            ProductPresentBean.NewProSpecificationAOSBean specBean = new ProductPresentBean.NewProSpecificationAOSBean();
            specBean.setSpecification(specList.get(i).getSpecName());
            specBean.setSpecificationImage(specList.get(i).getSpecUrl());
            // The product code is copied only when filled, so an empty one leaves the field unset
            // on the output bean.
            if(context.notEmpty(specList.get(i).getProCoding())){
                specBean.setProCoding(specList.get(i).getProCoding());
            }
            ProductPresentBean.NewProSpecificationAOSBean.NewProSpecificationUnitAOSBean smallUnitBean
                    = new ProductPresentBean.NewProSpecificationAOSBean.NewProSpecificationUnitAOSBean();
            smallUnitBean.setIsMinUnit("Y");
            smallUnitBean.setRatio("1");
            smallUnitBean.setUnitId(specList.get(i).getSmallUnitID());
            smallUnitBean.setUnitName(specList.get(i).getSmallUnitName());
            smallUnitBean.setBarCode(specList.get(i).getSmallUnitCode());
            specBean.getNewProSpecificationUnitAOS().add(smallUnitBean);
            for(int j = 0; j < specList.get(i).getUnitList().size(); j++) {
                ProductPresentBean.NewProSpecificationAOSBean.NewProSpecificationUnitAOSBean unitBean
                        = new ProductPresentBean.NewProSpecificationAOSBean.NewProSpecificationUnitAOSBean();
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
     * Only the add button is registered, so this appends a blank spec and pushes the list to the
     * adapter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.presentStepThree_addBtn:
                specList.add(getNewSpecBean());
                specAdapter.setList(specList);
                break;
        }
    }

    /**
     * The first call builds the adapter around the current specList with a vertical layout and
     * nested scrolling off. Later calls hand the current list to setList, which also covers the
     * case where setEditBean replaced it.
     */
    private void setViewAdapter(){
        if(specAdapter == null){
            specAdapter = new PresentThreeSpecAdapter(specList);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(specAdapter);
        }else {
            specAdapter.setList(specList);
        }
    }

    /**
     * A childPos of 0 or more addresses that extra unit inside spec parentPos; a negative one, as
     * goCapture receives from a spec row's scan button, addresses the spec's small-unit barcode.
     * The rebind afterwards makes the new code appear in its EditText.
     */
    public void setScanCode(String scanCodeStr, int parentPos, int childPos){
        if(childPos >= 0){
            specList.get(parentPos).getUnitList().get(childPos).setBarCode(scanCodeStr);
        }else {
            specList.get(parentPos).setSmallUnitCode(scanCodeStr);
        }
        setViewAdapter();
    }

    /**
     * The loading dialog covers the permission request, and each listener branch dismisses it.
     * Only agree opens CaptureActivity, and it carries both positions as extras so a scan result
     * can be routed back to setScanCode.
     */
    private void goCapture(int parentPos, int childPos){
        context.loadingDialog.show();

        new PermissionUtils(context).showSinglePermission("访问相机", Manifest.permission.CAMERA, new PermissionUtils.OnPermissionListener() {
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
                intent.putExtra("KEY_REQUEST_TYPE", "request_return_scan");
                intent.putExtra("parentPos", parentPos);
                intent.putExtra("childPos", childPos);
                context.startActivityForResult(intent, REQUEST_CODE_SCAN_THREE_VIEW);
            }
        });
    }


    /**
     * Binds one spec per row, with its own inner unit adapter, text fields, image picker, unit
     * picker, scan button and delete icon.
     */
    class PresentThreeSpecAdapter extends BaseQuickAdapter<ProductPresentSpecBean, BaseViewHolder> {

        private List<ProductPresentSpecBean> specDatas;

        public PresentThreeSpecAdapter(@Nullable List<ProductPresentSpecBean> data) {
            super(R.layout.item_present_step_three_spec, data);
            specDatas = data;
        }
        @Override
        protected void convert(BaseViewHolder holder, ProductPresentSpecBean bean) {

            EditText specEdit = holder.getView(R.id.itemPresentStepThreeSpec_specEdit);
            EditText codeEdit = holder.getView(R.id.itemPresentStepThreeSpec_codeEdit);
            ImageView imageAdd = holder.getView(R.id.itemPresentStepThreeSpec_imageBtn);
            TextView unitText = holder.getView(R.id.itemPresentStepThreeSpec_unitText);
            EditText scanEdit = holder.getView(R.id.itemPresentStepThreeSpec_scanEdit);
            TextView scanBtn = holder.getView(R.id.itemPresentStepThreeSpec_scanBtn);
            RecyclerView unitRecycler = holder.getView(R.id.itemPresentStepThreeSpec_unitRecycler);
            LinearLayout addUnit = holder.getView(R.id.itemPresentStepThreeSpec_addUnit);
            ImageView deleteImage = holder.getView(R.id.itemPresentStepThreeSpec_delete);

            // The position is captured once per bind and later used by the scan, delete and
            // inner-adapter callbacks of this row.
            int position = holder.getAdapterPosition();

            //计量单位适配器
            PresentThreeUnitAdapter unitAdapter = new PresentThreeUnitAdapter(bean.getUnitList(), position);
            // The inner adapter is built on the bean's own unit list, so its add and delete act
            // directly on the data that validation and output read.
            unitRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            unitRecycler.setNestedScrollingEnabled(false);
            unitRecycler.setAdapter(unitAdapter);

            // The previous bind's spec-name watcher is kept as a tag and removed before setText,
            // so filling a recycled row does not write this spec's name into the earlier bean.
            Object oldSpecWatcher = specEdit.getTag(R.id.itemPresentStepThreeSpec_specEdit);
            if (oldSpecWatcher instanceof TextWatcher) {
                specEdit.removeTextChangedListener((TextWatcher) oldSpecWatcher);
            }

            // Each field is set to an empty string when the bean has no value, clearing text left
            // by the row's last bind.
            if(context.notEmpty(bean.getSpecName())){
                specEdit.setText(bean.getSpecName());
            }else {
                specEdit.setText("");
            }
            if(context.notEmpty(bean.getProCoding())){
                codeEdit.setText(bean.getProCoding());
            }else {
                codeEdit.setText("");
            }
            // The stored spec image path goes through AppConfig.qiUrl; the empty-product drawable
            // shows while loading and on error.
            Glide.with(context).load(AppConfig.qiUrl(bean.getSpecUrl()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.product_image_empty)
                            .error(R.drawable.product_image_empty))
                    .into(imageAdd);
            if(context.notEmpty(bean.getSmallUnitName())){
                unitText.setText(bean.getSmallUnitName());
            }else {
                unitText.setText("");
            }
            if(context.notEmpty(bean.getSmallUnitCode())){
                scanEdit.setText(bean.getSmallUnitCode());
            }else {
                scanEdit.setText("");
            }

            // The delete icon is hidden first and shown again for every row except position 0, so
            // the first spec cannot be deleted from its row.
            deleteImage.setVisibility(View.GONE);
            if(position != 0){
                deleteImage.setVisibility(View.VISIBLE);
            }

            // Picks one picture, uploads it while showing it in imageAdd, and stores the returned
            // url in the bean once the upload calls back.
            imageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUtils.selectSinglePic(context, (media, imagePath) -> {
                        new UpdateImageView(context).setPath(imagePath).setShowImage(imageAdd).upImage(url -> {
                            bean.setSpecUrl(url);
                        });
                    });
                }
            });

            // While unitList is empty a toast is shown instead of the dialog. A confirmed index
            // picks from unitList; its id and name go into the small-unit fields and the text view
            // is updated directly, without a rebind.
            unitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context.isEmpty(unitList)){
                        context.toast("暂无计量单位");
                        return;
                    }
                    new DialogPresentUnit(context).setData(unitList, new DialogPresentUnit.OnConfirmClickListener() {
                        @Override
                        public void onClick(int pos) {
                            bean.setSmallUnitID(unitList.get(pos).getId());
                            bean.setSmallUnitName(unitList.get(pos).getUnitName());
                            unitText.setText(unitList.get(pos).getUnitName());
                        }
                    }).show();
                }
            });

            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 as childPos marks the small-unit barcode as the target of the scan.
                    goCapture(position, -1);
                }
            });

            // Appends a blank unit to this spec and refreshes only the inner adapter, leaving the
            // outer row untouched.
            addUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.getUnitList().add(new ProductPresentSpecBean.ProductUnitBean());
                    unitAdapter.setList(bean.getUnitList());
                }
            });

            // Removes the spec at the position captured for this bind, then hands the list to the
            // outer adapter again.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    specList.remove(position);
                    specAdapter.setList(specList);
                }
            });

            // The watcher is tagged for removal on the next bind and is attached only while the
            // field has focus, so text set during binding is not written back. A field that is
            // already focused gets it at once, since no focus change will come.
            SpecNameTextWatcher specNameTextWatcher = new SpecNameTextWatcher(bean);
            specEdit.setTag(R.id.itemPresentStepThreeSpec_specEdit, specNameTextWatcher);
            if (specEdit.hasFocus()) {
                specEdit.addTextChangedListener(specNameTextWatcher);
            }
            specEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText sEdit = (EditText) v;
                    if(hasFocus){
                        sEdit.addTextChangedListener(specNameTextWatcher);
                    }else {
                        sEdit.removeTextChangedListener(specNameTextWatcher);
                    }
                }
            });

            // The product code follows the same focus rule: edits reach the bean only while the
            // field is focused.
            ProCodingTextWatcher proCodingTextWatcher = new ProCodingTextWatcher(bean);
            codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText cEdit = (EditText) v;
                    if(hasFocus){
                        cEdit.addTextChangedListener(proCodingTextWatcher);
                    }else {
                        cEdit.removeTextChangedListener(proCodingTextWatcher);
                    }
                }
            });

            // The small-unit barcode is also written only while focused; scanned codes arrive
            // through setScanCode instead.
            SmallBarCodeTextWatcher smallBarCodeTextWatcher = new SmallBarCodeTextWatcher(bean);
            scanEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText smallBarEdit = (EditText) v;
                    if(hasFocus){
                        smallBarEdit.addTextChangedListener(smallBarCodeTextWatcher);
                    }else {
                        smallBarEdit.removeTextChangedListener(smallBarCodeTextWatcher);
                    }
                }
            });
        }
    }

    /**
     * Binds one extra unit per row; parentPos is the owning spec's index, used to route scan
     * results.
     */
    class PresentThreeUnitAdapter extends BaseQuickAdapter<ProductPresentSpecBean.ProductUnitBean, BaseViewHolder> {

        private List<ProductPresentSpecBean.ProductUnitBean> unitDatas;
        private int parentPos;

        public PresentThreeUnitAdapter(@Nullable List<ProductPresentSpecBean.ProductUnitBean> data, int parentPos) {
            super(R.layout.item_present_step_three_unit, data);
            unitDatas = data;
            this.parentPos = parentPos;
        }
        @Override
        protected void convert(BaseViewHolder holder, ProductPresentSpecBean.ProductUnitBean bean) {

            LinearLayout parentLayout = holder.getView(R.id.itemPresentStepThreeUnit_patentLayout);
            TextView unitText = holder.getView(R.id.itemPresentStepThreeUnit_unitText);
            EditText ratioEdit = holder.getView(R.id.itemPresentStepThreeUnit_ratioEdit);
            EditText scanEdit = holder.getView(R.id.itemPresentStepThreeUnit_scanEdit);
            TextView scanBtn = holder.getView(R.id.itemPresentStepThreeUnit_scanBtn);
            ImageView deleteBtn = holder.getView(R.id.itemPresentStepThreeUnit_deleteBtn);

            int position = holder.getAdapterPosition();

            // Rows alternate colour by position: even positions such as 0 are white, odd ones such
            // as 1 are light blue.
            parentLayout.setBackgroundColor(ContextCompat.getColor(context,
                    position%2 == 0 ? R.color.color_white : R.color.color_BlueLight));

            if(context.notEmpty(bean.getUnitName())){
                unitText.setText(bean.getUnitName());
            }else {
                unitText.setText("");
            }
            if(context.notEmpty(bean.getRatio())){
                ratioEdit.setText(bean.getRatio());
            }else {
                ratioEdit.setText("");
            }
            if(context.notEmpty(bean.getBarCode())){
                scanEdit.setText(bean.getBarCode());
            }else {
                scanEdit.setText("");
            }

            // Same picker as the spec row, but the chosen id and name go into this unit bean.
            unitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context.isEmpty(unitList)){
                        context.toast("暂无计量单位");
                        return;
                    }
                    new DialogPresentUnit(context).setData(unitList, new DialogPresentUnit.OnConfirmClickListener() {
                        @Override
                        public void onClick(int pos) {
                            bean.setUnitId(unitList.get(pos).getId());
                            bean.setUnitName(unitList.get(pos).getUnitName());
                            unitText.setText(unitList.get(pos).getUnitName());
                        }
                    }).show();
                }
            });

            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing this row's position as childPos makes setScanCode write into this
                    // unit's barcode.
                    goCapture(parentPos, position);
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // unitDatas is the same list the spec bean holds, so removal changes the spec
                    // data directly before the full refresh.
                    unitDatas.remove(position);
                    PresentThreeUnitAdapter.this.notifyDataSetChanged();
                }
            });


            // Ratio edits reach the bean only while the field is focused, matching the other
            // watchers.
            RatioTextWatcher ratioTextWatcher = new RatioTextWatcher(bean);
            ratioEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText unitRatioEdit = (EditText) v;
                    if(hasFocus){
                        unitRatioEdit.addTextChangedListener(ratioTextWatcher);
                    }else {
                        unitRatioEdit.removeTextChangedListener(ratioTextWatcher);
                    }
                }
            });

            // Barcode edits for this unit follow the same focus-bound pattern.
            BarCodeTextWatcher barCodeTextWatcher = new BarCodeTextWatcher(bean);
            scanEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText barCodeEdit = (EditText) v;
                    if(hasFocus){
                        barCodeEdit.addTextChangedListener(barCodeTextWatcher);
                    }else {
                        barCodeEdit.removeTextChangedListener(barCodeTextWatcher);
                    }
                }
            });
        }
    }

    /**
     * Copies the full field text into the spec name on every change, so the bean always holds the
     * latest text.
     */
    private class SpecNameTextWatcher implements TextWatcher {

        ProductPresentSpecBean specBean;

        public SpecNameTextWatcher(ProductPresentSpecBean bean){
            this.specBean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            specBean.setSpecName(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Mirrors the code field into proCoding, which getStepThreeData copies out only when
     * non-empty.
     */
    private class ProCodingTextWatcher implements TextWatcher {

        ProductPresentSpecBean specBean;

        public ProCodingTextWatcher(ProductPresentSpecBean bean){
            this.specBean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            specBean.setProCoding(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Mirrors typed text into the small-unit barcode that getStepThreeData sends with the minimum
     * unit.
     */
    private class SmallBarCodeTextWatcher implements TextWatcher {

        ProductPresentSpecBean specBean;

        public SmallBarCodeTextWatcher(ProductPresentSpecBean bean){
            this.specBean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            specBean.setSmallUnitCode(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Stores the ratio as raw text; nothing here parses it, and validation only checks that it is
     * not empty.
     */
    private class RatioTextWatcher implements TextWatcher {

        ProductPresentSpecBean.ProductUnitBean unitBean;

        public RatioTextWatcher(ProductPresentSpecBean.ProductUnitBean bean){
            this.unitBean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            unitBean.setRatio(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Mirrors typed text into the unit's barcode, the same field that setScanCode overwrites after
     * a scan.
     */
    private class BarCodeTextWatcher implements TextWatcher {

        ProductPresentSpecBean.ProductUnitBean unitBean;

        public BarCodeTextWatcher(ProductPresentSpecBean.ProductUnitBean bean){
            this.unitBean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            unitBean.setBarCode(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
