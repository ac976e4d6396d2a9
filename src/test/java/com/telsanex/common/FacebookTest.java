/*
 * Drives the Facebook calls that the native game makes through JNIManager and checks what comes
 * back. Request.graph holds the answer for each "METHOD path" key, and Request.sent logs each
 * request as it goes out. NativeGame.calls logs what the native game received, and dialogs and
 * toasts are read through Robolectric shadows. Each test starts from Game.start(), so there is no
 * active session and the logs are empty. Work from other threads is posted to the main looper, so
 * each step is followed by Game.settle() or Game.waitFor before its results are asserted.
 */
package com.telsanex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.provider.Settings;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.telsanex.fxsj.JNIManager;
import com.telsanex.fxsj.fxsj;

import host.Game;
import host.NativeGame;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * Used both as the graph key for the scores answer and as the prefix of the sent scores
	 * request, so it follows FACEBOOK_APP_ID.
	 */
	private static final String SCORES = "GET " + fxsj.FACEBOOK_APP_ID + "/scores";
	/**
	 * Replaced when a test relaunches, so that saveInstanceState acts on the running activity.
	 */
	private ActivityController<fxsj> game;

	@Before
	public void startGame() throws Exception {
		game = Game.start();
	}

	/**
	 * A null userGraph leaves no answer for the user request, which makes the login fail. Either
	 * way it waits up to 10 seconds for nativeFBsetUserInfo with any argument. It then settles so
	 * that follow-ups such as the permission request and the scores fetch finish.
	 */
	private void login(String userGraph) throws Exception {
		if (userGraph != null) {
			Request.graph.put("GET ", new JSONObject(userGraph));
		}
		JNIManager.FBlogin();
		Game.waitFor("the user id", () -> NativeGame.calls.stream().anyMatch(c -> c.startsWith("nativeFBsetUserInfo(")));
		Game.settle();
	}

	/**
	 * Settles first because the dialog is shown from posted work. The assertion makes a missing or
	 * closed dialog fail here rather than at the cast.
	 */
	private WebDialog latestWebDialog() throws Exception {
		Game.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		return (WebDialog) dialog;
	}

	/**
	 * Settles after the click so that the toast posted by the dialog's listener is there for the
	 * next assertion.
	 */
	private void click(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		Game.settle();
	}

	@Test
	public void loginGivesTheNativeGameTheUserIdOrAFailure() throws Exception {
		login("{\"\": \"1001\"}");
		assertTrue(Session.getActiveSession().isOpened());
		assertTrue(NativeGame.received("nativeFBsetUserInfo(1001)"));

		// launch clears NativeGame.calls and the active session but keeps Request.graph, so the
		// graph is cleared by hand to make the second login fail.
		Game.launch(null);
		Request.graph.clear();
		login(null);
		// The failed login still calls the native game, with nothing between the parentheses, and
		// shows a toast.
		assertTrue(NativeGame.received("nativeFBsetUserInfo()"));
		assertEquals("facebook login failed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteShowsTheRequestsDialogOfItsTypeOnlyWithAnOpenSession() throws Exception {
		// Without an open session no dialog appears.
		JNIManager.FBinvite(0);
		Game.settle();
		assertNull(ShadowDialog.getLatestDialog());

		login("{\"\": \"1001\"}");
		String[][] types = {{"Invite", "Come on! Join with me in Space Brothers: very addictive game."},
				{"Send Me a Gift", "Please send me a boost power-up! I need your help."},
				{"Send Me a Gift", "Please send me a Life! I need your help ."}};
		// Each type index picks one row of the table. Types 1 and 2 share the title and differ
		// only in the message.
		for (int type = 0; type < 3; type++) {
			JNIManager.FBinvite(type);
			WebDialog dialog = latestWebDialog();
			assertEquals(types[type][0], dialog.parameters.getString("title"));
			assertEquals(types[type][1], dialog.parameters.getString("message"));
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			assertEquals("The request has been sent", ShadowToast.getTextOfLatestToast());
		}
		JNIManager.FBinvite(0);
		click(latestWebDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareShowsTheFeedDialogWithTheFormattedStory() throws Exception {
		login("{\"\": \"1001\"}");
		JNIManager.FBshare();
		WebDialog dialog = latestWebDialog();
		assertEquals("Space Brothers", dialog.parameters.getString("name"));
		assertEquals("Come on! Join with me in Space Brothers: very addictive game.", dialog.parameters.getString("description"));

		// The score is formatted with a grouping separator, so 1200 appears as 1,200 in the story.
		JNIManager.FBshareBestScore("Ann", 1200);
		assertEquals("Fantastic! Ann got a new high score in Space Brothers. A new personal best score of 1,200.",
				latestWebDialog().parameters.getString("description"));

		String[] stories = {"Good! I got the one star achievement: Ace(Win 10). Good job!",
				"Great! I got the two star achievement: Ace(Win 10). Wonderful player!",
				"Awesome! I got the full star achievement: Ace(Win 10). Amazing Guy!"};
		// stars picks stories[stars - 1]: 1 gives the one-star story and 3 the full-star one,
		// while the name stays the same for every count.
		for (int stars = 1; stars <= 3; stars++) {
			JNIManager.FBshareArch("Ace", "Win 10", stars);
			dialog = latestWebDialog();
			assertEquals("The achievement: Ace", dialog.parameters.getString("name"));
			assertEquals(stories[stars - 1], dialog.parameters.getString("description"));
		}
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Successful Shared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendGiftShowsTheRequestsDialogWithTheGift() throws Exception {
		login("{\"\": \"1001\"}");
		JNIManager.FBsendGift("2002", 3);
		WebDialog dialog = latestWebDialog();
		// The gift number goes into the data parameter as a JSON object, so 3 becomes {"gift":3}.
		assertEquals("{\"gift\":3}", dialog.parameters.getString("data"));
		assertEquals("2002", dialog.parameters.getString(""));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("The gift has been sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishPermissionIsAskedOnceThenTheScoresAreFetched() throws Exception {
		login("{\"\": \"1001\"}");
		// The login itself asks for the publish permission, so afterwards the session holds
		// exactly that one permission.
		assertEquals(Arrays.asList("publish_actions"), Session.getActiveSession().getPermissions());
		assertTrue(NativeGame.received("nativeFBpublishActionReady(1)"));
		assertTrue(Request.sent.stream().anyMatch(r -> r.startsWith(SCORES)));

		// Cleared so the check below sees only what the second request caused. With the permission
		// already held, no new readiness call is made.
		NativeGame.calls.clear();
		JNIManager.FBneedPublish();
		Game.settle();
		assertFalse(NativeGame.received("nativeFBpublishActionReady(1)"));
	}

	@Test
	public void uploadScoreNeedsThePermissionAndAScore() throws Exception {
		JNIManager.FBuploadScore(500);
		Game.settle();
		assertFalse(Request.sent.stream().anyMatch(r -> r.startsWith("POST me/scores")));

		login("{\"\": \"1001\"}");
		Request.graph.put("POST me/scores", new JSONObject("{\"FACEBOOK_NON_JSON_RESULT\": true}"));
		// Even with the permission, a score of 0 is not uploaded, just as nothing was sent before
		// login.
		JNIManager.FBuploadScore(0);
		Game.settle();
		assertFalse(Request.sent.stream().anyMatch(r -> r.startsWith("POST me/scores")));

		// Cleared so the upload is the first entry. Its parameters show as the Bundle string with
		// score=500, and the scores are fetched again after it.
		Request.sent.clear();
		JNIManager.FBuploadScore(500);
		Game.settle();
		assertTrue(Request.sent.get(0).startsWith("POST me/scores Bundle[{score=500}]"));
		assertTrue(Request.sent.stream().anyMatch(r -> r.startsWith(SCORES)));
	}

	@Test
	public void getAllScoreAsksTheServerTimeThenTheScores() throws Exception {
		Request.graph.put("GET ", new JSONObject("{\"data\": [{\"anon\": 1700000000}]}"));
		Request.graph.put(SCORES, new JSONObject("{\"data\": [{\"score\": 10}]}"));
		JNIManager.FBgetAllScore();
		Game.settle();
		assertTrue(Request.sent.get(0).startsWith("GET  "));
		// Index 0 holds an earlier call, so the time comes second. The local time varies, so only
		// the prefix is matched.
		assertTrue(NativeGame.calls.get(1).startsWith("nativeFBseverTimeAndLocalTime(1700000000, "));
		assertEquals("nativeFBfriendScoreString([{\"score\":10}])", NativeGame.calls.get(2));

		// With no answers, the server time falls back to 0 and the score string is empty. These
		// calls follow the first ones in the same log, which is not cleared.
		Request.graph.clear();
		JNIManager.FBgetAllScore();
		Game.settle();
		assertTrue(NativeGame.calls.get(3).startsWith("nativeFBseverTimeAndLocalTime(0, "));
		assertEquals("nativeFBfriendScoreString()", NativeGame.calls.get(4));
	}

	@Test
	public void requestsAreListedAndDeleted() throws Exception {
		Request.graph.put("GET me/apprequests", new JSONObject("{\"data\": [{\"id\": \"r1\"}]}"));
		JNIManager.FBgetAllRequests();
		Game.settle();
		assertTrue(NativeGame.received("nativeFBrequestsString([{\"id\":\"r1\"}])"));

		JNIManager.FBdeleteRequest("r1");
		Game.settle();
		// Deleting sends a DELETE on the request id with no parameters, then calls the native game
		// back.
		assertTrue(Request.sent.contains("DELETE r1 Bundle[{}]"));
		assertTrue(NativeGame.received("nativeFBdeleteCallBack()"));
	}

	@Test
	public void friendsAreGivenToTheNativeGame() throws Exception {
		JNIManager.FBgetAllFriends();
		Game.settle();
		assertTrue(NativeGame.received("nativeFBsetAllFriends()"));

		Request.graph.put("GET me/friends", new JSONObject("{\"data\": [{\"id\": \"2002\", \"installed\": true}]}"));
		JNIManager.FBgetAllFriends();
		Game.settle();
		assertTrue(NativeGame.received("nativeFBsetAllFriends([{\"id\":\"2002\",\"installed\":true}])"));
	}

	@Test
	public void progressIsShownAndTakenAway() throws Exception {
		JNIManager.FBshowProgerss();
		Game.settle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		JNIManager.FBdisMissProgress();
		Game.settle();
		assertFalse(progress.isShowing());
	}

	@Test
	public void networkPromptOpensTheSettingsOrCloses() throws Exception {
		com.telsanex.fxsj.FacebookManager.needNetwork();
		Game.settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("The network is not available",
				org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// launch already took FirstPage's intent to start the game, so the settings intent is the
		// first one left.
		assertEquals(Settings.ACTION_SETTINGS, Game.startedIntents().get(0).getAction());

		com.telsanex.fxsj.FacebookManager.needNetwork();
		Game.settle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theSessionComesBackWhenTheGameIsRecreated() throws Exception {
		login("{\"\": \"1001\"}");
		String token = Session.getActiveSession().getAccessToken();
		Bundle saved = new Bundle();
		game.saveInstanceState(saved);

		// launch sets the active session to null before starting. The open session seen afterwards
		// therefore comes from the saved Bundle, with the same token, and the native game gets the
		// user id again.
		game = Game.launch(saved);
		Session restored = Session.getActiveSession();
		assertTrue(restored.isOpened());
		assertEquals(token, restored.getAccessToken());
		assertTrue(NativeGame.received("nativeFBsetUserInfo(1001)"));
	}
}
