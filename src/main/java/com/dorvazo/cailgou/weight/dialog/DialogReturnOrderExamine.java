/*
 * Approves or rejects a returned order and sends the decision to the server. The caller sets the
 * mode with setType and the order number with setBackOrderNum, then calls setCustomView.
 * setCustomView reads showType once to pick the visible section, title, button text and
 * ordBackStatus. setDefaultPrice can only follow setCustomView, because it writes into the price
 * field created there. On confirm, the handler builds a JSON body from the inputs and doExamine
 * posts it; on a reply the dialog shows the server message, posts EventBus refresh events, calls
 * onSuccess and closes.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 返单审批通过/驳回弹窗
 */
public class DialogReturnOrderExamine extends Dialog {
    /**
     * Typed as BaseActivity because the code calls its toast, isEmpty and httpUtils members.
     */
    private BaseActivity context;
    private LayoutInflater inflater;
    private OnConfirmClickListener onConfirmClickListener;
    private EditText adoptPriceEdit;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public static final int REJECT = 1;
    public static final int ADOPT = 2;
    /**
     * Rejection is the default when setType is not called; any value other than REJECT or ADOPT
     * shows neither section and sends an empty JSON object.
     */
    private int showType = REJECT;
    private String backPrice = "";
    private String ordBackDenyResaon = "";
    private String ordBackNo = "";
    /**
     * Set in setCustomView from showType and sent unchanged in the request body.
     */
    private int ordBackStatus;
    /**
     * Flipped by taps on the tip row; approval is blocked until it is true.
     */
    private boolean adoptTipCheck = false;

    public DialogReturnOrderExamine(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setType(int type) {
        showType = type;
    }

    /**
     * Must run after setType and before show, since the layout switch reads showType only here.
     * Calling setType later changes the request branch in the confirm handler but not the visible
     * section.
     */
    public void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_return_order_examine, null);

        TextView titleText = mView.findViewById(R.id.dialogReturnOrderExamine_title);
        ImageView dismissText = mView.findViewById(R.id.dialogReturnOrderExamine_dismiss);
        LinearLayout rejectLayout = mView.findViewById(R.id.dialogReturnOrderExamine_rejectLayout);
        EditText rejectReasonEdit = mView.findViewById(R.id.dialogReturnOrderExamine_rejectReason);
        LinearLayout adoptLayout = mView.findViewById(R.id.dialogReturnOrderExamine_adoptLayout);
        LinearLayout adoptTipLayout = mView.findViewById(R.id.dialogReturnOrderExamine_adoptTipLayout);
        ImageView adoptTipCheckImage = mView.findViewById(R.id.dialogReturnOrderExamine_adoptTipCheck);
        TextView adoptTipText = mView.findViewById(R.id.dialogReturnOrderExamine_adoptTipText);
        adoptPriceEdit = mView.findViewById(R.id.dialogReturnOrderExamine_adoptPrice);
        TextView cancelBtn = mView.findViewById(R.id.dialogReturnOrderExamine_cancelBtn);
        TextView confirmBtn = mView.findViewById(R.id.dialogReturnOrderExamine_confirmBtn);

        switch (showType) {
            case REJECT:
                ordBackStatus=EnumUtils.ReturnOrderType.RETURN_REJECT;
                titleText.setText("驳回");
                rejectLayout.setVisibility(View.VISIBLE);
                confirmBtn.setText("确认驳回");
                break;
            case ADOPT:
                ordBackStatus=EnumUtils.ReturnOrderType.RETURN_ADOPT;
                titleText.setText("通过");
                adoptLayout.setVisibility(View.VISIBLE);
                adoptTipLayout.setVisibility(View.VISIBLE);
                confirmBtn.setText("确认通过");
                break;
        }

        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Flips the flag and swaps the checkbox image so the icon always matches adoptTipCheck.
        adoptTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adoptTipCheck) {
                    adoptTipCheck = false;
                    adoptTipCheckImage.setImageResource(R.drawable.icon_box_default_14_red);
                } else {
                    adoptTipCheck = true;
                    adoptTipCheckImage.setImageResource(R.drawable.icon_box_check_red_14);

                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject dataOb = new JSONObject();
                // Reads showType at click time; for REJECT the trimmed reason is sent even when
                // empty.
                switch (showType) {
                    case REJECT:
                        ordBackDenyResaon = rejectReasonEdit.getText().toString().trim();
                        dataOb.put("ordBackDenyResaon", ordBackDenyResaon);
                        dataOb.put("ordBackNo", ordBackNo);
                        dataOb.put("ordBackStatus", ordBackStatus);
                        break;
                    case ADOPT:
                        // Without the acknowledgement, the tip text shakes and no request is sent.
                        if (!adoptTipCheck) {
                            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                            adoptTipText.startAnimation(shake);
                            return;
                        }
                        backPrice = adoptPriceEdit.getText().toString().trim();
                        // A blank price stops with a toast, because "  " trims to ""; any other
                        // text is sent as typed, with no numeric check.
                        if (context.isEmpty(backPrice)) {
                            context.toast("请输入退单费用");
                            return;
                        }
                        dataOb.put("backPrice", backPrice);
                        dataOb.put("ordBackNo", ordBackNo);
                        dataOb.put("ordBackStatus", ordBackStatus);
                        break;
                }
                // The dialog stays open while the request runs; it closes in onSucceed.
                doExamine(dataOb.toString());
            }
        });

        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
    }

    /**
     * Read when the JSON body is built, so it must be set before the confirm tap; otherwise "" is
     * sent.
     */
    public void setBackOrderNum(String ordBackNo) {
        this.ordBackNo = ordBackNo;
    }

    /**
     * Requires setCustomView first, because adoptPriceEdit is only assigned there; on confirm the
     * stored backPrice is replaced by the field's current text.
     */
    public void setDefaultPrice(String backPrice){
        this.backPrice=backPrice;
        adoptPriceEdit.setText(backPrice);
    }

    private void doExamine(String dataOb) {
        context.httpUtils.post("/centerCore/orderBack/OrderBackApproved").setPostData(dataOb).execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                // Shows the parsed reply's message. Both branches refresh the pending list, plus
                // the list the order moves to.
                BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);
                context.toast(baseBean.getMessage());
                switch (showType) {
                    case REJECT:
                        EventBus.getDefault().post(new EventMessage("refReturnOrderPending"));
                        EventBus.getDefault().post(new EventMessage("refReturnOrderReject"));
                        break;
                    case ADOPT:
                        EventBus.getDefault().post(new EventMessage("refReturnOrderPending"));
                        EventBus.getDefault().post(new EventMessage("refReturnOrderAdopt"));
                        break;
                }
                // The success listener is optional here, so a null field is skipped.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onSuccess();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Width is 85% of the screen width; a 1080 px screen, for example, gives 918 px, and the
        // cast drops any fraction.
        lp.width = (int) (d.widthPixels * 0.85);
        dialogWindow.setAttributes(lp);
    }

    public interface OnConfirmClickListener {
        void onSuccess();
    }
}
