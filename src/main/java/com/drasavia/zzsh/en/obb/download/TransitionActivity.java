/*
 * Closes itself as soon as it opens, so the host is paused and resumed, which lets
 * ObbDownloader.OnResume finish.
 */
package com.drasavia.zzsh.en.obb.download;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.zzsh.en.DeviceUtils;

public class TransitionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.Log("TransitionActivity", "onCreate");
        //关闭自己
        finish();
    }
}
