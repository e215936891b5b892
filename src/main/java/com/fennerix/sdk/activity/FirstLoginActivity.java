/*
 * Offers four login buttons: guest calls AKHttpUtil.GuestLogin at once, Facebook and Google use
 * the base class's helpers, and account opens LoginActivity. processLogic clears bind mode and
 * puts screenLoginListener into ProxyConfig as the login listener. That listener closes the SDK
 * screens on success and reports to DKMConfigManager's callback.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.view.View;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.util.base.ResourcesUtil;

/**
 * The login choice: guest, Facebook, Google or an account.
 */
public class FirstLoginActivity extends WDGoogleBaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_first_login"));
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
        SafeSetListener("wd_guest_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AKHttpUtil.GuestLogin(FirstLoginActivity.this);
            }
        });
        SafeSetListener("wd_facebook_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLogin(FirstLoginActivity.this);
            }
        });
        SafeSetListener("wd_google_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleLogin();
            }
        });
        SafeSetListener("wd_account_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity opens on top without finishing this screen, so pressing back
                // returns to the choice.
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
    }

    @Override
    protected void processLogic() {
        // Logging in from here is never a bind.
        ProxyConfig.setBindMode(false);
        // A new listener is made on each processLogic and tied to this screen, so closeAllActivity
        // finishes this screen along with the others.
        ProxyConfig.setLoginListener(screenLoginListener());
    }
}
