package com.talritra.appstore.bean;

/**
 * 最近事件的一行：名称、时间、金额
 */
public class RecentEvent {
    private String name;
    private String time;
    private String money;

    public RecentEvent() {
    }

    public RecentEvent(String name, String time, String money) {
        this.name = name;
        this.time = time;
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
