// Stand-in for the AppLovin SDK: a plain placeholder interstitial.
package com.applovin.adview;

import android.app.Activity;
import android.app.AlertDialog;

public class AppLovinInterstitialAd {
	public static void show(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("AppLovin interstitial")
				.setPositiveButton("Close", null).show();
	}
}
