/*
 * Holds a list of games, each carrying an id, a name and an icon.
 */
package com.talritra.appstore.bean;

import java.util.List;

public class FirstChargeInfo {
    public List<GameListBean> game_list;

    public static class GameListBean {
        public int game_id;
        public String name;
        public String icon;
    }

}
