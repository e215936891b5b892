package com.fennerix.proxy.framework.listener;

import com.fennerix.proxy.framework.util.UserData;

public class AkListener {
    /** code 1 with the logged-in user, else the server's code and null. */
    public interface onLoginListener {
        void onFinished(int code, UserData userdata);
    }

    /** code 1 with the bound user, else the server's code and null. */
    public interface onAccountBindListener {
        void onFinished(int code, UserData userdata);
    }
}
