/*
 * Opens an offer wall through one of two SDKs. A random roll weighted by
 * AdManager.offerWallTapjoyWeight picks either the TapjoyConnect offer wall or an activity started
 * through a_2.a. openOffers registers the activity with a_2.a and asks TapjoyConnect for the point
 * balance. The activity must implement TapjoyNotifier, otherwise the casts in onHit and openOffers
 * throw ClassCastException outside any catch.
 */
package com.solbelor.bannerad.util;

import android.app.Activity;

import com.solbelor.ads.AdManager;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

public class OffersLauncher {
	/**
	 * Holds the activity from the latest showOffers call.
	 */
	public static Activity activity;

	public static void showOffers(Activity activity, final String userId) {
		OffersLauncher.activity = activity;
		ChanceUtil.roll(AdManager.offerWallTapjoyWeight, new ChanceCallback() {

			@Override
			public void onHit() {
				showTapjoyOffers((TapjoyNotifier) activity);
			}

			@Override
			public void onMiss() {
				startSponsorPayOffers(activity, userId);
			}

		});
	}

	private static void startSponsorPayOffers(Activity activity,
			final String userId) {
		try {
			// Request code 1999 identifies this result in the activity's onActivityResult.
			activity.startActivityForResult(
					com.sponsorpay.sdk.android.publisher.a_2.a(activity,
							Boolean.valueOf(true)), 1999);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public static void openOffers(Activity activity, final String publisherId,
			final String userId) {
		initSponsorPay(activity, publisherId, userId);
		requestTapPoints((TapjoyNotifier) activity);
	}

	private static void initSponsorPay(Activity activity,
			final String publisherId, final String userId) {
		try {
			com.sponsorpay.sdk.android.publisher.a_2
					.a(activity,
							(com.sponsorpay.sdk.android.publisher.a.e) activity);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static void showTapjoyOffers(TapjoyNotifier n) {
		try {
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void requestTapPoints(TapjoyNotifier n) {
		try {
			// The point balance is reported back to n, the calling activity.
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(n);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
