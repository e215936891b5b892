package com.fennerix.proxy.openapi;

import android.app.Application;
import android.content.Context;

/**
 * The game's Application base: hands the SDK its start-up calls.
 */
public class WDApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        WDSdk.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WDSdk.getInstance().applicationOnCreate(this, this);
    }
}
