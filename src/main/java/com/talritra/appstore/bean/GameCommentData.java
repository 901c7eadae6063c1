/*
 * Holds a game's comment listings: newest and hot comments as separate lists, a StarInfo rating
 * summary, and an isComment flag read through isComment and written through setIsComment.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class GameCommentData {
    /**
     * Both lists stay null until set; nothing here replaces them with empty lists.
     */
    private ArrayList<GameComment> newComment;
    private ArrayList<GameComment> hotComment;
    private StarInfo starInfo;
    private boolean isComment;

    public ArrayList<GameComment> getNewComment() {
        return newComment;
    }

    public void setNewComment(ArrayList<GameComment> newComment) {
        this.newComment = newComment;
    }

    public ArrayList<GameComment> getHotComment() {
        return hotComment;
    }

    public void setHotComment(ArrayList<GameComment> hotComment) {
        this.hotComment = hotComment;
    }

    public StarInfo getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(StarInfo starInfo) {
        this.starInfo = starInfo;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setIsComment(boolean isComment) {
        this.isComment = isComment;
    }
}
