/*
 * Single callback through which an implementer is told to quit.
 */
package com.solbelor.bannerad;

public interface QuitListener {
	public void quit();
}
