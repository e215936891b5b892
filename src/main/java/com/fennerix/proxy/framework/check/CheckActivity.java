/*
 * A short-lived activity that checks READ_PHONE_STATE. If the permission is already granted, or is
 * granted after the system prompt, it sets the flag, resumes SDK init on the SDK's stored activity
 * and closes itself. A denial just closes the activity, so init does not go on and the flag stays
 * false.
 */
package com.fennerix.proxy.framework.check;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fennerix.proxy.openapi.WDSdk;

/**
 * Asks for the runtime permissions the SDK needs; once they are granted, SDK init goes on.
 */
public class CheckActivity extends Activity {
    /**
     * Set only once the permission has been granted; nothing in this class sets it back to false.
     */
    public static boolean isCheckPermission = false;

    private static final int REQUEST_CODE = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (allGranted()) {
            continueInit();
        } else {
            requestPermissions(PERMISSIONS, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of requests that were not made with REQUEST_CODE are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Rechecks the real grant state instead of reading grantResults, so an empty result array
        // from a cancelled prompt counts as a denial.
        if (allGranted()) {
            continueInit();
        } else {
            finish();
        }
    }

    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void continueInit() {
        isCheckPermission = true;
        WDSdk.ContinueInit(WDSdk.getInstance().getActivity());
        finish();
    }
}
