/*
 * Calls onHit with probability share and onMiss otherwise; share 0.3 hits about 30% of rolls.
 */
package com.solbelor.bannerad.util;

public class ChanceUtil {

	public static void roll(float share, ChanceCallback callback) {
		float r = (float) Math.random();
		if (r >= 0 && r < share) {
			if (callback != null) {
				callback.onHit();
			}
		} else {
			if (callback != null) {
				callback.onMiss();
			}
		}
	}
}
