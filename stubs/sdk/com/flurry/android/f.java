// Stand-in for the Flurry SDK, known here only by obfuscated names: a(Context) ends the analytics
// session.
package com.flurry.android;

import android.content.Context;

public class f {
	public static int endedSessions = 0;

	public static void a(Context context) {
		endedSessions++;
	}
}
