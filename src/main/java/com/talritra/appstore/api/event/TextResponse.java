/*
 * ResultEvent subclass carrying one String, name, which is null until assigned.
 */
package com.talritra.appstore.api.event;

public class TextResponse extends ResultEvent {
    public String name ;
}
