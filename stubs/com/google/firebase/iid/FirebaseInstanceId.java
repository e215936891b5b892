/*
 * Stand-in for Firebase's instance id: gives a registration token for the initialised app
 * (its sender id and a random id of this install), or null while no app is initialised.
 */
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.util.List;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String installId = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        List<FirebaseApp> apps = FirebaseApp.getApps(null);
        if (apps.isEmpty()) {
            return null;
        }
        FirebaseOptions options = apps.get(0).getOptions();
        return options.getGcmSenderId() + ":" + options.getApplicationId() + ":" + installId;
    }
}
