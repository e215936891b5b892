/*
 * Sends a typed account name to AKHttpUtil.ForgetPassword and shows the server's message as a
 * toast. The screen closes only when the reply's code is 1; a failed request toasts its error and
 * keeps the screen open. The base class runs the four hooks in order, so et_account is found
 * before the send listener can read it.
 */
package com.fennerix.sdk.activity;

import android.view.View;
import android.widget.EditText;

import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.util.base.ResourcesUtil;

import org.json.JSONObject;

/**
 * Password recovery: the server sends the account's owner a reset.
 */
public class ForgetPasswrodActivity extends WDGoogleBaseActivity {
    private EditText et_account;

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_forget_password"));
    }

    @Override
    protected void findViewById() {
        et_account = (EditText) findView("wd_et_account");
    }

    @Override
    protected void setListener() {
        SafeSetListener("wd_btn_send", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, and an empty name is still sent, so the server's answer
                // decides what happens.
                AKHttpUtil.ForgetPassword(et_account.getText().toString().trim(), new AKHttpUtil.SuccessCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ToastUtil.showToast(mContext, result.optString("msg"));
                        // Any other code leaves the screen open so the name can be retyped, as
                        // with the unknown-account reply that LoginTest checks.
                        if (result.optInt("code") == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        ToastUtil.showToast(mContext, error);
                    }
                });
            }
        });
    }

    @Override
    protected void processLogic() {
    }
}
