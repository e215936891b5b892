/*
 * A welcome screen for a returning player: it shows the last cached account name and offers to
 * enter the game, switch accounts, or bind the account to a guest or Facebook identity. onCreate
 * builds the views, wires the buttons, fills in the name and registers its own login listener with
 * ProxyConfig. The enter button passes that same listener to AutoLoginLogic.AutoLogin, so results
 * are handled here rather than by AutoLoginLogic's own listener. With no cached account name the
 * screen turns auto-login off and goes straight to LoginActivity. Success closes the activity
 * stack and reports uid, account, token and review to DKMConfigManager's callback; a wrong
 * password offers recovery.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.SharedPreferencesHelper;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.sdk.view.ProgressDialog;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginWelActivity extends BaseActivity {

	/**
	 * The same object as this, assigned in onCreate before initView, which passes it to every
	 * resource lookup.
	 */
	private Activity mContext;

	private ArrayList<UserData> mAllUsers;

	/**
	 * Filled from the cache by setTextByUserData; mAccount is what the name field shows.
	 */
	private String mAccount = "";
	private String mPassword = "";
	
	private EditText et_username;
	private Button wd_login_iv_change;
	private Button btn_fblogin;
	private Button btn_guestbind;
	private Button btn_entergame;
	private ImageView wd_back_arrow;

    /**
     * Built in initView and registered with ProxyConfig; the enter button hands it to AutoLogin,
     * which registers it again before logging in.
     */
    private AkListener.onLoginListener mLoginListener;

	private ProgressDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutId(this, "wd_loginwelcome"));
		
		// Must be set before initView, because the view lookups pass mContext to ResourcesUtil.
		mContext = this;

		initView();
		setListener();
	}

	
	private void initView() {

		setContentView(ResourcesUtil.getLayoutId(this, "wd_loginwelcome"));

		//获取布局中控件
		et_username= findViewById(ResourcesUtil.getViewID(mContext, "et_username"));
		wd_login_iv_change =  findViewById(ResourcesUtil.getViewID(mContext, "wd_login_iv_change"));
		btn_fblogin = findViewById(ResourcesUtil.getViewID(mContext, "btn_fblogin"));
		btn_guestbind = findViewById(ResourcesUtil.getViewID(mContext, "btn_guestbind"));
		btn_entergame = findViewById(ResourcesUtil.getViewID(mContext, "btn_entergame"));
		wd_back_arrow= findViewById(ResourcesUtil.getViewID(mContext, "wd_back_arrow"));

		setListener();
		// processLogic may already start LoginActivity and finish this screen when no name is
		// cached; the listener below is still built and registered afterwards.
		processLogic();
		mLoginListener = new AkListener.onLoginListener() {

			@Override
			public void onFinished(int code, final UserData userdata) {
				// Always reports to DKMConfigManager's callback; unlike AutoLoginLogic's listener
				// it skips the bind-tip check and ignores any callback stored there.
				DkmCallBack<DkmLoginResult> callBack = DKMConfigManager.getCallBack();

				if (code == 1) {

					// Open activities are closed through closeAllActivity before the result is
					// reported.
					closeAllActivity(AutoLoginWelActivity.this);

					JSONObject js = new JSONObject();
					try {
						js.put("uid", userdata.getUid());
						js.put("account", userdata.getPassport());
						js.put("token", userdata.getSessionid());
						js.put("review", userdata.getReview());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					callBack.onCallback(new DkmLoginResult(1, ResourcesUtil.getStringFormResouse(
							WDSdk.getInstance().getActivity(), "wd_loginsuccess"), js));

				} else if (code == 503) {//账号或密码错误

					// 503 means a wrong account or password; recovery opens ForgetPasswrodActivity
					// and closes this screen, while continue only dismisses; other codes show
					// nothing.
					AlertDialog.Builder builder = new AlertDialog.Builder(AutoLoginWelActivity.this);
					builder.setTitle(ResourcesUtil.getStringFormResouse(mContext, "wd_tips"));
					builder.setMessage(ResourcesUtil.getStringFormResouse(mContext, "wd_inputpwerr"));
					builder.setPositiveButton(ResourcesUtil.getStringFormResouse(mContext, "wd_recoveredpw"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(AutoLoginWelActivity.this, ForgetPasswrodActivity.class);
									mContext.startActivity(intent);
									finish();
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
		ProxyConfig.setLoginListener(mLoginListener);
	}
	
	public void setListener() {

		// Switching account logs out of Facebook first, ignoring the result, then opens
		// LoginActivity and closes this screen.
		wd_login_iv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//facebook注销
				FBOpenApi.getInstance().FBlogout("", new FacebookInterface.OnFacebookLogoutListener() {
					@Override
					public void onFacebookLogoutFinished(int resultCode, String info) {
					}
				});

				//跳转回登陆界面
				Intent intent = new Intent(AutoLoginWelActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
				finish();
			}
		});

		// Both bind buttons go through OfficialBind: 2 for Facebook, 1 for guest.
		btn_fblogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfficialBind(2);
			}
		});
		btn_guestbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfficialBind(1);
			}
		});
		btn_entergame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses this screen's listener, so success and wrong-password handling happen here.
				AutoLoginLogic.AutoLogin(AutoLoginWelActivity.this, mLoginListener);
			}
		});

		wd_back_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as switching account, but without the Facebook logout.
				Intent intent = new Intent(AutoLoginWelActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
				finish();
			}
		});

	}

	public void processLogic() {

		setTextByUserData();

	}
	
    /**
     * Reads the last cached user name and that user's saved password into the fields, and shows
     * the name.
     */
    private void setTextByUserData() {

		String lastLoginUserName = UserDateCacheUtil.getLastLoginUser(mContext);
		String passwordByUsername = UserDateCacheUtil.getPasswordByUsername(mContext, lastLoginUserName);
		mAccount = lastLoginUserName;
		mPassword = passwordByUsername;

		WDLogUtil.d("lastLoginUserName = " + mAccount);

		et_username.setText(mAccount);
		// An empty name means there is no account to resume: storing "NO" makes the next
		// CheckAndLogin open the login screen, and the player is sent to LoginActivity now.
		if (mAccount.equals("")) {
            SharedPreferencesHelper.getInstance().setCommonPreferences(AutoLoginWelActivity.this,
                    Context.MODE_PRIVATE, "data", "autoLogin", "NO");

			Intent intent= new Intent(AutoLoginWelActivity.this,LoginActivity.class);
			startActivityForResult(intent, 0);
			finish();
		}
	}

    /**
     * Copies every entry of mAllUsers into a new list without filtering any out.
     */
    private ArrayList<UserData> getFilterUserData() {
        ArrayList<UserData> filterUser = new ArrayList<UserData>();
        for (UserData user : mAllUsers) {
            filterUser.add(user);
        }
        return filterUser;
    }

	/**
	 * Returns the first entry of mAllUsers, or null when the list is empty.
	 */
	private UserData getFirstUserData() {
		ArrayList<UserData> filterUser = new ArrayList<UserData>();
		UserData firstUser = null;
		for (UserData user : mAllUsers) {
			if(firstUser==null)
				firstUser = user;
			filterUser.add(user);
		}
		return firstUser;
	}

    /**
     * A player whose last login type is LOGIN_ACCOUNT always gets the bind tip with the account
     * name, whichever button was pressed.
     */
    public void OfficialBind(int type) {
        if (UserDateCacheUtil.getLoginType(mContext).equals(UserDateCacheUtil.LOGIN_ACCOUNT)) {
            showBindTips(ResourcesUtil.getStringFormResouse(this, "wd_bindtips") + UserDateCacheUtil.getLastLoginUser(mContext));
        } else {
            switch (type) {
                case 1:// 绑定游客
                {
                    // Guest button: an unbound guest opens BindActivity, a bound guest sees the
                    // tip naming the last user, a bound third-party user sees the Facebook tip,
                    // and anyone else is told only guests can bind.
                    if (UserDateCacheUtil.isGuestLogin(mContext)) {// 当前是游客

                        if (UserDateCacheUtil.isBind(mContext)) { //游客且绑定
                            showBindTips(ResourcesUtil.getStringFormResouse(this, "wd_bindtips")
                                    + UserDateCacheUtil.getLastLoginUser(mContext));

                        } else {
							Intent intent = new Intent(mContext, BindActivity.class);
							mContext.startActivity(intent);

                        }
                    } else {
						if (UserDateCacheUtil.isBind(mContext) && UserDateCacheUtil.isThirdLogin(mContext)) {
                            //三方登陆 显示绑定提示信息框
							showBindTips(ResourcesUtil.getStringFormResouse(this, "wd_facebookbindtips")
									+ UserDateCacheUtil.getLastLoginUser(mContext));
						} else {
							showBindTips(ResourcesUtil.getStringFormResouse(this, "wd_onlyguestbind"));
						}
                    }

                    break;
                }
                case 2:// 绑定facebook
                {
					// Facebook button mirrors the guest case: for example an unbound guest
					// pressing it is neither third-party nor bound, so falls to the wd_onlyfbbind
					// tip.
					if (UserDateCacheUtil.isThirdLogin(mContext)) {// 当前是第三方登陆
						if (UserDateCacheUtil.isBind(mContext)) { //第三方登陆 且绑定 显示绑定信息框
							showBindTips(ResourcesUtil.getStringFormResouse(this, "wd_facebookbindtips")
									+ UserDateCacheUtil.getLastLoginUser(mContext));
						} else {
							Intent intent = new Intent(mContext, BindActivity.class);
							mContext.startActivity(intent);
						}
					} else {
						if (UserDateCacheUtil.isBind(mContext) && UserDateCacheUtil.isGuestLogin(mContext)) {
							//游客且绑定 显示绑定信息框
							showBindTips(ResourcesUtil.getStringFormResouse(this, "wd_bindtips")
									+ UserDateCacheUtil.getLastLoginUser(mContext));
						}else {
							showBindTips(ResourcesUtil.getStringFormResouse(this, "wd_onlyfbbind"));
						}
					}

                    break;
                }
            }
        }
    }

	/**
	 * Shows a dialog whose message is the given text, with one button that only dismisses it.
	 */
	public void showBindTips(String strName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourcesUtil.getStringFormResouse(this, "wd_tips"));
		builder.setMessage(strName);
		builder.setPositiveButton(ResourcesUtil.getStringFormResouse(this, "wd_sure"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
}
