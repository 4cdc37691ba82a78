// Stand-in for the GDT SDK's video ad options, com.qq.e.ads.cfg.VideoOption (the stand-in ads
// have no video, so the options are not kept).
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
