/*
 * A singleton that only records, as a string, the last lifecycle step it was told of, and logs
 * each change as old -> new. The state is "" until the first call.
 */
package com.fennerix.proxy.framework.global;

import com.fennerix.util.base.WDLogUtil;

/**
 * The SDK's side of the expansion download: follows the game's lifecycle once init ran.
 */
public class GooglePlayExpansionDownload {
    private static GooglePlayExpansionDownload instance;
    private String state = "";

    public static synchronized GooglePlayExpansionDownload getInstance() {
        if (instance == null) {
            instance = new GooglePlayExpansionDownload();
        }
        return instance;
    }

    public void init() {
        setState("init");
    }

    public void onStart() {
        setState("start");
    }

    public void onStop() {
        setState("stop");
    }

    public void onDestroy() {
        setState("destroy");
    }

    public String getState() {
        return state;
    }

    /**
     * No order is enforced, so calling onStop before init still moves the state to "stop".
     */
    private void setState(String newState) {
        WDLogUtil.d("GooglePlayExpansionDownload " + state + " -> " + newState);
        state = newState;
    }
}
