package cn.callerio.news.listener;

/**
 * Receives the value an action produced (a clicked entry, a bind result).
 */
public interface CallBackParamListener {
    void onCallBack(Object param);
}
