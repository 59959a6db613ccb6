/*
 * Shows a bottom-anchored dialog whose rows let the user adjust a count with plus and minus
 * buttons and type a price for each product. Each row writes straight into a shared list of beans.
 * The count buttons change the bean's number, and a text watcher copies typed text into the bean's
 * price. The confirm button reads the same beans back into a summary text shown in another dialog.
 * Callers must call setCustomView before setData, because setData uses the recycler view that
 * setCustomView looks up.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.TestReturnOrderBean;
import com.dorvazo.cailgou.views.MaxCountLayoutManager;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单退货弹窗
 */
public class DialogEditOrderDetail extends Dialog {

    /**
     * Only the length of this array is read: its two entries make setData create two rows.
     */
    private String[] products = {"1","2"};
    /**
     * Shared by the adapter and the confirm handler; the row controls change these beans in place,
     * so confirm sees the latest values without any extra sync.
     */
    private List<TestReturnOrderBean> productList = new ArrayList<>();

    private RecyclerView recyclerView;
    private TextView confirmBtn;

    private Context context;
    private LayoutInflater inflater;

    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Only stores the context and inflater; no view exists until setCustomView is called.
     */
    public DialogEditOrderDetail(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public DialogEditOrderDetail setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_edit_order_details, null);

        recyclerView = mView.findViewById(R.id.dialogEditOrderDetails_recycler);
        confirmBtn = mView.findViewById(R.id.dialogEditOrderDetails_confirmBtn);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One line per row, built from the bean values at click time; for example, a first
                // row with number 2 and price "5" gives a line for position 0 with 2 and 5.
                StringBuilder testStr = new StringBuilder();
                for (int i = 0; i < productList.size(); i++) {
                    testStr.append("position").append("为").append(i).append("的数字为：")
                            .append(productList.get(i).getNum())
                            .append(",价格为：").append(productList.get(i).getPrice())
                            .append("\n");
                }
                // The summary dialog is shown and then the listener is notified; this dialog is
                // not dismissed here.
                TestDialog testDialog = new TestDialog(context);
                testDialog.setEdit(testStr.toString()).show();
                if(onConfirmClickListener != null) {
                    onConfirmClickListener.onClick();
                }
            }
        });

        super.setContentView(mView);
        return this;
    }

    /**
     * Each call appends products.length new beans, each with number 0, and builds a fresh adapter
     * over the whole list.
     */
    public DialogEditOrderDetail setData() {

        for(int i=0; i<products.length; i++) {
            TestReturnOrderBean returnOrderBean = new TestReturnOrderBean();
            returnOrderBean.setNum(0);
            productList.add(returnOrderBean);
        }

        ProductAdapter productAdapter = new ProductAdapter(productList);
        this.recyclerView.setLayoutManager(new MaxCountLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(productAdapter);

        return this;
    }


    /**
     * 商品适配器
     */
    private class ProductAdapter extends BaseQuickAdapter<TestReturnOrderBean, BaseViewHolder> {

        public ProductAdapter(@Nullable List<TestReturnOrderBean> data) {
            super(R.layout.item_mg_order_details_edit, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, TestReturnOrderBean bean) {

            EditText editText = holder.getView(R.id.itemMgOrderDetailsEdit_edit);
            ImageView subtractBtn = holder.getView(R.id.itemMgOrderDetailsEdit_subtractBtn);
            ImageView addBtn = holder.getView(R.id.itemMgOrderDetailsEdit_addBtn);

            // A new watcher is made on every bind and tied to this row's bean, so typed text
            // always lands in the bean now shown in the row.
            NumTextWatcher numTextWatcher = new NumTextWatcher(bean);

            // The watcher is attached when the field gains focus and detached when it loses focus,
            // so only text typed while the field is focused is written into the bean.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText numEdit = (EditText) v;
                    if(hasFocus) {
                        numEdit.addTextChangedListener(numTextWatcher);
                    } else {
                        numEdit.removeTextChangedListener(numTextWatcher);

                    }

                }
            });

            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no upper limit; the new value is shown in the number text view, not
                    // in the edit field.
                    bean.setNum(bean.getNum() + 1);
                    holder.setText(R.id.itemMgOrderDetailsEdit_numText, String.valueOf(bean.getNum()));
                }
            });

            subtractBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Keeps the count from going below zero: at 0 a toast is shown and nothing
                    // changes.
                    if(bean.getNum() == 0) {
                        Toast.makeText(context, "不能再减少了", Toast.LENGTH_SHORT).show();
                    } else {
                        bean.setNum(bean.getNum() - 1);
                        holder.setText(R.id.itemMgOrderDetailsEdit_numText, String.valueOf(bean.getNum()));
                    }


                }
            });

        }
    }

    /**
     * 输入文本监听者
     */
    private class NumTextWatcher implements TextWatcher {

        TestReturnOrderBean testReturnOrderBean;

        public NumTextWatcher(TestReturnOrderBean testReturnOrderBean) {
            this.testReturnOrderBean = testReturnOrderBean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty input is stored as "0", so the price is never an empty string; any other text
            // is stored as typed, without any check.
            if(s == null || s.toString().equals("")) {
                testReturnOrderBean.setPrice("0");
            } else {
                testReturnOrderBean.setPrice(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public void show() {
        // The window is styled after super.show(): it sits at the bottom, is full width with
        // content height, and uses the bottom animation.
        super.show();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public interface OnConfirmClickListener {
       void onClick();
    }
}
