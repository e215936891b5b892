/*
 * Static helpers for the download flow: language codes, a Wi-Fi check, config.properties lookups
 * and resource ids by name.
 */
package com.drasavia.zzsh.en.obb.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drasavia.zzsh.en.DeviceUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class Utils {

    private static String LOG_TAG = "AndroidUtils";

    /** 得到跟gaea兼容的语言类型 */
    public static String GetGaeaCompatibleLanguage() {
        String currentLanguage = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // For example, "ko" → "ko-KR", "zh" with country "TW" → "zh-tw", any other "zh" → "zh-cn",
        // and any unlisted language → "en".
        return currentLanguage.equals("en") ? "en" :
                (currentLanguage.equals("ko") ? "ko-KR" :
                        (currentLanguage.equals("ja") ? "ja-JP" :
                                (currentLanguage.equals("zh") ? "TW".equals(country) ? "zh-tw" : "zh-cn" : "en")));
    }

    /** 得到游戏内语言类型 */
    public static String GetGameLanguage() {
        String lang = Locale.getDefault().getLanguage();
        // Used as a prefix for string resource names, so only "vi", "zh_cn" or "en" can come out.
        // For example, "ja" gives "en".
        return lang.equals("vi") ? "vi": (lang.equals("zh") ? "zh_cn" : "en");
    }

    //是否连接到wifi
    public static boolean isWifiAvailable(Context context) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        String resultInfo = "isWifiAvailable ";
        if(null != mNetworkInfo) {
            resultInfo += " getType:" + mNetworkInfo.getType() + "  isConnected:" + mNetworkInfo.isConnected()
                    + "  isAvailable:" + mNetworkInfo.isAvailable();
        }else{
            resultInfo += " null ";
        }
        DeviceUtils.Log(LOG_TAG, resultInfo);

        // Returns true only for an active, connected Wi-Fi network. No active network or mobile
        // data gives false, which makes ObbDownloader show the Wi-Fi prompt.
        if (null != mNetworkInfo
                && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && mNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    //获取config 配置信息
    public static String getConfigProperty(Context context, String name) {
        // Returns "" when the file is missing or unreadable, but null when the file loads and
        // lacks the key.
        String result = "";
        //读取属性文件config.properties
        Properties props = new Properties();
        // The file is opened and parsed on every call, and try-with-resources closes the stream.
        try (InputStream in = context.getAssets().open("config.properties")) {
            props.load(in);
            result = props.getProperty(name);
        } catch (FileNotFoundException e) {
            DeviceUtils.Log(LOG_TAG, "config.properties Not Found Exception " + e.getMessage());
        } catch (IOException e) {
            DeviceUtils.Log(LOG_TAG, "config.properties IO Exception " + e.getMessage());
        }
        return result;
    }

    public static int getResourceId(Context context, String name, String kind){
        // getIdentifier returns 0 when no resource with that name and kind exists in the app
        // package.
        return context.getResources().getIdentifier(name, kind, context.getPackageName());
    }
}
