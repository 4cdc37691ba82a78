package cn.callerio.news.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its receiver weakly, so a pending message does not keep a
 * closed screen alive; messages arriving after the receiver is gone are dropped.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IHandler> receiver;

    public WeakHandler(IHandler receiver) {
        super(Looper.getMainLooper());
        this.receiver = new WeakReference<>(receiver);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler target = receiver.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
