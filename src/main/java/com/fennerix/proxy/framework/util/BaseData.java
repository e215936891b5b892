package com.fennerix.proxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A serializable key/value record, filled from a JSON string; subclasses put their own fields
 * in initMap.
 */
public abstract class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, Object> map = new HashMap<String, Object>();
    private String path;

    public BaseData(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void initMap();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    /** Where this record belongs: a file name in a folder. */
    public void setPath(String dir, String name) {
        path = dir + File.separator + name;
    }
}
