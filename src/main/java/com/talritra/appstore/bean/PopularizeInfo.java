package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 推广信息
 */
public class PopularizeInfo {
    private int newIncome;
    private int newStudentNum;
    private ArrayList<Notice> notice;
    private ArrayList<Bill> billing;
    private ArrayList<Student> student;

    public int getNewIncome() {
        return newIncome;
    }

    public void setNewIncome(int newIncome) {
        this.newIncome = newIncome;
    }

    public int getNewStudentNum() {
        return newStudentNum;
    }

    public void setNewStudentNum(int newStudentNum) {
        this.newStudentNum = newStudentNum;
    }

    public ArrayList<Notice> getNotice() {
        return notice;
    }

    public void setNotice(ArrayList<Notice> notice) {
        this.notice = notice;
    }

    public ArrayList<Bill> getBilling() {
        return billing;
    }

    public void setBilling(ArrayList<Bill> billing) {
        this.billing = billing;
    }

    public ArrayList<Student> getStudent() {
        return student;
    }

    public void setStudent(ArrayList<Student> student) {
        this.student = student;
    }
}
