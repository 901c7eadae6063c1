/*
 * Wraps a game's comment payload, a GameCommentData, under a single data field.
 */
package com.talritra.appstore.bean;

public class GameCommentDTO {
    private GameCommentData data;

    public GameCommentData getData() {
        return data;
    }

    public void setData(GameCommentData data) {
        this.data = data;
    }

}
