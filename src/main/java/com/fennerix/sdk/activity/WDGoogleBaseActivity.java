/*
 * Base for the SDK's screens. onCreate stores the Activity as mContext, then runs loadViewLayout,
 * findViewById, setListener and processLogic in that order, so each subclass has its layout before
 * it looks views up and has its views before it wires clicks. Views are looked up by resource
 * name, and the Safe helpers skip names the layout lacks. Google sign-in leads to a third-party
 * login or, in ProxyConfig's bind mode, to a bind request built by putBindUser, whose listener
 * closes the screen on success.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.ProgressBarUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.util.base.ResourcesUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.TreeMap;

/**
 * Template of the SDK's screens (layout, views, listeners, logic, in that order), with Google and
 * Facebook sign-in and a screen to go back to.
 */
public abstract class WDGoogleBaseActivity extends BaseActivity {
    protected Activity mContext;
    private Class<? extends Activity> oldActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before the hooks run because subclass listeners and callbacks use it.
        mContext = this;
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected abstract void loadViewLayout();

    /**
     * This no-argument hook overloads Activity.findViewById(int); subclasses resolve their view
     * fields here.
     */
    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    /** The screen that back leads to. */
    protected void setOldActivity(Class<? extends Activity> activity) {
        oldActivity = activity;
    }

    @Override
    public void onBackPressed() {
        // With no target set, back only finishes this screen and returns to whatever lies beneath
        // it.
        if (oldActivity != null) {
            startActivity(new Intent(this, oldActivity));
        }
        finish();
    }

    protected View findView(String idName) {
        // An unknown name resolves to resource id 0, so callers must allow for a null view.
        return findViewById(ResourcesUtil.getViewID(this, idName));
    }

    protected void SafeSetVisible(String idName, int visibility) {
        View view = findView(idName);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void SafeSetListener(String idName, View.OnClickListener listener) {
        View view = findView(idName);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** Signs in with Google, then logs in with that identity, or binds it in bind mode. */
    protected void googleLogin() {
        // The account's id and ID token become the partner fields of the request, and partner_name
        // is sent empty.
        GoogleSignIn.Account account = GoogleSignIn.signIn(this);
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("partner_uid", account.getId());
        params.put("partner_name", "");
        params.put("partner_token", account.getIdToken());
        ProgressBarUtil.showProgressBar(this);
        // In bind mode the Google identity is bound to the last logged-in user instead of starting
        // a new login.
        if (ProxyConfig.isBindMode()) {
            putBindUser(params, UserDateCacheUtil.LOGIN_GOOGLE);
            AKHttpUtil.BindV2(this, params);
        } else {
            params.put("login_type", UserDateCacheUtil.LOGIN_GOOGLE);
            AKHttpUtil.ThirdLogin(this, params);
        }
    }

    protected void facebookLogin(Activity activity) {
        AutoLoginLogic.facebookLogin(activity);
    }

    /** Adds the last logged-in user to a bind request; a bound account closes this screen. */
    protected void putBindUser(TreeMap<String, Object> params, String bindingType) {
        // These values come from the login cache, so a bind always targets the last logged-in
        // account, with its login type given as a string.
        params.put("uid", UserDateCacheUtil.getLastLoginUserId(this));
        params.put("username", UserDateCacheUtil.getLastLoginUser(this));
        params.put("account_type", UserDateCacheUtil.getLoginTypeStr(this));
        params.put("binding_type", bindingType);
        ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {
            @Override
            public void onFinished(int code, UserData userdata) {
                // Only code 1 closes the screen; any other code leaves it open for another try.
                if (code == 1) {
                    finish();
                }
            }
        });
    }
}
