/*
 * Replacement of the Play expansion-file downloader library (members the game calls only): a
 * started service fetches each expansion file from the game's own URL into a temp file in the
 * OBB folder, then moves it in place, telling its client of progress and state through Messengers.
 */
package com.google.android.vending.expansion.downloader.impl;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread implements Runnable {
    /** When set, an answer that is not a binary file is refused. */
    public static boolean CheckContentType = true;

    private final DownloaderService mService;

    public DownloadThread(DownloaderService service) {
        mService = service;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < mService.getCustomExpansionURLCount(); i++) {
                String name = mService.getCustomExpansionFileName(i);
                if (!Helpers.doesFileExist(mService, name, mService.getCustomExpansionFileSize(i), true)) {
                    download(mService.getCustomExpansionURL(i), name, mService.getCustomExpansionFileSize(i));
                }
            }
            mService.onDownloadLog("DownloadThread", "completed");
            mService.notifyState(IDownloaderClient.STATE_COMPLETED);
        } catch (IOException e) {
            mService.onDownloadLog("DownloadThread", "failed " + e);
            mService.notifyState(IDownloaderClient.STATE_FAILED);
            mService.scheduleRetry();
        }
    }

    private void download(String url, String name, long expectedSize) throws IOException {
        mService.onDownloadLog("DownloadThread", "download " + url);
        mService.notifyState(IDownloaderClient.STATE_DOWNLOADING);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            String type = conn.getContentType();
            if (CheckContentType && (type == null || type.startsWith("text/"))) {
                throw new IOException("unexpected content type " + type);
            }
            long total = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : expectedSize;
            File temp = new File(DownloaderService.generateTempSaveFileName(mService, name));
            long done = 0;
            InputStream in = conn.getInputStream();
            // Unlike the library's thread, which resumes a partial file with a Range request, each
            // attempt here writes the temp file from its start.
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    mService.notifyProgress(total, done);
                }
            } finally {
                out.close();
                in.close();
            }
            if (done != expectedSize || !temp.renameTo(new File(Helpers.getSaveFilePath(mService), name))) {
                temp.delete();
                throw new IOException(name + ": got " + done + " of " + expectedSize + " bytes");
            }
            mService.onDownloadLog("DownloadThread", "saved " + name);
        } finally {
            conn.disconnect();
        }
    }
}
