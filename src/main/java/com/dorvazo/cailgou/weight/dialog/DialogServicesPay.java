/*
 * A bottom sheet that lists payment rows, with a single pay button that closes the dialog and
 * notifies the caller. setCustomView inflates the layout and must come first, because setData
 * attaches the adapter to the recycler found there. The rows come from the fixed payTypes array,
 * one per entry. The pay button reports no row choice.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogServicesPay extends Dialog {

    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private TextView payBtn;
    private OnConfirmClickListener onConfirmClickListener;
    /**
     * Fixed entries that setData copies into payTypeList; their count sets how many rows appear.
     */
    private String[] payTypes = new String[]{"1", "2"};

    private List<String> payTypeList = new ArrayList<>();
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogServicesPay(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public DialogServicesPay setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_services_pay, null);

        recyclerView = mView.findViewById(R.id.dialogServices_recycler);
        payBtn = mView.findViewById(R.id.dialogServices_payBtn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback; when no listener is set, the button just closes
                // the sheet.
                dismiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onClick();
                }
            }
        });
        super.setContentView(mView);
        return this;
    }

    public DialogServicesPay setData() {
        // Appends to the existing list, so one call gives two rows and each further call adds both
        // entries again.
        payTypeList.addAll(Arrays.asList(payTypes));
        ServicesPayAdapter productAdapter = new ServicesPayAdapter(payTypeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(productAdapter);
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Same bottom-anchored, full-width placement as the other sheets, with the height wrapping
        // the content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnConfirmClickListener {
        void onClick();
    }

    private class ServicesPayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ServicesPayAdapter(@Nullable List<String> data) {
            super(R.layout.item_services_pay, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, String bean) {

        }
    }
}
