package com.lordenor.wxrd.listener;

import com.lordenor.wxrd.ui.dialog.CustomDialog;

/**
 * Told when a CustomDialog is done, with the dialog and its result (either may be null).
 */
public interface DialogCallBackListener {
    void callBack(CustomDialog dialog, Object result);
}
