package com.telsanex.fxsj;

public class JNIManager
{
	
	public static void FBinvite(int type)
	{
		FacebookManager.invite(type);
	}
	
	public static void FBshare()
	{
		FacebookManager.share();
	}
	
	public static void FBshareArch(String title, String des, int type)
	{
		FacebookManager.shareArch(title, des, type);
	}
	
	public static void FBshareBestScore(String name, int score)
	{
		FacebookManager.shareBestScore(name, score);
	}
	
	public static void FBsendGift(String userName, int giftType)
	{
		FacebookManager.sendGift(userName, giftType);
	}
	
	public static void FBlogin()
	{
		FacebookManager.login();
	}
	
	public static void FBuploadScore(int score)
	{
		FacebookManager.uploadScore(score);
	}
	
	public static void FBneedPublish()
	{
		FacebookManager.needPublishAction();
	}
	
	public static void FBdeleteRequest(String str)
	{
		FacebookManager.deleteRequest(str);
	}
	
	public static void FBgetAllRequests() 
	{
		FacebookManager.getAllRequests();
	}
	
	public static void FBgetAllScore()
	{
		FacebookManager.getAllScore();
	}
	
	public static void FBgetAllFriends() 
	{
		FacebookManager.getAllFriends();
	}
	
	public static void FBshowProgerss()
	{
		FacebookManager.ShowProgerss();
	}
	
	public static void FBdisMissProgress()
	{
		FacebookManager.DismissProgerss();
	}
	
	public static void exitGame()
	{
		Constants.handler.sendEmptyMessage(Constants.EXIT_GAME);
	}
	
	public static native void nativeExitGame();
	public static native void nativeFBsetUserInfo(String str);
	public static native void nativeFBfriendScoreString(String str);
	public static native void nativeFBnetworkReady(int value);
	public static native void nativeFBpublishActionReady(int isReady);
	public static native void nativeFBsetCachePath(String str);
	public static native void nativeFBdeleteCallBack();
	public static native void nativeFBrequestsString(String str);

	public static native void nativeFBseverTimeAndLocalTime(long serverTime,
															long localTime);

	public static native void nativeFBsetAllFriends(String str);
}
