package com.fennerix.proxy.framework.utils;

import android.app.Application;

/**
 * Keeps the Application for SDK code that has no Context at hand.
 */
public final class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
