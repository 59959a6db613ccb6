/*
 * Lets the user pick one string from a list using the pickerview library's OptionsPickerView with
 * a custom layout. setData copies the strings and builds the picker, which attaches to the
 * activity's content view. The picker fields and the title view only exist after setData, so
 * setTitle and showPicker do nothing before it. Confirm reports the chosen index to the listener.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorvazo.cailgou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Description : 第三方选择器二次封装</p>
 */
public class DialogDefaultSinglePicker {

    private TextView confirmBtn, titleText;
    private OptionsPickerView pvCustomOptions;
    /**
     * setData appends with addAll, so a second call adds to the earlier items and rebuilds the
     * picker over the combined list. Reported indexes then refer to that combined list.
     */
    private List<String> dataList = new ArrayList<>();

    Context context;
    public DialogDefaultSinglePicker(Context context) {
        this.context = context;
    }

    /**
     * 数据绑定
     * @param strDatas     集合数据
     * @return
     */
    public DialogDefaultSinglePicker setData(List<String> strDatas, OnConfirmClickListener clickListener) {
        dataList.addAll(strDatas);
        initCustomOptionPicker(clickListener);
        return this;
    }


    /**
     * 设置标题
     * @param title  标题
     * @return
     */
    public DialogDefaultSinglePicker setTitle(String title) {
        // titleText is assigned by the layout callback of the picker built in setData; while it is
        // still null the title is dropped silently.
        if (titleText!=null) {
            titleText.setText(title);
        }
        return this;
    }

    /**
     * 显示控件
     */
    public void showPicker() {
        // The show is skipped while the picker is already visible, so repeated taps do not stack
        // it.
        if(pvCustomOptions!= null && !pvCustomOptions.isShowing()) {
            pvCustomOptions.show();
        }
    }

    /**
     * 自定义弹出控件初始化
     */
    private void initCustomOptionPicker(OnConfirmClickListener clickListener) {
        pvCustomOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into dataList. The listener is called without a null
                // check, so setData needs a non-null one.
                clickListener.confirm(options1);
            }
        }).setLayoutRes(R.layout.dialog_default_single_piker, new CustomListener() {
            @Override
            public void customLayout(View v) {
                titleText = v.findViewById(R.id.dialogDefaultSingle_Title);
                TextView cancelText = v.findViewById(R.id.dialogDefaultSingle_Cancel);
                TextView confirmBtn = v.findViewById(R.id.dialogDefaultSingle_Confirm);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData() makes the library fire onOptionsSelect with the current
                        // index, and only then is the picker closed.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).setSelectOptions(1)
                .setOutSideCancelable(true)
                .setDecorView((ViewGroup) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        pvCustomOptions.setPicker(dataList);
    }

    public static abstract class OnConfirmClickListener{
        public abstract void confirm(int position);
    }
}
