/*
 * Replacement of the Play expansion-file downloader library (members the game calls only): a
 * started service fetches each expansion file from the game's own URL into a temp file in the
 * OBB folder, then moves it in place, telling its client of progress and state through Messengers.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
