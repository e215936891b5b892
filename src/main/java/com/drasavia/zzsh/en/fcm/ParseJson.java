package com.drasavia.zzsh.en.fcm;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads one FCM setting (ApiKey, ApplicationId, DatabaseUrl, GcmSenderId, StorageBucket) from the
 * fcm_config.json asset; "" when it is missing.
 */
public class ParseJson {
    public static String get(Context context, String key) {
        try {
            InputStream in = context.getAssets().open("fcm_config.json");
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            return new JSONObject(text).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
