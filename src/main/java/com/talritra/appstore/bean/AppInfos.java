package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 我的游戏：与本机已安装应用匹配的游戏列表
 */
public class AppInfos {
    private ArrayList<Game> data;

    public ArrayList<Game> getData() {
        return data;
    }

    public void setData(ArrayList<Game> data) {
        this.data = data;
    }
}
