/*
 * Holds the preferences file name and the key strings callers pass to PrefsHelper, so reads and
 * writes of one setting agree on the same spelling.
 */
package com.talritra.appstore.prefs;

public class PrefsKeys {
	/**
	 * File name, not a key; PrefsHelper opens this file for every read and write, so renaming it
	 * leaves old values behind in the previous file.
	 */
	public final static String PREFS_NAME = "pref_config_key";
	
	/**
	 * Key only; the value's type is set by whichever caller saves it, and reading it with a getter
	 * of another type throws a ClassCastException.
	 */
	public final static String DEVICE_ID = "device_id";
	
	/** 非第一次启动 */
	public final static String NOT_FIRST_TIME_BOOT = "not_first_time_boot";
	
	/** 仅Wifi下载 */
	public final static String ONLY_WIFI_DOWNLOAD = "only_wifi_download";
	
	/** Wlan自动下载 */
	public final static String WLAN_AUTO_DOWNLOAD = "wlan_auto_download";
	
	/** 安装成功后删除安装文件 */
	public final static String INSTALLED_DELETE_PACKAGE="installed_delete_package";
	
	/** 节省流量浏览模式 */
	public final static String SAVE_FLOW_SCAN="save_flow_scan";
	
	/** 游戏更新提醒 */
	public final static String GAME_UPDATE_PROMPT="game_update_prompt";
	
	/** 游戏推荐 */
	public final static String GAME_RECOMMEND = "game_recommend";
	
	/**忽略此版本*/
	public final static String IGNORE_APP_UPDATE_VERSION="ignore_app_update_version";
	
	/**开屏界面*/
	public final static String SPLASH_URL = "splash_url";
	
	/**开启信息推送*/
	public final static String INFO_PUSH = "info_push";
	
	/** 是否第一次自动安装*/
	public final static String FIRST_TIME_INSTALL = "first_time_install";
	
	/** 自动安装库是否打开*/
	public final static String AUTO_INSTALL_IS_OPEN = "auto_install_is_open";
	
	/** 更新阶段不自动安装是否打开*/
	public final static String IGNORE_AUTO_INSTALL = "ignore_auto_install";
	
	/** 更新自动安装忽略的包*/
	public final static String UPDATE_AUTO_INSTALL_IGNORE = "update_auto_install_ignore";
	
	/** 是否第一次添加桌面快捷方式*/
	public final static String FIRST_TIME_ADD_SHORTCUT = "first_time_add_shortcut";
	
	/** 注册手机号码*/
	public final static String REGISTER_PHONE_NUMBER = "register_phone_number";
	
	/** 注册密码*/
	public final static String REGISTER_PASSWORD = "register_password";
	
	/** 注册验证码*/
	public final static String REGISTER_VERIFY = "register_verify";
	
	/** 注册推广uuid*/
	public final static String REGISTER_PROMOTE_UUID = "register_promote_uuid";
	
	/** 退出登录后的跳转页面*/
	public final static String END_LOCATION = "end_location";
	
}
