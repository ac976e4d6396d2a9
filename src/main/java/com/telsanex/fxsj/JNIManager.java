/*
 * Bridges Java and native code. Each FB method forwards its call and arguments to
 * com.telsanex.common.FacebookManager, a different class from the FacebookManager in this package.
 * exitGame instead posts EXIT_GAME to Constants.handler, which must already be set. The native
 * declarations are the methods the local FacebookManager calls to send results back.
 */
package com.telsanex.fxsj;

public class JNIManager
{
	
	/**
	 * The fully qualified name routes the call to the common package's FacebookManager, because
	 * both classes share the same simple name.
	 */
	public static void FBinvite(int type)
	{
		com.telsanex.common.FacebookManager.FBinvite(type);
	}
	
	public static void FBshare()
	{
		com.telsanex.common.FacebookManager.FBshare();
	}
	
	public static void FBshareArch(String title, String des, int type)
	{
		com.telsanex.common.FacebookManager.FBshareArch(title, des, type);
	}
	
	public static void FBshareBestScore(String name, int score)
	{
		com.telsanex.common.FacebookManager.FBshareBestScore(name, score);
	}
	
	public static void FBsendGift(String userName, int giftType)
	{
		com.telsanex.common.FacebookManager.FBsendGift(userName, giftType);
	}
	
	public static void FBlogin()
	{
		com.telsanex.common.FacebookManager.FBlogin();
	}
	
	public static void FBuploadScore(int score)
	{
		com.telsanex.common.FacebookManager.FBuploadScore(score);
	}
	
	public static void FBneedPublish()
	{
		com.telsanex.common.FacebookManager.FBneedPublish();
	}
	
	public static void FBdeleteRequest(String str)
	{
		com.telsanex.common.FacebookManager.FBdeleteRequest(str);
	}
	
	public static void FBgetAllRequests() 
	{
		com.telsanex.common.FacebookManager.FBgetAllRequests();
	}
	
	public static void FBgetAllScore()
	{
		com.telsanex.common.FacebookManager.FBgetAllScore();
	}
	
	public static void FBgetAllFriends() 
	{
		com.telsanex.common.FacebookManager.FBgetAllFriends();
	}
	
	public static void FBshowProgerss()
	{
		com.telsanex.common.FacebookManager.FBshowProgerss();
	}
	
	public static void FBdisMissProgress()
	{
		com.telsanex.common.FacebookManager.FBdisMissProgress();
	}
	
	/**
	 * This method does not delegate; it posts EXIT_GAME, so the exit runs on the handler's looper
	 * thread.
	 */
	public static void exitGame()
	{
		Constants.handler.sendEmptyMessage(Constants.EXIT_GAME);
	}
	
	/**
	 * Each native method needs a matching JNI implementation from a loaded library; calling one
	 * before that throws UnsatisfiedLinkError.
	 */
	public static native void nativeExitGame();
	public static native void nativeFBsetUserInfo(String str);
	public static native void nativeFBfriendScoreString(String str);
	/**
	 * FacebookManager.isNetworkReady sends 1 for ready and 0 otherwise.
	 */
	public static native void nativeFBnetworkReady(int value);
	public static native void nativeFBpublishActionReady(int isReady);
	public static native void nativeFBsetCachePath(String str);
	public static native void nativeFBdeleteCallBack();
	public static native void nativeFBrequestsString(String str);

	public static native void nativeFBseverTimeAndLocalTime(long serverTime,
															long localTime);

	public static native void nativeFBsetAllFriends(String str);
}
