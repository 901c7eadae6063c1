/*
 * Groups share settings: a ShareWay, one URL for each share target plus default_url, and share
 * data made up of a title, descriptions and an image.
 */
package com.talritra.appstore.bean;

public class ShareInfo {
    public ShareWay share_way;
    public ShareUrlBean share_url;
    public ShareDataBean share_data;

    /**
     * Has the same four URL fields as ShareUrl, but this nested type does not implement
     * Parcelable.
     */
    public static class ShareUrlBean {
        public String qq_share_url;
        public String wx_circle_url;
        public String wx_share_url;
        public String default_url;
    }

    public static class ShareDataBean {
        public String title;
        public String desc;
        public String share_desc;
        public String img;
    }
}
