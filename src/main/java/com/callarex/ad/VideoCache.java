package com.callarex.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callarex.ad.exception.AdException;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Keeps ad videos as files in one directory. cache(url) downloads a video once (the file is named
 * after the url) and tells the listener, on the main thread, where it lies or why it failed.
 */
public class VideoCache {
    private final File directory;
    private VideoStateListener listener;

    private VideoCache(File directory) {
        this.directory = directory;
    }

    public void setListener(VideoStateListener listener) {
        this.listener = listener;
    }

    public void cache(String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        File file = new File(directory, Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            handler.post(() -> listener.onCached(file));
            return;
        }
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onCacheFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Written under another name first, so a broken download never passes for a cached video.
                File part = new File(directory, file.getName() + ".part");
                try (Response r = response; BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    sink.writeAll(r.body().source());
                } catch (IOException e) {
                    part.delete();
                    handler.post(() -> listener.onCacheFailed(e.getMessage()));
                    return;
                }
                part.renameTo(file);
                handler.post(() -> listener.onCached(file));
            }
        });
    }

    public static class Builder {
        private File directory;

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File directory) {
            this.directory = directory;
            return this;
        }

        /**
         * @throws AdException when the directory is not set or does not exist
         */
        public VideoCache build() throws AdException {
            if (directory == null || !directory.isDirectory()) {
                throw new AdException("no video cache directory: " + directory);
            }
            return new VideoCache(directory);
        }
    }
}
