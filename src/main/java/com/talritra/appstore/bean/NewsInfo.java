/*
 * Public-field response holding a list of news items, each with an id, text fields, an int is_top
 * and a creation time.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class NewsInfo {
        public int cmd;
        public int ret;
        public int server_time;
        public String sign;
        public ArrayList<DataBean> data;

        public static class DataBean {
            public int id;
            public String title;
            public String author;
            public String photo;
            public String url;
            public int is_top;
            /**
             * create_time is long while the envelope's server_time is int.
             */
            public long create_time;
        }
}
