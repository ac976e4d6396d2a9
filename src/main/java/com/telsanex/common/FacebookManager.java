/*
 * Bridges native game code to the Facebook SDK on Android. Native code calls the public static FB*
 * entry points, which store their arguments in static fields and post a message to
 * Constants.handler. onHandleMessage, running on that handler's thread, sends each message to a
 * private method that builds a Graph request or a web dialog. Asynchronous results flow back
 * through the native* callbacks, usually as an empty string on failure. initFacebook must run
 * first to set the app id, cache path and active Session, and the activity lifecycle hooks keep
 * the session callback attached and its state saved.
 */
package com.telsanex.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.telsanex.fxsj.Constants;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
	/**
	 * App id set by initFacebook; it is the path prefix of the scores request in getAllScore.
	 */
	public static String strappid = "";
	/**
	 * Read by invite: 0 selects the plain invitation, 1 the boost request, and any other value the
	 * life request.
	 */
	public static int inviteType = 0;
	/**
	 * Read by share: 0 gives the plain invitation post, 1 the best-score post and 2 the
	 * achievement post.
	 */
	public static int shareType = 0;

	public static String ArchTitle = "";
	public static String ArchDes = "";
	/**
	 * Star count read by share: 1, 2 and 3 pick the achievement text, and any other value leaves
	 * the description empty.
	 */
	public static int ArchType = 1;

	public static String bestScoreName = "";
	/**
	 * Only read when shareType is 1.
	 */
	public static int bestScore = 888;

	public static String giftToUUID = "";
	public static int giftType = 1;

	/**
	 * Holds the score between FBuploadScore and the handler message that uploads it.
	 */
	public static int socre = 0;
	/**
	 * Id of the app request to delete; deleteRequest's callback resets it to empty once the
	 * request completes.
	 */
	public static String deleteId = "";

	// JAVA CALL C
	public static native void nativeFBsetCachePath(String cachePath);
	/**
	 * Receives the user id on success and an empty string on every login-failure path.
	 */
	public static native void nativeFBsetUserInfo(String faceBookUserId);
	public static native void nativeFBfriendScoreString(String jsonData);
	public static native void nativeFBnetworkReady(int bReadyToSend);
	public static native void nativeFBpublishActionReady(int bReadyToSend);
	public static native void nativeFBdeleteCallBack();
	public static native void nativeFBrequestsString(String requestData);
	public static native void nativeFBseverTimeAndLocalTime(
			long lServerTime, long lLocalTime);
	public static native void nativeFBsetAllFriends(String friendsInfo);

	/**
	 * Each entry point only stores its arguments and posts a message, so the work runs later on
	 * the handler's thread; a second call made before the message is handled overwrites the stored
	 * arguments.
	 */
	public static void FBinvite(int type){
		inviteType = type;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_INVITE);
	}

	public static void FBshare(){
		shareType = 0;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_SHARE);
	}

	/**
	 * The title, description and star count are kept in fields because the message that triggers
	 * share carries no payload.
	 */
	public static void FBshareArch(String title,String description,int typeStar){
		shareType = 2;
		ArchTitle = title;
		ArchDes = description;
		ArchType = typeStar;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_SHARE);
	}

	public static void FBshareBestScore(String name,int score){
		shareType = 1;
		bestScoreName = name;
		bestScore = score;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_SHARE);
	}

	/**
	 * The class-qualified assignment is required because the parameter shadows the static field of
	 * the same name.
	 */
	public static void FBsendGift(String toUUID,int giftType){
		giftToUUID = toUUID;
		FacebookManager.giftType = giftType;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_SEND_GIFT);
	}

	public static void FBlogin(){
		Log.d("fb java", "login req");
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_LOGIN);
	}

	/**
	 * Stores the score first because uploadScore reads it only when FACEBOOK_UPLOAD_SCORE is
	 * handled.
	 */
	public static void FBuploadScore(int myScore){
		socre = myScore;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_UPLOAD_SCORE);
	}

	public static void FBneedPublish(){
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_NEED_PUBLISH_ACTION);
	}

	public static void FBdeleteRequest(String requestId){
		deleteId = requestId;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_DELETE);
	}

	public static void FBgetAllRequests(){
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_GET_ALL_REQUESTS);
	}

	public static void FBgetAllScore(){
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_GET_ALL_SCORES);
	}

	public static void FBgetAllFriends(){
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_GET_ALL_FRIENDS);
	}

	public static void FBshowProgerss(){
		Constants.handler.sendEmptyMessage(Constants.PROGRESS_SHOW);
	}

	public static void FBdisMissProgress(){
		Constants.handler.sendEmptyMessage(Constants.PROGRESS_DISMISS);
	}

	/**
	 * Must be called for messages that Constants.handler receives, so that every SDK dialog and
	 * request starts on that thread; message codes not listed here are ignored.
	 */
	public static void onHandleMessage(Message msg){
		switch (msg.what) {
		case Constants.FACEBOOK_LOGIN:
			onClickLogin();
			break;

		case Constants.PROGRESS_SHOW:
			showProgress();
			break;
		case Constants.PROGRESS_DISMISS:
			dismissProgress();
			break;
		case Constants.FACEBOOK_INVITE:
			invite();
			break;
		case Constants.FACEBOOK_SHARE:
			share();
			break;
		case Constants.FACEBOOK_SEND_GIFT:
			// Exceptions from building or showing the gift dialog are printed and go no further.
			try {
				sendGift(FacebookManager.giftToUUID,FacebookManager.giftType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Constants.FACEBOOK_GET_ALL_SCORES:
			getAllScore();
			break;
		case Constants.FACEBOOK_UPLOAD_SCORE:
			uploadScore(socre);
			break;
		case Constants.FACEBOOK_NEED_PUBLISH_ACTION:
			needPublishAction();
			break;
		case Constants.FACEBOOK_NEED_NETWORK:
			showNetWorkFail();
			break;

		case Constants.FACEBOOK_DELETE:
			deleteRequest();
			break;
		case Constants.FACEBOOK_GET_ALL_REQUESTS:
			getAllRequests();
			break;
		case Constants.FACEBOOK_GET_ALL_FRIENDS:
			getAllFriends();
			break;
		}
	}

	/**
	 * Created on first show and reused afterwards.
	 */
	private static ProgressDialog _pd;
	/**
	 * A single shared instance, so that onStart and onStop add and remove the same object.
	 */
	private static Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * publish_actions is the only permission checked, both for score uploads and for the readiness
	 * flag sent to native code.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set by needPublishAction before the permission request. Cleared when the resulting
	 * OPENED_TOKEN_UPDATED state arrives, so that only that state is treated as a completed
	 * reauthorization.
	 */
	private static boolean pendingPublishReauthorization = false;

	/**
	 * When no session is active, it restores one from the saved bundle or else creates a new one.
	 * A session in CREATED_TOKEN_LOADED holds a cached token and is opened for read straight away.
	 * If a session is already active, only the app id, cache path and stored user id are
	 * refreshed.
	 */
	public static void initFacebook(Bundle bundle, String appid) {
		strappid = appid;
		makeDir();

		// The stored user id defaults to an empty string. onSessionStateChange needs a non-empty
		// id to treat a reopened session as logged in.
		Constants.facebookId = getPreferenceString(Constants.FACEBOOK_ID);

		Log.e("devfbtest", "" + Constants.facebookId);

		Session session = Session.getActiveSession();
		if (session == null) {
			if (bundle != null) {
				session = Session.restoreSession(Constants.ctx, null, statusCallback, bundle);
			}
			if (session == null) {
				session = new Session(Constants.ctx);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(Constants.activity).setCallback(statusCallback));
			}
		}
	}

    /**
     * Prefers the external app files directory when storage is mounted. Falls back to internal
     * files if the external lookup throws. The path always ends in a slash before it is created
     * and passed to native code.
     */
    private static void makeDir() {

    	String dirPath = "";
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        try{
	            dirPath = Constants.ctx.getExternalFilesDir(null).getAbsolutePath() + "/facebook/";
	        }catch (Exception e){
	        	dirPath = Constants.ctx.getFilesDir().getAbsolutePath() + "/facebook/";
	        }
	    } else {
	    	dirPath = Constants.ctx.getFilesDir().getAbsolutePath() + "/facebook/";
	    }

	    File file = new File(dirPath);
	    if(file.exists() == false)
	    {
	        file.mkdirs();
	    }
	    nativeFBsetCachePath(dirPath);
	}

	/**
	 * Showing only when the dialog is hidden means repeated PROGRESS_SHOW messages reuse one
	 * dialog.
	 */
	private static void showProgress() {
		if (_pd == null) {
			_pd = new ProgressDialog(Constants.ctx);
			_pd.setCancelable(true);
		}
		if (!_pd.isShowing()) {
			_pd.show();
		}
	}
	private static void dismissProgress() {
		if (_pd != null) {
			_pd.dismiss();
		}
	}

	/**
	 * Runs in one of two modes. If a user-started login is pending, each callback decrements the
	 * counter. For example, onClickLogin sets it to 2, a first callback brings it to 1 and does
	 * nothing, and the second brings it to 0 and judges the result. Otherwise the state change
	 * comes from a restored token or a permission request.
	 */
	private static void onSessionStateChange(SessionState state, Exception exception) {
		Session session = Session.getActiveSession();
		if (session != null) {
			// a login started by the user is judged once its counter runs out
			if (Constants.isClickFacebookLogin > 0)
			{
				Constants.isClickFacebookLogin--;
				if (Constants.isClickFacebookLogin == 0)
				{
					// A closed or failed state, or a missing token, counts as failure: native code
					// gets an empty user id.
					if (!state.isOpened() || session.getAccessToken() == null || session.getAccessToken().equals(""))
					{
						Constants.toastString = "facebook login failed.";
						Constants.handler.sendEmptyMessage(Constants.SHOW_TOAST);
						nativeFBsetUserInfo("");
						Constants.isHaveToken = false;
					}
					else
					{
						Constants.isHaveToken = true;
						getFacebookUserId();
					}
				}
			}
			else
			{
				// Cleared first, so that it ends true only if one of the branches below confirms a
				// usable session.
				Constants.isHaveToken = false;

				if (state.isOpened()) {
					// The token update that follows needPublishAction reports readiness again and
					// refreshes scores.
					if (pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
						Constants.isHaveToken = true;

						setPublishActionReady(isPublishActionReady());

						pendingPublishReauthorization = false;
						getAllScore();

					} else if (session.getAccessToken() != null &&
							!session.getAccessToken().equals("") && !Constants.facebookId.equals("")) {

						nativeFBsetUserInfo(Constants.facebookId);
						Constants.isHaveToken = true;

						setPublishActionReady(isPublishActionReady());
						// Scores are fetched only while the shared network flag is set.
						if (Constants.isNetWorkReady)
						{
							getAllScore();
						}

					}
				}
			}
		}
	}

	/**
	 * Sets the counter to 2 before opening, so that onSessionStateChange judges the second
	 * callback. A session that is neither opened nor closed is reused; otherwise openActiveSession
	 * makes a new one and may show login UI.
	 */
	private static void onClickLogin() {
		Session session = Session.getActiveSession();
		Constants.isClickFacebookLogin = 2;
		if (session != null && !session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(Constants.activity).setCallback(statusCallback));
		} else {
			Session.openActiveSession(Constants.activity, true, statusCallback);
		}
	}

	private static class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Log.e("devtest", "state="+state);
			onSessionStateChange(state, exception);
		}
	}


	/**
	 * Shows the progress dialog and dismisses it in the callback. On a non-empty id it stores the
	 * id, requests publish permission, reports the id and readiness to native code, then queues a
	 * score fetch. Both failure paths report an empty user and clear isHaveToken.
	 */
	private static void getFacebookUserId() {
		final Session session = Session.getActiveSession();

		if (session != null) {
			Constants.handler.sendEmptyMessage(Constants.PROGRESS_SHOW);
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					Constants.handler.sendEmptyMessage(Constants.PROGRESS_DISMISS);
					GraphObject obj = null;
					String resid = null;
					if (response.getGraphObject() != null) {
						obj = response.getGraphObject();
					}

					if (obj != null )
					{
						Object idProperty = obj.getProperty("");
						resid = idProperty != null ? idProperty.toString() : null;
						if (resid != null && !resid.equals(""))
						{
							setPreferenceString(Constants.FACEBOOK_ID, resid);
							// Posted as messages rather than called directly, so the permission
							// request and score fetch start on the handler thread after this
							// callback returns.
							Constants.handler.sendEmptyMessage(Constants.FACEBOOK_NEED_PUBLISH_ACTION);
							nativeFBsetUserInfo(resid);

							setPublishActionReady(isPublishActionReady());

							Constants.handler.sendEmptyMessage(Constants.FACEBOOK_GET_ALL_SCORES);

						}
						else
						{
							Constants.toastString = "facebook login failed.";
							Constants.handler.sendEmptyMessage(Constants.SHOW_TOAST);
							nativeFBsetUserInfo("");
							Constants.isHaveToken = false;
						}
					}
					else
					{
						Constants.toastString = "facebook login failed.";
						Constants.handler.sendEmptyMessage(Constants.SHOW_TOAST);
					   	nativeFBsetUserInfo("");
					   	Constants.isHaveToken = false;
					}

				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("fields","id,name,picture");
			Request request = new Request(session, "", bundle, HttpMethod.GET, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	/**
	 * Also starts a server-time request on each call, and the two requests finish independently.
	 * Native code gets the JSON text of the data array, or an empty string when there is no graph
	 * object or data array, or when parsing throws.
	 */
	private static void getAllScore()
	{
		final Session session = Session.getActiveSession();
		getFacebookSeverTime();
		if (session != null) {

			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphObject obj = response.getGraphObject();
					String scoreStr = null;
					if (obj != null )
					{
						try
						{
							JSONArray result = null;
							if (obj.getInnerJSONObject() != null)
							{
								result = obj.getInnerJSONObject().getJSONArray("data");
								if (result != null) {
									scoreStr = result.toString();
								}
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}

					if (scoreStr != null)
					{
						Log.e("javaScored", scoreStr);
						nativeFBfriendScoreString(scoreStr);
					}
					else
					{
						nativeFBfriendScoreString("");
					}

				}
			};
			Bundle bundle = new Bundle();
			// Asks for the score plus each user's id, name and a 68x79 picture.
			bundle.putString("fields","score,user.fields(id,name,picture.width(68).height(79))");
			Request request = new Request(session, strappid + "/scores", bundle, HttpMethod.GET, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

		}
	}

	/**
	 * Returns without any feedback when no session is open. Otherwise it fills the feed dialog's
	 * name and description according to shareType and adds a fixed link and picture.
	 */
	private static void share() {
		Session session = Session.getActiveSession();

		if (session == null || !session.isOpened()) {
			return;
		}

		Bundle bundle = new Bundle();
		if (shareType == 1)
		{
			bundle.putString("name", "Space Brothers");
			bundle.putString("description", MessageFormat.format(
					"Fantastic! {0} got a new high score in {1}. A new personal best score of {2}.",
					bestScoreName, "Space Brothers", bestScore));
		}
		else if (shareType == 2)
		{
			bundle.putString("name", MessageFormat.format("The achievement: {0}", ArchTitle));
			String msg = "";
			switch (ArchType) {
			case 1:
				msg = MessageFormat.format("Good! I got the one star achievement: {0}({1}). Good job!",
						ArchTitle, ArchDes);
				break;
			case 2:
				msg = MessageFormat.format("Great! I got the two star achievement: {0}({1}). Wonderful player!",
						ArchTitle, ArchDes);
				break;
			case 3:
				msg = MessageFormat.format("Awesome! I got the full star achievement: {0}({1}). Amazing Guy!",
						ArchTitle, ArchDes);
				break;

			default:
				break;
			}
			bundle.putString("description", msg);
		}
		else
		{
			bundle.putString("name", "Space Brothers");
			bundle.putString("description", MessageFormat.format("Come on! Join with me in {0}: very addictive game.",
					"Space Brothers"));
		}

		bundle.putString("link", "https://play.google.com/store/apps/details?id=com.telsanex.fxsjen");
		bundle.putString("picture", "http://static.example/images/logo.png");

		WebDialog webFeedDialog = new WebDialog.FeedDialogBuilder(Constants.ctx, session, bundle).
		setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// A success toast appears only when a post id comes back; cancellation and errors
				// show nothing.
				if (values != null && values.getString("post_id") != null) {
					Toast.makeText(Constants.ctx, "Successful Shared", Toast.LENGTH_SHORT).show();
				}
			}
		}).build();

		webFeedDialog.show();
	}

	/**
	 * Uses the requests dialog, with title and message chosen by inviteType.
	 */
	private static void invite() {
		Session session = Session.getActiveSession();

		if (session == null || !session.isOpened()) {
			return;
		}

		Bundle bundle = new Bundle();
		if (inviteType == 0){
			bundle.putString("title", "Invite");
			bundle.putString("message", MessageFormat.format("Come on! Join with me in {0}: very addictive game.",
					"Space Brothers"));
		}
		else if (inviteType == 1){
			bundle.putString("title", "Send Me a Gift");
			bundle.putString("message", "Please send me a boost power-up! I need your help.");
		}
		else{
			bundle.putString("title", "Send Me a Gift");
			bundle.putString("message", "Please send me a Life! I need your help .");
		}

		WebDialog webFeedDialog = new WebDialog.RequestsDialogBuilder(Constants.ctx, session, bundle).
		setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// A null result and a result without a request id both show the cancelled toast.
				if (values == null) {
					Toast.makeText(Constants.ctx, "Request cancelled", Toast.LENGTH_SHORT).show();
				} else {
					String requestId = values.getString("request");
					if (requestId != null) {
						Toast.makeText(Constants.ctx, "The request has been sent", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Constants.ctx, "Request cancelled", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).build();

		webFeedDialog.show();
	}

	/**
	 * Sends the gift type as JSON in the request's data field; for example, a type of 2 gives
	 * {"gift":2}. "frictionless" is set to 1 for the requests dialog. A toast confirms only when a
	 * request id comes back.
	 */
	private static void sendGift(String receive, int type) {
		Session session = Session.getActiveSession();

		if (session == null || !session.isOpened()) {
			return;
		}
		Bundle bundle = new Bundle();

		bundle.putString("title", "Send Gift");
		bundle.putString("message", "Here is a gift for you. Can you send one for me?");
		bundle.putString("", receive);
		bundle.putString("data", "{\"gift\":"+type+"}");
		bundle.putString("frictionless", "1");

		WebDialog webFeedDialog = new WebDialog.RequestsDialogBuilder(Constants.ctx, session, bundle).
		setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (values != null) {
					String requestId = values.getString("request");
					if (requestId != null) {
						Toast.makeText(Constants.ctx, "The gift has been sent", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).build();

		webFeedDialog.show();
	}

	/**
	 * Returns true when every element of subset is found in superset, so an empty subset yields
	 * true.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * False when there is no active session or it lacks publish_actions.
	 */
	private static boolean isPublishActionReady() {
		Session session = Session.getActiveSession();

		if (session != null) {
			List<String> permissions = session.getPermissions();
			if (isSubsetOf(PERMISSIONS, permissions)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Asks for publish permission only when it is missing. The pending flag is set before the
	 * request so that onSessionStateChange can recognize the resulting token update.
	 */
	private static void needPublishAction() {
		Session session = Session.getActiveSession();

		if (session != null) {
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session
				.NewPermissionsRequest(Constants.activity, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}
		}
	};

	/**
	 * Skips scores of zero or below and sessions without publish permission. Otherwise it posts
	 * the score as a decimal string.
	 */
	private static void uploadScore(int myScore)
	{
		Session session = Session.getActiveSession();

		if (session == null || myScore <= 0) {
			return;
		}

		List<String> permissions = session.getPermissions();
		if (!isSubsetOf(PERMISSIONS, permissions)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("score", ""+myScore);
		Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphObject obj = response.getGraphObject();

					boolean value = false;
					if (obj != null) {
						// The scores POST answers with a bare value rather than a JSON object,
						// which the SDK exposes under this property. A true value triggers a
						// refresh of the score list.
						Object result = obj.getProperty("FACEBOOK_NON_JSON_RESULT");
						value = result != null && (Boolean) result;
					}

					if (value)
					{
						Constants.handler.sendEmptyMessage(Constants.FACEBOOK_GET_ALL_SCORES);
					}
				}
			};
			Request request = new Request(session, "me/scores", bundle, HttpMethod.POST, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

	}

	/**
	 * The callback clears deleteId and notifies native code whatever the response, so native code
	 * cannot tell success from failure.
	 */
	private static void deleteRequest()
	{
		final Session session = Session.getActiveSession();
		if (session != null)
		{
			Request.Callback callback = new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						deleteId = "";
						nativeFBdeleteCallBack();
					}
				};

				Request request = new Request(session, deleteId, null, HttpMethod.DELETE, callback);
				Request.executeBatchAsync(request);
		}
	}

	/**
	 * Fetches the id, sender and data of each app request. Native code gets the data array as JSON
	 * text, or an empty string by the same fallbacks as getAllScore.
	 */
	private static void getAllRequests()
	{
		final Session session = Session.getActiveSession();
		if (session != null)
		{

			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphObject obj = response.getGraphObject();
					String requestStr = null;
					if (obj != null )
					{
						try
						{
							JSONArray result = null;

							if (obj.getInnerJSONObject() != null)
							{
								result = obj.getInnerJSONObject().getJSONArray("data");
								if (result != null) {
									requestStr = result.toString();
								}
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					if (requestStr != null)
					{
						nativeFBrequestsString(requestStr);
					}
					else
					{
						nativeFBrequestsString("");
					}

				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("fields","id,from,data");
			Request request = new Request(session, "me/apprequests", bundle, HttpMethod.GET, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

		}
	}

	/**
	 * Reports to native code a server time read as a long from the first element of the response's
	 * data array, paired with local elapsed seconds. The server time stays 0 when the array is
	 * missing or empty, or when parsing fails, so native code can compare the two clocks.
	 */
	private static void getFacebookSeverTime() {

		final Session session = Session.getActiveSession();

		if (session != null)
		{
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphObject obj = response.getGraphObject();
					long serverTime = 0;

					if (obj != null )
					{
						JSONArray result = (JSONArray) obj.getProperty("data");
						JSONObject info = null;
						if (result != null && result.length() > 0)
						{
							try
							{
								info = result.getJSONObject(0);
								if (info != null)
								{
									serverTime = info.getLong("anon");
								}
								else
								{
									serverTime = 0;
								}

							}
							catch (JSONException e)
							{
								serverTime = 0;
								e.printStackTrace();

							}
						}


					}

					// Seconds since boot, which wall-clock changes do not affect; for example,
					// 125400 ms gives 125.
					long localTime = SystemClock.elapsedRealtime()/1000;

					nativeFBseverTimeAndLocalTime(serverTime, localTime);

				}
			};

			Bundle bundle = new Bundle();
			bundle.putString("", "SELECT now() FROM link_stat WHERE url = '1.2'");
			bundle.putString("format", "json");
			Request request = new Request(session, "", bundle, HttpMethod.GET, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

		}
	}

	/**
	 * Asks for each friend's installed flag, id, name and a 64x64 picture. Native code gets the
	 * data array as text, or an empty string when it is absent.
	 */
	private static void getAllFriends()
	{

		final Session session = Session.getActiveSession();
		if (session != null)
		{
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphObject obj = response.getGraphObject();
					String friendsStr = null;

					if (obj != null )
					{
						JSONArray result = (JSONArray) obj.getProperty("data");
						if (result != null) {
							friendsStr = result.toString();
						}
					}

					if (friendsStr != null)
					{
						nativeFBsetAllFriends(friendsStr);
					}
					else
					{
						nativeFBsetAllFriends("");
					}
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("fields","installed,id,name,picture.width(64).height(64)");
			Request request = new Request(session, "me/friends", bundle, HttpMethod.GET,callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private static boolean checkNetwork()
	{
		ConnectivityManager cm = (ConnectivityManager) Constants.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null) {
        	return cm.getActiveNetworkInfo().isConnected();
        }
        return false;
	}

	/**
	 * The positive button opens system settings: the general page on API levels above 10, and the
	 * wireless page on older ones.
	 */
	private static void showNetWorkFail()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(Constants.ctx)
		.setTitle("The network is not available")
		.setMessage("Please open the network connection");
		builder.setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ){
					Constants.activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				} else {
					Constants.activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		})
		.setNegativeButton("Cancel",
				new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();

		builder.show();
	}

	/**
	 * Attaches the shared callback so that session changes while the activity is visible reach
	 * onSessionStateChange; onStop detaches it.
	 */
	public static void onStart()
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.addCallback(statusCallback);
		}
	}

	public static void onStop()
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.removeCallback(statusCallback);
		}
	}

	/**
	 * Forwards login and permission activity results, without which the session cannot finish
	 * opening or fire its callback.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.onActivityResult(Constants.activity, requestCode, resultCode, data);
		}
	}

	/**
	 * The saved session is what initFacebook restores from its bundle.
	 */
	public static void onSaveInstanceState(Bundle outState)
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			Session.saveSession(session, outState);
		}
	}

	/**
	 * Writes synchronously with commit and returns true whatever commit reports.
	 */
	private static boolean setPreferenceString(String key, String value){
		 SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(Constants.ctx);
         SharedPreferences.Editor editor = mShared.edit();
         editor.putString(key, value);
         editor.commit();
		return true;
	}

	private static String getPreferenceString(String key) {
		SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(Constants.ctx);
		return mShared.getString(key, "");
	}

	/**
	 * Converts the flag to 1 or 0 for native code.
	 */
	public static void setNetworkReady(boolean readyNetWork) {
		if (readyNetWork) {
			nativeFBnetworkReady(1);
		}
		else{
			nativeFBnetworkReady(0);
		}
	}

	public static void setPublishActionReady(boolean readyPublishAction) {
		if (readyPublishAction) {
			nativeFBpublishActionReady(1);
		}
		else{
			nativeFBpublishActionReady(0);
		}
	}
}
