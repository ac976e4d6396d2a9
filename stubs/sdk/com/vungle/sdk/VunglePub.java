// Stand-in for the Vungle SDK: a video is always available; the advert is a plain placeholder
// toast on the running application.
package com.vungle.sdk;

import android.app.ActivityThread;
import android.widget.Toast;

public class VunglePub {
	public static boolean isVideoAvailable() {
		return true;
	}

	public static void displayAdvert() {
		Toast.makeText(ActivityThread.currentApplication(), "Vungle video ad", Toast.LENGTH_LONG).show();
	}
}
