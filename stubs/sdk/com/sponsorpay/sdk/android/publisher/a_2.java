// Stand-in for the SponsorPay SDK, known here only by obfuscated names: the publisher SDK's start
// and the intent of its offer wall.
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
	public static final String OFFER_WALL = "com.sponsorpay.sdk.android.OFFER_WALL";
	public static Activity activity;
	public static com.sponsorpay.sdk.android.publisher.a.e listener;

	public static Intent a(Activity activity, Boolean shouldStayOpen) {
		return new Intent(OFFER_WALL).putExtra("EXTRA_SHOULD_STAY_OPEN", shouldStayOpen.booleanValue());
	}

	public static void a(Activity activity, com.sponsorpay.sdk.android.publisher.a.e listener) {
		a_2.activity = activity;
		a_2.listener = listener;
	}
}
