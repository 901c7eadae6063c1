package com.talritra.appstore.bean;

/**
 * 部落成员；列表中的汇总行和加载更多行也用它表示
 */
public class Student {
    private String userKey;
    private String userIcon;
    private String nickName;
    private long createTime;
    private int totalRebate;
    private int totalStudentNum;
    private int monthRebate;
    private int score;
    private String qq;
    private long month;
    private int monthPromoteCredit;
    private int monthSaleCredit;
    private double averageScore;
    private int type; // 行类型，客户端设置
    private int studentFlag; // 加载更多行的状态，客户端设置
    private boolean haveColor;

    public Student() {
    }

    public Student(int type, int studentFlag) {
        this.type = type;
        this.studentFlag = studentFlag;
    }

    public Student(int type, int studentFlag, double averageScore) {
        this.type = type;
        this.studentFlag = studentFlag;
        this.averageScore = averageScore;
    }

    public Student(int type, int studentFlag, String nickName, int totalStudentNum) {
        this.type = type;
        this.studentFlag = studentFlag;
        this.nickName = nickName;
        this.totalStudentNum = totalStudentNum;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTotalRebate() {
        return totalRebate;
    }

    public void setTotalRebate(int totalRebate) {
        this.totalRebate = totalRebate;
    }

    public int getTotalStudentNum() {
        return totalStudentNum;
    }

    public void setTotalStudentNum(int totalStudentNum) {
        this.totalStudentNum = totalStudentNum;
    }

    public int getMonthRebate() {
        return monthRebate;
    }

    public void setMonthRebate(int monthRebate) {
        this.monthRebate = monthRebate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public int getMonthPromoteCredit() {
        return monthPromoteCredit;
    }

    public void setMonthPromoteCredit(int monthPromoteCredit) {
        this.monthPromoteCredit = monthPromoteCredit;
    }

    public int getMonthSaleCredit() {
        return monthSaleCredit;
    }

    public void setMonthSaleCredit(int monthSaleCredit) {
        this.monthSaleCredit = monthSaleCredit;
    }

    public double getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(double averageScore) {
        this.averageScore = averageScore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStudentFlag() {
        return studentFlag;
    }

    public void setStudentFlag(int studentFlag) {
        this.studentFlag = studentFlag;
    }

    public boolean isHaveColor() {
        return haveColor;
    }

    public void setHaveColor(boolean haveColor) {
        this.haveColor = haveColor;
    }
}
