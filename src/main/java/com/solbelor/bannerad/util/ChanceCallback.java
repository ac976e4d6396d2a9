/*
 * Receives the outcome of one ChanceUtil.roll, either a hit or a miss.
 */
package com.solbelor.bannerad.util;

public interface ChanceCallback {
	public void onHit();

	public void onMiss();

}
