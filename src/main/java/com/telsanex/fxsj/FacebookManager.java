/*
 * Static Java entry points for Facebook actions, working in two directions. Request methods store
 * their arguments in public static fields, then post an empty message with a code from Constants
 * to Constants.handler, so the code handling that message has to read those fields afterwards. The
 * fields are shared, so a second request posted before the first is handled overwrites the first
 * one's arguments. Callback methods pass results straight to JNIManager's native methods, turning
 * booleans into 1 or 0.
 */
package com.telsanex.fxsj;

import android.util.Log;

public class FacebookManager {

	public static int inviteType = 0;
	/**
	 * Tells the FACEBOOK_SHARE handler which share is meant: share sets 0, shareBestScore sets 1,
	 * and shareArch sets 2.
	 */
	public static int shareType = 0;
	public static String ArchTitle = "";
	public static String ArchDes = "";
	public static int ArchType = 1;

	public static String bestScoreName = "";
	public static int bestScore = 888;

	// send to userName
	public static String giftToUUID = "";

	// send gift type
	public static int giftType = 1;

	/**
	 * Holds the value passed to uploadScore until the FACEBOOK_UPLOAD_SCORE message is handled.
	 */
	public static int socre = 0;

	public static String deleteId = "";

	/**
	 * The type is only stored here; this class gives it no meaning.
	 */
	public static void invite(int type) {
		inviteType = type;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_INVITE);
	}

	public static void share() {
		shareType = 0;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_SHARE);
	}

	/**
	 * Sets the three Arch fields together with shareType 2 before posting, so the handler reads
	 * one consistent set of values.
	 */
	public static void shareArch(String title, String des, int type) {
		shareType = 2;
		ArchTitle = title;
		ArchDes = des;
		ArchType = type;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_SHARE);
	}

	public static void shareBestScore(String name, int score) {
		shareType = 1;
		bestScoreName = name;
		bestScore = score;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_SHARE);
	}

	public static void login() {
		Log.d("fb java", "login req");
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_LOGIN);
	}

	public static void sendGift(String userName, int type) {
		giftToUUID = userName;
		giftType = type;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_SEND_GIFT);
	}

	public static void uploadScore(int score) {
		socre = score;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_UPLOAD_SCORE);
	}

	/**
	 * Only the message code is sent; no field is set.
	 */
	public static void needPublishAction() {
		Constants.handler
				.sendEmptyMessage(Constants.FACEBOOK_NEED_PUBLISH_ACTION);
	}

	public static void needNetwork() {
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_NEED_NETWORK);
	}

	public static void deleteRequest(String str) {
		deleteId = str;
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_DELETE);
	}

	public static void getAllRequests() {
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_GET_ALL_REQUESTS);
	}

	public static void getAllScore() {
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_GET_ALL_SCORES);
	}

	public static void getAllFriends() {
		Constants.handler.sendEmptyMessage(Constants.FACEBOOK_GET_ALL_FRIENDS);
	}

	public static void ShowProgerss() {
		Constants.handler.sendEmptyMessage(Constants.PROGRESS_SHOW);
	}

	public static void DismissProgerss() {
		Constants.handler.sendEmptyMessage(Constants.PROGRESS_DISMISS);
	}

	/**
	 * From here down, callbacks forward strings or flags to native methods and never touch the
	 * request fields above.
	 */
	public static void setUserInfo(String str) {
		JNIManager.nativeFBsetUserInfo(str);
	}

	public static void friendScoreString(String str) {
		JNIManager.nativeFBfriendScoreString(str);
	}

	/**
	 * The native method takes an int, so true becomes 1 and false becomes 0.
	 */
	public static void isNetworkReady(boolean isReady) {
		if (isReady) {
			JNIManager.nativeFBnetworkReady(1);
		} else {
			JNIManager.nativeFBnetworkReady(0);
		}
	}

	public static void isPublishActionReady(boolean ready) {
		if (ready) {
			JNIManager.nativeFBpublishActionReady(1);
		} else {
			JNIManager.nativeFBpublishActionReady(0);
		}
	}

	public static void setCachePath(String str) {
		JNIManager.nativeFBsetCachePath(str);
	}

	public static void deleteCallBack() {
		JNIManager.nativeFBdeleteCallBack();
	}

	public static void requestsString(String str) {
		JNIManager.nativeFBrequestsString(str);
	}

	/**
	 * Both times are passed unchanged; no difference between them is computed here.
	 */
	public static void severTimeAndLocalTime(long serverTime, long localTime) {
		JNIManager.nativeFBseverTimeAndLocalTime(serverTime, localTime);
	}

	public static void setAllFriends(String str) {
		JNIManager.nativeFBsetAllFriends(str);
	}

}
