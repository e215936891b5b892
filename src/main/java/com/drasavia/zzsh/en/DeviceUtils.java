/*
 * Static helpers that read device and network facts through an Activity's system services, the
 * Build fields and the default Locale, and return them as strings. Nothing is cached, so each call
 * queries the system again.
 */
package com.drasavia.zzsh.en;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class DeviceUtils {
	/**
	 * Joins manufacturer, model, OS release, display, serial and build id with underscores. It
	 * appends the telephony device id only when that id is non-null, so the result has six or
	 * seven parts.
	 */
	public static String GetComposedUniqueDeviceId(Activity activity) {
		StringBuilder builder = new StringBuilder();

		builder.append(Build.MANUFACTURER);
		builder.append("_");
		builder.append(Build.MODEL);
		builder.append("_");
		builder.append(Build.VERSION.RELEASE);
		builder.append("_");
		builder.append(Build.DISPLAY);
		builder.append("_");
		builder.append(Build.SERIAL);
		builder.append("_");
		builder.append(Build.ID);
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = tm.getDeviceId();
		if (IMEI != null) {
			builder.append("_");
			builder.append(IMEI);
		}
		return builder.toString();
	}

	public static String GetSystemConfigLocale() {
		return Locale.getDefault().getLanguage();
	}

	public static String GetIMEI(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Prefers the telephony device id and falls back to the secure ANDROID_ID setting when that id
	 * is null or empty.
	 */
	public static String GetDeviceID(Activity activity) {
		String device_id = GetIMEI(activity);
		if (device_id == null || device_id.isEmpty()) {
			device_id = Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return device_id;
	}

	public static String GetMacAddress(Activity activity) {
		WifiManager wifi = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String GetIpAddress(Activity activity) {
		WifiManager wifi = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		// The int stores the address lowest byte first, so octets are taken from bit 0 upward; for
		// example 0x0100A8C0 gives 192.168.0.1.
		int ip = wifi.getConnectionInfo().getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static void Log(String tag, String log) {
		Log.d(tag, log);
	}
}
