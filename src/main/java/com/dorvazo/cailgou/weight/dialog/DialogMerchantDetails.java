/*
 * Shows one merchant's details in a dialog anchored to the bottom of the screen. The constructor
 * inflates the layout and caches its views. setData fills those views from a merchant row, builds
 * the address line, picks the verified or unverified badge and wires the buttons, so it must run
 * before show for the buttons to act. show places the window at the bottom with an animation and
 * makes it at least half the screen height. setData returns the dialog so a caller can chain it
 * into show.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.MerchantListBean;
import com.dorvazo.cailgou.ui_mg.MerchantEditActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.OtherUtils;

public class DialogMerchantDetails extends Dialog {

    /**
     * Kept as BaseActivity rather than a plain Context because setData uses its notEmpty check and
     * its startActivityForResult.
     */
    private BaseActivity context;
    private LayoutInflater inflater;
    private LinearLayout parentLayout;
    private ImageView dissImage;
    private TextView merchantName;
    private TextView addressText;
    private ImageView addressGo;
    private TextView noVerification;
    private TextView isVerification;
    private TextView contactName;
    private TextView contactPhone;
    private ImageView phoneCall;
    private TextView sourceText;
    private TextView createTime;
    private TextView checkOrderBtn;
    private TextView editBtn;

    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogMerchantDetails(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    /**
     * Called once from the constructor; every view field that setData and show use later is looked
     * up here from the inflated layout.
     */
    public void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_merchant_details, null);

        parentLayout = mView.findViewById(R.id.dialogMerchantDetails_parent);
        dissImage = mView.findViewById(R.id.dialogMerchantDetails_dismiss);
        merchantName = mView.findViewById(R.id.dialogMerchantDetails_name);
        addressText = mView.findViewById(R.id.dialogMerchantDetails_addressText);
        addressGo = mView.findViewById(R.id.dialogMerchantDetails_addressGo);
        noVerification = mView.findViewById(R.id.dialogMerchantDetails_noVerification);
        isVerification = mView.findViewById(R.id.dialogMerchantDetails_isVerification);
        contactName = mView.findViewById(R.id.dialogMerchantDetails_contactName);
        contactPhone = mView.findViewById(R.id.dialogMerchantDetails_contactPhone);
        phoneCall = mView.findViewById(R.id.dialogMerchantDetails_phoneCall);
        sourceText = mView.findViewById(R.id.dialogMerchantDetails_source);
        createTime = mView.findViewById(R.id.dialogMerchantDetails_createTime);
        checkOrderBtn = mView.findViewById(R.id.dialogMerchantDetails_checkOrder);
        editBtn = mView.findViewById(R.id.dialogMerchantDetails_edit);

        super.setContentView(mView);
    }

    public DialogMerchantDetails setData(MerchantListBean.ResultObjectBean.RowsBean merchantData) {

        // Both badges are hidden first so that exactly one ends up visible below, even when
        // setData is called again on the same dialog.
        noVerification.setVisibility(View.GONE);
        isVerification.setVisibility(View.GONE);
        merchantName.setText(merchantData.getDptName());
        contactName.setText(merchantData.getDptContactName());
        contactPhone.setText(merchantData.getDptContactPhone());
        sourceText.setText(merchantData.getDptIn());
        createTime.setText(merchantData.getCreatetime());

        // Joins the region name and the street address with two spaces. If only one is non-empty
        // it is used alone, and if neither is, the text is empty. Example: region "A" and address
        // "B" give "A  B"; an empty region and address "B" give "B".
        String addressName = "";
        if (context.notEmpty(merchantData.getDptPcaname())) {
            addressName = merchantData.getDptPcaname();
        }
        if (context.notEmpty(merchantData.getDptAddress())) {
            if (context.notEmpty(addressName)) {
                addressName = addressName + "  " + merchantData.getDptAddress();
            } else {
                addressName = merchantData.getDptAddress();
            }
        }
        addressText.setText(addressName);

        // Only the exact value "Y" shows the verified badge; any other value shows the unverified
        // one.
        if (merchantData.getDptrz().equals("Y")) {
            isVerification.setVisibility(View.VISIBLE);
        } else {
            noVerification.setVisibility(View.VISIBLE);
        }

        // Each setData call sets these listeners again, replacing earlier ones, and they capture
        // the merchant row passed in this call.
        dissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addressGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the same contact phone that the dialog shows, then closes the dialog.
                OtherUtils.callPhone(context, merchantData.getDptContactPhone());
                dismiss();
            }
        });
        checkOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen for this merchant's id under request code 1001, so the
                // result reaches the hosting activity's onActivityResult, not this dialog.
                Intent intent = new Intent(context, MerchantEditActivity.class);
                intent.putExtra("mchID", merchantData.getId());
                context.startActivityForResult(intent, 1001);
                dismiss();
            }
        });

        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);

        // If the measured content is shorter than half the screen, the window is set to exactly
        // half the screen height; otherwise it wraps its content. Example: on a 2000 px screen,
        // content of 600 px gives 1000 px, and content of 1400 px gives wrap content.
        int dialogH = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (DensityUtils.getViewHeight(parentLayout) < DensityUtils.getScreenH(context) / 2) {
            dialogH = DensityUtils.getScreenH(context) / 2;
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogH);
    }

    public interface OnConfirmClickListener {
        void onClick(String addID, String addText, int type);
    }


}
