// Stand-in for the iFlytek SDK's native ad callbacks, com.iflytek.voiceads.listener.IFLYNativeListener.
package com.iflytek.voiceads.listener;

import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;

public interface IFLYNativeListener {
    void onAdLoaded(NativeDataRef ad);

    void onAdFailed(AdError error);

    void onConfirm();

    void onCancel();
}
