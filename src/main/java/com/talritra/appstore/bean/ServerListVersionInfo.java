/*
 * Groups an app version entry with two host configs, debug and online. Each config holds api_host
 * and static_host string arrays.
 */
package com.talritra.appstore.bean;

public class ServerListVersionInfo {

    public AppVersionEntity app_version;
    public DebugConfigEntity debug_config;
    public OnlineConfigEntity online_config;

    public static class AppVersionEntity {
        public int cur_ver;
        /**
         * need_update is an int, so callers compare it to a number rather than test it as a
         * boolean.
         */
        public int need_update;
    }

    public static class DebugConfigEntity {
        public String[] api_host;
        public String[] static_host;
    }

    public static class OnlineConfigEntity {
        public String[] api_host;
        public String[] static_host;
    }
}
