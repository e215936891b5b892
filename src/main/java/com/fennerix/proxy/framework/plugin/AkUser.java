/*
 * Forwards account actions and host lifecycle callbacks to a single IUserPlugin chosen at runtime.
 * getInstance returns the one shared AkUser, and init must run first: it asks AkFactory for the
 * plugin named by ProxyConfig.getPluginLogin() and keeps it in userPlugin. Every other method
 * checks that field first; when it is null nothing reaches a plugin, and most of them log an error
 * instead. Account and game invite or share actions are wrapped in a Runnable and passed to
 * WDSdk's runOnMainThread. Lifecycle callbacks, float controls and onBackPressed call the plugin
 * directly on the caller's thread.
 */
package com.fennerix.proxy.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.factory.AkFactory;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

public class AkUser {
    /**
     * Used only as monitors: lock guards creation of instance and lockPlugin guards loading of
     * userPlugin, so the two never block each other.
     */
    private static byte[] lock = new byte[0];
    private static byte[] lockPlugin = new byte[0];
    private static AkUser instance;
    /**
     * Once this is non-null, init never replaces it and nothing else in this class assigns it, so
     * a null check made before scheduling a Runnable still holds when the Runnable runs.
     */
    private IUserPlugin userPlugin = null;

    private AkUser() {
    }

