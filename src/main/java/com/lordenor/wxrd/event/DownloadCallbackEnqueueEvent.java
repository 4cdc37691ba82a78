package com.lordenor.wxrd.event;

import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;

/**
 * Sticky event binding a listener to the download of url (see DownSerivce).
 */
public class DownloadCallbackEnqueueEvent {
    public String url;
    public OkDownloadEnqueueListener listener;

    public DownloadCallbackEnqueueEvent(String url, OkDownloadEnqueueListener listener) {
        this.url = url;
        this.listener = listener;
    }
}
