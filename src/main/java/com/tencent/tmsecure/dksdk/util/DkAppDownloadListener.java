/*
 * Callbacks for the download and install life of an app, each keyed by its package name.
 * DownloadListenerManage forwards its dispatch calls to one implementation of this interface.
 */
package com.tencent.tmsecure.dksdk.util;

public interface DkAppDownloadListener {
    public void onDownloadComplete(String pkg, String msg);

    public void onDownloadStateChanged(String pkg, boolean isDownloadSuccess,
                                       int status, String filepath, String msg, int reason);

    public void onDownloadStart(String pkg);

    public void onInstallComplete(String pkg, String msg);

    public void onInstallProgress(String pkg, String msg, int progress);

    public void onInstallStart(String pkg, String msg);

    public void onDownloadProgress(String pkg, String msg, int progress);
}
