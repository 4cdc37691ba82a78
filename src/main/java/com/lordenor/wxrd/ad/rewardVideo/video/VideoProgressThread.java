/*
 * Runs its own looper thread that, every 200 ms, reads the player's position and duration. It
 * turns both into whole seconds and, when the second has changed, posts onVideoProgress to each
 * listener on the main thread. Polling starts once the looper is ready and repeats until the
 * looper is quit.
 */
package com.lordenor.wxrd.ad.rewardVideo.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls the player while it plays and tells the listeners, on the main thread, each time the
 * playback reaches a new whole second (position and duration in seconds). quit() ends it.
 */
public class VideoProgressThread extends HandlerThread {

    private static final long POLL_MS = 200;

    private final Player player;
    private final List<VideoPlayerListener> callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at -1 so that second 0 counts as new and the first poll is reported.
     */
    private int lastSecond = -1;

    public VideoProgressThread(Player player, List<VideoPlayerListener> callbacks) {
        super("VideoProgressThread");
        this.player = player;
        this.callbacks = callbacks;
    }

    @Override
    protected void onLooperPrepared() {
        final Handler handler = new Handler(getLooper());
        // The runnable posts itself again after each report, so polling goes on until quit() stops
        // this thread's looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
                handler.postDelayed(this, POLL_MS);
            }
        });
    }

    private void report() {
        // Integer division, so 2999 ms gives second 2 and only the first of the polls within a
        // second is passed on; a duration under 1000 ms gives total 0 and nothing is reported.
        final int second = player.getCurrentPosition() / 1000;
        final int total = player.getDuration() / 1000;
        if (total <= 0 || second == lastSecond) {
            return;
        }
        lastSecond = second;
        final List<VideoPlayerListener> listeners;
        synchronized (callbacks) {
            listeners = new ArrayList<>(callbacks);
        }
        mainHandler.post(() -> {
            for (VideoPlayerListener callback : listeners) {
                callback.onVideoProgress(player, second, total);
            }
        });
    }
}
