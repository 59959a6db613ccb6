/*
 * Holds one inbound entry: header strings for a company id and name, a warehouse id and name, and
 * a remark, plus a list of InboundListBean product lines. The list starts as an empty ArrayList,
 * so lines can be added through getInboundList() right after construction without calling the
 * setter. Each line carries ids and display strings under the field names shown, a cost price, and
 * a quantity that starts at 1. No method checks that an id matches its name, and no method totals
 * anything across lines.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

public class WarehouseAddBean {

  private String inComId;
  private String inComName;
  private String inRemark;
  private String inWhId;
  private String inWhName;
  /**
   * The list is created eagerly, so a fresh bean's getter never returns null. It becomes null only
   * after setInboundList(null), and adding through the getter then throws a NullPointerException.
   */
  private List<InboundListBean> inboundList = new ArrayList<>();

  public String getInComId() {
    return inComId;
  }

  public void setInComId(String inComId) {
    this.inComId = inComId;
  }

  public String getInComName() {
    return inComName;
  }

  public void setInComName(String inComName) {
    this.inComName = inComName;
  }

  public String getInRemark() {
    return inRemark;
  }

  public void setInRemark(String inRemark) {
    this.inRemark = inRemark;
  }

  public String getInWhId() {
    return inWhId;
  }

  public void setInWhId(String inWhId) {
    this.inWhId = inWhId;
  }

  public String getInWhName() {
    return inWhName;
  }

  public void setInWhName(String inWhName) {
    this.inWhName = inWhName;
  }

  /**
   * The live list is returned, so add and remove calls on it change this bean directly. For
   * example, adding two lines to a fresh bean makes getInboundList().size() return 2.
   */
  public List<InboundListBean> getInboundList() {
    return inboundList;
  }

  /**
   * The list reference is replaced wholesale. Earlier lines drop out of this bean, and the new
   * list stays shared with the caller rather than copied.
   */
  public void setInboundList(List<InboundListBean> inboundList) {
    this.inboundList = inboundList;
  }

  /**
   * Each product line is independent, and a line object added to two beans' lists is shared by
   * both.
   */
  public static class InboundListBean {

    private String id;
    private String entryProductBandin;
    private String proImage;
    private String entryProductBandinId;
    /**
     * This is a primitive double defaulting to 0.0. No line total is computed from it and the
     * quantity here.
     */
    private double entryProductCostPrice;
    private String entryProductId;
    private String entryProductManufacturer;
    private String entryProductName;
    /**
     * The quantity starts at 1 on each new line, so a line added without setting it counts as one.
     * setEntryProductNum then stores any int, including 0 or negatives, without a check.
     */
    private int entryProductNum=1;
    private String entryProductSpecId;
    private String entryProductSpecName;
    private String entryProductUnitId;
    private String entryProductUnitName;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getProImage() {
      return proImage;
    }

    public void setProImage(String proImage) {
      this.proImage = proImage;
    }

    public String getEntryProductBandin() {
      return entryProductBandin;
    }

    public void setEntryProductBandin(String entryProductBandin) {
      this.entryProductBandin = entryProductBandin;
    }

    public String getEntryProductBandinId() {
      return entryProductBandinId;
    }

    public void setEntryProductBandinId(String entryProductBandinId) {
      this.entryProductBandinId = entryProductBandinId;
    }

    public double getEntryProductCostPrice() {
      return entryProductCostPrice;
    }

    public void setEntryProductCostPrice(double entryProductCostPrice) {
      this.entryProductCostPrice = entryProductCostPrice;
    }

    public String getEntryProductId() {
      return entryProductId;
    }

    public void setEntryProductId(String entryProductId) {
      this.entryProductId = entryProductId;
    }

    public String getEntryProductManufacturer() {
      return entryProductManufacturer;
    }

    public void setEntryProductManufacturer(String entryProductManufacturer) {
      this.entryProductManufacturer = entryProductManufacturer;
    }

    public String getEntryProductName() {
      return entryProductName;
    }

    public void setEntryProductName(String entryProductName) {
      this.entryProductName = entryProductName;
    }

    public int getEntryProductNum() {
      return entryProductNum;
    }

    public void setEntryProductNum(int entryProductNum) {
      this.entryProductNum = entryProductNum;
    }

    public String getEntryProductSpecId() {
      return entryProductSpecId;
    }

    public void setEntryProductSpecId(String entryProductSpecId) {
      this.entryProductSpecId = entryProductSpecId;
    }

    public String getEntryProductSpecName() {
      return entryProductSpecName;
    }

    public void setEntryProductSpecName(String entryProductSpecName) {
      this.entryProductSpecName = entryProductSpecName;
    }

    public String getEntryProductUnitId() {
      return entryProductUnitId;
    }

    public void setEntryProductUnitId(String entryProductUnitId) {
      this.entryProductUnitId = entryProductUnitId;
    }

    public String getEntryProductUnitName() {
      return entryProductUnitName;
    }

    public void setEntryProductUnitName(String entryProductUnitName) {
      this.entryProductUnitName = entryProductUnitName;
    }
  }
}
