/*
 * Groups the five callback types that FBOpenApi reports through. Each receives a result code and
 * one string, which is JSON text, an id or a message, depending on the call.
 */
package com.fennerix.proxy.framework.global;

/**
 * Listeners of the Facebook calls; resultCode 1 is success, 0 failure.
 */
public class FacebookInterface {
    public interface OnFacebookLoginListener {
        void onFacebookLoginFinished(int resultCode, String info);
    }

    public interface OnFacebookBusinessIdListener {
        void onFacebookBusinessFinished(int resultCode, String businessUid);
    }

    public interface OnFacebookLogoutListener {
        void onFacebookLogoutFinished(int resultCode, String info);
    }

    public interface OnFacebookGameInviteListener {
        void onFacebookGameInviteFinished(int resultCode, String info);
    }

    public interface OnFacebookGameShareListener {
        void onFacebookGameShareFinished(int resultCode, String info);
    }
}
