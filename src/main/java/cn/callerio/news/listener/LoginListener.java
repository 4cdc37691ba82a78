package cn.callerio.news.listener;

/**
 * Told how a login the app asked for ended.
 */
public interface LoginListener {
    void onSuccess(boolean success);
}
