/*
 * Implements IUserPlugin by handing each game call to the SDK screens, the billing client,
 * FBOpenApi or the system's URL viewer, and answers through WDSdk's result callback with a number
 * code. The constructor puts a login callback in DKMConfigManager, so screen logins report 3 on
 * success and 4 on failure; switchAccount builds its own callback with 5 and 6. One field holds
 * the floating button, so showFloat and closeFloat work as a pair. The lifecycle and role hooks do
 * nothing.
 */
package com.fennerix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.plugin.AkPay;
import com.fennerix.proxy.framework.plugin.IUserPlugin;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.AccountSettingActivity;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.activity.AutoLoginWelActivity;
import com.fennerix.sdk.activity.BindOtherActivity;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login plugin named in the SDK config: the SDK's own login screens, Google Play billing,
 * the web pay page, the floating account button and Facebook invite and share. It reports to the
 * game's result callback.
 */
public class DkmUserPlugin implements IUserPlugin {
    /**
     * Non-null only while the button sits in an Activity's content view; showFloat checks it, and
     * closeFloat clears it.
     */
    private Button floatButton;

    public DkmUserPlugin() {
        // The login screens report here.
        DKMConfigManager.setCallBack(loginCallBack(3, 4));
    }

    /** Reports a login as successCode with uid, account and token, or as failCode. */
    private static DkmCallBack<DkmLoginResult> loginCallBack(final int successCode, final int failCode) {
        return new DkmCallBack<DkmLoginResult>() {
            @Override
            public void onCallback(DkmLoginResult result) {
                // Only result code 1 counts as success; any other code, for example 0, is reported
                // as failCode.
                int code = result.getCode() == 1 ? successCode : failCode;
                WDSdk.getInstance().getResultCallback().onResult(code, result.getData());
            }
        };
    }

    /** A cached account is welcomed back; a guest, or nobody yet, is logged in without a screen. */
    @Override
    public void login() {
        Activity activity = WDSdk.getInstance().getActivity();
        // Bind mode is cleared on every login call, whichever path follows.
        ProxyConfig.setBindMode(false);
        // A non-empty last user that is not a guest opens the welcome screen; an empty cache or a
        // guest goes to AutoLoginLogic with a new 3/4 callback.
        if (!UserDateCacheUtil.getLastLoginUser(activity).isEmpty() && !UserDateCacheUtil.isGuestLogin(activity)) {
            activity.startActivity(new Intent(activity, AutoLoginWelActivity.class));
        } else {
            AutoLoginLogic.CheckAndLogin(activity, loginCallBack(3, 4));
        }
    }

    @Override
    public void switchAccount() {
        // The switch reports 5 or 6 instead of 3 or 4.
        AutoLoginLogic.SwitchAccount(WDSdk.getInstance().getActivity(), loginCallBack(5, 6));
    }

    @Override
    public void logout() {
        // Only reports code 7 with an empty JSON object; the cached user in UserDateCacheUtil
        // stays as it is.
        WDSdk.getInstance().getResultCallback().onResult(7, new JSONObject());
    }

    @Override
    public void gotoBind() {
        Activity activity = WDSdk.getInstance().getActivity();
        activity.startActivity(new Intent(activity, BindOtherActivity.class));
    }

    @Override
    public void showFloat() {
        final Activity activity = WDSdk.getInstance().getActivity();
        // A second call while the button exists returns early, so the view gets only one button.
        if (floatButton != null) {
            return;
        }
        floatButton = new Button(activity);
        floatButton.setText(ResourcesUtil.getStringFormResouse(activity, "wd_account"));
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AccountSettingActivity.class));
            }
        });
        // android.R.id.content is the Activity's FrameLayout root, so these FrameLayout params pin
        // the button to the top start corner.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    @Override
    public void closeFloat() {
        // Removes the button from the parent showFloat gave it and drops the reference, so the
        // next showFloat builds a new button.
        if (floatButton != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
            floatButton = null;
        }
    }

    /** Pays through Google Play: code 9 with the order when paid, else 11. */
    @Override
    public void googlePay(Activity activity, String iabProductId) {
        String orderId = BillingClient.launchBillingFlow(activity, iabProductId);
        // A null order id is reported as 11 with no data; otherwise the order is combined with the
        // pay parameters that AkPay holds.
        if (orderId == null) {
            WDSdk.getInstance().getResultCallback().onResult(11, null);
            return;
        }
        WDPayParam param = AkPay.getInstance().getPayParam();
        UserData user = WDSdk.getInstance().getUserData();
        JSONObject data = new JSONObject();
        try {
            // A missing user gives an empty uid instead of failing; AkPay's pay parameters must be
            // set before this call, because serverid and roleid are read from them.
            data.put("uid", user == null ? "" : user.getUid());
            data.put("orderid", orderId);
            data.put("serverid", param.getServerId());
            data.put("roleid", param.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payment is reported to WDSdk before the game receives code 9 with uid, orderid,
        // serverid and roleid.
        WDSdk.getInstance().reportPaySuc();
        WDSdk.getInstance().getResultCallback().onResult(9, data);
    }

    @Override
    public void wapPay(Activity activity, String url) {
        // Opens the URL with ACTION_VIEW, so a browser or another viewer shows the page; no result
        // is reported from here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void FBGameInvite(String ApplinkUrl, String PreviewImageUrl, FacebookInterface.OnFacebookGameInviteListener listener) {
        FBOpenApi.getInstance().FBGameInvite(ApplinkUrl, PreviewImageUrl, listener);
    }

    @Override
    public void FBGameShare(String Type, String Url, String ImageUrl, FacebookInterface.OnFacebookGameShareListener listener) {
        FBOpenApi.getInstance().FBGameShare(Type, Url, ImageUrl, listener);
    }

    @Override
    public void initChannelSDK() {
        FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes; nothing is passed on.
        WDLogUtil.d("DkmUserPlugin onActivityResult " + requestCode + " " + resultCode);
    }

    // The plugin has nothing of its own to do at these points.
    @Override
    public void attachBaseContext(Context context) {
    }

    @Override
    public void applicationOnCreate(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void createRole() {
    }

    @Override
    public void enterGame() {
    }

    @Override
    public void roleUpLevel() {
    }
}
