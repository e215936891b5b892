/*
 * Logs in with a typed account and password through AKHttpUtil.login, and links to the
 * password-recovery screen. processLogic, which the base class runs last, registers this screen's
 * login listener with ProxyConfig. It then prefills the account with the last cached user, unless
 * the last login was as a guest or through a third party.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.util.base.ResourcesUtil;

/**
 * Login with an account and its password.
 */
public class LoginActivity extends WDGoogleBaseActivity {
    private EditText et_account;
    private EditText et_password;

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_login"));
    }

    @Override
    protected void findViewById() {
        et_account = (EditText) findView("wd_et_account");
        et_password = (EditText) findView("wd_et_password");
    }

    @Override
    protected void setListener() {
        SafeSetListener("wd_btn_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; the password is sent exactly as typed, so spaces at
                // its ends count.
                AKHttpUtil.login(mContext, et_account.getText().toString().trim(), et_password.getText().toString(), true);
            }
        });
        SafeSetListener("wd_btn_forget", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ForgetPasswrodActivity.class));
            }
        });
    }

    @Override
    protected void processLogic() {
        ProxyConfig.setLoginListener(screenLoginListener());
        // The field is prefilled only after a plain account login; after a guest or third-party
        // login it stays empty.
        if (!UserDateCacheUtil.isGuestLogin(this) && !UserDateCacheUtil.isThirdLogin(this)) {
            et_account.setText(UserDateCacheUtil.getLastLoginUser(this));
        }
    }
}
