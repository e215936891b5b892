/*
 * Acts as the single facade a game calls into: it forwards Android lifecycle events, login, role
 * and payment calls to the AkUser, AkPay, AkGm and AKStatistics singletons, and records most calls
 * through PlatformUntilTest. Setup runs in order: attachBaseContext loads device info and
 * configuration and initialises the plugin singletons, applicationOnCreate initialises x.Ext, and
 * init then starts the channel SDK, statistics and the server init request, either at once or
 * through CheckActivity on Android 6.0 and later. The instance keeps the current Activity, the
 * game's result callback and the last role passed to each role call. It also keeps timestamps that
 * drop a repeated call arriving within two seconds.
 */
package com.fennerix.proxy.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.bean.WDRoleParam;
import com.fennerix.proxy.framework.callback.IShowLogoCallBack;
import com.fennerix.proxy.framework.callback.WDResultCallback;
import com.fennerix.proxy.framework.check.CheckActivity;
import com.fennerix.proxy.framework.dkmProxyManager;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.global.GooglePlayExpansionDownload;
import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.proxy.framework.plugin.AkGm;
import com.fennerix.proxy.framework.plugin.AkPay;
import com.fennerix.proxy.framework.plugin.AkUser;
import com.fennerix.proxy.framework.update.updateActivity;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.AppUtil;
import com.fennerix.proxy.framework.util.DeviceUtil;
import com.fennerix.proxy.framework.util.LanguageUtil;
import com.fennerix.proxy.framework.util.PlatformUntilTest;
import com.fennerix.proxy.framework.util.SharedPreferencesHelper;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.utils.x;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK主类，第三方游戏与SDK交互的统一接口
 * <p>
 * 该类为单例，通过 WDSdk.getInstance() 获取。调用其他接口前需要先调用init方法初始化sdk。
 */
public class WDSdk {

    /**
     * Created lazily by getInstance. Every static helper here, including the init success
     * callback, reaches the Activity through this instance.
     */
    private static WDSdk instance;

    /**
     * A zero-length array used only as the monitor object while the instance is created.
     */
    private static byte[] lock = new byte[0];
    /**
     * Set by setmActivity from init, initWallet or the game. It is read by getActivity, the exit
     * dialog and the preference reads in reportPaySuc and reportLoginSuc, so those need an
     * Activity set first.
     */
    private Activity mActivity;
    /**
     * Stays null until the game calls setResultCallback; getResultCallback covers the null case.
     */
    private WDResultCallback resultCallback;

