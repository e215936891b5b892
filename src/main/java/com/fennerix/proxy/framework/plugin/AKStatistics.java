/*
 * A singleton that appends a name for each game event and each lifecycle call to one in-memory
 * list, and logs it. The list only grows and lives only as long as the process. setEvent and
 * getEvents share the instance lock, so events added from several threads are each stored whole.
 */
package com.fennerix.proxy.framework.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.fennerix.util.base.WDLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics events of this run: game events and the lifecycle it was told of.
 */
public class AKStatistics {
    private static AKStatistics instance;
    private final List<String> events = new ArrayList<String>();

    public static synchronized AKStatistics getInstance() {
        if (instance == null) {
            instance = new AKStatistics();
        }
        return instance;
    }

    public void init(Activity activity) {
        setEvent("init");
    }

    public void initStatisticsSDK(Activity activity) {
        setEvent("initStatisticsSDK");
    }

    public synchronized void setEvent(String event) {
        WDLogUtil.d("statistics event " + event);
        events.add(event);
    }

    public synchronized List<String> getEvents() {
        // Returns a copy, so a caller can iterate over it while other threads keep adding events.
        return new ArrayList<String>(events);
    }

    public void onCreate(Bundle savedInstanceState) {
        setEvent("onCreate");
    }

    public void onStart() {
        setEvent("onStart");
    }

    public void onRestart() {
        setEvent("onRestart");
    }

    public void onResume() {
        setEvent("onResume");
    }

    public void onPause() {
        setEvent("onPause");
    }

    public void onStop() {
        setEvent("onStop");
    }

    public void onDestroy() {
        setEvent("onDestroy");
    }
}
