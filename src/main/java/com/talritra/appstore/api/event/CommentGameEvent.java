/*
 * ResultEvent subclass that adds a public CommentGameDTO payload field.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.CommentGameDTO;

public class CommentGameEvent extends ResultEvent {
	//传递留言信息
	public CommentGameDTO commentGame;
}
