/*
 * Holds a student list together with summary figures for it: a code, a student count, total and
 * monthly rebates for sales and for promotion, an average score and a nickname. Every figure is
 * stored as given, and none is computed from the data list here.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class StudentList {
    private int code;
    /**
     * Kept apart from data, so it may differ from data.size(), for example when data holds only
     * some of the students.
     */
    private int studentcount;
    /**
     * The rebates are ints with no unit attached, while averageScore below is a double, so it can
     * hold fractions such as 4.5.
     */
    private int totalSaleRebate;
    private int totalPromoteRebate;
    private int monthSaleRebate;
    private int monthPromoteRebate;
    private double averageScore;
    private String nickName;
    private ArrayList<Student> data;

    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public int getStudentcount() {
        return studentcount;
    }
    public void setStudentcount(int studentcount) {
        this.studentcount = studentcount;
    }
    public int getTotalSaleRebate() {
        return totalSaleRebate;
    }
    public void setTotalSaleRebate(int totalSaleRebate) {
        this.totalSaleRebate = totalSaleRebate;
    }
    public int getTotalPromoteRebate() {
        return totalPromoteRebate;
    }
    public void setTotalPromoteRebate(int totalPromoteRebate) {
        this.totalPromoteRebate = totalPromoteRebate;
    }
    public int getMonthSaleRebate() {
        return monthSaleRebate;
    }
    public void setMonthSaleRebate(int monthSaleRebate) {
        this.monthSaleRebate = monthSaleRebate;
    }
    public int getMonthPromoteRebate() {
        return monthPromoteRebate;
    }
    public void setMonthPromoteRebate(int monthPromoteRebate) {
        this.monthPromoteRebate = monthPromoteRebate;
    }
    public double getAverageScore() {
        return averageScore;
    }
    public void setAverageScore(double averageScore) {
        this.averageScore = averageScore;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public ArrayList<Student> getData() {
        return data;
    }
    public void setData(ArrayList<Student> data) {
        this.data = data;
    }
}
