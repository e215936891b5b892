/*
 * Replacement of the Play expansion-file downloader library (members the game calls only): a
 * started service fetches each expansion file from the game's own URL into a temp file in the
 * OBB folder, then moves it in place, telling its client of progress and state through Messengers.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {
    /** "main.<versionCode>.<package>.obb", or "patch.…" for a patch file. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String getSaveFilePath(Context c) {
        File dir = c.getObbDir();
        dir.mkdirs();
        return dir.getPath();
    }

    /** True when the file is in the OBB folder with the given size; a wrong one may be deleted. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(getSaveFilePath(c), fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
