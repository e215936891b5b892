/*
 * Holds two kinds of process-wide state: settings loaded from an asset properties file into one
 * static Properties table, and login state set by other parts of the SDK. loadConfig has to run
 * before the static getters return anything but empty strings, because each getter reads that
 * shared table with "" as the default. The user lives in the singleton instance, while the
 * listeners, bind mode, server id and role name are static fields, so every caller shares them
 * whether or not it went through getInstance.
 */
package com.fennerix.proxy.framework;

import android.content.Context;

import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.util.base.WDLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK config read from the wdsdk_config.properties asset, and the SDK's login state: the
 * logged-in user, the login and account-bind listeners, bind mode and the current role.
 */
public class ProxyConfig {
    private static final String CONFIG_FILE = "wdsdk_config.properties";
    private static ProxyConfig instance;
    /**
     * Static, so a loadConfig call on any instance refills the one table that every getter reads.
     */
    private static final Properties config = new Properties();

    private static AkListener.onLoginListener loginListener;
    private static AkListener.onAccountBindListener accountBindListener;
    private static boolean bindMode = false;
    private static String sServerId = "";
    private static String sRoleName = "";

    private UserData userData;

    /**
     * Lazily creates the single instance; synchronized so two threads can't each create one.
     */
    public static synchronized ProxyConfig getInstance() {
        if (instance == null) {
            instance = new ProxyConfig();
        }
        return instance;
    }

    public void loadConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            // Clearing runs only after the asset has opened, so a missing file keeps the old
            // values, while a reload drops keys that are absent from the new file.
            config.clear();
            config.load(in);
            in.close();
        } catch (IOException e) {
            WDLogUtil.e("loadConfig " + CONFIG_FILE + " failed: " + e);
        }
    }

    /**
     * A missing key, or a config that never loaded, gives "" rather than null.
     */
    private static String get(String key) {
        return config.getProperty(key, "");
    }

    public static String getGameId() {
        return get("game_id");
    }

    public static String getPartnerId() {
        return get("partner_id");
    }

    public static String getSecretKey() {
        return get("secret_key");
    }

    public static String getAdChannel() {
        return get("ad_channel");
    }

    public static String getAdSubChannel() {
        return get("ad_sub_channel");
    }

    public static String getPkgChannel() {
        return get("pkg_channel");
    }

    public static String getLanguage() {
        return get("language");
    }

    public static String getSplashFile() {
        return get("splash_file");
    }

    public static String getPluginLogin() {
        return get("plugin_login");
    }

    public static boolean isObbDownloadable() {
        // parseBoolean is true only for "true" in any letter case, so a missing key or any other
        // text gives false.
        return Boolean.parseBoolean(get("obb_downloadable"));
    }

    public static String getServerUrl() {
        return get("server_url");
    }

    public static String getPayUrl() {
        return get("pay_url");
    }

    public static String getGmUrl() {
        return get("gm_url");
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * True once setUserData has been given a non-null user, and false again after
     * setUserData(null).
     */
    public boolean isLogin() {
        return userData != null;
    }

    public static AkListener.onLoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(AkListener.onLoginListener listener) {
        loginListener = listener;
    }

    public static AkListener.onAccountBindListener getAccountBind() {
        return accountBindListener;
    }

    public static void setAccountBind(AkListener.onAccountBindListener listener) {
        accountBindListener = listener;
    }

    public static boolean isBindMode() {
        return bindMode;
    }

    public static void setBindMode(boolean mode) {
        bindMode = mode;
    }

    public static void setsServerId(String serverId) {
        sServerId = serverId;
    }

    public static void setsRoleName(String roleName) {
        sRoleName = roleName;
    }
}
