package com.fennerix.proxy.framework.callback;

public interface IShowLogoCallBack {
    /** Called once the splash logo has been shown for its time. */
    void onFinish();
}
