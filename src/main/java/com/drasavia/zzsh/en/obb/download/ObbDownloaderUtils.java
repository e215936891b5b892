/*
 * Static helpers that work out the expansion file's name, expected size, download address and
 * current partial size, and format text for the dialog. They all read the shared Context set by
 * setContext, which ObbDownloader.Init calls, so it must be set first.
 */
package com.drasavia.zzsh.en.obb.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.Helpers;
import com.drasavia.zzsh.en.DeviceUtils;

import java.io.File;
import java.util.Locale;

public class ObbDownloaderUtils {
    private static final String LOG_TAG = "ObbUtils";

    private static String DownLoadUrl = "http://10.0.6.30/";

    private static Context mContext = null;

    public static void setContext(Context context){
        mContext = context;
    }

    //检查obb文件是否存在，有可能本地私盘保存
    public static boolean expansionFilesDelivered(Context context) {
        setContext(context);
        String fileName = getFileName();
        // The final false keeps a file whose size does not match instead of deleting it.
        return Helpers.doesFileExist(mContext, fileName, getFileSize(), false);
    }

    public static long getFileSize() {
        String strFileSize = Utils.getConfigProperty(mContext, "ObbFileSize");
        // Expected byte count, read from the ObbFileSize key in config.properties.
        long size = Long.parseLong(strFileSize);
        DeviceUtils.Log(LOG_TAG, "ObbDownloaderUtils getFileSize:" + size);
        return size;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getFileName(){
        // true selects the main expansion file. The name follows the version code, which is 0 if
        // the package lookup fails.
        String name = Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());
        DeviceUtils.Log(LOG_TAG, "ObbDownloaderUtils getFileName  " + name);
        return name;
    }

    public static String getDownloadUrl(){
        // The ObbDownloadUrl setting in config.properties takes the place of the default address.
        String base = Utils.getConfigProperty(mContext, "ObbDownloadUrl");
        // The base is joined directly to the file name, so a configured base needs its own
        // trailing slash.
        String url = (base == null || base.isEmpty() ? DownLoadUrl : base) + getFileName();
        DeviceUtils.Log(LOG_TAG, "ObbDownloaderUtils getDownloadUrl  " + url);
        return url;
    }

    public static String getFileSizeStr(long size){
        // Locale.ENGLISH keeps a dot as the decimal point. For example, 52428800 / 1048576 gives
        // "50.00 MB".
        return String.format(Locale.ENGLISH, "%.2f MB", size/(1024.0f*1024.0f));
    }

    public static String getHtmlColorString(String str, String color){
        return "<font color='#"+ color +"'>" + str+"</font>";
    }

    /**
     * Returns the size of the temp file the service writes into, or 0 when that file does not
     * exist yet.
     */
    public static long getCurFileSize(){
        long curSize = 0;
        String fileName = getFileName();
        String filePath = "";
        try {
            filePath = ObbDownloaderService.generateTempSaveFileName(mContext, fileName);
        } finally {
            if (!filePath.isEmpty()) {
                File curFile = new File(filePath);
                if (curFile.exists()) {
                    curSize = curFile.length();
                }
            }
            return curSize;
        }
    }
}
