/*
 * Stand-in for the Facebook SDK (login, business id, logout, game invite and share). The service
 * can't be reached here: it signs in the identity of its own settings (system properties
 * facebook.appId and facebook.userId) and answers invites and shares for that signed-in user.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class FacebookClient {
    public static final String APP_ID = System.getProperty("facebook.appId", "350600700");
    public static final String USER_ID = System.getProperty("facebook.userId", "10001");
    private static String token;
    private static int posts;

    public static JSONObject logIn(String permissions) throws JSONException {
        token = UUID.randomUUID().toString();
        return new JSONObject().put("appID", APP_ID).put("userID", USER_ID).put("tokenString", token);
    }

    /** The user's id across the maker's apps, or null when nobody is signed in. */
    public static String getBusinessId() {
        return token == null ? null : "biz_" + USER_ID;
    }

    public static void logOut() {
        token = null;
    }

    public static JSONObject appInvite(String appLinkUrl, String previewImageUrl) throws JSONException {
        if (token == null) {
            return null;
        }
        return new JSONObject().put("from", USER_ID).put("appLinkUrl", appLinkUrl).put("previewImageUrl", previewImageUrl);
    }

    public static JSONObject share(String type, String url, String imageUrl) throws JSONException {
        if (token == null) {
            return null;
        }
        posts++;
        return new JSONObject().put("postId", USER_ID + "_" + posts).put("type", type).put("url", url).put("imageUrl", imageUrl);
    }
}
