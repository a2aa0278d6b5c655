/*
 * Keeps at most one LoadingDialog in a static field shared by every instance. showProgressDialog
 * builds it with a message only when none exists. Either the dialog's cancel callback or
 * closeProgressDialog cancels it and clears the field, so the next call creates a fresh dialog.
 */
package com.pellaDex.utils;

import android.content.Context;

import com.rennonia.base.viewitems.LoadingDialog;

/**
 * @declaration Loading
 */
public class SystemProgressUtils {
    private static LoadingDialog dialog;//加载中弹出框

    public void showProgressDialog(Context context, String message) {
        // While a dialog exists, a later call does nothing, and its message is ignored.
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            dialog.SetDisPlayMessage(message);
            dialog.setOnCancelLoadingDialog(new LoadingDialog.LoadingDialogCancelListener() {
                @Override
                public void CancelLoadingDialog() {
                    // Checks for null because closeProgressDialog may already have cleared the
                    // field.
                    if (dialog != null) {
                        dialog.Cancel();
                        dialog = null;
                        System.out.println("Cancel——Dialog");
                        System.gc();
                    }
                }
            });
        }
    }

    public void closeProgressDialog() {
        if (dialog != null) {
            dialog.Cancel();
            dialog = null;
        }
    }
}
