package com.lordenor.wxrd.ad.rewardVideo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward video player: a TrackingVideoView (MediaPlayer) centred in this frame. It tells its
 * listeners when the video first plays, when it is tapped and when the sound is switched.
 */
public class VideoPlayerView extends FrameLayout implements Player {

    private final TrackingVideoView videoView;
    private final List<VideoPlayerListener> callbacks = new ArrayList<>();
    private boolean played;
    private int pausedPosition;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TrackingVideoView(context, this);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            if (!played) {
                played = true;
                for (VideoPlayerListener callback : new ArrayList<>(callbacks)) {
                    callback.onVideoPlay(this);
                }
            }
        });
        setOnClickListener(v -> {
            for (VideoPlayerListener callback : new ArrayList<>(callbacks)) {
                callback.onVideoClick(this);
            }
        });
    }

    /**
     * Plays a local file path or a url from the start.
     */
    public void playAd(String path) {
        played = false;
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void addCallback(VideoPlayerListener callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        videoView.addCallback(callback);
    }

    public void setMute() {
        videoView.setMute();
        notifyVolume(0);
    }

    /**
     * Back to the volume the system had when the player was made.
     */
    public void setSysMute() {
        videoView.setSysMute();
        notifyVolume(100);
    }

    private void notifyVolume(int percent) {
        for (VideoPlayerListener callback : new ArrayList<>(callbacks)) {
            callback.onVideoVolumeChanged(this, percent);
        }
    }

    /**
     * The video view releases its MediaPlayer on pause, so the position is kept to go on from it.
     */
    public void pause() {
        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void resume() {
        videoView.resume();
        videoView.seekTo(pausedPosition);
        videoView.start();
    }

    public void stopAd() {
        videoView.stopPlayback();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }
}
