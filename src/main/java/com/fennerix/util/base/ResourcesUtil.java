/*
 * Resolves layout, view and string resource ids by name through Resources.getIdentifier in the
 * context's own package. It also keeps one static Activity, which setMainActivity stores and
 * getMainActivity returns; it is null until set.
 */
package com.fennerix.util.base;

import android.app.Activity;
import android.content.Context;

/**
 * Looks resources up by name in the app's package, and keeps the SDK's main Activity.
 */
public class ResourcesUtil {
    private static Activity mainActivity;

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static String getStringFormResouse(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, and getStringFormResouse
     * then throws Resources.NotFoundException from getString.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
