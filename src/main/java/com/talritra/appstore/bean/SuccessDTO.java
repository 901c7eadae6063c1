package com.talritra.appstore.bean;

import com.talritra.appstore.api.event.MessageHolder;

/**
 * 提交结果应答，data 为 code 与 message
 */
public class SuccessDTO {
    private MessageHolder data;

    public MessageHolder getData() {
        return data;
    }

    public void setData(MessageHolder data) {
        this.data = data;
    }
}
