// Stand-in for the Facebook SDK (sign-in and social): sends its requests to the stand-in graph.
package com.facebook;

/**
 * Not an AsyncTask here, unlike in the real SDK.
 */
public class RequestAsyncTask {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public RequestAsyncTask execute() {
		for (Request request : requests) {
			request.executeAsync();
		}
		return this;
	}
}
