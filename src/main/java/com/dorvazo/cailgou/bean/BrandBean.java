/*
 * Holds a brand-filter response whose resultObject is a list of brand names, and turns those names
 * into selectable BrandBaseBean items on demand. getBrandList is the only method with logic, and
 * each time it is called it reads resultObject and replaces brandList.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌筛选
 */
public class BrandBean {
    private int result;
    private String action;
    /**
     * 加载状态消息
     */
    private String message;
    private String detail;
    /**
     * 品牌名称列表
     */
    private List<String> resultObject;

    private List<BrandBaseBean> brandList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<String> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<String> resultObject) {
        this.resultObject = resultObject;
    }

    public List<BrandBaseBean> getBrandList() {
        // Null or empty input returns a fresh empty list and leaves the brandList field untouched.
        if (resultObject == null || resultObject.size() == 0) {
            return new ArrayList<>();
        } else {
            // A new list is built on every call, e.g. resultObject ["A","B"] yields two items with
            // branText "A" and "B" and check false. Check flags set on items from an earlier call
            // are not carried over, so keep the returned list while tracking selections.
            brandList = new ArrayList<>();
            for (int i = 0; i < resultObject.size(); i++) {
                BrandBaseBean baseBean = new BrandBaseBean();
                baseBean.setBranText(resultObject.get(i));
                brandList.add(baseBean);
            }
            return brandList;
        }
    }

    public void setBrandList(List<BrandBaseBean> brandList) {
        this.brandList = brandList;
    }


    public static class BrandBaseBean {
        /**
         * 品牌名字
         */
        private String branText;
        /**
         * 是否选中
         */
        private boolean check;

        public String getBranText() {
            return branText;
        }

        public void setBranText(String branText) {
            this.branText = branText;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
