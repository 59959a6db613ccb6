/*
 * Builds a three-level tree of text and flags: a top text with a list of TwoBean, each holding a
 * check flag, its own text and a list of ThreeBean leaves. Every flag defaults to false and every
 * list defaults to null. No flag is copied between levels, so checking a TwoBean leaves its
 * ThreeBeans unchanged.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class TestThreeBean {

  private String text;
  private List<TwoBean> twoBeans;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public List<TwoBean> getTwoBeans() {
    return twoBeans;
  }

  public void setTwoBeans(List<TwoBean> twoBeans) {
    this.twoBeans = twoBeans;
  }

  public static class TwoBean {

    private boolean check;
    private String twoText;
    private List<ThreeBean> threeBeans;

    public boolean isCheck() {
      return check;
    }

    public void setCheck(boolean check) {
      this.check = check;
    }

    public String getTwoText() {
      return twoText;
    }

    public void setTwoText(String twoText) {
      this.twoText = twoText;
    }

    public List<ThreeBean> getThreeBeans() {
      return threeBeans;
    }

    public void setThreeBeans(List<ThreeBean> threeBeans) {
      this.threeBeans = threeBeans;
    }

    public static class ThreeBean {

      private String text;
      private boolean cherck;

      public String getText() {
        return text;
      }

      public void setText(String text) {
        this.text = text;
      }

      /**
       * Because this boolean accessor uses the "is" prefix, the bean property is named cherck.
       */
      public boolean isCherck() {
        return cherck;
      }

      public void setCherck(boolean cherck) {
        this.cherck = cherck;
      }
    }
  }
}
