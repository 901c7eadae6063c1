/*
 * ResultEvent subclass carrying one GameCommentDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GameCommentDTO;

public class GameCommentResponse extends ResultEvent {
    public GameCommentDTO gameComment;
}
