/*
 * Replacement of the Play expansion-file downloader library (members the game calls only): a
 * started service fetches each expansion file from the game's own URL into a temp file in the
 * OBB folder, then moves it in place, telling its client of progress and state through Messengers.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_DOWNLOADING = 4;
    int STATE_COMPLETED = 5;
    int STATE_FAILED = 16;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
