/*
 * Stand-in for the Firebase push service's app registry: keeps the apps initialised in this
 * process.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<FirebaseApp>();
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static List<FirebaseApp> getApps(Context context) {
        return new ArrayList<FirebaseApp>(apps);
    }

    /**
     * Firebase throws on a second default app; this stub just adds it.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp(options);
        apps.add(app);
        return app;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
