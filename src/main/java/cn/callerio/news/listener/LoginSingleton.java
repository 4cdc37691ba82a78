package cn.callerio.news.listener;

/**
 * Holds the listener waiting for the login screen's result. The result is delivered once: the
 * listener is dropped when it has been told.
 */
public class LoginSingleton {
    private static final LoginSingleton INSTANCE = new LoginSingleton();

    private LoginListener listener;

    public static LoginSingleton getInstance() {
        return INSTANCE;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void clear() {
        listener = null;
    }

    /** Tells the waiting listener, if any, whether the login succeeded. */
    public void notifyLoginResult(boolean success) {
        LoginListener current = listener;
        listener = null;
        if (current != null) {
            current.onSuccess(success);
        }
    }
}
