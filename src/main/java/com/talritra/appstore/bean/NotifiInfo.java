/*
 * Public-field notification payload with content, title and an int type, plus an Extend that holds
 * target details such as a package name, web url or game id.
 */
package com.talritra.appstore.bean;

public class NotifiInfo {

    public String content;
    public String title;
    public int type;
    public Extend extend;
    

    public static class Extend {
        public String package_name;
        public int special_id;
        public String web_url;
        public int game_id;
        public String icon_url;
    }
}