    /**
     * The unlocked check skips the monitor once the instance exists; the second check inside it
     * keeps two first callers racing here from building two objects.
     */
    public static AkUser getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new AkUser();
                }
            }
        }
        return instance;
    }

    /**
     * Works only after init has loaded the plugin; called earlier, the context is dropped and only
     * an error is logged, and applicationOnCreate below behaves the same way.
     */
    public void attachBaseContext(Context context) {
        if (null != userPlugin) {
            userPlugin.attachBaseContext(context);
        } else {
            WDLogUtil.e("attachBaseContext no instance for userPlugin");
        }
    }

    public void applicationOnCreate(Context context) {
        if (null != userPlugin) {
            userPlugin.applicationOnCreate(context);
        } else {
            WDLogUtil.e("applicationOnCreate no instance for userPlugin");
        }
    }

    /**
     * Repeat calls consult the factory only while userPlugin is null. If the factory returns null,
     * the field stays null and a later init tries again. If it returns an object that is not an
     * IUserPlugin, the cast throws ClassCastException. The debug line is logged on every call,
     * whether or not a plugin was loaded.
     */
    public void init() {
        if (null == userPlugin) {
            synchronized (lockPlugin) {
                if (null == userPlugin) {
                    userPlugin = (IUserPlugin) AkFactory.newPlugin(ProxyConfig.getPluginLogin());
                }
            }
        }
        WDLogUtil.d("AKUser init");
    }

    /**
     * Unlike the other scheduled actions, this checks the plugin twice, before scheduling and
     * again inside the Runnable, and logs nothing when the first check fails.
     */
    public void initChannelSDK() {
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    if (null != AkUser.this.userPlugin) {
                        AkUser.this.userPlugin.initChannelSDK();
                    } else {
                        WDLogUtil.e("initChannelSDK no instance for userPlugin");
                    }
                }
            });
        }
    }

    /**
     * This pattern is shared by the account actions below: the null check happens on the calling
     * thread and the plugin call is deferred into a Runnable given to runOnMainThread, so it may
     * run after this method has returned.
     */
    public void gotoBind() {
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.gotoBind();
                }
            });
        } else {
            WDLogUtil.e("gotoBind no instance for userPlugin");
        }
    }

    public void login() {
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.login();
                }
            });
        } else {
            WDLogUtil.e("login no instance for userPlugin");
        }
    }

    public void logout() {
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.logout();
                }
            });
        } else {
            WDLogUtil.e("logout no instance for userPlugin");
        }
    }

    public void switchAccount() {
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.switchAccount();
                }
            });
        } else {
            WDLogUtil.e("logout no instance for userPlugin");
        }
    }

    public void createRole() {
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.createRole();
                }
            });
        } else {
            WDLogUtil.e("createRole no instance for userPlugin");
        }
    }

    public void enterGame() {
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.enterGame();
                }
            });
        } else {
            WDLogUtil.e("enterGame no instance for userPlugin");
        }
    }

    public void roleUpLevel() {
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.roleUpLevel();
                }
            });
        } else {
            WDLogUtil.e("roleUpLevel no instance for userPlugin");
        }
    }

    /**
     * Forwards from here through closeFloat run synchronously on the caller's thread, so the
     * plugin sees them in the order the host calls them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != userPlugin) {
            userPlugin.onActivityResult(requestCode, resultCode, data);
        } else {
            WDLogUtil.e("onActivityResult no instance for userPlugin");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (null != userPlugin) {
            userPlugin.onCreate(savedInstanceState);
        } else {
            WDLogUtil.e("onCreate no instance for userPlugin");
        }
    }

    public void onStart() {
        if (null != userPlugin) {
            userPlugin.onStart();
        } else {
            WDLogUtil.e("onStart no instance for userPlugin");
        }
    }

    public void onPause() {
        if (null != userPlugin) {
            userPlugin.onPause();
        } else {
            WDLogUtil.e("onPause no instance for userPlugin");
        }
    }

    public void onResume() {
        if (null != userPlugin) {
            userPlugin.onResume();
        } else {
            WDLogUtil.e("onResume no instance for userPlugin");
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (null != userPlugin) {
            userPlugin.onNewIntent(newIntent);
        } else {
            WDLogUtil.e("onNewIntent no instance for userPlugin");
        }
    }

    public void onStop() {
        if (null != userPlugin) {
            userPlugin.onStop();
        } else {
            WDLogUtil.e("onStop no instance for userPlugin");
        }
    }

    public void onDestroy() {
        if (null != userPlugin) {
            userPlugin.onDestroy();
        } else {
            WDLogUtil.e("onDestroy no instance for userPlugin");
        }
    }

    public void onRestart() {
        if (null != userPlugin) {
            userPlugin.onRestart();
        } else {
            WDLogUtil.e("onRestart no instance for userPlugin");
        }
    }

    /**
     * Returns false when no plugin is loaded, otherwise the plugin's own answer.
     */
    public boolean onBackPressed() {
        boolean ret = false;
        if (null != userPlugin) {
            ret = userPlugin.onBackPressed();
        } else {
            WDLogUtil.e("onBackPressed no instance for userPlugin");
        }
        return ret;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (null != userPlugin) {
            userPlugin.onSaveInstanceState(outState);
        } else {
            WDLogUtil.e("onSaveInstanceState no instance for userPlugin");
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != userPlugin) {
            userPlugin.onConfigurationChanged(newConfig);
        } else {
            WDLogUtil.e("onConfigurationChanged no instance for userPlugin");
        }
    }

    /**
     * Called directly rather than through runOnMainThread, so any work the plugin does here runs
     * on the caller's thread.
     */
    public void showFloat() {
        if (null != userPlugin) {
            userPlugin.showFloat();
        } else {
            WDLogUtil.e("showFloat no instance for userPlugin");
        }
    }

    public void closeFloat() {
        if (null != userPlugin) {
            userPlugin.closeFloat();
        } else {
            WDLogUtil.e("closeFloat no instance for userPlugin");
        }
    }

    /**
     * The arguments are final so the Runnable can capture them; since this method returns nothing,
     * results come back only through the listener handed to the plugin.
     */
    public void FBGameInvite(final String ApplinkUrl, final String PreviewImageUrl, final FacebookInterface.OnFacebookGameInviteListener listener){
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.FBGameInvite(ApplinkUrl, PreviewImageUrl, listener);
                }
            });
        } else {
            WDLogUtil.e("closeFloat no instance for userPlugin");
        }
    }

    /**
     * Type, Url and ImageUrl are passed through unchecked, so null values reach the plugin as
     * null.
     */
    public void FBGameShare(final String Type,final String Url,final String ImageUrl , final FacebookInterface.OnFacebookGameShareListener listener){
        if (null != userPlugin) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.FBGameShare(Type,Url,ImageUrl,listener);
                }
            });
        } else {
            WDLogUtil.e("closeFloat no instance for userPlugin");
        }
    }

}
