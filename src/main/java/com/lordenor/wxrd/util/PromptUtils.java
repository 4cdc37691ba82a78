/*
 * Shows short user prompts: a drop-down list anchored to a view that opens and closes on each
 * call, croutons that share one static style and timing configuration, and AlertDialogs with fixed
 * or caller-chosen buttons. Each public dialog method returns at once on a null Context and passes
 * the build to RunUtils.runOnUiThread. The matching private Now method then skips the build if the
 * Context is an Activity that is already destroyed. The convenience dialog methods lead into
 * showTwoButtonDialogAsync, supplying an empty title or a negative button that only dismisses.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.ItemListener;
import com.lordenor.wxrd.widget.crouton.Configuration;
import com.lordenor.wxrd.widget.crouton.Crouton;
import com.lordenor.wxrd.widget.crouton.Style;
import com.solvatia.core.control.util.UnitUtils;

public class PromptUtils {
	/**
	 * Shared by both crouton methods. Each call overwrites its text and background colors from
	 * color resources on this one static instance, so those settings carry into every later
	 * crouton.
	 */
	private static final Style croutonStyle = new Style.Builder().setBackgroundColorValue(0xffff6b6b).setHeightDimensionResId(R.dimen.croutonSize).build();
	/**
	 * One shared configuration, so every crouton shown here gets the same duration of 600.
	 */
	private static final Configuration croutonConfiguration = new Configuration.Builder().setDuration(600).build();
	public static final String TAG = "PromptManager";
	/**
	 * Created lazily by the first showPopupList call and never cleared here, so all later calls
	 * reuse it.
	 */
	private static PopupWindow popupWindow;

	public static void showPopupList(View anchor, String[] contents, ItemListener itemListener) {
		// Only the first call builds the window, so the contents array and itemListener passed on
		// later calls are not used; later calls just toggle the window built then.
		if (popupWindow == null) {

			ListView lv = new ListView(App.getAppContext());
			lv.setBackgroundColor(Color.GRAY);
			// Fixed 60 by 100 dip size, converted to pixels with UnitUtils.dip2px against the
			// application context.
			lv.setLayoutParams(new AbsListView.LayoutParams(UnitUtils.dip2px(App.getAppContext(), 60.0F),
					UnitUtils.dip2px(App.getAppContext(), 100.0F)));
			lv.setAdapter(new ArrayAdapter<String>(App.getAppContext(), android.R.layout.simple_list_item_1, contents));
			// The cast applies before the division, so a screenWidth of 1080 gives a 270 pixel
			// wide window; the height wraps the list.
			popupWindow = new PopupWindow(lv, (int) App.screenWidth / 4,
					ListView.LayoutParams.WRAP_CONTENT);
			// A transparent but non-null background, together with outside touch, lets a tap
			// outside the window dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			itemListener.setPopupWindow(popupWindow);
			lv.setOnItemClickListener(itemListener);
		}
		if (popupWindow.isShowing()) { // 如果菜单已经显示，则隐藏菜单
			popupWindow.dismiss();
		} else {
			// The anchor is taken fresh on every call even though the list itself is reused.
			popupWindow.showAsDropDown(anchor);
		}
	}

	public static void showCrouton(Activity activity, String content) {
		// Targets the view with id view_crouton in the activity's layout.
		showCroutonWithViewId(activity, content, R.id.view_crouton);
	}

	public static void showCroutonWithViewId(Activity activity, String content, int viewId) {
		// A null activity drops the message with no feedback.
		if (activity != null) {
			croutonStyle.setTextColor(App.getColorRes(R.color.crouton_text_color));
			croutonStyle.setBackgroundColor(App.getColorRes(R.color.crouton_bg));
			Crouton.makeText(activity, content, croutonStyle, viewId).setConfiguration(croutonConfiguration).show();
		}// end if
	}

	public static void showCroutonInGroup(Activity act, String content, ViewGroup group){
		// Same as the view-id variant, but the crouton is attached to the given ViewGroup.
		if (act != null){
			croutonStyle.setTextColor(App.getColorRes(R.color.crouton_text_color));
			croutonStyle.setBackgroundColor(App.getColorRes(R.color.crouton_bg));
			Crouton.makeText(act, content, croutonStyle, group).setConfiguration(croutonConfiguration).show();
		}
	}

	public static void showTwoButtonDialogAsync(Context cxt, int title, int msg, int cancelRes, int okRes,
			DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
		// A null Context shows nothing and runs neither listener.
		if (cxt == null) {
			return;
		}
		// The Now method takes its arguments in a different order, so each label stays with its
		// own listener: cancelRes with onNegative, okRes with onPositive.
		RunUtils.runOnUiThread(() -> showTwoButtonDialogNow(cxt, title, msg, cancelRes, onNegative, okRes, onPositive));
	}

	private static void showTwoButtonDialogNow(Context cxt, int title, int msg, int cancelRes, DialogInterface.OnClickListener onNegative, int okRes, DialogInterface.OnClickListener onPositive) {
		// Showing a dialog on a destroyed Activity fails, so it is skipped; a Context that is not
		// an Activity is not checked.
		if (cxt instanceof Activity && ((Activity) cxt).isDestroyed()) {
			return;
		}
		new AlertDialog.Builder(cxt).setTitle(title)
				.setMessage(msg).setNegativeButton(cancelRes, onNegative)
				.setPositiveButton(okRes, onPositive).create().show();
	}

	public static void showTwoButtonDialog(Context cxt, int msg, int cancelRes, int okRes, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
		// Uses the empty string resource as the title, so the dialog shows only the message and
		// two buttons.
		showTwoButtonDialogAsync(cxt, R.string.empty, msg, cancelRes, okRes,
				onPositive, onNegative);
	}

	public static void showDialogDismissOnCancel(Context cxt, int msg, int cancelRes, int okRes, DialogInterface.OnClickListener onPositive) {
		// The negative button only dismisses; onPositive is the caller's only hook.
		showTwoButtonDialog(cxt, msg, cancelRes, okRes, onPositive, (dialog,which) ->dismissDialog(dialog,which));
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	public static void showAlertDialog(Context cxt, int msg, DialogInterface.OnClickListener onPositive) {
		if (cxt == null) {
			return;
		}
		RunUtils.runOnUiThread(() -> showAlertDialogNow(cxt, msg, onPositive));
	}

	private static void showAlertDialogNow(Context cxt, int msg, DialogInterface.OnClickListener onPositive) {
		if (cxt instanceof Activity && ((Activity) cxt).isDestroyed()) {
			return;
		}
		// The title formats the app_name string into the app_alert string; the buttons use the
		// fixed cancel and ok labels, and cancel only dismisses.
		new AlertDialog.Builder(cxt)
				.setTitle(
						App.getResString(R.string.app_alert,
								App.getResString(com.qq.e.R.string.app_name)))
				.setMessage(msg)
				.setNegativeButton(R.string.cancel, (dialog, which) -> dismissAlertDialog(dialog, which))
				.setPositiveButton(R.string.ok, onPositive).create().show();
	}

	private static void dismissAlertDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	public static void showReviewDialog(Context cxt, int msg, DialogInterface.OnClickListener onPositive) {
		if (cxt == null) {
			return;
		}
		RunUtils.runOnUiThread(() -> showReviewDialogNow(cxt, msg, onPositive));
	}

	private static void showReviewDialogNow(Context cxt, int msg, DialogInterface.OnClickListener onPositive) {
		if (cxt instanceof Activity && ((Activity) cxt).isDestroyed()) {
			return;
		}
		// Fixed title and review_cancel/review_ok labels; the negative button only dismisses.
		new AlertDialog.Builder(cxt).setTitle(R.string.app_review_alert)
				.setMessage(msg)
				.setNegativeButton(R.string.review_cancel, (dialog, which) -> dismissReviewDialog(dialog, which))
				.setPositiveButton(R.string.review_ok, onPositive).create().show();
	}

	private static void dismissReviewDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	// <-- 网络提示 -->
	public static void showNoNetworkDialog(Context context, DialogInterface.OnClickListener onNegative) {
		// Same null guard as the other dialogs; onNegative is the caller's retry action.
		if (context == null) {
			return;
		}
		RunUtils.runOnUiThread(() -> showNoNetworkDialogNow(context, onNegative));
	}

	/**
	 * Returns null when the Activity is destroyed, otherwise the dialog already shown by
	 * Builder.show(); the lambda in showNoNetworkDialog discards the result.
	 */
	private static AlertDialog showNoNetworkDialogNow(Context context, DialogInterface.OnClickListener onNegative) {
		if (context instanceof Activity && ((Activity) context).isDestroyed()) {
			return null;
		}
		// The positive setting button opens system settings, while the negative repeat_try button
		// runs the caller's onNegative.
		return new AlertDialog.Builder(context).setMessage(R.string.no_network_info).setPositiveButton(R.string.setting, (dialog, which) -> openNetworkSettings(context, dialog, which)).setNegativeButton(R.string.repeat_try, onNegative)
				.show();
	}

	private static void openNetworkSettings(Context context, DialogInterface dialog, int which) {
		// The dialog and button index are ignored; only the context is passed to
		// PackageUtils.openSystemSettings.
		PackageUtils.openSystemSettings(context);
	}
}
