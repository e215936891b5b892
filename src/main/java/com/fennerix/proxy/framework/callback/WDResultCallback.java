package com.fennerix.proxy.framework.callback;

import org.json.JSONObject;

/**
 * The game's callback for every SDK result, by code (1 init success ... 12 exit).
 */
public interface WDResultCallback {
    void onResult(int code, JSONObject data);
}
