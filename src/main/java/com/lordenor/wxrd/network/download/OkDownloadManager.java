/*
 * Runs download requests on a pool of three threads, writes each HTTP body to the request's file
 * and reports progress to a listener. enqueue lists the request in a shared list and marks it
 * running. The worker locks the request, so two enqueues of the same request run one after the
 * other. download can resume with a Range header and streams in 8 KB chunks while polling the
 * request's canceled flag. It checks an optional md5 and drops the request from the list only on
 * success. The volatile state, progress and canceled fields of the request carry state between
 * callers and workers.
 */
package com.lordenor.wxrd.network.download;

import android.content.Context;
import android.text.TextUtils;

import com.lordenor.wxrd.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP on a small thread pool and reports each one to its listener.
 */
public class OkDownloadManager {

    /**
     * Created lazily with double-checked locking; volatile, so no thread sees a half-built
     * instance.
     */
    private static volatile OkDownloadManager instance;

    /**
     * Three workers, so at most three downloads run at once; the rest wait in the executor's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** requests not yet finished, paused and failed ones included */
    private final List<OkDownloadRequest> requests = new CopyOnWriteArrayList<>();

    private OkDownloadManager() {
    }

    /**
     * Returns the one process-wide manager; the context is not read.
     */
    public static OkDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OkDownloadManager.class) {
                if (instance == null) {
                    instance = new OkDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the download. With canInterrupt, a part of the file left by an earlier, interrupted
     * download is continued; without it the file is downloaded from the start.
     */
    public void enqueue(final boolean canInterrupt, final OkDownloadRequest request, final OkDownloadEnqueueListener listener) {
        // A request is listed once even when enqueued again to resume or retry; matching is by
        // identity, since OkDownloadRequest does not override equals.
        if (!requests.contains(request)) {
            requests.add(request);
        }
        // Clears a cancel left from an earlier run, so a re-enqueued request does not stop at
        // once.
        request.canceled = false;
        request.state = OkDownloadRequest.STATE_RUNNING;
        executor.execute(() -> {
            // A worker that has not yet seen a cancel goes on; the next one waits, so only one writes the file.
            synchronized (request) {
                download(request, canInterrupt, listener);
            }
        });
    }

    /**
     * Stops a running download; its listener gets onCancel and the part of the file stays.
     */
    public void cancel(OkDownloadRequest request, OkDownloadEnqueueListener listener) {
        // Only raises the flag. The worker sees it before the request starts or between chunks,
        // then sets STATE_PAUSED and calls onCancel on the listener that was given to enqueue.
        request.canceled = true;
    }

    /**
     * Compares with TextUtils.equals, so a null url matches requests without a url; returns a new
     * list, not a live view.
     */
    public List<OkDownloadRequest> getRequests(String url) {
        List<OkDownloadRequest> list = new ArrayList<>();
        for (OkDownloadRequest request : requests) {
            if (TextUtils.equals(url, request.getUrl())) {
                list.add(request);
            }
        }
        return list;
    }

    private void download(OkDownloadRequest request, boolean resume, OkDownloadEnqueueListener listener) {
        // Falls back to the do-nothing adapter, so the later event calls need no null checks.
        if (listener == null) {
            listener = new OkDownloadEnqueueListenerAdapter();
        }
        // A cancel that came while this task waited in the queue or on the request lock stops it
        // before any network call.
        if (request.canceled) {
            request.state = OkDownloadRequest.STATE_PAUSED;
            listener.onCancel();
            return;
        }
        File file = new File(request.getFilePath());
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Resumes from the bytes already on disk; for example, a 3000-byte part file gives the
        // header Range: bytes=3000-.
        long downloaded = resume && file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        if (downloaded > 0) {
            builder.header("Range", "bytes=" + downloaded + "-");
            listener.onResume();
        }
        try (Response response = App.httpClient.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // Only a 206 Partial Content reply is appended. A 200 means the server sent the whole
            // file, so counting restarts at 0 and the file is overwritten.
            boolean append = downloaded > 0 && response.code() == 206;
            if (!append) {
                downloaded = 0;
            }
            long length = body.contentLength();
            // Total is the part on disk plus the rest of the body, for example 3000 + 7000 =
            // 10000; an unknown body length gives -1.
            long total = length < 0 ? -1 : downloaded + length;
            listener.onStart((int) total);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                int lastProgress = -1;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each write, so a cancel leaves the bytes written so far for a
                    // later resume.
                    if (request.canceled) {
                        request.state = OkDownloadRequest.STATE_PAUSED;
                        listener.onCancel();
                        return;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // Whole percent of total; for example, 5000 of 10000 gives 50. With an unknown
                    // total it stays 0, and onProgress fires only when the percent changes.
                    int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        request.progress = progress;
                        listener.onProgress(progress, downloaded, total);
                    }
                }
            }
            // A request with an md5 must match it, ignoring case. On a mismatch the file is
            // removed, so no later resume builds on it, and onError follows.
            if (!TextUtils.isEmpty(request.getMd5()) && !request.getMd5().equalsIgnoreCase(md5(file))) {
                file.delete();
                throw new IOException("md5 mismatch");
            }
            request.progress = 100;
            request.state = OkDownloadRequest.STATE_FINISHED;
            // Only finished requests leave the list; paused and failed ones stay, so getRequests
            // still finds them.
            requests.remove(request);
            listener.onFinish();
        } catch (IOException e) {
            request.state = OkDownloadRequest.STATE_FAILED;
            listener.onError(new OkDownloadError(e.getMessage()));
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Formats the digest as 32 lowercase hex digits, keeping the leading zeros that
            // BigInteger alone would drop.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }
}
