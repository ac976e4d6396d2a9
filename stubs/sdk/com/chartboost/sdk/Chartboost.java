// Stand-in for the Chartboost SDK: a session over one activity and a plain placeholder
// interstitial that its delegate allows.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;

public class Chartboost {
	private static final String LOCATION = "Default";
	private static Chartboost instance;
	public Activity activity;
	public boolean sessionStarted = false;
	private ChartboostDelegate delegate;

	public static synchronized Chartboost sharedChartboost() {
		if (instance == null) {
			instance = new Chartboost();
		}
		return instance;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	public void startSession() {
		sessionStarted = true;
	}

	/**
	 * No ad is fetched here, unlike the SDK, so no request, cache or failure callback ever fires.
	 */
	public void showInterstitial() {
		if (activity == null || (delegate != null && !delegate.shouldDisplayInterstitial(LOCATION))) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage("Chartboost interstitial")
				.setPositiveButton("Close", null).show();
		if (delegate != null) {
			delegate.didShowInterstitial(LOCATION);
		}
	}

	public void onStop(Activity activity) {
		sessionStarted = false;
	}
}
