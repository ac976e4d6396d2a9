/*
 * Opens store listings or links for an ad through ACTION_VIEW intents.
 */
package com.solbelor.bannerad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solbelor.bannerad.loader.BannerAdManager;

public class MarketUtil {
	public static boolean openMarket(Context context, String packageName) {
		boolean result = false;
		if (BannerAdManager.isNotEmptyString(packageName)) {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			if (uri != null) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					result = true;
				} catch (Exception ex) {
				}
			}
		}
		return result;

	}

	/**
	 * Opens featureUrl, falling back to clickUrl only if that start throws.
	 */
	public static void openLink(Context context, String packageName,
			String featureUrl, String clickUrl) {
		AppUtil.openUrl(context, featureUrl, clickUrl);
	}

}
