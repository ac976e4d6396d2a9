/*
 * Holds static state shared across the app, such as the Handler that receives requests, context
 * references and status flags, plus the integer message codes that FacebookManager and JNIManager
 * post to that handler.
 */
package com.telsanex.fxsj;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class Constants
{
	public static int isClickFacebookLogin = 0;
	public static boolean isHaveToken = false;
	public static boolean isNetWorkReady = false;
	public static final String FACEBOOK_ID = "facebookID";
	public static String facebookId = "";
	/**
	 * Must be assigned before any FacebookManager request method or JNIManager.exitGame runs,
	 * because they call sendEmptyMessage on it with no null check.
	 */
	public static Handler handler = null;
	public static Context ctx = null;
	public static Activity activity = null;
	public static String toastString = "";
	
	/**
	 * Each code is the what value of an empty message; all numbers here are distinct, so a new
	 * code must avoid the existing values.
	 */
	public static final int FACEBOOK_LOGIN = 1;
	public static final int FACEBOOK_INVITE = 4;
	public static final int FACEBOOK_SHARE = 5;
	public static final int FACEBOOK_SEND_GIFT = 6;
	public static final int SHOW_TOAST = 16;
	public static final int FACEBOOK_GET_ALL_SCORES = 7;
	public static final int FACEBOOK_UPLOAD_SCORE = 8;
	public static final int FACEBOOK_NEED_PUBLISH_ACTION = 9;
	public static final int FACEBOOK_NEED_NETWORK = 10;
	public static final int FACEBOOK_DELETE = 12;
	public static final int FACEBOOK_GET_ALL_REQUESTS = 13;
	public static final int FACEBOOK_GET_ALL_FRIENDS = 15;
	public static final int EXIT_GAME = 18;
	public static final int PROGRESS_SHOW = 2;
    public static final int PROGRESS_DISMISS = 3;
}
