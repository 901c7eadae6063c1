/*
 * Carries two ApiConfig server lists and an AppVersion in one object, and extends ResultEvent so
 * it can be passed wherever a ResultEvent is accepted. The fields stay null until set, and nothing
 * here chooses between the debug and online configs.
 */
package com.talritra.appstore.bean;

import com.talritra.appstore.api.event.ResultEvent;

public class ServerListAndVersionInfo extends ResultEvent{

    private ApiConfig debugConfig;//debug服务器列表

    private ApiConfig onlineConfig;//正式服

    private AppVersion appVersion;//版本信息

    public ApiConfig getDebugConfig() {
        return debugConfig;
    }

    public void setDebugConfig(ApiConfig debugConfig) {
        this.debugConfig = debugConfig;
    }

    public ApiConfig getOnlineConfig() {
        return onlineConfig;
    }

    public void setOnlineConfig(ApiConfig onlineConfig) {
        this.onlineConfig = onlineConfig;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }
}
