/*
 * Builds a two-column picker in which the first column lists lines and the second lists the users
 * of the selected line, then reports the chosen line and user through a callback. The constructor
 * does all setup: it stores the context, copies each line's user names into a parallel list of
 * lists and builds the picker from both lists, so show can be called right after construction. The
 * selection handler reads ids, names and phone from the bean list by the two picked positions.
 */
package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.MerchantAddressLineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路选择
 */
public class LineChoseUtils {
    private Context context;
    /**
     * Replaced in initJsonData by the caller's list itself, so the empty list here only exists
     * until construction finishes.
     */
    private List<MerchantAddressLineBean.ResultObjectBean> options1Items = new ArrayList<>();
    /**
     * Entry i holds the user names of line i, so its indexes match options1Items and each line's
     * getPdLineUsers list.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    OptionsPickerView pvOptions;

    public interface LineChoseClickListener {
        void onCheckListener(String lineId, String lineName, String lineUserId, String lineUserName, String lineUserPhone);
    }

    public LineChoseUtils(Context context, List<MerchantAddressLineBean.ResultObjectBean> lineData, LineChoseClickListener clickListener) {
        this.context = context;
        initJsonData(lineData, clickListener);//解析数据
    }

    /**
     * 解析数据
     */
    private void initJsonData(List<MerchantAddressLineBean.ResultObjectBean> lineData, LineChoseClickListener clickListener) {
        options1Items = lineData;

        /*
          设置线路与员工两级联动的数据
         */
        for (int i = 0; i < lineData.size(); i++) {//遍历线路数据
            //该线路的员工
            ArrayList<String> CityList = new ArrayList<>();//员工名称数据
            for (int c = 0; c < lineData.get(i).getPdLineUsers().size(); c++) {//遍历该线路员工数据
                String CityName = lineData.get(i).getPdLineUsers().get(c).getPdUserName();
                CityList.add(CityName);//添加线路员工所有数据
            }
            // Added even when a line has no users, which keeps options2Items the same length as
            // lineData.
            options2Items.add(CityList);
        }

        initPickerView(clickListener);
    }

    private void initPickerView(LineChoseClickListener clickListener) {
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String lineID = options1Items.size() > 0 ? options1Items.get(options1).getId() : "";
                String lineName = options1Items.size() > 0 ? options1Items.get(options1).getPdLineName() : "";

                // If the picked line has no users, the user id, name and phone become empty
                // strings instead of indexing an empty list; with two users and options2 = 1, the
                // second user's fields are returned.
                String lineUserId = (options2Items.size() > 0 &&
                        options2Items.get(options1).size() > 0) ? options1Items.get(options1).getPdLineUsers().get(options2).getPdUserId() : "";
                String lineUserName = (options2Items.size() > 0 &&
                        options2Items.get(options1).size() > 0) ? options1Items.get(options1).getPdLineUsers().get(options2).getPdUserName() : "";
                String lineUserPhone = (options2Items.size() > 0 &&
                        options2Items.get(options1).size() > 0) ? options1Items.get(options1).getPdLineUsers().get(options2).getPdUserPhone() : "";
                //返回结果
                clickListener.onCheckListener(lineID, lineName, lineUserId, lineUserName, lineUserPhone);
            }
        }).setTitleText("线路选择")
                .setDividerColor(context.getResources().getColor(R.color.color_333))  //分割线颜色
                .setTextColorCenter(0xFF000000) //设置选中项文字颜色
                .setSubmitColor(context.getResources().getColor(R.color.color_333))  //确定按钮颜色
                .setCancelColor(context.getResources().getColor(R.color.color_333))  //取消按钮颜色
                .setContentTextSize(16)
                .build();
        pvOptions.setPicker(options1Items, options2Items);//添加数据源
    }

    /**
     * Opens the picker built in the constructor; each confirm fires the listener passed there.
     */
    public void show() {
        pvOptions.show();
    }
}
