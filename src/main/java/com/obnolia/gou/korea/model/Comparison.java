/*
 * Holds one price comparison entry for a goods detail page as four text fields with plain
 * accessors.
 */
package com.obnolia.gou.korea.model;

/**
 * 商品详情中的比价信息。
 * 
 *
 */
public class Comparison {

  private String comparisonName;

  /**
   * The price is text, not a number, so it keeps the form it was received in and cannot be summed
   * or compared here.
   */
  private String comparisonPrice;

  private String comparisonUrl;

  private String comparisonLinkExplain;

  public String getComparisonName() {
    return comparisonName;
  }

  public void setComparisonName(String comparisonName) {
    this.comparisonName = comparisonName;
  }

  public String getComparisonPrice() {
    return comparisonPrice;
  }

  public void setComparisonPrice(String comparisonPrice) {
    this.comparisonPrice = comparisonPrice;
  }

  public String getComparisonUrl() {
    return comparisonUrl;
  }

  public void setComparisonUrl(String comparisonUrl) {
    this.comparisonUrl = comparisonUrl;
  }

  public String getComparisonLinkExplain() {
    return comparisonLinkExplain;
  }

  public void setComparisonLinkExplain(String comparisonLinkExplain) {
    this.comparisonLinkExplain = comparisonLinkExplain;
  }

}
