package com.lordenor.wxrd.ad.rewardVideo.video;

/**
 * A playing video as its listeners see it: where playback is and how long the video runs, in ms.
 */
public interface Player {

    int getCurrentPosition();

    int getDuration();
}
