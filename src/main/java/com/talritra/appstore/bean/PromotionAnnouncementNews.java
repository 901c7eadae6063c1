package com.talritra.appstore.bean;

/**
 * 推广公告；加载更多行也用它表示
 */
public class PromotionAnnouncementNews {
    private String noticeTitle;
    private String noticePhoto;
    private int top; // 1 = 置顶
    private long validTime;
    private String url;
    private int type;
    private int flag; // 加载更多行的状态，客户端设置

    public PromotionAnnouncementNews() {
    }

    public PromotionAnnouncementNews(int type, int flag) {
        this.type = type;
        this.flag = flag;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticePhoto() {
        return noticePhoto;
    }

    public void setNoticePhoto(String noticePhoto) {
        this.noticePhoto = noticePhoto;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
