package com.lordenor.wxrd.share;

import android.app.Activity;

import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.listener.AuthListener;

import java.util.HashMap;

/**
 * One authoriser per platform class and app id, made on first use and kept for the process.
 */
public class AuthorizeManager {
    private static final AuthorizeManager INSTANCE = new AuthorizeManager();
    private final HashMap<String, Authorizer> authorizers = new HashMap<>();

    public static AuthorizeManager get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Authorizer> T getInstance(Class<T> clss, String appId) {
        String key = clss.getName() + "/" + appId;
        Authorizer authorizer = authorizers.get(key);
        if (authorizer == null) {
            try {
                authorizer = clss.getConstructor(String.class).newInstance(appId);
            } catch (Exception e) {
                throw new IllegalArgumentException(key, e);
            }
            authorizers.put(key, authorizer);
        }
        return (T) authorizer;
    }

    public void setAuthListener(Class<? extends Authorizer> clss, String appId, AuthListener listener) {
        getInstance(clss, appId).setAuthListener(listener);
    }

    /**
     * A platform login: authorize asks the platform app, the answer goes to the AuthListener; the
     * server's answer to the follow-up request goes to the request listener.
     */
    public abstract static class Authorizer {
        protected final String appId;
        protected AuthListener authListener;
        protected HttpManager.ResponseParamsListener requestListener;

        protected Authorizer(String appId) {
            this.appId = appId;
        }

        public void setAuthListener(AuthListener authListener) {
            this.authListener = authListener;
        }

        public void setRequestListener(HttpManager.ResponseParamsListener requestListener) {
            this.requestListener = requestListener;
        }

        public abstract void authorize(Activity activity);
    }
}
