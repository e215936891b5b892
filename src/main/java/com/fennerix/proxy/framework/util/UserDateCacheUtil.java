/*
 * Keeps the facts of the last login as string values in the wd_user_cache preferences file through
 * SharedPreferencesHelper, one key per fact, with a default for each missing key. saveLoginUser
 * writes the user, uid, login type and bind state together. The stored login type code then drives
 * getLoginTypeStr, isGuestLogin and isThirdLogin. Booleans are kept as the strings 1 and 0.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;

/**
 * The cached facts of the last login: user, user id, password by user, login type, bound state
 * and whether the bind tip is still due.
 */
public class UserDateCacheUtil {
    public static final String LOGIN_GUEST = "1";
    public static final String LOGIN_FACEBOOK = "2";
    public static final String LOGIN_ACCOUNT = "3";
    public static final String LOGIN_GOOGLE = "6";

    private static final String FILE = "wd_user_cache";

    private static String get(Context context, String key, String defValue) {
        return SharedPreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, FILE, key, defValue);
    }

    private static void set(Context context, String key, String value) {
        SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, FILE, key, value);
    }

    /** Keeps a logged-in user; the password only for an account login. */
    public static void saveLoginUser(Context context, UserData user, String password) {
        set(context, "last_user", user.getPassport());
        set(context, "last_uid", user.getUid());
        set(context, "login_type", user.getAccountType());
        // The value is compared as text, so a value whose text is 1 counts as bound, and anything
        // else, null included, as not bound.
        setBind(context, "1".equals(String.valueOf(user.get("bind"))));
        // A null password leaves any earlier one in place; keys are pw_ plus the passport, so each
        // user keeps its own.
        if (password != null) {
            set(context, "pw_" + user.getPassport(), password);
        }
    }

    public static String getLastLoginUser(Context context) {
        return get(context, "last_user", "");
    }

    public static String getLastLoginUserId(Context context) {
        return get(context, "last_uid", "");
    }

    public static String getPasswordByUsername(Context context, String username) {
        return get(context, "pw_" + username, "");
    }

    public static String getLoginType(Context context) {
        return get(context, "login_type", "");
    }

    /**
     * Maps the stored code to a name, for example 6 gives google; a code never saved, or an
     * unknown one, gives "".
     */
    public static String getLoginTypeStr(Context context) {
        switch (getLoginType(context)) {
            case LOGIN_GUEST:
                return "guest";
            case LOGIN_FACEBOOK:
                return "facebook";
            case LOGIN_ACCOUNT:
                return "account";
            case LOGIN_GOOGLE:
                return "google";
            default:
                return "";
        }
    }

    public static boolean isGuestLogin(Context context) {
        return LOGIN_GUEST.equals(getLoginType(context));
    }

    /**
     * Only Facebook (2) and Google (6) count; guest and account logins do not.
     */
    public static boolean isThirdLogin(Context context) {
        String type = getLoginType(context);
        return LOGIN_FACEBOOK.equals(type) || LOGIN_GOOGLE.equals(type);
    }

    public static boolean isBind(Context context) {
        // Defaults to 0, so a user never saved counts as not bound.
        return "1".equals(get(context, "bind", "0"));
    }

    public static void setBind(Context context, boolean bind) {
        set(context, "bind", bind ? "1" : "0");
    }

    public static boolean isNeedBindTips(Context context) {
        // Defaults to 1, so the tip stays due until setIsNeedBindTips(false) is called.
        return "1".equals(get(context, "bind_tips", "1"));
    }

    public static void setIsNeedBindTips(Context context, boolean need) {
        set(context, "bind_tips", need ? "1" : "0");
    }
}
