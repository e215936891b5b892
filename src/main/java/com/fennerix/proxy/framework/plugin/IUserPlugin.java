/*
 * Contract a user plugin fulfils to be driven by AkUser: Android application and activity
 * lifecycle hooks, account actions, float controls, payment entry points, and game invite and
 * share calls that report results through listeners.
 */
package com.fennerix.proxy.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fennerix.proxy.framework.global.FacebookInterface;

public interface IUserPlugin {
    public void attachBaseContext(Context context);

    public void applicationOnCreate(Context context);

    public void onCreate(Bundle savedInstanceState);

    public void onStart();

    public void onRestart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    public void onNewIntent(Intent newIntent);

    /**
     * Return true when the plugin has handled the press; AkUser passes this value straight back to
     * its own caller.
     */
    public boolean onBackPressed();

    public void onSaveInstanceState(Bundle outState);

    public void onConfigurationChanged(Configuration newConfig);

    public void onActivityResult(int requestCode, int resultCode,
            Intent data);

    /**
     * AkUser invokes this and the other account actions from a Runnable passed to runOnMainThread,
     * not directly.
     */
    public void initChannelSDK();

    public void gotoBind();

    public void login();

    public void logout();

    public void switchAccount();

    public void createRole();

    public void enterGame();

    public void roleUpLevel();

    public void showFloat();

    public void closeFloat();

    public void googlePay(Activity activity, String iabProductId);

    public void wapPay(Activity activity, String url);


    public void FBGameInvite(String ApplinkUrl, String PreviewImageUrl, FacebookInterface.OnFacebookGameInviteListener listener);

    public void FBGameShare(String Type,String Url , String ImageUrl,FacebookInterface.OnFacebookGameShareListener listener);
}
