/*
 * Replacement of the Play expansion-file downloader library (members the game calls only): a
 * started service fetches each expansion file from the game's own URL into a temp file in the
 * OBB folder, then moves it in place, telling its client of progress and state through Messengers.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final int MSG_ONSERVICECONNECTED = 12;

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static final String EXTRA_PENDING_INTENT = "EPI";

    /** Starts the service unless every expansion file it names is in place with its size. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // Unlike the library, which can also answer 1 when a license check is needed, this stub
        // only checks the files on disk.
        DownloaderService service;
        try {
            service = (DownloaderService) serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(serviceClass + " can't be created", e);
        }
        for (int i = 0; i < service.getCustomExpansionURLCount(); i++) {
            if (!Helpers.doesFileExist(context, service.getCustomExpansionFileName(i),
                    service.getCustomExpansionFileSize(i), false)) {
                Intent intent = new Intent(context, serviceClass);
                intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
                context.startService(intent);
                return DOWNLOAD_REQUIRED;
            }
        }
        return NO_DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ONSERVICECONNECTED:
                            client.onServiceConnected((Messenger) msg.obj);
                            break;
                        case MSG_ONDOWNLOADSTATE_CHANGED:
                            client.onDownloadStateChanged(msg.arg1);
                            break;
                        case MSG_ONDOWNLOADPROGRESS:
                            client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                            break;
                    }
                }
            });

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            @Override
            public void connect(Context c) {
                // The library binds to the service class here; this stub ignores the context and
                // that class and connects through a static call.
                DownloaderService.connectClient(mMessenger);
            }

            @Override
            public void disconnect(Context c) {
                DownloaderService.disconnectClient(mMessenger);
            }
        };
    }
}
