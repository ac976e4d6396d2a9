// Stand-in for the Facebook SDK (sign-in and social): graph requests answered, each on the main
// thread after the call returns, from an in-memory graph that a test or a try fills.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Request {
	/** The graph: "METHOD path" to the JSON object answered; a path with nothing answers no object. */
	public static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();
	/** Each request sent, in order, as "METHOD path" and its parameters. */
	public static final List<String> sent = new ArrayList<String>();

	public interface Callback {
		void onCompleted(Response response);
	}

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	/**
	 * Ignores the session; the real SDK sends its access token with the request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.method = method;
		this.callback = callback;
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		RequestAsyncTask task = new RequestAsyncTask(requests);
		task.execute();
		return task;
	}

	void executeAsync() {
		final String key = method + " " + graphPath;
		synchronized (sent) {
			sent.add(key + " " + parameters);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject json = graph.get(key);
				if (callback != null) {
					callback.onCompleted(new Response(json == null ? null : new GraphObject(json)));
				}
			}
		});
	}
}
