/*
 * Builds two dialogs without showing them; the caller must call show(). One is a two-button
 * confirm that opens this app's system details screen when confirmed. The other is a loading
 * dialog with an animated image and a message, which back cannot cancel.
 */
package com.tencent.tmsecure.dksdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tmsecure.dksdk.R;

public class DialogUtil {
    /**
     * Create a confirm dialog.
     *
     * @return Return the created dialog
     */
    public static Dialog createConfirmDialog(Context context, String title, String msg,
                                             String confirmText, String cancelText, final Context context2) {

        // The first context builds the dialog and the second launches the settings screen. The
        // dialog is dismissed before the screen starts.
        return new AlertDialog.Builder(context)
                .setTitle(title).setMessage(msg)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        openAppSettings(context2);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Builds a "package:" URI from ToolUtil.getPackageName, which the details-settings action uses
     * to pick the app.
     */
    private static void openAppSettings(Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package",
                ToolUtil.getPackageName(context), null));
        context.startActivity(localIntent);
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        // The layout is inflated with no parent. Only the view with id progress_indicator is then
        // used as the dialog content, not the inflated root.
        View view = LayoutInflater.from(context).inflate(
                R.layout.video_loading_progress, null);
        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.progress_indicator);
        ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
        TextView tipTextView = (TextView) view.findViewById(R.id.pro_txt);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.progress_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // 设置加载信息
        tipTextView.setText(msg);

        Dialog loadingDialog = new Dialog(context, R.style.dk_loading_dialog);
        // Non-cancelable also stops dismissal by touches outside the dialog, so only the caller
        // can dismiss it.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // FILL_PARENT has the same value as MATCH_PARENT, so the content fills the dialog window
        // both ways.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        return loadingDialog;
    }
}
