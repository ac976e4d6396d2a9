// Stand-in for the Tapjoy SDK: the connection, a plain placeholder offer wall and the points
// request.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	private final Context context;
	public TapjoyNotifier notifier;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void showOffers() {
		new AlertDialog.Builder(context).setMessage("Tapjoy offer wall")
				.setPositiveButton("Close", null).show();
	}

	/**
	 * Never calls the notifier back, unlike the real SDK.
	 */
	public void getTapPoints(TapjoyNotifier notifier) {
		this.notifier = notifier;
	}
}
