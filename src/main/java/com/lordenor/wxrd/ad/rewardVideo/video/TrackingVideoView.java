/*
 * Wraps VideoView to track playback state, drive a progress thread and forward pause, resume,
 * completion and error events to registered VideoPlayerListener callbacks, passing them the Player
 * given at construction. start() opens a progress thread when coming from STOPPED, and every stop
 * path (pause, stopPlayback, completion, error) goes through onStop, which quits and joins that
 * thread. The music stream volume read at construction is saved and restored whenever playback
 * stops or pauses, while resume reapplies the volume chosen by setMute or setSysMute. Completion
 * and error listeners are owned by this class, so external completion listeners are refused.
 */
package com.lordenor.wxrd.ad.rewardVideo.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class TrackingVideoView extends VideoView implements OnCompletionListener, OnErrorListener {

    /**
     * Music stream volume read in init; restored on pause, stop, completion and error.
     */
    private int sysAudio=0;
    /**
     * Volume applied on resume: 0 after setMute, or sysAudio after setSysMute.
     */
    private int defAudio=0;
    private AudioManager audioManager;
    private enum PlaybackState {
        STOPPED, PAUSED, PLAYING
    }

    private final List<VideoPlayerListener> callbacks = new ArrayList<VideoPlayerListener>(1);
    private Player mPlayer;
    private PlaybackState state = PlaybackState.STOPPED;
    private VideoProgressThread progressThread;

    public TrackingVideoView(Context context) {
        super(context);
        // With this constructor mPlayer stays null, so callbacks and the progress thread receive a
        // null player.
        init((Player) null);
    }

    public TrackingVideoView(Context context, Player player) {
        super(context);
        init(player);
    }

    /**
     * 设置音量为默认音量
     */
    public void setSysMute(){
        defAudio=sysAudio;
        setAudio(defAudio);
    }

    private void init(Player player) {
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        mPlayer = player;
        audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        sysAudio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sysAudio,
                AudioManager.FLAG_PLAY_SOUND);
        defAudio=sysAudio;
        setAudio(defAudio);
    }

    private void setAudio(int audio){
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audio,
                AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 设置静音
     */
    public void setMute(){
        defAudio=0;
        setAudio(defAudio);
    }

    @Override
    public void start() {
        super.start();
        PlaybackState oldState = state;
        state = PlaybackState.PLAYING;

        // Because pause() also calls stopPlayback(), the state after pause() ends as STOPPED, so
        // the next start() takes the STOPPED branch and creates a fresh progress thread.
        switch (oldState) {
            case STOPPED:
                progressThread = new VideoProgressThread(mPlayer, callbacks);
                progressThread.start();
                break;
            case PAUSED:
                for (VideoPlayerListener callback : callbacks) {
                    callback.onVideoResume(mPlayer);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {
        super.pause();
        state = PlaybackState.PAUSED;
        setAudio(sysAudio);
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoPause(mPlayer);
        }
        // VideoView.stopPlayback releases the media player, and the override then runs onStop to
        // end the progress thread.
        stopPlayback();
    }

    public void resume() {
        super.resume();
        // Reapplies the chosen volume, e.g. 0 after setMute, since pause() had restored sysAudio.
        setAudio(defAudio);
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoResume(mPlayer);
        }
    }


    @Override
    public void stopPlayback() {
        super.stopPlayback();
        onStop((MediaPlayer)null);
    }

    private void onStop(MediaPlayer mp)  {
        setAudio(sysAudio);
        // The state check makes repeated stops harmless: the thread is quit and joined once, while
        // the volume is reset on every call.
        if (state != PlaybackState.STOPPED) {
            state = PlaybackState.STOPPED;
            if (progressThread != null) {
                progressThread.quit();
                try {
                    // join blocks the calling thread until the progress thread exits; an
                    // interruption is rethrown unchecked.
                    progressThread.join();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                progressThread = null;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onStop(mp);
        setAudio(sysAudio);
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoComplete(mPlayer);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Listeners hear the error before the thread is stopped; returning true marks the error
        // handled, so MediaPlayer does not also invoke onCompletion.
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoError(mPlayer);
        }

        onStop(mp);
        return true;
    }

    public void addCallback(final VideoPlayerListener callback) {
        // A callback already registered is not added twice, so each listener is notified once per
        // event.
        if (!callbacks.contains(callback)) {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(final VideoPlayerListener callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        // Explicitly throw exception when user tries to manually add a Completion Listener. 
        // This is because the input listener will never be called because onCompletion is implemented in this class.
        throw new UnsupportedOperationException();
    }
}
