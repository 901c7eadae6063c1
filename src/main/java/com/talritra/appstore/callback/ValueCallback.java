/*
 * Generic callback that receives a request id and its typed result value.
 */
package com.talritra.appstore.callback;

/**
 * 获取数据回调
 * 
 */
public interface ValueCallback<T> {

    void onResult(int requestId, T value);
}
