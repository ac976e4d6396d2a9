/*
 * Passes each install broadcast to a new InstallReferrerReceiver from the imported advertiser SDK,
 * reusing the same context and intent.
 */
package com.telsanex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.advertiser.InstallReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		InstallReferrerReceiver receiver = new InstallReferrerReceiver();
		receiver.onReceive(context, intent);
	}
}
