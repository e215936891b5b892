/*
 * Replacement of the Play expansion-file downloader library (members the game calls only): a
 * started service fetches each expansion file from the game's own URL into a temp file in the
 * OBB folder, then moves it in place, telling its client of progress and state through Messengers.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DownloaderService extends Service {
    public static final int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;
    /** How long after a failed download the alarm receiver starts it again. */
    private static final long RETRY_MS = 30000;

    private static DownloaderService sRunning;
    private static final List<Messenger> sWaiting = new ArrayList<Messenger>();

    private volatile int mFlags;
    private volatile Messenger mClient;
    private volatile int mState;
    private volatile DownloadProgressInfo mProgress;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the client-update request is handled; the library's service also takes pause,
            // continue, abort, flag and status requests, which are ignored here.
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                mClient = (Messenger) msg.obj;
                if (mProgress != null) {
                    notifyProgress(mProgress.mOverallTotal, mProgress.mOverallProgress);
                }
                if (mState != 0) {
                    notifyState(mState);
                }
            }
        }
    });

    /**
     * The library uses the key and salt for its license check; nothing here calls them.
     */
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    public abstract String getCustomExpansionURL(int index);

    public abstract long getCustomExpansionFileSize(int index);

    public abstract String getCustomExpansionFileName(int index);

    public abstract int getCustomExpansionURLCount();

    public abstract void onDownloadLog(String type, String content);

    /**
     * The flags are stored but never read, so unlike the library this stub never holds a download
     * back by network type.
     */
    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    public static String generateTempSaveFileName(Context c, String fileName) {
        return Helpers.getSaveFilePath(c) + File.separator + fileName + ".tmp";
    }

    /** A client stub hears of the running service now, or as soon as one is created. */
    public static synchronized void connectClient(Messenger client) {
        if (sRunning != null) {
            sRunning.announce(client);
        } else if (!sWaiting.contains(client)) {
            sWaiting.add(client);
        }
    }

    public static synchronized void disconnectClient(Messenger client) {
        sWaiting.remove(client);
        if (sRunning != null && sRunning.mClient == client) {
            sRunning.mClient = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (DownloaderService.class) {
            sRunning = this;
            for (Messenger client : sWaiting) {
                announce(client);
            }
            sWaiting.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start runs a new thread and the service never stops itself, unlike the library's,
        // which handles one intent at a time.
        new Thread(new DownloadThread(this)).start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (DownloaderService.class) {
            if (sRunning == this) {
                sRunning = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    private void announce(Messenger client) {
        DownloaderServiceMarshaller.send(client,
                Message.obtain(null, DownloaderClientMarshaller.MSG_ONSERVICECONNECTED, mServiceMessenger));
    }

    void notifyProgress(long total, long done) {
        mProgress = new DownloadProgressInfo(total, done);
        DownloaderServiceMarshaller.send(mClient,
                Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, mProgress));
    }

    void notifyState(int state) {
        mState = state;
        DownloaderServiceMarshaller.send(mClient,
                Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
    }

    /** After a failure the game's alarm receiver starts the download again. */
    void scheduleRetry() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getAlarmReceiverClassName()));
        PendingIntent retry = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RETRY_MS, retry);
    }
}
