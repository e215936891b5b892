package com.fennerix.proxy.framework.plugin;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.factory.AkFactory;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

import android.net.Uri;

/**
 * Payment: Google Play purchases and the web pay page, both through the configured plugin.
 */
public class AkPay {
    private static AkPay instance;
    private IUserPlugin payPlugin = null;
    private WDPayParam payParam;

    private AkPay() {
    }

    public static synchronized AkPay getInstance() {
        if (instance == null) {
            instance = new AkPay();
        }
        return instance;
    }

    public void init() {
        if (payPlugin == null) {
            payPlugin = (IUserPlugin) AkFactory.newPlugin(ProxyConfig.getPluginLogin());
        }
        WDLogUtil.d("AkPay init");
    }

    /** The purchase being paid, for the pay result. */
    public WDPayParam getPayParam() {
        return payParam;
    }

    public void pay(final WDPayParam param) {
        if (payPlugin == null) {
            WDLogUtil.e("pay no instance for payPlugin");
            return;
        }
        payParam = param;
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                payPlugin.googlePay(WDSdk.getInstance().getActivity(), param.getProductId());
            }
        });
    }

    /** Opens the configured pay page for the purchase, or for the user alone when param is null. */
    public void wapPay(WDPayParam param) {
        if (payPlugin == null) {
            WDLogUtil.e("wapPay no instance for payPlugin");
            return;
        }
        final String url = pageUrl(ProxyConfig.getPayUrl(), param);
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                payPlugin.wapPay(WDSdk.getInstance().getActivity(), url);
            }
        });
    }

    /** The page URL with the game, the user and, when given, the purchase as query values. */
    static String pageUrl(String base, WDPayParam param) {
        UserData user = WDSdk.getInstance().getUserData();
        Uri.Builder url = Uri.parse(base).buildUpon()
                .appendQueryParameter("game_id", ProxyConfig.getGameId())
                .appendQueryParameter("uid", user == null ? "" : user.getUid());
        if (param != null) {
            url.appendQueryParameter("server_id", param.getServerId())
                    .appendQueryParameter("role_id", param.getRoleId())
                    .appendQueryParameter("product_id", param.getProductId())
                    .appendQueryParameter("price", param.getPrice())
                    .appendQueryParameter("cp_bill", param.getCpBill())
                    .appendQueryParameter("extension", param.getExtension());
        }
        return url.build().toString();
    }
}
