/*
 * Immutable holder of a login reply: an integer code, a message and a JSON data object, all fixed
 * at construction.
 */
package com.fennerix.sdk.result;

import org.json.JSONObject;

public class DkmLoginResult {
    private final int code;
    private final String msg;
    private final JSONObject data;

    public DkmLoginResult(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }
}
