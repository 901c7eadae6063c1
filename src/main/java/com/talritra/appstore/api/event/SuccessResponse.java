/*
 * ResultEvent subclass carrying a SuccessDTO and an int status that defaults to 0.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.SuccessDTO;

public class SuccessResponse extends ResultEvent {
    public SuccessDTO success;
    public int status;
}
