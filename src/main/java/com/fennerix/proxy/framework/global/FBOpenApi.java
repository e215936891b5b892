/*
 * A singleton wrapper over the Facebook client. Each method calls one client operation and reports
 * through its listener with 1 for success or 0 for failure, passing the result as text. initSdk
 * only stores the activity, which FBlogin writes to the log; none of the calls here pass it on to
 * the client. Invite and share go through answer, which turns a null client result into a failure.
 */
package com.fennerix.proxy.framework.global;

import android.app.Activity;

import com.facebook.FacebookClient;
import com.fennerix.util.base.WDLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's Facebook calls: login, business id, logout, game invite and share.
 */
public class FBOpenApi {
    private static FBOpenApi instance;
    private Activity activity;

    public static synchronized FBOpenApi getInstance() {
        if (instance == null) {
            instance = new FBOpenApi();
        }
        return instance;
    }

    public void initSdk(Activity activity) {
        this.activity = activity;
    }

    /** Answers 1 with JSON appID, userID and tokenString, or 0 with the error. */
    public void FBlogin(String permissions, FacebookInterface.OnFacebookLoginListener listener) {
        WDLogUtil.d("FBlogin " + permissions + " on " + activity);
        try {
            // Only a JSONException from the client becomes code 0; any other exception propagates
            // to the caller.
            listener.onFacebookLoginFinished(1, FacebookClient.logIn(permissions).toString());
        } catch (JSONException e) {
            listener.onFacebookLoginFinished(0, e.toString());
        }
    }

    public void FBAccountBusinessId(FacebookInterface.OnFacebookBusinessIdListener listener) {
        String businessId = FacebookClient.getBusinessId();
        // A null id gives code 0 with null info, while any non-null id, even an empty one, gives
        // 1.
        listener.onFacebookBusinessFinished(businessId == null ? 0 : 1, businessId);
    }

    public void FBlogout(String info, FacebookInterface.OnFacebookLogoutListener listener) {
        FacebookClient.logOut();
        // Logout always reports code 1 and hands the caller's info back unchanged.
        listener.onFacebookLogoutFinished(1, info);
    }

    public void FBGameInvite(String appLinkUrl, String previewImageUrl, FacebookInterface.OnFacebookGameInviteListener listener) {
        try {
            listener.onFacebookGameInviteFinished(1, answer(FacebookClient.appInvite(appLinkUrl, previewImageUrl)));
        } catch (Exception e) {
            // The failure info is the exception message, which may be null.
            listener.onFacebookGameInviteFinished(0, e.getMessage());
        }
    }

    public void FBGameShare(String type, String url, String imageUrl, FacebookInterface.OnFacebookGameShareListener listener) {
        try {
            listener.onFacebookGameShareFinished(1, answer(FacebookClient.share(type, url, imageUrl)));
        } catch (Exception e) {
            listener.onFacebookGameShareFinished(0, e.getMessage());
        }
    }

    private static String answer(JSONObject result) {
        if (result == null) {
            throw new IllegalStateException("Not logged in to Facebook");
        }
        return result.toString();
    }
}
