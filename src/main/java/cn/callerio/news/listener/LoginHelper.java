package cn.callerio.news.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.JsonUtils;

import cn.callerio.news.utils.SP2Util;

/**
 * Login state of the app: the user is kept as JSON in preference 102 (read by
 * App.getCurrentUser), the uid in preference 2 and the tokens in SP2Util.
 */
public class LoginHelper {

    /** Stores the user as the current user; a null user is ignored. */
    public static void saveUserInfo(UserInfo user) {
        if (user != null) {
            PrefernceUtils.putString(102, JsonUtils.toJson(user));
        }
    }

    /** Opens the login screen; listener, if given, is told how the login ended. */
    public static void redirectToLogin(Context context, LoginListener listener) {
        if (listener != null) {
            LoginSingleton.getInstance().setListener(listener);
        }
        if (context instanceof Activity) {
            LoginActivity.start((Activity) context);
        } else {
            App.getAppContext().startActivity(new Intent(App.getAppContext(), LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Tells listener at once when a user is logged in, else after the login screen closes. */
    public static void checkLogin(Context context, LoginListener listener) {
        if (App.isLoggedIn()) {
            listener.onSuccess(true);
        } else {
            redirectToLogin(context, listener);
        }
    }

    /**
     * Hook run after a login has been saved and announced. Both login paths store the user,
     * the tokens and the channels themselves, so nothing is left to do here.
     */
    public static void handleLoginSuccess(Activity activity) {
    }

    /** Forgets the logged-in user, its uid and tokens, and tells the screens showing the user. */
    public static void logout() {
        App.clearUser();
        PrefernceUtils.remove(2);
        SP2Util.putString("USER_TOKEN", "");
        SP2Util.putString("USER_TOKEN_ID", "");
        DbHelper.deleteConfig("uid");
        BusProvider.post(new RefreshUserInfoEvent());
    }

    /** Logs out and closes the screen it was asked from. */
    public static void logout(Activity activity) {
        logout();
        if (activity != null) {
            activity.finish();
        }
    }
}
