/*
 * Plain holder for one special topic's main id, icon, name and position, with no checks in any
 * accessor.
 */
package com.talritra.appstore.bean;

/**
 * 专题实体类
 */

public class Special {
    private int specialMainId;
    private String specialIcon;
    private String specialName;
    /**
     * position is a String, not a number, so if it is compared as text, "10" sorts before "9".
     */
    private String position;

    public int getSpecialMainId() {
        return specialMainId;
    }

    public void setSpecialMainId(int specialMainId) {
        this.specialMainId = specialMainId;
    }

    public String getSpecialIcon() {
        return specialIcon;
    }

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
