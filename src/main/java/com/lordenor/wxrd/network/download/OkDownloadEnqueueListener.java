package com.lordenor.wxrd.network.download;

/**
 * Events of one download, in the order they can come: onResume (an earlier part of the file is
 * continued), onStart, onProgress..., then onFinish, onError, onPause or onCancel. They arrive on
 * the download thread. Every event has an empty default, so a listener overrides only what it uses.
 */
public interface OkDownloadEnqueueListener {

    /**
     * The server answered; contentLength is the size of the whole file, -1 when unknown.
     */
    default void onStart(int contentLength) {
    }

    /**
     * progress in percent of total bytes, downloaded bytes so far.
     */
    default void onProgress(int progress, long downloaded, long total) {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onCancel() {
    }

    default void onFinish() {
    }

    default void onError(OkDownloadError error) {
    }
}
