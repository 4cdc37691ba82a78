package com.lordenor.wxrd.download;

import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadRequest;

/**
 * One running download in DownSerivce.downInfos: the app, its request and the service's own
 * listener, the progress so far, and the outside callback that receives the events.
 */
public class DownInfo {
    public SpreadApp app;
    public String url;
    public OkDownloadRequest request;
    public OkDownloadEnqueueListener listener;
    /** Outside listener (a dialog, a list row, a web page) told of every event */
    public OkDownloadEnqueueListener callback;
    public long downloaded;
    public long total;

    public DownInfo(SpreadApp app, OkDownloadRequest request, OkDownloadEnqueueListener listener) {
        this.app = app;
        this.url = app.url;
        this.request = request;
        this.listener = listener;
    }
}
