package com.lordenor.wxrd.network.download;

/**
 * A download listener that ignores every event until a subclass overrides it.
 */
public class OkDownloadEnqueueListenerAdapter implements OkDownloadEnqueueListener {
}
