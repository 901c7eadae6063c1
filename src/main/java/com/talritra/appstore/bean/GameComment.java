package com.talritra.appstore.bean;

/**
 * 游戏评论；列表中的标题行和加载更多行也用它表示
 */
public class GameComment {
    private int id;
    private String verId;
    private float star;
    private boolean like;
    private int praise;
    private String userName;
    private String phoneType;
    private String content;
    private String createTime;
    private int commentType; // 行类型，客户端设置
    private String title;
    private int resourceId;
    private int loadingState;

    public GameComment() {
    }

    public GameComment(int commentType, int resourceId, String title) {
        this.commentType = commentType;
        this.resourceId = resourceId;
        this.title = title;
    }

    public GameComment(int commentType, int loadingState) {
        this.commentType = commentType;
        this.loadingState = loadingState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVerId() {
        return verId;
    }

    public void setVerId(String verId) {
        this.verId = verId;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getLoadingState() {
        return loadingState;
    }

    public void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
    }
}
