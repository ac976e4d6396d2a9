// Stand-in for the Facebook SDK (sign-in and social): the states a session moves through.
package com.facebook;

public enum SessionState {
	/**
	 * No CLOSED_LOGIN_FAILED here, unlike the real SDK.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
