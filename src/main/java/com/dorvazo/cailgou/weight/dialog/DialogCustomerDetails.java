/*
 * Shows one customer's name, address and two contacts in a sheet that slides up from the bottom.
 * The constructor only inflates the layout and looks up the views. setData fills the texts and
 * attaches every click handler, so it has to run before show() or the buttons do nothing. The
 * handlers close the sheet, open navigation through DialogOtherMap, dial one of the two numbers,
 * or open CustomerAddActivity in edit mode.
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
import com.dorvazo.cailgou.bean.CustomerListBean;
import com.dorvazo.cailgou.ui_mg.CustomerAddActivity;
import com.dorvazo.cailgou.utils.OtherUtils;

public class DialogCustomerDetails extends Dialog {

    private BaseActivity context;
    private LayoutInflater inflater;
    private LinearLayout parentLayout, editBtnLayout;
    private ImageView dissImage, contactPhoneCall, chargePhoneCall;
    private TextView merchantName, addressText, addressGo, contactName, contactPhone,
            chargeName, chargePhone, editBtn;
    private OnConfirmClickListener onConfirmClickListener;

    public interface OnConfirmClickListener{
        void onClick(String clientName, String GPSLat, int requestCode);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogCustomerDetails(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    public void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_customer_details, null);
        parentLayout = mView.findViewById(R.id.dialogCustomerDetails_parent);
        dissImage = mView.findViewById(R.id.dialogCustomerDetails_dismiss);
        merchantName = mView.findViewById(R.id.dialogCustomerDetails_name);
        addressText = mView.findViewById(R.id.dialogCustomerDetails_addressText);
        addressGo = mView.findViewById(R.id.dialogCustomerDetails_addressGo);
        contactName = mView.findViewById(R.id.dialogCustomerDetails_contactName);
        contactPhone = mView.findViewById(R.id.dialogCustomerDetails_contactPhone);
        contactPhoneCall = mView.findViewById(R.id.dialogCustomerDetails_contactPhoneCall);
        chargeName = mView.findViewById(R.id.dialogCustomerDetails_chargeName);
        chargePhone = mView.findViewById(R.id.dialogCustomerDetails_chargePhone);
        chargePhoneCall = mView.findViewById(R.id.dialogCustomerDetails_chargePhoneCall);
        editBtnLayout = mView.findViewById(R.id.dialogCustomerDetails_editLayout);
        editBtn = mView.findViewById(R.id.dialogCustomerDetails_editBtn);

        super.setContentView(mView);
    }

    /**
     * Returns this for chaining. The phone texts show the numbers after OtherUtils.resetMobile,
     * while the call buttons dial the raw numbers from the bean.
     */
    public DialogCustomerDetails setData(CustomerListBean.ResultObjectBean.RowsBean customerData) {
        merchantName.setText(customerData.getClientName());
        contactName.setText(customerData.getClientContactName());
        contactPhone.setText(OtherUtils.resetMobile(customerData.getClientContactPhone()));
        chargeName.setText(customerData.getClientHeadName());
        chargePhone.setText(OtherUtils.resetMobile(customerData.getClientHeadPhone()));

        // Each non-empty region part (pname, cname, aname) is added with a trailing space, and the
        // street address is added after one more space. So "A", "B", empty and "X" give "A B  X"
        // with two spaces before X; an address alone gives "X"; no address leaves a trailing
        // space, as in "A B ".
        String addressName = "";
        if (context.notEmpty(customerData.getPname())) addressName = customerData.getPname()+" ";
        if (context.notEmpty(customerData.getCname())) addressName += customerData.getCname()+" ";
        if (context.notEmpty(customerData.getAname())) addressName += customerData.getAname()+" ";
        if (context.notEmpty(customerData.getAddress())) {
            if (context.notEmpty(addressName)) {
                addressName += " "+customerData.getAddress();
            } else {
                addressName = customerData.getAddress();
            }
        }
        addressText.setText(addressName);

        dissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addressGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the address text is checked. The latitude and longitude are passed to the
                // map dialog as they come, even when empty.
                if (context.isEmpty(customerData.getAddress())) {
                    context.toast("地址获取失败");
                    return;
                }
                DialogOtherMap mapDialog = new DialogOtherMap(context);
                // The check for an installed map app happens before any map settings are applied,
                // so without a map app the sheet stays open and only a toast is shown.
                if (!mapDialog.isInstallMap()) {
                    context.toast("您未安装第三方地图应用");
                    return;
                }
                // The coordinates and name are set first, then setCustomView() builds the map
                // dialog and show() opens it. The map dialog's click callback closes this sheet.
                mapDialog.setMapLatitude(customerData.getClientGpsLatitude())
                        .setMapLongitude(customerData.getClientGpsLongitude())
                        .setMapName(customerData.getAddress())
                        .setOnClickListener(() -> dismiss())
                        .setCustomView()
                        .show();
            }
        });
        contactPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes right after dialing starts. The bean's raw number is dialed,
                // not the reformatted text.
                OtherUtils.callPhone(context, customerData.getClientContactPhone());
                dismiss();
            }
        });
        chargePhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUtils.callPhone(context, customerData.getClientHeadPhone());
                dismiss();
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerAddActivity.class);
                intent.putExtra("isEdit", true);
                // isOperate is true only when operate is exactly "Y"; any other value opens the
                // edit screen with false.
                intent.putExtra("isOperate", customerData.getOperate().equals("Y"));
                intent.putExtra("customerID", customerData.getId());
                context.startActivity(intent);
                dismiss();
            }
        });

        // The label changes only for "Y". Otherwise the layout's default text stays, and the
        // button still opens the edit screen.
        if (customerData.getOperate().equals("Y")) {
            editBtn.setText("编辑");
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // The sheet is pinned to the bottom, spans the full width and is as tall as its content,
        // with a slide animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
