/*
 * Every request goes through post, which builds the JSON body on a new thread and calls request
 * for a blocking HTTP POST. It then hands either the parsed answer or the exception text to a
 * callback on the main looper. init, bind and the login variants wrap that callback to hide the
 * progress bar, store the user and notify the game or the listeners held in ProxyConfig; the other
 * requests pass their callback straight through or only log. The settings and listeners come from
 * ProxyConfig, so loadConfig and the listener setup must happen first.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDRoleParam;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK server's requests. Each posts JSON (the request's values, the game's ids and the device
 * facts) to <server_url><action> off the main thread and answers on the main thread. An answer
 * is {"code", "msg", "data"}, code 1 meaning success.
 */
public class AKHttpUtil {

    /**
     * onFaile gets transport and parsing errors; an answer with a code other than 1 arrives in
     * onSuccess unless a wrapper turns it into a failure.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject result);

        void onFaile(String error);
    }

    /** The server init request; the result callback gets code 1 (game_id, partner_id) or 2. */
    public static void init(final SuccessCallback callback) {
        post("init", new TreeMap<String, Object>(), new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A readable answer with any other code, or with no code at all (optInt gives 0),
                // is treated as a failure carrying the server's msg.
                if (result.optInt("code") != 1) {
                    onFaile(result.optString("msg"));
                    return;
                }
                // The game gets its ids from the local config, not from the server answer; the
                // answer goes only to the caller.
                JSONObject data = new JSONObject();
                try {
                    data.put("game_id", ProxyConfig.getGameId());
                    data.put("partner_id", ProxyConfig.getPartnerId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For code 1 the caller's callback runs before the game's result callback.
                callback.onSuccess(result);
                WDSdk.getInstance().getResultCallback().onResult(1, data);
            }

            @Override
            public void onFaile(String error) {
                WDLogUtil.e("init failed: " + error);
                callback.onFaile(error);
                // Both transport errors and a code other than 1 end here, so in either case the
                // game sees code 2 with null data.
                WDSdk.getInstance().getResultCallback().onResult(2, null);
            }
        });
    }

    public static void GuestLogin(Activity activity) {
        loginRequest(activity, "guest", new TreeMap<String, Object>(), null);
    }

    public static void login(Activity activity, String account, String password, boolean showProgress) {
        if (showProgress) {
            ProgressBarUtil.showProgressBar(activity);
        }
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("account", account);
        params.put("password", password);
        // Only the password login passes the password on, so only this login hands one to
        // saveLoginUser.
        loginRequest(activity, "login", params, password);
    }

    /** Login with a Facebook or Google identity (login_type, partner_uid, partner_token, ...). */
    public static void ThirdLogin(Activity activity, TreeMap<String, Object> params) {
        loginRequest(activity, "thirdlogin", params, null);
    }

    /** Binds the logged-in account (uid, binding_type, ...); the answer goes to the bind listener. */
    public static void BindV2(final Activity activity, TreeMap<String, Object> params) {
        post("bind", params, new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The server's msg is shown for every result, success included; a failure from
                // post arrives here as code 0 with the exception text.
                ProgressBarUtil.hideProgressBar();
                ToastUtil.showToast(activity, result.optString("msg"));
                UserData user = null;
                int code = result.optInt("code");
                if (code == 1) {
                    // Expects code 1 to come with a data object, since optJSONObject gives null
                    // when there is none.
                    user = new UserData(result.optJSONObject("data").toString());
                    // Unlike a login, a bind does not replace the user held in ProxyConfig; the
                    // bound user only goes to the listener.
                    UserDateCacheUtil.setBind(activity, true);
                }
                AkListener.onAccountBindListener listener = ProxyConfig.getAccountBind();
                if (listener != null) {
                    listener.onFinished(code, user);
                }
            }

            @Override
            public void onFaile(String error) {
                // Transport errors reuse the success path as code 0, so the toast, progress bar
                // and listener behave the same in both cases.
                onSuccess(failure(error));
            }
        });
    }

    /** Asks the server to send the account's owner a password reset. */
    public static void ForgetPassword(String account, SuccessCallback callback) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("account", account);
        // The caller's callback gets the raw answer, so it has to check the code itself.
        post("reset", params, callback);
    }

    /** Reports a role: type 1 created, 2 entered the game, 3 levelled up. */
    public static void SendPlayerInfo(int type, WDRoleParam role) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        // Without a logged-in user the report is still sent, with an empty uid.
        UserData user = ProxyConfig.getInstance().getUserData();
        params.put("type", type);
        params.put("uid", user == null ? "" : user.getUid());
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getRoleName());
        params.put("role_level", role.getRoleLevel());
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        post("role", params, new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                WDLogUtil.d("SendPlayerInfo: " + result);
            }

            @Override
            public void onFaile(String error) {
                WDLogUtil.e("SendPlayerInfo failed: " + error);
            }
        });
    }

    /**
     * A login answer becomes the SDK's user and the cached last login, then goes to the login
     * listener as (1, user), or (server code, null).
     */
    private static void loginRequest(final Activity activity, String action, TreeMap<String, Object> params,
            final String password) {
        post(action, params, new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ProgressBarUtil.hideProgressBar();
                UserData user = null;
                int code = result.optInt("code");
                // Only code 1 stores the user, sets autoLogin to YES in the data preferences and
                // makes isLogin true; any other code leaves the previous user in place.
                if (code == 1) {
                    user = new UserData(result.optJSONObject("data").toString());
                    UserDateCacheUtil.saveLoginUser(activity, user, password);
                    SharedPreferencesHelper.getInstance().setCommonPreferences(activity, Context.MODE_PRIVATE, "data", "autoLogin", "YES");
                    ProxyConfig.getInstance().setUserData(user);
                } else {
                    ToastUtil.showToast(activity, result.optString("msg"));
                }
                // The listener is read when the answer arrives, so a listener set after the
                // request was sent still gets it; with none set, the answer goes nowhere after the
                // user has been stored.
                AkListener.onLoginListener listener = ProxyConfig.getLoginListener();
                if (listener != null) {
                    listener.onFinished(code, user);
                }
            }

            @Override
            public void onFaile(String error) {
                onSuccess(failure(error));
            }
        });
    }

    private static JSONObject failure(String error) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", 0).put("msg", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void post(final String action, final Map<String, Object> params, final SuccessCallback callback) {
        // The action is appended to server_url with no separator; for example, a base ending in
        // /v1/ with the action login gives /v1/login.
        final String url = ProxyConfig.getServerUrl() + action;
        // Created on the calling thread but bound to the main looper, so the callbacks run on the
        // main thread whichever thread called post.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device facts form the base of the body, and the ids and then the request
                    // values are put over them, so on a key clash the later value wins.
                    JSONObject body = new JSONObject(DeviceUtil.getDeviceInfo());
                    body.put("game_id", ProxyConfig.getGameId());
                    body.put("partner_id", ProxyConfig.getPartnerId());
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        body.put(e.getKey(), e.getValue());
                    }
                    // Any failure, whether while building the body, on the network or from an
                    // answer that isn't JSON, goes to onFaile as the exception's text.
                    final JSONObject result = new JSONObject(request(url, body.toString()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFaile(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading may each take up to 10 seconds before an exception ends the
            // request.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // setDoOutput(true) makes HttpURLConnection send a POST with the JSON body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getInputStream throws on an HTTP error status, so a 4xx or 5xx answer becomes a
            // failure and its body is never read.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream. The bytes are
            // decoded as UTF-8 only once all have been collected, so a multi-byte character split
            // across two chunks stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