    /**
     * Also hands the Activity to ResourcesUtil, so resource lookups there use the same Activity.
     */
    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
        ResourcesUtil.setMainActivity(mActivity);
    }

    // 接口调用最小间隔ms
    private long mTimeOut = 2000;

    // 上一次调用接口的时间戳
    private long mLastInitTime = 0;
    /**
     * Each timestamp guards one group of calls against mTimeOut. Login and switchAccount share
     * mLastLoginTime, pay and wapPay share mLastPayTime, and init and initWallet share
     * mLastInitTime. A call to one member of a group therefore blocks the other member for two
     * seconds.
     */
    private long mLastLoginTime = 0;
    private long mLastLogoutTime = 0;
    private long mLastPayTime = 0;



    /**
     * Only stored by setIsCpExitGame and returned by isCpExitGame; no other code in this class
     * reads it.
     */
    private boolean isCpExitGame = false;
    private boolean isInit = false;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private WDSdk() {

    }

    /**
     * Double-checked creation. The first check skips the lock once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static WDSdk getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WDSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 游戏生命周期接口
     */
    public void attachBaseContext(Context context) {
        // 获取设备信息
        DeviceUtil.initDeviceInfo(context);

        // 加载配置信息
        ProxyConfig.getInstance().loadConfig(context);

        // These run after loadConfig, so ProxyConfig values are already loaded when the plugin
        // singletons start. AkUser is initialised before it receives the context.
        AkUser.getInstance().init();
        AkPay.getInstance().init();
        AkGm.getInstance().init();

        AkUser.getInstance().attachBaseContext(context);
        PlatformUntilTest.getInstance().setData("attachBaseContext", "true");

    }

    /**
     * 游戏生命周期接口
     */
    public void applicationOnCreate(Context context, Application app) {
        // Initialises x.Ext with the Application before AkUser sees the create event.
        x.Ext.init(app);
        AkUser.getInstance().applicationOnCreate(context);
        PlatformUntilTest.getInstance().setData("applicationOnCreate", "true");
    }

    /**
     * 初始化
     */
    public void init(final Activity activity) {
        // The Activity is stored even when the interval check then drops the call, so a repeated
        // init still updates getActivity.
        setmActivity(activity);
        // For example, a first init at 10000 ms sets mLastInitTime. A second call at 11500 ms
        // gives elapsed 1500, below mTimeOut 2000, so it is only logged. A call at 12100 ms gives
        // 2100 and runs. The first call always passes because mLastInitTime starts at 0.
        long elapsed = System.currentTimeMillis() - mLastInitTime;
        if (elapsed < mTimeOut) {
            WDLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该init接口，无法继续调用");
        } else {
            mLastInitTime = System.currentTimeMillis();
            // Below API 23 (Android 6.0) setup continues at once. From 23 up, CheckActivity is
            // launched and continuing is left to ContinueInit.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ContinueInitWithoutCheck(activity);
            } else {
                Intent intent = new Intent(activity, CheckActivity.class);
                activity.startActivity(intent);
            }
        }
    }


    /**
     * 继续初始化part1
     */
    public static void ContinueInit(final Activity activity) {
        // Continues only when CheckActivity.isCheckPermission is set and the Google advertising id
        // read for the Activity is not empty. If either is missing, this call returns without
        // doing anything.
        if (CheckActivity.isCheckPermission && !DeviceUtil.getGoogleAdId(activity).isEmpty()) {
            ContinueInitWithoutCheck(activity);
        }
    }


    /**
     * 继续初始化
     */
    public static void ContinueInitWithoutCheck(final Activity activity) {

        // The channel SDK and both statistics steps start first, then the configured language is
        // applied, and only then is the server init request sent. An empty language string skips
        // setSdkLanguage.
        AkUser.getInstance().initChannelSDK();
        AKStatistics.getInstance().init(activity);
        AKStatistics.getInstance().initStatisticsSDK(activity);
        //设置语言参数
        String language = ProxyConfig.getLanguage();
        if (!language.equals("")) {
            LanguageUtil.setSdkLanguage(language);
        }
        // 请求初始化接口
        AKHttpUtil.init(new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                WDSdk.getInstance().isInit = true;
                try {
                    // This is written before the response is parsed, so it is stored on every
                    // successful response even if a later read throws.
                    SharedPreferencesHelper.getInstance().setCommonPreferences(activity, Context.MODE_PRIVATE, "DkmProxySdkData", "DkmProxySdkInstall", "0");
                    JSONObject jsonObject;
                    // A response without data is treated as an empty object. update_type then
                    // stays 0, both URLs stay empty and no OBB download starts.
                    if (result.has("data")) {
                        jsonObject = result.getJSONObject("data");
                    } else {
                        jsonObject = new JSONObject();
                    }
                    String update_url = "";
                    int updateType = updateActivity.UPDATE_NONE;
                    String obbUrl = "";
                    if (jsonObject.has("update_url")) {
                        update_url = jsonObject.getString("update_url");
                    }
                    if (jsonObject.has("update_type")) {
                        updateType = jsonObject.getInt("update_type");
                    }
                    if (jsonObject.has("obbUrl")) {
                        obbUrl = jsonObject.getString("obbUrl");
                    }
                    // Normalises obbUrl to an empty string, so the check below only has to compare
                    // against it.
                    if (obbUrl == null) {
                        obbUrl = "";
                    }
                    // The OBB config file name is the package name, a dot, the app version code
                    // and .json. For package com.example.game at version code 12 it is
                    // com.example.game.12.json. It reads the Activity through the singleton, so
                    // setmActivity must already have run.
                    String obbConfigName = WDSdk.getInstance().getActivity().getPackageName() + "." + AppUtil.getAppversionCode() + ".json";
                    // 版本更新
                    updateActivity.CheckUpdate(updateType, update_url);
                    //obb资源下载
                    if (ProxyConfig.isObbDownloadable() && !"".equals(obbUrl)) {
                        // obb地址不为空，开启obb下载
                        updateActivity.downloadObbConfig(obbUrl, obbConfigName);
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught. They are printed, and the update and OBB steps
                    // after the failing read are skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String error) {

            }
        });
        GooglePlayExpansionDownload.getInstance().init();
        PlatformUntilTest.getInstance().setData("init","true");
    }

    /**
     * A lighter variant of init that shares the init throttle. It never goes through CheckActivity
     * and skips AKStatistics.init and the server init request. It starts the channel SDK, the
     * statistics SDK and the expansion download straight away.
     */
    public void initWallet(final Activity activity) {
        setmActivity(activity);
        long elapsed = System.currentTimeMillis() - mLastInitTime;
        if (elapsed < mTimeOut) {
            WDLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该init接口，无法继续调用");
        } else {
            mLastInitTime = System.currentTimeMillis();

            AkUser.getInstance().initChannelSDK();

            AKStatistics.getInstance().initStatisticsSDK(activity);

            GooglePlayExpansionDownload.getInstance().init();
            PlatformUntilTest.getInstance().setData("init","true");
        }
    }


    public void runOnMainThread(Runnable runnable) {
        // Posts through a Handler on the main looper, so the runnable runs on the UI thread
        // whichever thread calls this.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (mActivity != null) {
                mActivity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Bound to the main looper when the instance is constructed, so it works no matter which
     * thread first calls getInstance.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 设置WDResultCallback
     */
    public void setResultCallback(WDResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * 获取WDResultCallback，未设置时返回空实现
     */
    public WDResultCallback getResultCallback() {
        // With no callback set, it logs an error and returns a new empty implementation each time.
        // Callers can then call onResult without a null check, and the result is discarded.
        if (resultCallback == null) {
            WDLogUtil.e("WDResultCallback is null");
            return new WDResultCallback() {
                @Override
                public void onResult(int code, JSONObject msg) {

                }
            };
        }
        return resultCallback;
    }


    /**
     * onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AkUser.getInstance().onActivityResult(requestCode, resultCode, data);
        WDLogUtil.d("onActivityResult");
        PlatformUntilTest.getInstance().setData("onActivityResult","true");
    }

    /**
     * onCreate
     */
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle event reaches AkUser before statistics. onStart, onStop and onDestroy
        // also reach GooglePlayExpansionDownload; the other events do not.
        AkUser.getInstance().onCreate(savedInstanceState);
        WDLogUtil.d("onCreate");
        PlatformUntilTest.getInstance().setData("onCreate","true");
        AKStatistics.getInstance().onCreate(savedInstanceState);
    }

    /**
     * onStart
     */
    public void onStart() {
        AkUser.getInstance().onStart();
        WDLogUtil.d("onStart");
        PlatformUntilTest.getInstance().setData("onStart","true");
        AKStatistics.getInstance().onStart();
        GooglePlayExpansionDownload.getInstance().onStart();
    }


    /**
     * onPause
     */
    public void onPause() {
        AkUser.getInstance().onPause();
        WDLogUtil.d("onPause");
        PlatformUntilTest.getInstance().setData("onPause","true");
        AKStatistics.getInstance().onPause();
    }


    /**
     * onResume
     */
    public void onResume() {
        AkUser.getInstance().onResume();
        WDLogUtil.d("onResume");
        PlatformUntilTest.getInstance().setData("onResume","true");
        AKStatistics.getInstance().onResume();
    }

    /**
     * onNewIntent
     */
    public void onNewIntent(Intent intent) {
        AkUser.getInstance().onNewIntent(intent);
        WDLogUtil.d("onNewIntent");
        PlatformUntilTest.getInstance().setData("onNewIntent","true");
    }

    /**
     * onStop
     */
    public void onStop() {
        AkUser.getInstance().onStop();
        WDLogUtil.d("onStop");
        PlatformUntilTest.getInstance().setData("onStop","true");
        AKStatistics.getInstance().onStop();
        GooglePlayExpansionDownload.getInstance().onStop();
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        AkUser.getInstance().onDestroy();
        WDLogUtil.d("onDestroy");
        PlatformUntilTest.getInstance().setData("onDestroy","true");
        AKStatistics.getInstance().onDestroy();
        GooglePlayExpansionDownload.getInstance().onDestroy();
    }

    /**
     * onRestart
     */
    public void onRestart() {
        AkUser.getInstance().onRestart();
        WDLogUtil.d("onRestart");
        PlatformUntilTest.getInstance().setData("onRestart","true");
        AKStatistics.getInstance().onRestart();
    }

    /**
     * onSaveInstanceState
     */
    public void onSaveInstanceState(Bundle outState) {
        AkUser.getInstance().onSaveInstanceState(outState);
        WDLogUtil.d("onSaveInstanceState");
        PlatformUntilTest.getInstance().setData("onSaveInstanceState","true");
    }

    /**
     * onConfigurationChanged
     */
    public void onConfigurationChanged(Configuration newConfig) {
        AkUser.getInstance().onConfigurationChanged(newConfig);
        WDLogUtil.d("onConfigurationChanged");
        PlatformUntilTest.getInstance().setData("onConfigurationChanged","true");
    }

    /**
     * onBackPressed
     */
    public boolean onBackPressed() {
        // Passes AkUser's answer back to the game unchanged.
        boolean handled = AkUser.getInstance().onBackPressed();
        WDLogUtil.d("onBackPressed : " + handled);
        return handled;
    }


    /**
     * 1:账号切换
     */
    public void switchAccount(){
        WDLogUtil.d("login");
        // Shares mLastLoginTime with login, so a switch within two seconds of a login, or the
        // reverse, is dropped.
        long elapsed = System.currentTimeMillis() - mLastLoginTime;
        if (elapsed < mTimeOut) {
            WDLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该login接口，无法继续调用");
        } else {
            mLastLoginTime = System.currentTimeMillis();
            AkUser.getInstance().switchAccount();
            PlatformUntilTest.getInstance().setData("switchAccount","true");
        }
    }

    /**
     * 1:用户登录
     */
    public void login() {
        WDLogUtil.d("login");
        long elapsed = System.currentTimeMillis() - mLastLoginTime;
        if (elapsed < mTimeOut) {
            WDLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该login接口，无法继续调用");
        } else {
            mLastLoginTime = System.currentTimeMillis();
            AkUser.getInstance().login();
            PlatformUntilTest.getInstance().setData("login","true");
        }
    }

    /**
     * 2:登出接口
     */
    public void logout() {
        WDLogUtil.d("logout");
        // Logout has its own timestamp, so a recent login does not block it.
        long elapsed = System.currentTimeMillis() - mLastLogoutTime;
        if (elapsed < mTimeOut) {
            WDLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该login接口，无法继续调用");
        } else {
            mLastLogoutTime = System.currentTimeMillis();
            AkUser.getInstance().logout();
            // Clears the user data in ProxyConfig right after AkUser.logout, so getUserData
            // reflects the logout.
            ProxyConfig.getInstance().setUserData(null);
            PlatformUntilTest.getInstance().setData("logout","true");
        }
    }


    /**
     * 3:创建角色
     */
    public void createRole(WDRoleParam info) {
        // info must not be null, because toString is called before the try block.
        WDLogUtil.d("createRole");
        WDLogUtil.d("createRole :" + info.toString());
        PlatformUntilTest.getInstance().setData("createRole", info.toString());
        try {
            // Server id and role name go into ProxyConfig before the report. SendPlayerInfo gets
            // type 1 here, 2 from enterGame and 3 from roleUpLevel. Any exception in these steps
            // is printed and swallowed, so the role is still stored below and AkUser and
            // statistics still run.
            ProxyConfig.setsServerId(info.getServerId());
            ProxyConfig.setsRoleName(info.getRoleName());

            AKHttpUtil.SendPlayerInfo(1, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new role also counts as the entered role, so getOnEnterRoleInfo is current even if
        // enterGame is not called afterwards.
        onCreateRoleInfo = info;
        onEnterRoleInfo = info;
        AkUser.getInstance().createRole();
        AKStatistics.getInstance().setEvent("createRole");

    }


    /**
     * 4:进入游戏
     */
    public void enterGame(WDRoleParam info) {
        WDLogUtil.d("enterGame");
        WDLogUtil.d("enterGame :" + info.toString());
        PlatformUntilTest.getInstance().setData("enterGame", info.toString());
        try {
            ProxyConfig.setsServerId(info.getServerId());
            ProxyConfig.setsRoleName(info.getRoleName());
            AKHttpUtil.SendPlayerInfo(2, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onEnterRoleInfo = info;
        AkUser.getInstance().enterGame();
        AKStatistics.getInstance().setEvent("enterGame");
    }


    /**
     * 5:新手指引完成
     */
    public void reportFinishGuide(WDRoleParam info) {
        // Only logs and records the statistics event. Unlike the other role calls, it stores no
        // role and sends nothing to the server.
        WDLogUtil.d("reportFinishGuide:" + info.toString());
        AKStatistics.getInstance().setEvent("newRole_finishguide");
    }

    /**
     * 游戏升级
     */
    public void roleUpLevel(WDRoleParam info) {
        WDLogUtil.d("roleUpLevel");
        WDLogUtil.d("roleUpLevel :" + info.toString());
        PlatformUntilTest.getInstance().setData("roleUpLevel", info.toString());
        try {
            ProxyConfig.setsServerId(info.getServerId());
            ProxyConfig.setsRoleName(info.getRoleName());
            AKHttpUtil.SendPlayerInfo(3, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Updates the level-up and entered-role snapshots; the created-role snapshot stays as it
        // was.
        onLevelUpRoleInfo = info;
        onEnterRoleInfo = info;
        AkUser.getInstance().roleUpLevel();
        AKStatistics.getInstance().setEvent("roleUpLevel");
        // The level becomes a per-level event name, so level 12 records lv12 after the generic
        // roleUpLevel event. This conversion sits outside the try block, so a level that is not a
        // number throws here after the other reporting has already run.
        int iLevel = Integer.valueOf(info.getRoleLevel());
        AKStatistics.getInstance().setEvent("lv" + iLevel);
    }

    /**
     * 绑定账号
     */
    public void gotoBind(){
        AkUser.getInstance().gotoBind();
    }

    /**
     * GM命令
     */
    public void  gmH5(WDPayParam param){
        AkGm.getInstance().gmH5(param);
    }

    public void wapPay(WDPayParam param) {
        // A null param goes straight to AkPay with no logging and no interval check, and leaves
        // mLastPayTime unchanged.
        if (param == null) {
            AkPay.getInstance().wapPay(null);
            return;
        }

        WDLogUtil.d("wapPay :" + param.toString());

        // Shares mLastPayTime with pay, so a pay within two seconds of a wapPay, or the reverse,
        // is dropped.
        long elapsed = System.currentTimeMillis() - mLastPayTime;
        if (elapsed < mTimeOut) {
            WDLogUtil.d(mTimeOut/1000 + "秒钟之内调用过该wapPay接口，无法继续调用");
        } else {
            mLastPayTime = System.currentTimeMillis();
            AkPay.getInstance().wapPay(param);
            PlatformUntilTest.getInstance().setData("wapPay",param.toString());
        }
    }
    /**
     * 5:支付接口
     */
    public void pay(WDPayParam param) {
        // Unlike wapPay there is no null check. param.toString runs first, so param must not be
        // null.
        WDLogUtil.d("pay :" + param.toString());

        long elapsed = System.currentTimeMillis() - mLastPayTime;
        if (elapsed < mTimeOut) {
            WDLogUtil.d(mTimeOut/1000 + "秒钟之内调用过该pay接口，无法继续调用");
        } else {
            mLastPayTime = System.currentTimeMillis();
            AkPay.getInstance().pay(param);
            PlatformUntilTest.getInstance().setData("pay",param.toString());
        }
    }

    /**
     * 注册上报接口
     */
    public void registerStatistic(String userId, String userName) {
    }

    /**
     * 游客转正接口
     */
    public void bindGuestStatistic(String userId, String userName) {
    }


    /**
     * @return gameid
     */
    public String getGameId() {
        return ProxyConfig.getGameId();
    }

    public String getGameKey() {
        return ProxyConfig.getSecretKey();
    }

    public String getSdkPartnerid(){
        return  ProxyConfig.getPartnerId();
    }

    public String getChannelId() {
        return ProxyConfig.getAdChannel();
    }

    public String getSubChannelId(){
        PlatformUntilTest.getInstance().setData("getSubChannelId","true");
        return ProxyConfig.getAdSubChannel();
    }

    public String getGamePkg(){
        return ProxyConfig.getPkgChannel();
    }

    /**
     * 退出应用
     */
    private void showExitDialog() {
        // The dialog is built on mActivity, so an Activity must be set. Confirming finishes the
        // Activity, kills the current process and then calls System.exit; cancelling only
        // dismisses the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(mActivity)
                .setTitle("退出游戏")
                .setMessage("您确定要退出游戏么?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        b.show();
    }

    public boolean isLogin(){
        return ProxyConfig.getInstance().isLogin();
    }

    public boolean isInit(){
        return isInit;
    }

    /**
     * 显示闪屏logo
     */
    public void showLogo(Activity activity, int showtime, IShowLogoCallBack showLogoCallBack) {
        // The splash file path comes from configuration; showtime and the callback go to
        // dkmProxyManager unchanged.
        String filePath = ProxyConfig.getSplashFile();
        dkmProxyManager.showLogo(activity, showtime, filePath, showLogoCallBack);
    }

    /**
     * 显示浮点
     */
    public void showFloat(){
        AkUser.getInstance().showFloat();
    }


    public void closeFloat(){
        AkUser.getInstance().closeFloat();
    }

    /**
     * setIsCpExitGame
     */
    public void setIsCpExitGame(boolean cpExitGame){
        isCpExitGame = cpExitGame;
    }

    /**
     * getUserData
     */
    public UserData getUserData(){
        return ProxyConfig.getInstance().getUserData();
    }

    /**
     * facebook游戏邀请接口
     */
    public void FBGameInvite(String ApplinkUrl,String PreviewImageUrl,FacebookInterface.OnFacebookGameInviteListener listener){
        AkUser.getInstance().FBGameInvite(ApplinkUrl,PreviewImageUrl,listener);
        // The invite and share calls record their arguments as one newline-separated string under
        // the method name.
        String message = "ApplinkUrl:" + ApplinkUrl + "\n PreviewImageUrl:" + PreviewImageUrl;
        PlatformUntilTest.getInstance().setData("FBGameInvite",message);
    }

    /**
     * facebook游戏分享接口
     */
    public void FBGameShare(String Type,String Url,String ImageUrl,FacebookInterface.OnFacebookGameShareListener listener){
        AkUser.getInstance().FBGameShare(Type,Url,ImageUrl,listener);
        String message = "Type:"+Type+"\n Url:"+Url+"\n ImageUrl:"+ImageUrl;
        PlatformUntilTest.getInstance().setData("FBGameShare",message);
    }


    /**
     * 设置语言：传过来的参数
     * 如：en->比如:英语、ja->日文、es->西班牙文、ko->韩文、 id->印度尼西亚文、或其他国家代号
     * @param language 需设置的语言代号 。
     */
    public void setSdkLanguage(String language){
        LanguageUtil.setSdkLanguage(language);
    }

    public boolean isCpExitGame() {
        return isCpExitGame;
    }

    /**
     * Each field holds the last WDRoleParam passed to the matching call, and is null until that
     * call happens. The field keeps the same object reference the game passed in.
     */
    private WDRoleParam onCreateRoleInfo = null;   // 最后一次调用创建角色信息
    private WDRoleParam onEnterRoleInfo = null;   //最后一次调用进入游戏信息
    private WDRoleParam onLevelUpRoleInfo = null;   //最后一次调用升级信息

    public WDRoleParam getOnCreateRoleInfo() {
        return onCreateRoleInfo;
    }

    public WDRoleParam getOnEnterRoleInfo() {
        return onEnterRoleInfo;
    }

    public WDRoleParam getOnLevelUpRoleInfo() {
        return onLevelUpRoleInfo;
    }

    /**
     * 支付成功后调用，上报支付统计事件
     */
    public void reportPaySuc(){
        // A stored value of 0 means no successful payment has been recorded yet. While the flag is
        // 0, the block also records newRole_pack; ActiveNew below the block runs once on every
        // call. The flag is written as 1 on every call.
        final String spRetPaySucFlag = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "PAY_DATA", "PAY_SUC", "0");
        if(spRetPaySucFlag.equals("0")){
            AKStatistics.getInstance().setEvent("newRole_pack");
        }
        AKStatistics.getInstance().setEvent("ActiveNew");
        SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "PAY_DATA", "PAY_SUC", "1");
    }

    /**
     * 每次登录成功后调用，上报首登及留存统计事件，返回距首次登录的天数
     */
    public int reportLoginSuc(){
        long curDay = System.currentTimeMillis();
        // The first-login time is stored as milliseconds in text, and 0 means none yet. In that
        // case Registration is recorded and the current time becomes day one, which gives deltaDay
        // 0.
        final String spRetLoginDay1 = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_TIME_DAY1", "0");
        long loginD1 = Long.valueOf(spRetLoginDay1);
        if (spRetLoginDay1.equals("0")) {
            AKStatistics.getInstance().setEvent("Registration");
            SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_TIME_DAY1", String.valueOf(curDay));
            loginD1 = curDay;
        }
        // deltaDay counts calendar days since the first login. Each retention event fires once:
        // next_day_login at delta 1, 3_days_login at 2 and 7_days_login at 6. Its key then holds a
        // nonzero time, so it never fires again. A player who logs in only on days 0 and 4 fires
        // none of them.
        int deltaDay = getGapCount(loginD1, curDay);
        final String spRetLoginDay2 = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY2", "0");
        if(spRetLoginDay2.equals("0")&&deltaDay==1){
            AKStatistics.getInstance().setEvent("next_day_login");
            SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY2", String.valueOf(curDay));
        }
        final String spRetLoginDay3 = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY3", "0");
        if(spRetLoginDay3.equals("0")&&deltaDay==2){
            AKStatistics.getInstance().setEvent("3_days_login");
            SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY3", String.valueOf(curDay));
        }
        final String spRetLoginDay7 = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY7", "0");
        if(spRetLoginDay7.equals("0")&&deltaDay==6){
            AKStatistics.getInstance().setEvent("7_days_login");
            SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY7", String.valueOf(curDay));
        }
        // Returned as the number of days since the first login, which is 0 on the first day.
        return deltaDay;
    }

    /**
     * Counts calendar-day boundaries between two millisecond times in the default time zone by
     * truncating both to local midnight.
     */
    private int getGapCount(long startDate, long endDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(new Date(startDate));
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(new Date(endDate));
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // For example, a start at 23:50 and an end at 00:10 the next night truncate to midnights
        // one day apart. That is 86400000 ms, which gives 1; rounding keeps a 23- or 25-hour day
        // across a clock change at 1 too. Two times on the same day give 0, and an end before the
        // start gives a negative count.
        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000d * 60 * 60 * 24));
    }




}
