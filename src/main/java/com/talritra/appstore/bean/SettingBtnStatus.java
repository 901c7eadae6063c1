/*
 * Holds setting switches as booleans, all false by default, plus a version name string.
 */
package com.talritra.appstore.bean;

public class SettingBtnStatus {
    public boolean only_wifi_download;//仅在wifi下载
    public boolean installed_delete_package;//安装后，删除去安装包
    public boolean info_push;//信息推送
    public boolean wlan_auto_download;//自动下载任务
    public boolean game_update_prompt;
    public boolean game_recommend;
    public boolean save_flow_scan;
    public boolean is_accessibility_on;
    /**
     * This is the only non-boolean field, and it stays null until assigned.
     */
    public String appVersionName;
}
