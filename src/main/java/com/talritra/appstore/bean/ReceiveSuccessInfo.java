package com.talritra.appstore.bean;

/**
 * 领取渠道 成功 信息
 */

public class ReceiveSuccessInfo {
    /**
     * Title, content and remarks are plain strings that stay null until assigned.
     */
    public String title;
    public String content;
    public String remarks;
}
