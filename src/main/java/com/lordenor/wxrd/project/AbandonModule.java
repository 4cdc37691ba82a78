package com.lordenor.wxrd.project;

/**
 * Product modules that were dropped or changed; named by {@link Note}.
 */
public enum AbandonModule {
    ShareTip
}
