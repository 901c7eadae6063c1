/*
 * Holds one news item: id, title, author, url, an int is_top, photo, and create_time as a long.
 */
package com.talritra.appstore.bean;

public class NewsList {
    public int id;
    public String title;
    public String author;
    public String url;
    public int is_top;
    public String photo;
    public long create_time;
}
