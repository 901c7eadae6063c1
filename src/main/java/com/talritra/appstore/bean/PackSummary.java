package com.talritra.appstore.bean;

import java.util.List;

/**
 * 游戏的礼包概要
 */
public class PackSummary {
    private int game_id;
    private String name;
    private String icon;
    private int gift_total;

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGift_total() {
        return gift_total;
    }

    public void setGift_total(int gift_total) {
        this.gift_total = gift_total;
    }

    /**
     * 全部礼包与已安装游戏的礼包
     */
    public static class PackSummaryData {
        public List<PackSummary> game_gift;
        public List<PackSummary> installed_game_gift;
    }
}
