/*
 * Wraps a wheel-style options picker from the pickerview library for choosing one store name from
 * a list. setData copies the names and builds the picker with a custom layout. The layout callback
 * captures the title and confirm views, so setTitle, isMerchant and showPicker only take effect
 * after setData. The confirm button asks the picker for its current selection, which reaches the
 * caller as the first-wheel index.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorvazo.cailgou.R;

import java.util.ArrayList;
import java.util.List;

public class DialogShopPicker {
    Context context;//上下文
    private List<String> dataList = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;
    private TextView titleText;
    private TextView confirmBtn;

    /***
     * 自定义门店数据选择器
     * @param context
     */
    public DialogShopPicker(Context context) {
        super();
        // The context must be an Activity, since the picker attaches to that Activity's content
        // view.
        this.context = context;
    }

    /***
     * 数据
     * @param strDatas
     */
    public DialogShopPicker setData(List<String> strDatas, OnConfirmClickListener clickListener) {
        // Appends, so a second call adds the new names after the old ones and builds a fresh
        // picker over the combined list.
        dataList.addAll(strDatas);
        initCustomOptionPicker(clickListener);
        return this;
    }

    /***
     * 替换确认按钮背景
     */
    public DialogShopPicker isMerchant() {
        // Needs setData first, because confirmBtn is assigned inside the custom layout callback.
        confirmBtn.setBackground(ContextCompat.getDrawable(context,R.drawable.selector_btn_back_22));
        return this;
    }

    public DialogShopPicker setTitle(String title) {
        // Does nothing until the picker has been built.
        if (titleText != null) {
            titleText.setText(title);
        }
        return this;
    }

    /***
     * 展示
     */
    public void showPicker() {
        // Does nothing before setData and avoids showing a picker that is already visible.
        if (pvCustomOptions != null && !pvCustomOptions.isShowing()) {
            pvCustomOptions.show();
        }
    }

    /***
     * 属性展开选择器
     */
    private void initCustomOptionPicker(OnConfirmClickListener clickListener) {//条件选择器初始化，自定义布局
        /**
         * @description
         * 注意事项：自定义布局中，id为 optionspicker 或者 timepicker 的布局以及其子控件必须要有，否则会报空指针.
         */
        pvCustomOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Passes only the first wheel index; picking the third name, for example, gives
                // confirm(2). The listener from setData must be non-null.
                clickListener.confirm(options1);
            }
        }).setLayoutRes(R.layout.dialog_chose_shop, new CustomListener() {
            @Override
            public void customLayout(View v) {

                titleText = (TextView) v.findViewById(R.id.dialogChoseShopTitle);
                confirmBtn = (TextView) v.findViewById(R.id.dialogChoseShopBtn);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onOptionsSelect with the current wheel position, and
                        // then the picker closes.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).setBgColor(ContextCompat.getColor(context, R.color.color_f5))//选择器卡片背景
                .setSelectOptions(1)
                .setOutSideCancelable(true)
                .setDecorView((ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // Names are supplied after build; the builder's setSelectOptions(1) asks for the second
        // entry to be preselected.
        pvCustomOptions.setPicker(dataList);
    }

    /***
     * 回调确认
     */
    public abstract static class OnConfirmClickListener {
        public abstract void confirm(int position);
    }
}
