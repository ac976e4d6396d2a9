// Stand-in for the SponsorPay SDK: the install referrer receiver keeps the referrer it was sent.
package com.sponsorpay.sdk.android.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
	public static String referrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
	}
}
