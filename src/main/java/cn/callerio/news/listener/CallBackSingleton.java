package cn.callerio.news.listener;

/**
 * Holds the action to run once the phone / password setup the app asked for has succeeded.
 */
public class CallBackSingleton {
    private static final CallBackSingleton INSTANCE = new CallBackSingleton();

    private Runnable callBack;

    public static CallBackSingleton getInstance() {
        return INSTANCE;
    }

    /** Runs the waiting action once. */
    public void runCallBack() {
        Runnable current = callBack;
        callBack = null;
        if (current != null) {
            current.run();
        }
    }

    public void clear() {
        callBack = null;
    }
}
