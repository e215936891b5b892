package com.fennerix.sdk;

import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;

/**
 * Holds the global login callback that the login screens report to.
 */
public class DKMConfigManager {
    private static DkmCallBack<DkmLoginResult> callBack;

    public static DkmCallBack<DkmLoginResult> getCallBack() {
        return callBack;
    }

    public static void setCallBack(DkmCallBack<DkmLoginResult> loginCallBack) {
        callBack = loginCallBack;
    }
}
