/*
 * Holds one booked trip's flight and hotel details: outbound (go) and return (back) legs, each
 * with departure and arrival airport, terminal and time, a travel date and a flight number. It
 * also holds the hotel name, address and phone, a contact and mobile, and three ids. Every field
 * is a String with a plain getter and setter, so no date, time or number is parsed or checked, and
 * fields left unset stay null.
 */
package com.obnolia.gou.korea.model;

/**
 * Each go field has a back counterpart with the same role, for example goDptAirport and
 * backDptAirport.
 */
public class FlightModel {

  /** 返程到达机场 **/
  private String backArrAirport;
  /** 返程到达航站楼 **/
  private String backArrTerminal;
  /** 返程到达时间 **/
  private String backArrTime;
  /** 返程时间 **/
  private String backDate;
  /** 返程出发机场 **/
  private String backDptAirport;
  /** 返程出发航站楼 **/
  private String backDptTerminal;
  /** 返程出发时间 **/
  private String backDptTime;
  /** 返程航班号 **/
  private String backFlightno;
  /** 联系人 **/
  private String contact;
  /** 录入日期 **/
  private String entrydate;
  /** 去程到达机场 **/
  private String goArrAirport;
  /** 去程到达航站楼 **/
  private String goArrTerminal;
  /** 去程到达时间 **/
  private String goArrTime;
  /** 去程时间 **/
  private String goDate;
  /** 去程出发机场 **/
  private String goDptAirport;
  /** 去程出发航站楼 **/
  private String goDptTerminal;
  /** 去程出发时间 **/
  private String goDptTime;
  /** 去程航班号 **/
  private String goFlightno;
  /**
   * groupId, id and userId are independent strings; nothing here links or checks them against each
   * other.
   */
  private String groupId;
  /** 酒店地址 **/
  private String hotelAddress;
  /** 酒店名称 **/
  private String hotelName;
  /** 酒店电话 **/
  private String hotelPhone;

  /**
   * id is a String, so a missing id stays null rather than becoming 0.
   */
  private String id;
  /** 联系人电话 **/
  private String mobile;
  /** 用戶id **/
  private String userId;

  /**
   * Return-leg accessors start here; each returns exactly what was set, with no formatting.
   */
  public String getBackArrAirport() {
    return backArrAirport;
  }

  public void setBackArrAirport(String backArrAirport) {
    this.backArrAirport = backArrAirport;
  }

  public String getBackArrTerminal() {
    return backArrTerminal;
  }

  public void setBackArrTerminal(String backArrTerminal) {
    this.backArrTerminal = backArrTerminal;
  }

  /**
   * Times and dates are free text, so any format supplied passes through unchanged.
   */
  public String getBackArrTime() {
    return backArrTime;
  }

  public void setBackArrTime(String backArrTime) {
    this.backArrTime = backArrTime;
  }

  public String getBackDate() {
    return backDate;
  }

  public void setBackDate(String backDate) {
    this.backDate = backDate;
  }

  public String getBackDptAirport() {
    return backDptAirport;
  }

  public void setBackDptAirport(String backDptAirport) {
    this.backDptAirport = backDptAirport;
  }

  public String getBackDptTerminal() {
    return backDptTerminal;
  }

  public void setBackDptTerminal(String backDptTerminal) {
    this.backDptTerminal = backDptTerminal;
  }

  public String getBackDptTime() {
    return backDptTime;
  }

  public void setBackDptTime(String backDptTime) {
    this.backDptTime = backDptTime;
  }

  public String getBackFlightno() {
    return backFlightno;
  }

  public void setBackFlightno(String backFlightno) {
    this.backFlightno = backFlightno;
  }

  public String getContact() {
    return contact;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }

  public String getEntrydate() {
    return entrydate;
  }

  public void setEntrydate(String entrydate) {
    this.entrydate = entrydate;
  }

  /**
   * Outbound-leg accessors start here and match the return-leg ones field for field.
   */
  public String getGoArrAirport() {
    return goArrAirport;
  }

  public void setGoArrAirport(String goArrAirport) {
    this.goArrAirport = goArrAirport;
  }

  public String getGoArrTerminal() {
    return goArrTerminal;
  }

  public void setGoArrTerminal(String goArrTerminal) {
    this.goArrTerminal = goArrTerminal;
  }

  public String getGoArrTime() {
    return goArrTime;
  }

  public void setGoArrTime(String goArrTime) {
    this.goArrTime = goArrTime;
  }

  public String getGoDate() {
    return goDate;
  }

  public void setGoDate(String goDate) {
    this.goDate = goDate;
  }

  public String getGoDptAirport() {
    return goDptAirport;
  }

  public void setGoDptAirport(String goDptAirport) {
    this.goDptAirport = goDptAirport;
  }

  public String getGoDptTerminal() {
    return goDptTerminal;
  }

  public void setGoDptTerminal(String goDptTerminal) {
    this.goDptTerminal = goDptTerminal;
  }

  public String getGoDptTime() {
    return goDptTime;
  }

  public void setGoDptTime(String goDptTime) {
    this.goDptTime = goDptTime;
  }

  public String getGoFlightno() {
    return goFlightno;
  }

  public void setGoFlightno(String goFlightno) {
    this.goFlightno = goFlightno;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * Hotel fields do not depend on the flight legs; any of them may be null while the others are
   * set.
   */
  public String getHotelAddress() {
    return hotelAddress;
  }

  public void setHotelAddress(String hotelAddress) {
    this.hotelAddress = hotelAddress;
  }

  public String getHotelName() {
    return hotelName;
  }

  public void setHotelName(String hotelName) {
    this.hotelName = hotelName;
  }

  public String getHotelPhone() {
    return hotelPhone;
  }

  public void setHotelPhone(String hotelPhone) {
    this.hotelPhone = hotelPhone;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  /**
   * userId is a String here, while UserInfo keeps userId as an int, so comparing the two needs a
   * conversion.
   */
  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
