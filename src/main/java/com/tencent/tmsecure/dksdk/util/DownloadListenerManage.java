/*
 * A process-wide relay for one DkAppDownloadListener. setListener replaces any earlier listener,
 * so only the latest one receives events. Each dispatch method passes its arguments unchanged to
 * the callback of the same name, and does nothing while no listener is set.
 */
package com.tencent.tmsecure.dksdk.util;

public class DownloadListenerManage {
    private DownloadListenerManage() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static DownloadListenerManage instance = new DownloadListenerManage();

    public static DownloadListenerManage getInstance() {
        return instance;
    }

    public DkAppDownloadListener listener;

    /**
     * Passing null unregisters the listener, and every later dispatch becomes a no-op.
     */
    public void setListener(DkAppDownloadListener listener) {
        this.listener = listener;
    }

    public void dispatchDownloadComplete(String pkg, String msg) {
        if (listener != null) {
            listener.onDownloadComplete(pkg, msg);
        }
    }

    public void dispatchDownloadStateChanged(String pkg,
                                             boolean isDownloadSuccess, int status, String filepath,
                                             String msg, int reason) {
        if (listener != null) {
            listener.onDownloadStateChanged(pkg, isDownloadSuccess, status,
                    filepath, msg, reason);
        }
    }

    public void dispatchDownloadStart(String pkg) {
        if (listener != null) {
            listener.onDownloadStart(pkg);
        }
    }

    public void dispatchInstallStart(String pkg, String msg) {
        if (listener != null) {
            listener.onInstallStart(pkg, msg);
        }
    }

    public void dispatchInstallProgress(String pkg, String msg, int progress) {
        if (listener != null) {
            listener.onInstallProgress(pkg, msg, progress);
        }
    }

    public void dispatchInstallComplete(String pkg, String msg) {
        if (listener != null) {
            listener.onInstallComplete(pkg, msg);
        }
    }

    public void dispatchDownloadProgress(String pkg, String msg, int progress) {
        if (listener != null) {
            listener.onDownloadProgress(pkg, msg, progress);
        }
    }

}
