/*
 * HttpCallback that keeps the request id given to onRequestStarted. On error it posts a FAIL
 * ResultEvent to the default EventBus, carrying that id, the error code and the error message. The
 * header and success callbacks do nothing here.
 */
package com.talritra.appstore.callback;

import com.talritra.appstore.api.event.ResultEvent;
import com.talritra.httpcore.http.HttpCallback;
import com.talritra.httpcore.http.response.HttpError;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * HTTP响应回调
 * 
 */
public class ResponseCallback implements HttpCallback {

    /**
     * Stays 0 if an error arrives before onRequestStarted has been called.
     */
    public int requestId = 0;

    @Override
    public void onRequestStarted(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public void onResponseHeaders(Map<String, String> headers) {

    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onError(HttpError error) {
        ResultEvent resultEvent = new ResultEvent();
        resultEvent.state = ResultEvent.FAIL;
        resultEvent.error = error.getCode();
        resultEvent.id = requestId;
        resultEvent.msg = error.getMessage();
        EventBus.getDefault().post(resultEvent);
    }

}
