package com.lordenor.wxrd.receive;

import android.content.Context;
import android.util.Log;

import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.BaseDataParse;

import java.util.Map;

/**
 * Handles the click on a push message: its custom map says where to go with the app's jump
 * vocabulary ({@code jump_type} 0 web page at {@code url} with the page settings in
 * {@code param}, 1 home, 2 task centre, 3 me, ...), as CustomDialog.handleJumpType does for
 * popups.
 */
public class AppUmengNotificationClickHandler {
    private static final String TAG = "PushClick";

    public static void handleClick(Context context, Map<String, String> custom, String title, String text) {
        if (custom == null || custom.isEmpty()) {
            return;
        }
        Log.d(TAG, "push click " + title + " " + text + " " + custom);
        CustomDialog.handleJumpType(context, custom.get("url"), BaseDataParse.parseInt(custom.get("jump_type")), custom.get("param"));
    }
}
