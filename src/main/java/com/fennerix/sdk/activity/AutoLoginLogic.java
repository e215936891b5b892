/*
 * Decides how a returning player is logged in: a stored "autoLogin" flag in the "data" preferences
 * chooses between replaying the last login and opening the first-login screen. Replaying means a
 * guest login, the Facebook flow, or the saved account name and password. The callback given to
 * CheckAndLogin is kept in a static field and reached through a listener that GetLoginListener
 * builds and AutoLogin registers with ProxyConfig before any request goes out. The Facebook flow
 * reads the profile, asks for a business id, then sends either a third-party login or a bind
 * request depending on ProxyConfig's bind mode. A successful guest login may open a bind screen
 * instead of reaching the callback.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.ProgressBarUtil;
import com.fennerix.proxy.framework.util.SharedPreferencesHelper;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginLogic {

	private static String TAG = AutoLoginLogic.class.getSimpleName();
	/**
	 * Set by every CheckAndLogin call; the login listener falls back to DKMConfigManager's
	 * callback while this is still null.
	 */
	private static DkmCallBack<DkmLoginResult> mCallBack;

	/**
	 * Writing "NO" before CheckAndLogin sends the player to the login screen instead of replaying
	 * the previous account; the value is stored, so later CheckAndLogin calls also go there until
	 * the stored flag changes.
	 */
	public static void SwitchAccount(Context context, DkmCallBack<DkmLoginResult> callBack) {
		SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin", "NO");
		CheckAndLogin(context, callBack);
		
	}

	/**
	 * The flag is read with "YES" as its default, so a player with no stored value takes the
	 * auto-login path.
	 */
	public static void CheckAndLogin(Context context, DkmCallBack<DkmLoginResult> callBack) {
		mCallBack = callBack;
		if (SharedPreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin",
				"YES").equals("YES")) {
			AutoLogin(context);
		}
		else {// GotoLoginActivity and not auto login
			GotoLoginActivity(context);
		}
	}
	
	public static void GotoLoginActivity(Context mContext) {
		Intent intent = new Intent(mContext, FirstLoginActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 以Guest登录成功3次及以上、未绑定且需要提示时，跳转至绑定Activity
	 */
	public static boolean IsNeedBindTipsActivity(Context mContext) {

	    boolean isBindTips = false;

		// All four checks must pass; reportLoginSuc() is compared as a count, so a guest with 2
		// successful logins gets the normal callback and one with 3 gets the bind screen.
		if (UserDateCacheUtil.isGuestLogin(mContext) && (!UserDateCacheUtil.isBind(mContext))
				&& (WDSdk.getInstance().reportLoginSuc() >= 3) && UserDateCacheUtil.isNeedBindTips(mContext)) {

			// The tip flag is cleared before the screen starts, so it appears once; later logins
			// fail this check and return false.
			UserDateCacheUtil.setIsNeedBindTips(mContext, false);

			Intent intent = new Intent(mContext, BindOtherActivity.class);
			mContext.startActivity(intent);

			isBindTips = true;
		}

        return isBindTips;
	}

	/**
	 * Guards against overlapping Facebook logins; it is cleared on SDK failure, just before
	 * ThirdLogin in normal mode, and when the bind listener finishes in bind mode.
	 */
	public static boolean facebookLogging = false;
	public static void facebookLogin(final Activity mContext) {
	    if (facebookLogging) {
	    	return;
		}
        facebookLogging = true;
		ProgressBarUtil.showProgressBar(mContext);
	    FBOpenApi.getInstance().initSdk(mContext);
		// Requests these three permissions; resultCode 1 is success, and any other code clears the
		// guard and shows the failure toast.
		FBOpenApi.getInstance().FBlogin("public_profile,user_friends,email", new FacebookInterface.OnFacebookLoginListener() {
			@Override
			public void onFacebookLoginFinished(int resultCode, String info) {
				if (resultCode == 1) {

					FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());

					try {
						// Each field keeps an empty string when its key is absent, so a partial
						// response still reaches the business-id request with blank values.
						JSONObject js = new JSONObject(info);

						String appId =  "";
						if (js.has("appID")) {
							appId = js.getString("appID");
						}

						String userId = "";
						if (js.has("userID")) {
							userId = js.getString("userID");

						}

						String tokenString = "";
						if (js.has("tokenString")) {

							tokenString = js.getString("tokenString");
						}

						String errcode = "";
						if (js.has("ErrorCode")) {
							errcode = js.getString("ErrorCode");
						}

						// TreeMap iterates its keys in sorted order; the reference is final so the
						// anonymous business-id listener can fill it.
						final TreeMap<String, Object> pMap = new TreeMap<String, Object>();
						final String facebookUserId = userId;
						final String facebookToken = tokenString;

						// The business id arrives asynchronously and businessUid is forwarded
						// whatever resultCode it comes with.
						FBOpenApi.getInstance().FBAccountBusinessId(new FacebookInterface.OnFacebookBusinessIdListener() {

							@Override
							public void onFacebookBusinessFinished(int resultCode, String businessUid) {

                                // Bind mode is switched by ProxyConfig.setBindMode, for example by
                                // BindOtherActivity; outside it the Facebook identity is sent as a
                                // fresh third-party login.
                                if (!ProxyConfig.isBindMode()) {
                                	//正常登录
                                	pMap.put("login_type", UserDateCacheUtil.LOGIN_FACEBOOK);
                                	pMap.put("partner_uid", facebookUserId);
                                	pMap.put("partner_name", "");
                                	pMap.put("business_uid", businessUid);
                                	pMap.put("partner_token", facebookToken);

									// The guard drops before the request is sent, not when its
									// result comes back.
									facebookLogging = false;
                                	AKHttpUtil.ThirdLogin(mContext, pMap);
								} else {
									//绑定V2
									String UserId = UserDateCacheUtil.getLastLoginUserId(mContext);
									String User = UserDateCacheUtil.getLastLoginUser(mContext);
									String account_type = UserDateCacheUtil.getLoginTypeStr(mContext);

									pMap.put("uid", UserId);
									pMap.put("username", User);
									pMap.put("binding_type", UserDateCacheUtil.LOGIN_FACEBOOK);
									pMap.put("account_type", account_type);
									pMap.put("partner_uid", facebookUserId);
									pMap.put("partner_name", "");
									pMap.put("business_uid", businessUid);
									pMap.put("partner_token", facebookToken);

                                    // The bind listener is registered before BindV2 so the guard
                                    // is released when the bind finishes, whatever code it
                                    // returns.
                                    ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {
                                        @Override
                                        public void onFinished(int code, UserData jsobj) {
                                            facebookLogging = false;
                                        }
                                    });

                                    AKHttpUtil.BindV2(mContext, pMap);
								}

							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
                    facebookLogging = false;
					String message = ResourcesUtil.getStringFormResouse(mContext, "wd_fbloginfail");
					ToastUtil.showToast(mContext, message);
				}
			}
		});
	}
	
	public static void AutoLogin(Context mContext) {
		// GetLoginListener returns null for a non-Activity context, but the overload below returns
		// before the listener is used in that case.
		AutoLogin(mContext, GetLoginListener(mContext));
	}
	
	public static void AutoLogin(Context mContext, AkListener.onLoginListener listener) {
		// Every login path below casts the context to Activity, so a non-Activity context stops
		// here after the error log.
		if(!isActivity(mContext))
			return;

		// The listener is registered before any request is sent, replacing whatever was registered
		// earlier.
		if (ProxyConfig.getLoginListener() == null) {
			ProxyConfig.setLoginListener(listener);
		}else{
			ProxyConfig.setLoginListener(listener);
		}

		// Guest accounts go back in as guests; for third-party logins Facebook replays its flow,
		// Google opens the login screen, and any other type does nothing here.
		if (UserDateCacheUtil.isGuestLogin(mContext)) {
			AKHttpUtil.GuestLogin((Activity)mContext);
		}
		else {// 自动登录
			// 上一次是三方登录
			if (UserDateCacheUtil.isThirdLogin(mContext)) {
				if (UserDateCacheUtil.getLoginType(mContext).equals(UserDateCacheUtil.LOGIN_FACEBOOK)) {
					facebookLogin((Activity)mContext);
				}
				if (UserDateCacheUtil.getLoginType(mContext).equals(UserDateCacheUtil.LOGIN_GOOGLE)) {
					GotoLoginActivity(mContext);
				}
			} else {// 非三方 逻辑继续
				String lastLoginUserName = UserDateCacheUtil.getLastLoginUser(mContext);
				String passwordByUsername = UserDateCacheUtil.getPasswordByUsername(mContext, lastLoginUserName);
				// An account login with no cached user name falls back to a guest login; otherwise
				// the cached password for that name is sent.
				if (lastLoginUserName.equals("")) {
					AKHttpUtil.GuestLogin((Activity)mContext);
				} else {
					AKHttpUtil.login((Activity) mContext, lastLoginUserName, passwordByUsername, false);
				}
			}
		}
	}
	
	/**
	 * The callback is chosen when a result arrives, not when the listener is built, so a later
	 * CheckAndLogin changes where an earlier listener reports.
	 */
	private static AkListener.onLoginListener GetLoginListener(final Context mContext) {
		if(!isActivity(mContext))
			return null;

		return new AkListener.onLoginListener() {

			@Override
			public void onFinished(int code, UserData userdata) {
				DkmCallBack<DkmLoginResult> callBack = null;
				if(mCallBack != null)
					callBack = mCallBack;
				else
					callBack = DKMConfigManager.getCallBack();
				// Code 1 is success: uid, account, token and review go into the result, unless
				// IsNeedBindTipsActivity opens the bind screen, in which case this login reports
				// nothing.
				if (code == 1) {
					JSONObject js = new JSONObject();
					try {
						js.put("uid", userdata.getUid());
						js.put("account", userdata.getPassport());
						js.put("token", userdata.getSessionid());
						js.put("review", userdata.getReview());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (!IsNeedBindTipsActivity(mContext))
					    callBack.onCallback(new DkmLoginResult(1, ResourcesUtil.getStringFormResouse(
                                WDSdk.getInstance().getActivity(), "wd_loginsuccess"), js));
				} else if (code == 503) {
					// 账号密码错误
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					// Code 503 is a wrong password: the dialog offers password recovery or simply
					// dismisses; any other code shows nothing and reports nothing.
					builder.setTitle(ResourcesUtil.getStringFormResouse(mContext, "wd_tips"));
					builder.setMessage(ResourcesUtil.getStringFormResouse(mContext, "wd_inputpwerr"));
					builder.setPositiveButton(ResourcesUtil.getStringFormResouse(mContext, "wd_recoveredpw"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(mContext, ForgetPasswrodActivity.class);
									mContext.startActivity(intent);
								}
							});
					builder.setNegativeButton(
							ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_continue"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
								}
							});

					Dialog dialog = builder.create();
					dialog.show();
				}
			}
		};
	}

	/**
	 * Guards both the Activity casts in AutoLogin and the dialogs the listener builds, which need
	 * an Activity context.
	 */
	private static boolean isActivity(Context mContext) {
		if(!(mContext instanceof Activity)) {
			Log.e(TAG,"AutoLoginLogic_AutoLogin_error: mContext is not a Activity Context!!!");
			return false;
		}
		return true;
	}

}
