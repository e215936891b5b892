/*
 * Reads the installed version code of the Application that x keeps, through the PackageManager,
 * and returns 0 when the package can't be found.
 */
package com.fennerix.proxy.framework.util;

import android.content.pm.PackageManager;

import com.fennerix.proxy.framework.utils.x;

public class AppUtil {
    /** Folder, under the app's files, where user data is kept. */
    public static final String USER_DATA_PATH = "wd_user";

    public static int getAppversionCode() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
