package com.fennerix.proxy.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records each SDK call with its last value, so an integration check can see what was called.
 */
public class PlatformUntilTest {
    private static PlatformUntilTest instance;
    private final Map<String, String> data = new LinkedHashMap<String, String>();

    public static synchronized PlatformUntilTest getInstance() {
        if (instance == null) {
            instance = new PlatformUntilTest();
        }
        return instance;
    }

    public synchronized void setData(String key, String value) {
        data.put(key, value);
    }

    public synchronized String getData(String key) {
        return data.get(key);
    }
}
