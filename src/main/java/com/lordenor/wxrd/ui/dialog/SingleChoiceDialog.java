package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.RunUtils;

/**
 * Radio-list dialog. The chosen index reaches the listener only when the positive button is
 * pressed.
 */
public class SingleChoiceDialog extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_WHICH = "which";

    private String title;
    private String[] items;
    private int selectedIndex;
    private DialogInterface.OnClickListener choiceListener;

    /**
     * The title resource is resolved to text now and stored in the arguments with the items and
     * the initial index.
     */
    public static SingleChoiceDialog newInstance(final int title, final String[] items, final int which) {
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, App.getResString(title));
        args.putStringArray(KEY_ITEMS, items);
        args.putInt(KEY_WHICH, which);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(KEY_TITLE);
            items = args.getStringArray(KEY_ITEMS);
            selectedIndex = args.getInt(KEY_WHICH, 0);
            // Only negative indexes are clamped. An index past the end of items is kept as given.
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setSingleChoiceItems(items, selectedIndex < 0 ? 0 : selectedIndex, this::onItemSelected);
        builder.setPositiveButton(R.string.complete, this::onPositiveClick);
        builder.setNegativeButton(android.R.string.cancel, SingleChoiceDialog::onNegativeClick);
        return builder.create();
    }

    private void onItemSelected(final DialogInterface dialogInterface, final int which) {
        // Only records the tap; nothing is reported until the positive button.
        selectedIndex = which;
    }

    private void onPositiveClick(final DialogInterface dialogInterface, final int which) {
        if (choiceListener != null) {
            // The listener gets the selected item index, not the button id passed in which.
            choiceListener.onClick(dialogInterface, selectedIndex);
        }
    }

    private static void onNegativeClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }

    private void dismissNow() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Posted to the UI thread, so dismissal may happen after the caller returns.
        RunUtils.runOnUiThread(this::dismissNow);
    }

    public SingleChoiceDialog setOnChoiceListener(final DialogInterface.OnClickListener listener) {
        this.choiceListener = listener;
        return this;
    }

    private void showNow(final FragmentManager manager) {
        super.show(manager, null);
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        // Posted to the UI thread. The fragment is always added with a null tag, and the tag
        // argument is ignored.
        RunUtils.runOnUiThread(() -> showNow(manager));
    }
}
