// Stand-in for the AppLovin SDK: records that it was started.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	public static boolean initialized = false;

	public static void initializeSdk(Context context) {
		initialized = true;
	}
}
