package com.fennerix.proxy.framework.util;

import android.app.Activity;

import com.fennerix.sdk.view.ProgressDialog;

/**
 * Shows one progress dialog at a time, over the Activity that waits.
 */
public class ProgressBarUtil {
    private static ProgressDialog dialog;

    public static void showProgressBar(Activity activity) {
        hideProgressBar();
        dialog = new ProgressDialog(activity);
        dialog.show();
    }

    public static void hideProgressBar() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
