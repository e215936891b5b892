/*
 * A screen for linking the logged-in account to Google, Facebook or a separate account login. Each
 * button first runs CheckBindAndSet, which turns ProxyConfig's bind mode on only when WDSdk holds
 * user data, and otherwise shows a toast and turns it off. The generic bind button is hidden in
 * the layout.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

public class BindOtherActivity extends WDGoogleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setOldActivity is given AccountSettingActivity.
        setOldActivity(AccountSettingActivity.class);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_bind_other"));
        SafeSetVisible("wd_btn_bind", View.GONE);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    public void setListener() {

        SafeSetListener("wd_bind_google", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckBindAndSet()) {
                    googleLogin();
                }
            }
        });

        SafeSetListener("wd_bind_facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckBindAndSet()) {
                    facebookLogin(BindOtherActivity.this);
                }
            }
        });

        SafeSetListener("wd_bind_wonder", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckBindAndSet()) {
                    Intent intent = new Intent(mContext, BindAccountActivity.class);
                    startActivity(intent);
                }
            }
        });

    }
    
    /**
     * Bind mode is turned off on the not-logged-in path too, so a true left over from an earlier
     * press does not carry into the next flow.
     */
    protected boolean CheckBindAndSet(){
        boolean bindMode = false;
        String tipsStr = getResources().getText(ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "wd_login_first_tips")).toString();
        if(WDSdk.getInstance().getUserData() == null){
            ToastUtil.showToast(mContext, tipsStr);
            ProxyConfig.setBindMode(false);
            return bindMode;
        }
        else{
            ProxyConfig.setBindMode(true);
            bindMode = true;
        }
        return bindMode;
    }

    public void onClick(View v) {

    }

    @Override
    public void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
