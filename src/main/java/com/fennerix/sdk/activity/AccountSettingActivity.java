/*
 * Shows the last logged-in user from UserDateCacheUtil in wd_tv_account. Its bind button opens
 * BindOtherActivity and closes this screen. The layout, views, listeners and logic are filled in
 * through the WDGoogleBaseActivity steps.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.util.base.ResourcesUtil;

/**
 * The account: who is logged in, and a way to bind it.
 */
public class AccountSettingActivity extends WDGoogleBaseActivity {
    private TextView tv_account;

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_account_setting"));
    }

    @Override
    protected void findViewById() {
        tv_account = (TextView) findView("wd_tv_account");
    }

    @Override
    protected void setListener() {
        SafeSetListener("wd_btn_bind", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BindOtherActivity.class));
                // Finishing here means that leaving the bind screen goes back to the screen below,
                // not to this one.
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        tv_account.setText(UserDateCacheUtil.getLastLoginUser(this));
    }
}
