package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 省市区三级联动选择，数据来自 assets/province.json
 */
public class ProvinceUtils {

    private static final String PROVINCE_FILE = "province.json";

    private Context context;
    private List<ProvinceBean> provinceList = new ArrayList<>();
    private List<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    private OptionsPickerView<String> pvOptions;

    public interface OnProvinceSelectListener {
        void onSelect(String provinceName, String provinceCode, String cityName, String cityCode, String areaName, String areaCode);
    }

    public ProvinceUtils(Context context, OnProvinceSelectListener selectListener) {
        this.context = context;
        initJsonData();
        initPickerView(selectListener);
    }

    /**
     * 解析数据
     */
    private void initJsonData() {
        try {
            provinceList = JSON.parseArray(readAssets(PROVINCE_FILE), ProvinceBean.class);
        } catch (IOException e) {
            LogUtil.e("省市区数据读取失败", e);
        }

        for (ProvinceBean province : provinceList) {
            options1Items.add(province.getName());
            List<String> cityNames = new ArrayList<>();
            List<List<String>> areaNames = new ArrayList<>();
            for (CityBean city : province.getCity()) {
                cityNames.add(city.getName());
                List<String> areas = new ArrayList<>();
                for (AreaBean area : city.getArea()) {
                    areas.add(area.getName());
                }
                areaNames.add(areas);
            }
            options2Items.add(cityNames);
            options3Items.add(areaNames);
        }
    }

    private String readAssets(String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }

    private void initPickerView(OnProvinceSelectListener selectListener) {
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                ProvinceBean province = provinceList.get(options1);
                CityBean city = province.getCity().get(options2);
                AreaBean area = city.getArea().get(options3);
                selectListener.onSelect(province.getName(), province.getCode(), city.getName(), city.getCode(),
                        area.getName(), area.getCode());
            }
        }).setTitleText("选择地区")
                .setTextColorCenter(0xFF000000)
                .setSubmitColor(0xFF333333)
                .setCancelColor(0xFF999999)
                .setContentTextSize(16)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
    }

    public void show() {
        pvOptions.show();
    }

    /*------------------------ 数据 ------------------------*/
    public static class ProvinceBean {
        private String name;
        private String code;
        private List<CityBean> city;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public void setCity(List<CityBean> city) {
            this.city = city;
        }
    }

    public static class CityBean {
        private String name;
        private String code;
        private List<AreaBean> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<AreaBean> getArea() {
            return area;
        }

        public void setArea(List<AreaBean> area) {
            this.area = area;
        }
    }

    public static class AreaBean {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
