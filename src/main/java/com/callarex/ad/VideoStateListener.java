package com.callarex.ad;

import com.callarex.ad.core.AdManager2;

import java.io.File;

/**
 * Hears how caching the video of a RewardVideoAd went and tells the ad's listener. A failure
 * first asks for the storage permission, in case that is what was missing.
 */
public class VideoStateListener {
    private final RewardVideoAd ad;

    public VideoStateListener(RewardVideoAd ad) {
        this.ad = ad;
    }

    public void onCached(File file) {
        AdManager2.getInstance().getListener().onVideoCached(file.getPath());
    }

    public void onCacheFailed(String message) {
        ad.requestStoragePermission();
        AdManager2.getInstance().getListener().onAdFailed(message);
    }
}
