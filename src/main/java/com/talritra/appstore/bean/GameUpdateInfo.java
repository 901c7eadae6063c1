/*
 * ORMLite row in the gameupdateinfo table, keyed by id, describing an available update for one
 * package. Game.generateDownloadInfo checks for a row by package name through DatabaseManager, and
 * Game.ignore reads isIgnore from it.
 */
package com.talritra.appstore.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "gameupdateinfo")
public class GameUpdateInfo {

    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public int type;

    @DatabaseField
    public String updateText;

    @DatabaseField
    public String packgename;

    @DatabaseField
    public String name;

    @DatabaseField
    public String icon;

    @DatabaseField
    public int gameId;

    @DatabaseField
    public int gameSize;

    @DatabaseField
    public String downloadUrl;

    @DatabaseField
    public String verInfo;

    @DatabaseField
    public String curVer;

    @DatabaseField
    public String newVer;

    @DatabaseField
    public boolean recommendUpdate;
    @DatabaseField
    public boolean update;//是否已更新

    /**
     * No-argument constructor ORMLite needs to build rows on read.
     */
    public GameUpdateInfo() {
    }

    /**
     * When true, Game.ignore sets status 108 whatever the versions are.
     */
    @DatabaseField
    public boolean isIgnore;

    /**
     * Sets only type and updateText; every persisted field besides those keeps its default.
     */
    public GameUpdateInfo(int type, String updateText) {
        this.type = type;
        this.updateText = updateText;
    }

    public boolean gift;
}
