/*
 * Fixed source, target and checksum built by Builder, plus volatile state, progress and cancel
 * flag that OkDownloadManager's worker writes and other threads read.
 */
package com.lordenor.wxrd.network.download;

/**
 * One file to download: where from, where to, and optionally the md5 the file must have.
 */
public class OkDownloadRequest {

    /**
     * RUNNING from enqueue until done, PAUSED after a cancel, FAILED after any error, FINISHED
     * once the file is complete.
     */
    public static final int STATE_RUNNING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_FINISHED = 3;

    private final String url;
    private final String filePath;
    private final String md5;
    /**
     * Starts as paused until enqueued; package-private, so only classes in this package set these.
     */
    volatile int state = STATE_PAUSED;
    volatile int progress;
    volatile boolean canceled;

    private OkDownloadRequest(Builder builder) {
        this.url = builder.url;
        this.filePath = builder.filePath;
        this.md5 = builder.md5;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMd5() {
        return md5;
    }

    public int getState() {
        return state;
    }

    /**
     * Percent downloaded, 0..100.
     */
    public int getProgress() {
        return progress;
    }

    public static class Builder {
        private String url;
        private String filePath;
        private String md5;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        /**
         * Nothing is checked here; md5 may stay null to skip the checksum test.
         */
        public OkDownloadRequest build() {
            return new OkDownloadRequest(this);
        }
    }
}
