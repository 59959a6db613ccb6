/*
 * Shows a bottom sheet listing unit names and reports the tapped row's index to the caller. The
 * constructor inflates the layout and wires the cancel button, so the dialog can be shown before
 * setData runs. setData copies each bean's unit name into unitStrList, builds a fresh adapter and
 * binds the row tap handler. The index passed back is the position in the list given to setData,
 * so the caller can look up the bean itself. Each show call anchors the window to the bottom at
 * full width.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.UnitBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class DialogPresentUnit extends Dialog {

    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private TextView cancelBtn;
    private OnConfirmClickListener onConfirmClickListener;

    /**
     * Holds only the names, in the same order as the beans given to setData, so list positions
     * match bean positions.
     */
    private List<String> unitStrList=new ArrayList<>();
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogPresentUnit(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setCustomView();
    }

    /**
     * Runs from the constructor; inflating with no parent leaves the root's size to the window
     * layout set in show.
     */
    private DialogPresentUnit setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_present_unit, null);

        recyclerView = mView.findViewById(R.id.dialogUnitRecycler);
        cancelBtn = mView.findViewById(R.id.dialogUnitCancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        super.setContentView(mView);
        return this;
    }
    public DialogPresentUnit setData(List<UnitBean.ResultObjectBean> unitList,final OnConfirmClickListener onConfirmClickListener){
        // Rebuilt on each call, so repeated setData calls do not pile up names; an empty unitList
        // gives an empty list.
        unitStrList=new ArrayList<>();
        for (int i = 0; i <unitList.size() ; i++) {
            unitStrList.add(unitList.get(i).getUnitName());
        }
        PresentUnitAdapter productAdapter = new PresentUnitAdapter(unitStrList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(productAdapter);
        // Only taps on this registered text view reach the child click listener; tapping the third
        // row, for example, calls onClick(2) and then closes the dialog.
        productAdapter.addChildClickViewIds(R.id.itemDialogPresentUnitText);
        productAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Uses the listener passed to setData, not the field set through
                // setOnConfirmClickListener, so that argument must be non-null.
                onConfirmClickListener.onClick(position);
                dismiss();
            }
        });
        return this;
    }
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Anchors the sheet to the bottom edge at full width, with the height wrapping the
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnConfirmClickListener {
        void onClick(int position);
    }

    private class PresentUnitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PresentUnitAdapter(@Nullable List<String> data) {
            super(R.layout.item_dialog_present_unit, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, String bean) {
            holder.setText(R.id.itemDialogPresentUnitText, bean);
        }
    }
}
