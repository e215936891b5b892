/*
 * Replacement of the Play expansion-file downloader library (members the game calls only): a
 * started service fetches each expansion file from the game's own URL into a temp file in the
 * OBB folder, then moves it in place, telling its client of progress and state through Messengers.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_CLIENT_UPDATE = 1;

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(serviceMessenger, Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE, clientMessenger));
            }
        };
    }

    public static void send(Messenger to, Message msg) {
        if (to == null) {
            return;
        }
        try {
            to.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
