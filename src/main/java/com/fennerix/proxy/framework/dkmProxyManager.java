/*
 * Shows an asset image full screen in a dialog that can't be cancelled. After the given delay it
 * dismisses the dialog on the main looper and hands control back through the callback.
 */
package com.fennerix.proxy.framework;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fennerix.proxy.framework.callback.IShowLogoCallBack;
import com.fennerix.util.base.WDLogUtil;

import java.io.IOException;
import java.io.InputStream;

public class dkmProxyManager {

    /** Shows the splash image (an asset) over the activity for showtime ms, then calls back. */
    public static void showLogo(Activity activity, int showtime, String file, final IShowLogoCallBack callBack) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView logo = new ImageView(activity);
        // A missing or unreadable file is only logged; the dialog still shows with an empty image
        // view, and the callback still fires.
        try {
            InputStream in = activity.getAssets().open(file);
            logo.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            WDLogUtil.e("showLogo: no splash file " + file);
        }
        dialog.setContentView(logo);
        dialog.setCancelable(false);
        dialog.show();
        // Posted on the main looper so that dismiss and the callback run on the UI thread. The
        // delay is in milliseconds, so a showtime of 2000 keeps the logo up for about two seconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                callBack.onFinish();
            }
        }, showtime);
    }
}
