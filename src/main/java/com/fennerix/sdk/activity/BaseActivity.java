/*
 * Gives every SDK screen one static list, filled in onCreate and emptied in onDestroy, so
 * closeAllActivity can finish them all at once. screenLoginListener turns a screen login into a
 * DkmLoginResult carrying uid, account and token. It passes that result to the callback
 * DKMConfigManager holds, which DkmUserPlugin's constructor sets. That callback must be set before
 * a login finishes here.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens: keeps them all, so that a login can close them together.
 */
public class BaseActivity extends Activity {
    /**
     * Static, so it spans all SDK screens; each screen is held from its onCreate until its
     * onDestroy.
     */
    private static final List<Activity> openActivities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the list drops the screen as it is destroyed.
        openActivities.remove(this);
        super.onDestroy();
    }

    /** Finishes every SDK screen that is open, the given one too. */
    public void closeAllActivity(Activity current) {
        // Loops over a copy, so the loop is not disturbed if the list changes while screens
        // finish.
        for (Activity activity : new ArrayList<Activity>(openActivities)) {
            activity.finish();
        }
        // current is finished as well, even when it is not in the list.
        current.finish();
    }

    /**
     * The login screens' listener: a login closes the screens and goes to the global callback; a
     * wrong password (503) offers password recovery.
     */
    protected AkListener.onLoginListener screenLoginListener() {
        return new AkListener.onLoginListener() {
            @Override
            public void onFinished(int code, UserData userdata) {
                // Code 1 closes all screens first and then reports result code 1, which
                // DkmUserPlugin's callback turns into its success code.
                if (code == 1) {
                    closeAllActivity(BaseActivity.this);
                    JSONObject js = new JSONObject();
                    try {
                        js.put("uid", userdata.getUid());
                        js.put("account", userdata.getPassport());
                        js.put("token", userdata.getSessionid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DKMConfigManager.getCallBack().onCallback(new DkmLoginResult(1,
                            ResourcesUtil.getStringFormResouse(BaseActivity.this, "wd_loginsuccess"), js));
                } else if (code == 503) {
                    new AlertDialog.Builder(BaseActivity.this)
                            .setTitle(ResourcesUtil.getStringFormResouse(BaseActivity.this, "wd_tips"))
                            .setMessage(ResourcesUtil.getStringFormResouse(BaseActivity.this, "wd_inputpwerr"))
                            .setPositiveButton(ResourcesUtil.getStringFormResouse(BaseActivity.this, "wd_recoveredpw"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(BaseActivity.this, ForgetPasswrodActivity.class));
                                        }
                                    })
                            .setNegativeButton(ResourcesUtil.getStringFormResouse(BaseActivity.this, "wd_continue"), null)
                            .show();
                }
            }
        };
    }
}
