package com.talritra.appstore.api.event;

/**
 * 下载完成时发出的事件
 */
public class DownloadFinishedEvent {
}
