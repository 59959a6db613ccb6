/*
 * Holds a named entry with an int posParent and a list of ArrBean children, each child having its
 * own name and int posChild. Both positions default to 0, and nothing links a child's posChild to
 * its parent's posParent.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class TestHomeBillboardBean {

  private String name;
  private int posParent;
  /**
   * This is null until setArr runs, and it is returned by reference rather than copied.
   */
  private List<ArrBean> arr;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPosParent() {
    return posParent;
  }

  public void setPosParent(int posParent) {
    this.posParent = posParent;
  }

  public List<ArrBean> getArr() {
    return arr;
  }

  public void setArr(List<ArrBean> arr) {
    this.arr = arr;
  }

  public static class ArrBean {

    private String name;
    private int posChild;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int getPosChild() {
      return posChild;
    }

    public void setPosChild(int posChild) {
      this.posChild = posChild;
    }
  }
}
