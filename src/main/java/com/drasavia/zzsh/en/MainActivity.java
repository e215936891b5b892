/*
 * Unity host activity that ties the game to the WDSdk account and payment SDK, a voice engine,
 * Firebase messaging and an OBB expansion downloader. onCreate registers one result callback that
 * turns numeric SDK codes into calls on the static IUnityWDCallback, and then starts the SDK; each
 * of the other lifecycle overrides also forwards to WDSdk. Static wdsdk_* and Get* entry points
 * drive the SDK and read device data, and several of them rely on _instance having been set by
 * onCreate. The flags _isInited and _sdk_init_success_callback_called deliver the init-success
 * notice at most once, whether SDK init or wdsdk_SetCallback happens first.
 */
package com.drasavia.zzsh.en;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;
import com.drasavia.zzsh.en.fcm.ParseJson;
import com.drasavia.zzsh.en.obb.download.ObbDownloader;
import com.drasavia.zzsh.en.obb.download.ObbDownloaderUtils;
import com.drasavia.zzsh.en.obb.download.Utils;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.bean.WDRoleParam;
import com.fennerix.proxy.framework.callback.WDResultCallback;
import com.fennerix.proxy.openapi.WDSdk;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields are shared across activity instances, so state set during one onCreate survives a
 * recreated activity.
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * True between onResume and onPause; the OBB downloader reads it through isActivityInFront().
     */
    private boolean _isActivityInFront = false;

    /**
     * Null until wdsdk_SetCallback runs, and most branches of the SDK result callback call it
     * directly, so it must be set before login, logout or payment results arrive.
     */
    private static IUnityWDCallback _unity_callback;
    /**
     * Set only when the SDK reports code 1 with both game_id and partner_id present; it gates SDK
     * setup in onCreate and the value returned by GetChannel.
     */
    private static boolean _isInited = false;
    /**
     * Makes sure CODE_INIT_SUCCESS reaches the game only once, from either the SDK callback or
     * wdsdk_SetCallback, whichever runs second.
     */
    private static boolean _sdk_init_success_callback_called = false;
    private ObbDownloader _obbDownloader = null;
    /**
     * Replaced in onCreate by the BuildObb config property; Boolean.valueOf gives true only for
     * "true" ignoring case, so a missing or other value turns the OBB check off.
     */
    private boolean _buildObb =true;
    /**
     * Most recently created activity; the static entry points use it as their Context and dialog
     * owner.
     */
    public static MainActivity _instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        _buildObb = Boolean.valueOf(Utils.getConfigProperty(this, "BuildObb"));

        //已初始化时不再重复初始化SDK
        if (!_isInited) {
            // The SDK reports every outcome through this single callback keyed by the int code;
            // codes not listed reach default and are ignored.
            WDSdk.getInstance().setResultCallback(new WDResultCallback() {
                @Override
                public void onResult(int code, JSONObject data) {
                    if (data != null)
                        Log.d("Unity", Integer.toString(code) + " data: " + data.toString());
                    // The channel id is read fresh on each callback, so login and switch results
                    // carry its current value.
                    String channel = WDSdk.getInstance().getChannelId();
                    switch (code) {
                        case 1://初始化成功
                            Log.d("Unity", "初始化成功" + data.toString());
                            try {
                                // These reads only check that the keys exist: a missing game_id or
                                // partner_id throws JSONException, which skips both setting
                                // _isInited and the init-success notice.
                                data.getString("game_id");
                                data.getString("partner_id");
                                _isInited = true;
                                // If the game has not registered its callback yet, the notice is
                                // sent later from wdsdk_SetCallback instead.
                                if(_unity_callback!= null && !_sdk_init_success_callback_called)
                                {
                                    _unity_callback.LoginResponse("CODE_INIT_SUCCESS", "", "", "", "", "", "");
                                    _sdk_init_success_callback_called = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2://初始化失败
                            Log.d("Unity", "初始化失败");
                            // Tried again after a pause longer than init's 2 s guard, so that a
                            // lasting failure, such as no network, isn't retried at once.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WDSdk.getInstance().init(MainActivity.this);
                                }
                            }, 3000);
                            break;
                        case 3://登录成功
                            Log.d("Unity", "登录成功:" + data.toString() + " channel: " + channel);
                            try {
                                // uid, account and token must all be present; any missing key
                                // throws, and the game then gets no login response at all.
                                String login_uid = data.getString("uid");
                                data.getString("account");
                                String token = data.getString("token");

                                // appid and ext are sent as the literal strings "appid" and "ext",
                                // and CommutableStringParameter turns a null channel into an empty
                                // string.
                                _unity_callback.LoginResponse("success",
                                        CommutableStringParameter("login success"),
                                        CommutableStringParameter(channel),
                                        CommutableStringParameter(login_uid),
                                        CommutableStringParameter(token),
                                        CommutableStringParameter("appid"),
                                        CommutableStringParameter("ext")
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4://登录失败
                            Log.d("Unity", "登录失败");
                            // On failure, channel, uid, token, appid and ext are all sent as empty
                            // strings.
                            _unity_callback.LoginResponse("failed",
                                    CommutableStringParameter("login failed"),
                                    "", "", "", "", "");
                            break;
                        case 5://切换账号成功
                            Log.d("Unity", "切换帐号成功" + data.toString() + " channel: " + channel);
                            try {
                                // Same key checks as login: if uid, account or token is missing,
                                // no switch response is sent.
                                String uid = data.getString("uid");
                                data.getString("account");
                                String token = data.getString("token");
                                _unity_callback.SwitchAccountResponse("success",
                                        CommutableStringParameter("witch account success"),
                                        CommutableStringParameter(channel),
                                        CommutableStringParameter(uid),
                                        CommutableStringParameter(token),
                                        CommutableStringParameter("appid"),
                                        CommutableStringParameter("ext")
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 6://切换账号失败
                            Log.d("Unity", "切换帐号失败");
                            _unity_callback.SwitchAccountResponse("failed",
                                    CommutableStringParameter("switch account failed"),
                                    "", "", "", "", "");
                            break;
                        case 7://注销成功
                            // Only this branch wraps the game callback in a catch, so an exception
                            // thrown there is printed and the log line after it still runs.
                            try {
                                _unity_callback.LogoutResponse("success",
                                        CommutableStringParameter("logout success")
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d("Unity", "注销成功");

                            break;
                        case 8://注销失败
                            Log.d("Unity", "注销失败");
                            _unity_callback.LogoutResponse("failed",
                                    CommutableStringParameter("logout failed")
                            );
                            break;
                        case 9://支付成功
                            try {
                                // Payment success only reads optional fields and logs; unlike code
                                // 11, it sends no PurchaseResponse to the game, and neither does
                                // code 10.
                                data.optString("uid");
                                data.optString("orderid");
                                data.optString("serverid");
                                data.optString("roleid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.d("Unity", "支付成功:" + data.toString());
                            break;
                        case 10://已经支付等待确认
                            Log.d("Unity", "已支付，等待确认");
                            break;
                        case 11://充值失败
                            Log.d("Unity", "支付失败");
                            // Price is sent as "0", and product and order ids are sent as empty
                            // strings.
                            _unity_callback.PurchaseResponse("failed",
                                    CommutableStringParameter("pay failed"),
                                    CommutableStringParameter(""),
                                    CommutableStringParameter(""),
                                    String.valueOf(0),
                                    CommutableStringParameter("payway"),
                                    CommutableStringParameter("paywayName")
                            );
                            break;
                        case 12://退出游戏
                            Log.d("Unity", "exit game");
                            // After notifying the game, this case continues into default, which
                            // only breaks.
                            _unity_callback.ExitGameResponse("success",
                                    CommutableStringParameter("exit game success")
                            );
                        default:
                            break;
                    }
                }
            });

            // Codes 1 and 2 of the callback above handle the outcome; code 2 calls init again
            // after a delay.
            WDSdk.getInstance().init(this);

            //生命周期调用
            WDSdk.getInstance().onCreate(savedInstanceState);

            //语音库初始化
            GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);

            // Firebase setup runs only on this first-init path, together with the other SDKs.
            initializeFCM();

            Log.d("MainActivity  ", "MainActivity   onCreate");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Unity", "MainActivity onStart");
        WDSdk.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        _isActivityInFront = false;
        super.onPause();
        Log.d("Unity", "MainActivity onPause");
        WDSdk.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        _isActivityInFront = true;
        super.onResume();
        // _obbDownloader exists only while a download started by CheckObbWithError is running,
        // because onFinish sets it back to null.
        if (_obbDownloader != null) {
            _obbDownloader.OnResume();
        }
        WDSdk.getInstance().onResume();
        Log.d("Unity", "MainActivity onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_obbDownloader != null) {
            _obbDownloader.OnStop();
        }
        WDSdk.getInstance().onStop();
        Log.d("Unity", "MainActivity onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("Unity", "MainActivity onRestart");
        WDSdk.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WDSdk.getInstance().onDestroy();
        Log.d("Unity", "MainActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WDSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WDSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WDSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WDSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The boolean from WDSdk is ignored here, unlike in requestExitGame.
        super.onBackPressed();
        WDSdk.getInstance().onBackPressed();
    }

    /**
     * Asks the SDK first: when WDSdk.onBackPressed returns true nothing more happens here;
     * otherwise a native confirmation dialog is shown.
     */
    public void requestExitGame() {
        WDSdk.getInstance().setIsCpExitGame(false);
        boolean isSdkBackPressed = WDSdk.getInstance().onBackPressed();
        if (!isSdkBackPressed) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle("退出游戏")
                    .setMessage("您确定要退出游戏么?")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Confirming hands the exit to the game through
                                    // ExitGameResponse when a callback is registered; only without
                                    // a callback does the activity end the process itself.
                                    if(_unity_callback != null){
                                        _unity_callback.ExitGameResponse("success", "");
                                    }else{
                                        exitGame();
                                    }
                                }
                            }
                    )
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
            dialog.show();
        }
    }

    /**
     * Finishes the activity and then ends the whole process; System.exit is reached only if
     * killProcess returns.
     */
    private void exitGame() {
        MainActivity.this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Dispatches role events by parameters[0]. Each known action reads role id, role name, level,
     * server id and server name from indexes 1 to 5, so an array shorter than six throws
     * ArrayIndexOutOfBoundsException. Unknown actions are only logged.
     */
    public static void wdsdk_Caller(String[] parameters)
    {
        String action = parameters[0];
        Log.d("dkmsdk", "MainActivity wdsdk_Caller " + action);
        if(action.equals("player_create"))
        {
            Log.d("dkmsdk", "roleCreate " + Arrays.toString(parameters));
            WDRoleParam roleParam = new WDRoleParam();
            roleParam.setRoleId(parameters[1]);
            roleParam.setRoleName(parameters[2]);
            roleParam.setRoleLevel(parameters[3]);
            roleParam.setServerId(parameters[4]);
            roleParam.setServerName(parameters[5]);
            // Role creation sends the same params to both createRole and reportFinishGuide.
            WDSdk.getInstance().createRole(roleParam);
            WDSdk.getInstance().reportFinishGuide(roleParam);
        }else if(action.equals("player_login"))
        {
            Log.d("dkmsdk", "roleLogin " + Arrays.toString(parameters));
            WDRoleParam roleParam = new WDRoleParam();
            roleParam.setRoleId(parameters[1]);
            roleParam.setRoleName(parameters[2]);
            roleParam.setRoleLevel(parameters[3]);
            roleParam.setServerId(parameters[4]);
            roleParam.setServerName(parameters[5]);
            WDSdk.getInstance().enterGame(roleParam);
        }else if(action.equals("set_level"))
        {
            Log.d("dkmsdk", "setLevel " + Arrays.toString(parameters));
            WDRoleParam roleParam = new WDRoleParam();
            roleParam.setRoleId(parameters[1]);
            roleParam.setRoleName(parameters[2]);
            roleParam.setRoleLevel(parameters[3]);
            roleParam.setServerId(parameters[4]);
            roleParam.setServerName(parameters[5]);
            WDSdk.getInstance().roleUpLevel(roleParam);

        }
    }

    /**
     * Stores the callback and, if SDK init has already succeeded without a callback in place,
     * sends the pending CODE_INIT_SUCCESS now.
     */
    public static void wdsdk_SetCallback(IUnityWDCallback callback) {
        Log.d("Unity", "MainActivity wdsdk_SetCallback");
        _unity_callback = callback;

        if (_isInited && !_sdk_init_success_callback_called) {
            _unity_callback.LoginResponse("CODE_INIT_SUCCESS", "", "", "", "", "", "");
            _sdk_init_success_callback_called = true;
        }
    }

    /**
     * Calls switchAccount rather than a separate login call; the outcome comes back through the
     * SDK callback registered in onCreate.
     */
    public static void wdsdk_login(String[] strParameters) {
        Log.d("dkmsdk", "wdsdk_login");
        WDSdk.getInstance().switchAccount();
    }

    public static void wdsdk_switch_account(String[] strParameters) {
        Log.d("dkmsdk", "wdsdk_switch_account");
    }

    public static void wdsdk_logout(String[] strParameters) {
        Log.d("dkmsdk", "wdsdk_logout");
        WDSdk.getInstance().logout();
    }

    /**
     * Relies on onCreate having set _instance.
     */
    public static void wdsdk_exit_game(String[] strParameters) {
        Log.d("dkmsdk", "MainActivity wdsdk exit game");
        _instance.requestExitGame();
    }

    /**
     * Needs at least eight entries. Indexes 6 and 7 must parse as long, otherwise Long.parseLong
     * throws NumberFormatException, which the JSONException catch does not handle.
     */
    public static void wdsdk_upload_player_data(String[] strParameters) {
        String str = "";
        // Each entry is followed by two spaces, so ["a","b"] logs "a  b  ".
        for (int i = 0; i < strParameters.length; i++) {
            str += strParameters[i] + "  ";
        }
        Log.d("dkmsdk", "MainActivity wdsdk upload extend data  " + str);

        JSONObject json = new JSONObject();
        try {
            json.put("roleId", strParameters[1]);//角色ID
            json.put("roleName", strParameters[2]);//角色名称
            json.put("roleLevel", strParameters[3]);//角色等级
            json.put("zoneId", strParameters[4]);//区服id
            json.put("zoneName", strParameters[5]);//区服名称
            json.put("roleCTime", Long.parseLong(strParameters[6]));//角色创建时间
            json.put("roleLevelMTime", Long.parseLong(strParameters[7]));//角色上次修改时间
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void wdsdk_purchase(String[] strParameters) {
        Log.d("dkmsdk", "wdsdk_purchase: " + Arrays.toString(strParameters));
        // Index layout: 2 product id, 3 name, 4 description, 5 server id, 6 server name, 7 user
        // id, 8 user name, 9 level, 10 price, 12 order id. Indexes 0, 1 and 11 are not read, but
        // at least 13 entries are needed.
        String productId = strParameters[2];
        String productName = strParameters[3];
        String productDesc = strParameters[4];
        String serverId = strParameters[5];
        String serverName = strParameters[6];
        String userId = strParameters[7];
        String userName = strParameters[8];
        String userLevel = strParameters[9];
        String price = strParameters[10];
        String order_id = strParameters[12];
        // For example, order O1, server S2, user U3 and product P4 give "O1_S2_U3_P4".
        String extension = order_id + "_" + serverId + "_" + userId + "_" + productId;

        WDPayParam payParam = new WDPayParam();
        payParam.setCpBill(order_id);
        payParam.setProductId(productId);
        payParam.setProductName(productName);
        payParam.setProductDesc(productDesc);
        payParam.setServerId(serverId);
        payParam.setServerName(serverName);
        payParam.setRoleId(userId);
        payParam.setRoleName(userName);
        payParam.setRoleLevel(userLevel);
        payParam.setPrice(price);
        payParam.setExtension(extension);
        WDSdk.getInstance().pay(payParam);
    }


    /**
     * Returns the installed versionName, or "unknown" if the package lookup fails.
     */
    public String GetClientVersionName() {
        String version = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "unknown";
        }

        return version;
    }

    /**
     * The Get* helpers use _instance, so onCreate must have run first, and they pass results
     * through CommutableStringParameter so the game never receives null.
     */
    public static String GetUniqueDeviceIdentifier() {
        return CommutableStringParameter(DeviceUtils.GetComposedUniqueDeviceId(_instance));
    }

    public static String GetSystemConfigLocale() {
        return CommutableStringParameter(DeviceUtils.GetSystemConfigLocale());
    }

    public static String GetDeviceId() {
        return CommutableStringParameter(DeviceUtils.GetDeviceID(_instance));
    }

    public static String GetMacAddress() {
        return CommutableStringParameter(DeviceUtils.GetMacAddress(_instance));
    }

    public static String GetIpAddress() {
        return CommutableStringParameter(DeviceUtils.GetIpAddress(_instance));
    }

    /**
     * Returns an empty string until SDK init has succeeded; after that it returns getChannelId as
     * is, without the null mapping the other getters apply.
     */
    public static String GetChannel() {
        String channel = "";
        if (!_isInited) {
            return channel;
        }

        channel = WDSdk.getInstance().getChannelId();
        return channel;
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    private static String CommutableStringParameter(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * When the build expects an OBB and the expansion files are not delivered, it starts a
     * download on the UI thread and returns "Need download"; otherwise it logs and returns an
     * empty string.
     */
    public String CheckObbWithError() {
        String exception = "";
        if (_buildObb && !ObbDownloaderUtils.expansionFilesDelivered(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beginDownloadObb();
                }
            });
            exception = "Need download";
        } else {
            DeviceUtils.Log("ObbDownload", "CheckObbWithError obb exist");
        }
        return exception;
    }

    /**
     * Creates a new downloader whose listener clears _obbDownloader and notifies the game on
     * finish, ends the process in onWifiCancel, and forwards logs to SendAndroidLog under the tag
     * "Obb".
     */
    private void beginDownloadObb() {
        DeviceUtils.Log("Unity", "beginDownloadObb  isInited:" + _isInited);
        _obbDownloader = new ObbDownloader();
        _obbDownloader.Init(_instance, new ObbDownloader.OnFinishListener() {
            @Override
            public void onFinish() {
                // Clearing the field stops onResume and onStop from forwarding to a downloader
                // that has finished.
                _obbDownloader = null;
                DeviceUtils.Log("Unity", "MainActivity beginDownloadObb onFinish");
                _unity_callback.OnObbDownloadFinish();
            }

            @Override
            public void onWifiCancel() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onLog(String tag, String content) {
                _unity_callback.SendAndroidLog("Obb", tag, content);
            }

            @Override
            public boolean isActivityInFront() {
                // Gives the downloader the front state kept up to date by onResume and onPause.
                return _isActivityInFront;
            }
        });
    }
    /**
     * Builds a FirebaseApp from values read through ParseJson only when no app exists yet;
     * otherwise it just logs the current FCM token.
     */
    void initializeFCM()
    {
        if(FirebaseApp.getApps(this).isEmpty())
        {
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(ParseJson.get(this, "ApiKey"));
            builder.setApplicationId(ParseJson.get(this, "ApplicationId"));
            builder.setDatabaseUrl(ParseJson.get(this, "DatabaseUrl"));
            builder.setGcmSenderId(ParseJson.get(this, "GcmSenderId"));
            builder.setStorageBucket(ParseJson.get(this, "StorageBucket"));
            FirebaseOptions firebaseOptions = builder.build();
            FirebaseApp.initializeApp(this, firebaseOptions);
        }
        else
        {
            if(FirebaseInstanceId.getInstance() != null)
            {
                Log.d("Unity", "FCM Token:"+FirebaseInstanceId.getInstance().getToken());
            }
        }
    }
    public static String remotepushGetRegistrationId(){
        return FirebaseInstanceId.getInstance().getToken();
    }
}
