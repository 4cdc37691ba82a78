package com.lordenor.wxrd.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * A short sound from a raw resource, loaded once and played on demand.
 */
public class AndroidSound {
    private final SoundPool soundPool;
    private final int soundId;

    @SuppressWarnings("deprecation")
    public AndroidSound(Context context, int rawRes) {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, rawRes, 1);
    }

    public void play() {
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    public void release() {
        soundPool.release();
    }
}
