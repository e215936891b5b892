/*
 * Opens the customer service page through a view intent. init copies gm_url from the config, and
 * gmH5 adds the game, user and purchase values to it and starts the intent from the SDK's
 * activity.
 */
package com.fennerix.proxy.framework.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

/**
 * The GM (customer service) web page.
 */
public class AkGm {
    private static AkGm instance;
    private String gmUrl = "";

    private AkGm() {
    }

    public static synchronized AkGm getInstance() {
        if (instance == null) {
            instance = new AkGm();
        }
        return instance;
    }

    public void init() {
        // Needs ProxyConfig.loadConfig to have run first; otherwise gmUrl stays "" and gmH5 builds
        // its URL from an empty base.
        gmUrl = ProxyConfig.getGmUrl();
        WDLogUtil.d("AkGm init " + gmUrl);
    }

    public void gmH5(WDPayParam param) {
        // The URL is built on the calling thread; only the startActivity call is handed to WDSdk's
        // runOnMainThread.
        final String url = AkPay.pageUrl(gmUrl, param);
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                Activity activity = WDSdk.getInstance().getActivity();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
