/*
 * Sends the typed account and password to AKHttpUtil.BindV2, together with what putBindUser adds
 * for the LOGIN_ACCOUNT type. This screen does not handle the result, and processLogic has nothing
 * to do.
 */
package com.fennerix.sdk.activity;

import android.view.View;
import android.widget.EditText;

import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.util.base.ResourcesUtil;

import java.util.TreeMap;

/**
 * Binds the last logged-in user to an account and password.
 */
public class BindAccountActivity extends WDGoogleBaseActivity {
    private EditText et_account;
    private EditText et_password;

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_bind_account"));
    }

    @Override
    protected void findViewById() {
        et_account = (EditText) findView("wd_et_account");
        et_password = (EditText) findView("wd_et_password");
    }

    @Override
    protected void setListener() {
        SafeSetListener("wd_btn_bind", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TreeMap keeps the parameters sorted by key.
                TreeMap<String, Object> params = new TreeMap<String, Object>();
                // The account is trimmed, but the password goes as typed, so spaces in it are
                // kept.
                params.put("account", et_account.getText().toString().trim());
                params.put("password", et_password.getText().toString());
                putBindUser(params, UserDateCacheUtil.LOGIN_ACCOUNT);
                AKHttpUtil.BindV2(mContext, params);
            }
        });
    }

    @Override
    protected void processLogic() {
    }
}
