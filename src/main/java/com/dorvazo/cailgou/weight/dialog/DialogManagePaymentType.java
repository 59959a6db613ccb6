/*
 * Lets the user pick one payment method from a server-supplied list and returns that method's enum
 * string. The constructor builds the view. setPaymentType posts the user type, stores the result
 * list and checks its first entry. On the first result it also creates the adapter; later results
 * refresh it. Tapping a row makes it the only checked entry. The pay button passes the first
 * checked entry's ptEnum to the listener and dismisses the dialog. The listener must be set before
 * the user presses pay.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.PaymentTypeBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择付款方式弹窗
 */
public class DialogManagePaymentType extends Dialog {

    private RecyclerView payTypeRecycler;
    /**
     * Each successful fetch replaces this list, and the row click handler and pay button read the
     * field, so they always see the latest list.
     */
    List<PaymentTypeBean.ResultObjectBean> payList = new ArrayList<>();
    private PaymentTypeAdapter payTypeAdapter;

    private BaseActivity context;
    private LayoutInflater inflater;

    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogManagePaymentType(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    private void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_payment_type, null);

        payTypeRecycler = mView.findViewById(R.id.dialog_payTypeRecycler);
        TextView payBtn = mView.findViewById(R.id.dialog_payBtn);
        payBtn.setBackgroundResource(R.drawable.selector_blue_line_4);
        payBtn.setVisibility(View.VISIBLE);

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any successful fetch the list is empty, so only a toast is shown.
                if(context.isEmpty(payList)) {
                    context.toast("支付方式获取失败");
                    return;
                }
                // Uses the first checked entry; if none is checked, nothing happens and the dialog
                // stays open.
                for(int i=0; i<payList.size(); i++) {
                    if(payList.get(i).isCheck()) {
                        String payType = payList.get(i).getPtEnum();
                        onConfirmClickListener.confirm(payType);
                        dismiss();
                        break;
                    }
                }
            }
        });

        setCanceledOnTouchOutside(true);
        super.setContentView(mView);

    }

    public void setPaymentType(String userType) {
        JSONObject dataOb = new JSONObject();
        dataOb.put("userType", userType);
        context.httpUtils.post("/centerCalculate/paymentType/getPaymentType").setPostData(dataOb.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        PaymentTypeBean typeBean = JsonUtils.parseJson(data, PaymentTypeBean.class);
                        // A null or empty result leaves the earlier list and adapter unchanged.
                        if(context.notEmpty(typeBean.getResultObject())) {
                            payList = typeBean.getResultObject();
                            // Checks the first method so the pay button has a choice right away.
                            payList.get(0).setCheck(true);

                            // The adapter and its click handler are made only once; later fetches
                            // just hand the new list to the existing adapter.
                            if(payTypeAdapter == null) {
                                payTypeAdapter = new PaymentTypeAdapter(payList);
                                payTypeRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                                payTypeRecycler.setNestedScrollingEnabled(false);
                                payTypeRecycler.setAdapter(payTypeAdapter);
                                payTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                        // Tapping the checked row does nothing; for example, if
                                        // row 0 is checked and row 2 is tapped, the flags become
                                        // false, false, true.
                                        if(payList.get(position).isCheck()) return;
                                        for(int i=0; i<payList.size(); i++) {
                                            payList.get(i).setCheck(i==position);
                                        }
                                        // Resetting the list redraws the rows so the check icons
                                        // follow the new flags.
                                        payTypeAdapter.setList(payList);
                                    }
                                });
                            } else {
                                payTypeAdapter.setList(payList);
                            }

                        }
                    }
                });
    }

    @Override
    public void show() {
        super.show();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1080px-wide screen gives a dialog 864px wide.
        lp.width = (int)(d.widthPixels * 0.8); // 宽度设置为屏幕宽度的80%
        dialogWindow.setAttributes(lp);
    }


    /**
     * 付款方式适配器
     */
    private class PaymentTypeAdapter extends BaseQuickAdapter<PaymentTypeBean.ResultObjectBean, BaseViewHolder> {

        public PaymentTypeAdapter(@Nullable List<PaymentTypeBean.ResultObjectBean> data) {
            super(R.layout.item_payment_type, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, PaymentTypeBean.ResultObjectBean bean) {

            ImageView typeImage = holder.getView(R.id.itemPaymentType_image);
            TextView typeText = holder.getView(R.id.itemPaymentType_text);
            ImageView checkImage = holder.getView(R.id.itemPaymentType_checkImage);

            // Loads the method's icon; the empty-product image appears while loading and if
            // loading fails.
            Glide.with(context).load(AppConfig.qiUrl(bean.getPtImage()))
                    .apply(new RequestOptions().placeholder(R.drawable.product_image_empty)
                            .error(R.drawable.product_image_empty)).into(typeImage);

            typeText.setText(bean.getPtName());

            // Resets the icon on every bind, because a reused row view may still show the checked
            // icon from an earlier item.
            checkImage.setImageResource(R.drawable.icon_box_default_20);
            if(bean.isCheck()) {
                checkImage.setImageResource(R.drawable.icon_box_check_red_20);
            }

        }
    }

    public interface OnConfirmClickListener {
        void confirm(String payType);
    }

}
