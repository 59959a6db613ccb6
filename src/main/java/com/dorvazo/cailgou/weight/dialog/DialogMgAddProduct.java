/*
 * Keeps the cart of products chosen on AddProductActivity and shows it in a dialog anchored to the
 * bottom of the screen. Entries are keyed by specification-unit ID. addProduct adds one unit or
 * appends an entry, subtractProduct takes one unit away, deleteProduct removes entries, and
 * refProduct copies a new quantity; the dialog's own list adapter triggers the last two. Each
 * change runs the same sequence: refresh or create the list adapter, push the total quantity to
 * the activity, close the dialog once the cart is empty, resize the window, and hand the cart to
 * the chooser adapter if one is set.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.adapter.MgAddProductDialogAdapter;
import com.dorvazo.cailgou.adapter.MgAddProductListAdapter;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.PlaceProductChoseBean;
import com.dorvazo.cailgou.ui_mg.AddProductActivity;
import com.dorvazo.cailgou.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogMgAddProduct extends Dialog {

    private BaseActivity context;
    private LayoutInflater inflater;
    private LinearLayout parentLayout;
    private MgAddProductDialogAdapter addProductDialogAdapter;
    private MgAddProductListAdapter productListAdapter;
    private RecyclerView productRecycler;
    /**
     * The cart. Its entries are shared with the dialog's list adapter, and getChoseProduct returns
     * this same list.
     */
    private List<PlaceProductChoseBean.ResultObjectBean.RowsBean> productList = new ArrayList<>();


    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogMgAddProduct(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    public void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_mg_add_product, null);
        parentLayout = mView.findViewById(R.id.dialogMgAddProduct_parent);
        productRecycler = mView.findViewById(R.id.dialogMgAddProduct_recycler);
        super.setContentView(mView);
    }

    /**
     * Optional; when set, this chooser adapter receives the cart after every change.
     */
    public DialogMgAddProduct setChoseProductAdapter(MgAddProductListAdapter productAdapter) {
        this.productListAdapter = productAdapter;
        return this;
    }

    /**
     * The adapter is created on the first change only, with its edit and delete callbacks pointing
     * back at this dialog. Later calls pass it the current list, which addProduct may have
     * replaced with a new one.
     */
    private void setProductAdapter() {
        if (addProductDialogAdapter == null) {
            addProductDialogAdapter = new MgAddProductDialogAdapter(context, productList);
            productRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            productRecycler.setNestedScrollingEnabled(false);
            productRecycler.setAdapter(addProductDialogAdapter);

            addProductDialogAdapter.setOnRefProductClickListener(this::refProduct);

            addProductDialogAdapter.setOnDeleteProductClickListener(this::deleteProduct);
        } else {
            addProductDialogAdapter.setList(productList);
        }

        setBoomData();
        setH();
    }

    /**
     * Only the first entry with the same ID takes the new quantity. If none matches, the cart is
     * unchanged but still refreshed.
     */
    public void refProduct(PlaceProductChoseBean.ResultObjectBean.RowsBean productBean) {
        for (int i = 0; i < productList.size(); i++) {
            if (productBean.getProSpecificationUnitId().equals(productList.get(i).getProSpecificationUnitId())) {//单位规格相同，表示是同一个商品
                productList.get(i).setProductNum(productBean.getProductNum());
                break;
            }
        }

        setProductAdapter();
        if (productListAdapter != null) {
            productListAdapter.reSetChoseList(productList);
        }
    }

    public void deleteProduct(String specUnitID) {
        // Walks backwards so that removing an entry does not shift indexes still to be visited;
        // every entry with the ID is removed.
        for (int i = productList.size() - 1; i >= 0; i--) {
            if (specUnitID.equals(productList.get(i).getProSpecificationUnitId())) {//单位规格相同，表示是同一个商品
                productList.remove(i);
            }
        }

        setProductAdapter();
        if (productListAdapter != null) {
            productListAdapter.reSetChoseList(productList);
        }
    }

    public void subtractProduct(String specUnitID) {
        for (int i = productList.size() - 1; i >= 0; i--) {
            if (specUnitID.equals(productList.get(i).getProSpecificationUnitId())) {//单位规格相同，表示是同一个商品
                // Example: a quantity of 3 becomes 2, while a quantity of 1 or less removes the
                // entry, which may then close the dialog through setBoomData.
                if (productList.get(i).getProductNum() > 1) {
                    productList.get(i).setProductNum(productList.get(i).getProductNum() - 1);
                } else {
                    productList.remove(i);
                }
            }
        }

        setProductAdapter();
        if (productListAdapter != null) {
            productListAdapter.reSetChoseList(productList);
        }
    }

    public void addProduct(PlaceProductChoseBean.ResultObjectBean.RowsBean productBean) {

        // An existing entry with the same ID gains one unit and the bean passed in is not stored.
        // Otherwise the bean itself is appended with whatever quantity it already carries.
        if (context.notEmpty(productList)) {
            boolean isExist = false;
            for (int i = 0; i < productList.size(); i++) {
                if (productBean.getProSpecificationUnitId().equals(productList.get(i).getProSpecificationUnitId())) {//单位规格相同，表示是同一个商品
                    productList.get(i).setProductNum(productList.get(i).getProductNum() + 1);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                productList.add(productBean);
            }
        } else {
            // When notEmpty reports no entries, the cart becomes a new list, so a list obtained
            // earlier from getChoseProduct does not see later changes.
            productList = new ArrayList<>();
            productList.add(productBean);
        }
        setProductAdapter();
        if (productListAdapter != null) {
            productListAdapter.reSetChoseList(productList);
        }
    }

    public List<PlaceProductChoseBean.ResultObjectBean.RowsBean> getChoseProduct() {
        return productList;
    }

    private void setBoomData() {
        // Sums all quantities, truncating to int at each step; for example, quantities 2 and 3
        // give 5. The context must be an AddProductActivity, or the cast below fails.
        int choseNum = 0;
        for (int i = 0; i < productList.size(); i++) {
            choseNum = (int) (choseNum + productList.get(i).getProductNum());
        }
        ((AddProductActivity) context).setBoomData(choseNum);
        // Removing the last entry closes the dialog.
        if (context.isEmpty(productList)) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);

        // Height is capped at two thirds of the screen height, multiplying before dividing; for
        // example, a 1800 px screen caps the dialog at 1200 px, while shorter content wraps.
        int dialogH = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (DensityUtils.getViewHeight(parentLayout) > DensityUtils.getScreenH(context) * 2 / 3) {
            dialogH = DensityUtils.getScreenH(context) * 2 / 3;
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogH);
    }

    /**
     * Applies the same height rule as show after each change, so the dialog grows or shrinks with
     * the list without setting gravity or animation again.
     */
    private void setH() {
        Window window = getWindow();
        int dialogH = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (DensityUtils.getViewHeight(parentLayout) > DensityUtils.getScreenH(context) * 2 / 3) {
            dialogH = DensityUtils.getScreenH(context) * 2 / 3;
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogH);
    }

    public interface OnConfirmClickListener {
        void onClick(String addID, String addText, int type);
    }


}
