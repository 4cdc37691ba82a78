package com.lordenor.wxrd.ad.rewardVideo.video;

/**
 * Events of a video player. Progress is given in whole seconds.
 */
public interface VideoPlayerListener {

    void onVideoPlay(Player who);

    void onVideoPause(Player who);

    void onVideoResume(Player who);

    void onVideoError(Player player);

    void onVideoVolumeChanged(Player who, int volumePercent);

    void onVideoClick(Player who);

    void onVideoProgress(Player who, int currentPosition, int totalDuration);

    void onVideoComplete(Player who);
}
