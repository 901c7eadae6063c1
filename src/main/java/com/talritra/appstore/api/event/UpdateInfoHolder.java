/*
 * Wraps the GameUpdateInfo passed to its constructor in a public field that any caller may
 * reassign.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GameUpdateInfo;

public class UpdateInfoHolder {
    public GameUpdateInfo updateInfo ;

    public UpdateInfoHolder(GameUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }
}
