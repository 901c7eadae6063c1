package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 账单详情的一行：类型、标题、内容，进度行带时间点
 */
public class BillDetailItem {
    private int type;
    private String title;
    private String content;
    private ArrayList<Long> times;

    public BillDetailItem(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<Long> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<Long> times) {
        this.times = times;
    }
}
