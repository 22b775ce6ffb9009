/*
 * Holds a picked calendar date as three plain ints with getters and setters; each setter stores
 * its value with no range check, so keeping the month within 1-12 is up to callers.
 */
package com.obnolia.gou.korea.model;

/**
 * 日期选择结果，月份为 1-12。
 */
public class DateTimeModel {

    /** 年 **/
    private int year;

    /** 月（1-12） **/
    private int month;

    /** 日 **/
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
