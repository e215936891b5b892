/*
 * Turns the server's update type into a prompt. CheckUpdate starts this activity with the type and
 * URL as extras, and onCreate shows a dialog whose update button opens that URL. For the forced
 * type the dialog can't be cancelled and is shown again whenever it is dismissed, so the activity
 * never finishes on its own; for any other type the activity finishes when the dialog closes.
 * downloadObbConfig is separate: on a new thread it saves a file fetched from a URL into the app's
 * files directory.
 */
package com.fennerix.proxy.framework.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fennerix.proxy.framework.utils.x;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update prompt the server's init answer asks for, and the OBB config download.
 */
public class updateActivity extends Activity {
    public static final int UPDATE_NONE = 0;
    public static final int UPDATE_OPTIONAL = 1;
    public static final int UPDATE_FORCED = 2;

    /** 0 does nothing; any other type prompts to open url, and the forced type can't be dismissed. */
    public static void CheckUpdate(int type, String url) {
        // Type 0 means no update, so no activity starts; any other number, including one outside 0
        // to 2, shows a prompt.
        if (type == UPDATE_NONE) {
            return;
        }
        Activity activity = WDSdk.getInstance().getActivity();
        Intent intent = new Intent(activity, updateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /** Fetches url into the app's files under name, off the main thread. */
    public static void downloadObbConfig(final String url, final String name) {
        final File target = new File(x.app().getFilesDir(), name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body is written to name.tmp first and renamed only after the whole body has
                // been copied, so a failed download never leaves a partial file under the target
                // name.
                File temp = new File(target.getPath() + ".tmp");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    in.transferTo(out);
                    out.close();
                    in.close();
                    conn.disconnect();
                    // renameTo reports failure by returning false, so that case is turned into an
                    // exception to reach the same cleanup and log.
                    if (!temp.renameTo(target)) {
                        throw new java.io.IOException("can't write " + target);
                    }
                    WDLogUtil.d("downloadObbConfig saved " + target);
                } catch (Exception e) {
                    // Any failure, including an HTTP error status that makes getInputStream throw,
                    // deletes the temporary file.
                    temp.delete();
                    WDLogUtil.e("downloadObbConfig " + url + " failed: " + e);
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a type extra the prompt behaves as optional, so it can be dismissed.
        final int type = getIntent().getIntExtra("type", UPDATE_OPTIONAL);
        final String url = getIntent().getStringExtra("url");
        final boolean forced = type == UPDATE_FORCED;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(ResourcesUtil.getStringFormResouse(this, "wd_tips"))
                .setMessage(ResourcesUtil.getStringFormResouse(this, "wd_update_tips"))
                .setCancelable(!forced)
                .setPositiveButton(ResourcesUtil.getStringFormResouse(this, "wd_update"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button opens the URL, and the dialog then closes as AlertDialog
                        // buttons do; for a forced update the dismiss listener shows it again.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        if (!forced) {
            // A null listener still closes the dialog, which then finishes the activity through
            // the dismiss listener.
            builder.setNegativeButton(ResourcesUtil.getStringFormResouse(this, "wd_later"), null);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A forced update stays on screen; any other closes with its prompt.
                if (forced) {
                    ((AlertDialog) d).show();
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }
}
