// Stand-in for the Facebook SDK (sign-in and social): the error a dialog or request reports.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
