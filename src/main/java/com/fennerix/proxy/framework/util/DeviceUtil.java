/*
 * Builds the device fields (id, model, OS release and package name) into one static map, and
 * getDeviceInfo hands out that same map. initDeviceInfo must therefore run before getDeviceInfo,
 * or the map is empty. The id is the platform ANDROID_ID; when that is missing, a random UUID is
 * saved in the DkmProxySdkData preferences through SharedPreferencesHelper, so later runs reuse
 * it. getGoogleAdId stands apart and reads the advertising id each time it is called.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device facts sent with every request to the SDK server.
 */
public class DeviceUtil {
    /**
     * LinkedHashMap keeps insertion order, so the fields come out as device_id, model, os_version,
     * package; a second init overwrites the same four keys.
     */
    private static final Map<String, String> deviceInfo = new LinkedHashMap<String, String>();

    public static void initDeviceInfo(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            // No platform id: one made for this install and kept.
            SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
            deviceId = prefs.getCommonPreferences(context, Context.MODE_PRIVATE, "DkmProxySdkData", "device_id", "");
            if (deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
                prefs.setCommonPreferences(context, Context.MODE_PRIVATE, "DkmProxySdkData", "device_id", deviceId);
            }
        }
        deviceInfo.put("device_id", deviceId);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("os_version", Build.VERSION.RELEASE);
        deviceInfo.put("package", context.getPackageName());
    }

    public static Map<String, String> getDeviceInfo() {
        return deviceInfo;
    }

    /** The Google advertising id, or "" when it can't be read. */
    public static String getGoogleAdId(Context context) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return id == null ? "" : id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
