/*
 * Carries a trip's outbound and return dates, the current time, a countdown status and ready-made
 * countdown and message texts. Nothing here calculates a countdown, so every value comes from
 * whoever fills the object.
 */
package com.obnolia.gou.korea.model;

import java.util.Date;

public class Countdown {

  /** 去程时间 **/
  private Date goDate;
  /** 回程时间 **/
  private Date backDate;
  /** 当前时间 */
  private Date now;
  /** 旅游前的信息 **/
  private String beforeTravelMsg;
  /** 旅游中的信息 **/
  private String inTravelMsg;
  /** 倒计时状态 **/
  private int countdownStatus;
  /** 去程前倒计时 **/
  private String preBeforeCountdown;
  /** 回程前倒计时 **/
  private String preBackCountdown;

  /** 旅游中的信息 **/
  private String travelInMsg;


  /**
   * The stored Date is returned as it is, not copied, so changing the returned object changes this
   * one too.
   */
  public Date getGoDate() {
    return goDate;
  }

  public void setGoDate(Date goDate) {
    this.goDate = goDate;
  }

  public Date getBackDate() {
    return backDate;
  }

  public void setBackDate(Date backDate) {
    this.backDate = backDate;
  }

  public Date getNow() {
    return now;
  }

  public void setNow(Date now) {
    this.now = now;
  }

  public String getBeforeTravelMsg() {
    return beforeTravelMsg;
  }

  public void setBeforeTravelMsg(String beforeTravelMsg) {
    this.beforeTravelMsg = beforeTravelMsg;
  }

  public String getInTravelMsg() {
    return inTravelMsg;
  }

  public void setInTravelMsg(String inTravelMsg) {
    this.inTravelMsg = inTravelMsg;
  }

  /**
   * The status is a bare int with no values defined here; it reads 0 until set.
   */
  public int getCountdownStatus() {
    return countdownStatus;
  }

  public void setCountdownStatus(int countdownStatus) {
    this.countdownStatus = countdownStatus;
  }

  public String getPreBeforeCountdown() {
    return preBeforeCountdown;
  }

  public void setPreBeforeCountdown(String preBeforeCountdown) {
    this.preBeforeCountdown = preBeforeCountdown;
  }

  public String getPreBackCountdown() {
    return preBackCountdown;
  }

  public void setPreBackCountdown(String preBackCountdown) {
    this.preBackCountdown = preBackCountdown;
  }

  /**
   * travelInMsg and inTravelMsg are separate fields with their own setters; setting one leaves the
   * other unchanged.
   */
  public String getTravelInMsg() {
    return travelInMsg;
  }

  public void setTravelInMsg(String travelInMsg) {
    this.travelInMsg = travelInMsg;
  }
}
