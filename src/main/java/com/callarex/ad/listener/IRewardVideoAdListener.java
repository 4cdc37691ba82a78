package com.callarex.ad.listener;

/**
 * Callbacks of a reward video ad, all on the main thread.
 */
public interface IRewardVideoAdListener {

    /** The ad data has arrived; RewardVideoAd.loadVideo can now cache its video. */
    void onAdLoaded();

    void onAdFailed(String message);

    /** The ad's video is stored at path, ready to play. */
    void onVideoCached(String path);
}
