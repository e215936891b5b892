/*
 * Takes the pending intent carried in the broadcast's extra and hands it, with
 * ObbDownloaderService, to the downloader library, which starts that service only when the
 * download still needs it.
 */
package com.drasavia.zzsh.en.obb.download;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.drasavia.zzsh.en.DeviceUtils;

/**
 * Woken by the downloader's retry alarm: starts the OBB download again.
 */
public class ObbAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing or mistyped extra, or any other exception from the restart, ends up only
            // as a log line instead of an uncaught exception.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
                    (PendingIntent) intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT),
                    ObbDownloaderService.class);
        } catch (Exception e) {
            DeviceUtils.Log("ObbAlarmReceiver", "restart failed " + e);
        }
    }
}
