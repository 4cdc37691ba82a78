package com.lordenor.wxrd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lordenor.wxrd.App;

/**
 * Shows Toasts from any thread (posted to the main thread). One toast at a time: a new one
 * replaces the one showing, so the same message is never stacked.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast toast;

    private static void show(final String text, final int duration, final int gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(text, duration, gravity));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getAppContext(), text, duration);
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    public static void showToastAsync(String text) {
        show(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showToastRes(int resId) {
        showToastAsync(App.getAppContext().getString(resId));
    }

    /** A message that needs more time to read (longDuration) or a short one. */
    public static void showCustomToast(String text, boolean longDuration) {
        show(text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, 0);
    }

    public static void showCenter(String text) {
        show(text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /** Shown only in a debuggable build. */
    public static void showDebugToast(String text) {
        if ((App.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            showToastAsync(text);
        }
    }

    /** Coin reward: "+score金币" with the description below it. */
    public static void showCoinToast(String score, String desc) {
        if (TextUtils.isEmpty(score)) {
            return;
        }
        String text = (score.startsWith("+") ? score : "+" + score) + (score.contains("金币") ? "" : "金币");
        show(TextUtils.isEmpty(desc) ? text : text + "\n" + desc, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /** Comment posted: with the coin reward it earned, if any. */
    public static void showCommentScore(Context context, int score) {
        if (score > 0) {
            showCoinToast(String.valueOf(score), "评论成功");
        } else {
            showToastAsync("评论成功");
        }
    }
}
