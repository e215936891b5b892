package com.drasavia.zzsh.en.obb.download;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloaderService extends DownloaderService {


    // You must use the public key belonging to your publisher account
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    // You should also modify this salt
    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    // User public key
    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    // User salt
    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ObbAlarmReceiver.class.getName();
    }

    // User customized download url
    @Override
    public String getCustomExpansionURL(int index) {
        String url = ObbDownloaderUtils.getDownloadUrl();
        onDownloadLog("getCustomUrl",url);
        return url;
    }

    // User customized download file size
    @Override
    public long getCustomExpansionFileSize(int index) {
        return ObbDownloaderUtils.getFileSize();
    }

    // User customized download file name
    @Override
    public String getCustomExpansionFileName(int index) {
        return ObbDownloaderUtils.getFileName();
    }

// User customized OBB count
    @Override
    public int getCustomExpansionURLCount() {
        return 1;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Configura download policy
        setDownloadFlags(DownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
    }

   // Forwards downloader log events to the downloader client
   @Override
    public void onDownloadLog(String type, String content) {
        ObbDownloader.OnLog(type, content);
    }
}
