/*
 * Wraps a GameUpdateInfo together with an int updateFlag that starts at 0; the no-argument
 * constructor leaves gameUpdate null, so readers must check it.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GameUpdateInfo;

public class GameUpdateHolder {
    public GameUpdateInfo gameUpdate ;
    public int updateFlag = 0;

    public GameUpdateHolder() {
    }

    public GameUpdateHolder(GameUpdateInfo gameUpdate) {
        this.gameUpdate = gameUpdate;
    }
}
