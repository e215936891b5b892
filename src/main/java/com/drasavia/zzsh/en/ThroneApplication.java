/*
 * Application subclass whose only override passes attachBaseContext straight through to
 * WDApplication.
 */
package com.drasavia.zzsh.en;

import android.content.Context;

import com.fennerix.proxy.openapi.WDApplication;

public class ThroneApplication extends WDApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

}
