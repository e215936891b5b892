package com.fennerix.proxy.framework.factory;

import com.fennerix.util.base.WDLogUtil;

public class AkFactory {
    /** Creates the named plugin class through its no-argument constructor; null if it can't. */
    public static Object newPlugin(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            WDLogUtil.e("newPlugin " + className + " failed: " + e);
            return null;
        }
    }
}
