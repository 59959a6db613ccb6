package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 省市区三级联动选择，数据来自 assets/province.json
 */
public class ProvinceUtils {

    private List<RegionBean> provinceList = new ArrayList<>();
    private List<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    private OptionsPickerView<String> pvOptions;

    public interface OnProvinceSelectListener {
        void onSelect(String provinceName, String provinceCode, String cityName, String cityCode, String areaName, String areaCode);
    }

    public ProvinceUtils(Context context, OnProvinceSelectListener selectListener) {
        initJsonData(context);
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                RegionBean province = provinceList.get(options1);
                RegionBean city = province.getCity().get(options2);
                RegionBean area = city.getArea().get(options3);
                selectListener.onSelect(province.getName(), province.getCode(), city.getName(), city.getCode(),
                        area.getName(), area.getCode());
            }
        }).setTitleText("选择地区").build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
    }

    /**
     * 解析数据
     */
    private void initJsonData(Context context) {
        try (InputStream in = context.getAssets().open("province.json")) {
            provinceList = JSON.parseObject(in, new TypeReference<List<RegionBean>>() {
            }.getType());
        } catch (IOException e) {
            LogUtil.e("省市区数据读取失败", e);
        }

        for (RegionBean province : provinceList) {
            options1Items.add(province.getName());
            List<String> cityNames = new ArrayList<>();
            List<List<String>> areaNames = new ArrayList<>();
            for (RegionBean city : province.getCity()) {
                cityNames.add(city.getName());
                List<String> areas = new ArrayList<>();
                for (RegionBean area : city.getArea()) {
                    areas.add(area.getName());
                }
                areaNames.add(areas);
            }
            options2Items.add(cityNames);
            options3Items.add(areaNames);
        }
    }

    public void show() {
        pvOptions.show();
    }

    /**
     * 省、市、区：省下有 city，市下有 area
     */
    public static class RegionBean {
        private String name;
        private String code;
        private List<RegionBean> city;
        private List<RegionBean> area;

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

        public List<RegionBean> getCity() {
            return city;
        }

        public void setCity(List<RegionBean> city) {
            this.city = city;
        }

        public List<RegionBean> getArea() {
            return area;
        }

        public void setArea(List<RegionBean> area) {
            this.area = area;
        }
    }
}
