// Stand-in for the Facebook SDK (sign-in and social): a session that opens with no real sign-in,
// with a made-up token, calling its callbacks on the main thread at each state it moves to.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static final String SAVED_TOKEN = "com.facebook.Session.token";
	private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";
	private static Session activeSession;
	private static int tokenCount = 0;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private SessionState state = SessionState.CREATED;
	private String accessToken = null;
	private final ArrayList<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey(SAVED_TOKEN)) {
			return null;
		}
		Session session = new Session(context);
		session.accessToken = bundle.getString(SAVED_TOKEN);
		session.permissions.addAll(bundle.getStringArrayList(SAVED_PERMISSIONS));
		if (session.accessToken != null) {
			session.state = SessionState.CREATED_TOKEN_LOADED;
		}
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putString(SAVED_TOKEN, session.accessToken);
		bundle.putStringArrayList(SAVED_PERMISSIONS, session.permissions);
	}

	/**
	 * The SDK throws UnsupportedOperationException when a session already opening or open is
	 * opened again; this stub has no such check and posts OPENING and OPENED again, keeping the
	 * old token.
	 */
	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		moveTo(SessionState.OPENING);
		if (accessToken == null) {
			accessToken = "token-" + (++tokenCount);
		}
		moveTo(SessionState.OPENED);
	}

	/**
	 * The SDK throws when the session is not open and asks the user through its login activity;
	 * here the permissions are granted at once in any state, skipping duplicates.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		moveTo(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Sets the state at once and tells the callbacks on the main thread. */
	private void moveTo(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** No sign-in activity runs here, so no result is ever this session's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
