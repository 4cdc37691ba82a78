package com.lordenor.wxrd.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.lordenor.wxrd.App;

/**
 * Copies text to the clipboard.
 */
public class TextUtil {

    /** Copies; with prompt, tells the user it was copied. */
    public static void copyText(String text, boolean prompt) {
        copyTextWithMessage(text, prompt ? "已复制到剪贴板" : null);
    }

    /** Copies and shows the message, if any. */
    public static void copyTextWithMessage(String text, String message) {
        ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastAsync(message);
        }
    }
}
