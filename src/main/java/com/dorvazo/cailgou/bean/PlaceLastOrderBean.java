/*
 * Wraps a list whose element type is borrowed from CreateOrderBeforeBean, so any change to that
 * nested class changes what this list holds; the list reads null until set.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** The buyer's last order lines, from /centerCore/shoppingCart/getLastOrder. */
public class PlaceLastOrderBean {

    private List<CreateOrderBeforeBean.OrderProductAoListBean> resultObject;

    public List<CreateOrderBeforeBean.OrderProductAoListBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<CreateOrderBeforeBean.OrderProductAoListBean> resultObject) {
        this.resultObject = resultObject;
    }
}
