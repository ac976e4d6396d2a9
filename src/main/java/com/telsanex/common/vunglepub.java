/*
 * Shows a video advert through a message round trip: showVungle posts the display code to handler,
 * and onHandleMessage, when given that code, runs msg_showVungle. handler must be assigned first.
 */
package com.telsanex.common;

import android.os.Handler;
import android.os.Message;

import com.vungle.sdk.VunglePub;

public class vunglepub {
    public static Handler handler = null;
    public final static int MESSAGE_VUNGLEPUB_DISPLAYADVERT = 205;

    public static void onHandleMessage(Message msg)
    {
    	// Any other message code is ignored.
    	switch (msg.what)
    	{
    		case MESSAGE_VUNGLEPUB_DISPLAYADVERT:
    			msg_showVungle();
    			break;
    	}
    }
    public static void showVungle()
    {
    	System.err.println("showVungle");
        handler.sendEmptyMessage(MESSAGE_VUNGLEPUB_DISPLAYADVERT);         
    }
    private  static void  msg_showVungle()
	  {
		  System.err.println("msg_showVungle");
	   // The advert is shown only if a video is ready; otherwise this only logs, with no retry and
	   // nothing reported back.
	   if (VunglePub.isVideoAvailable()){
		   
	      VunglePub.displayAdvert();       
	      System.err.println("displayAdvert");
	    }
	    else {
	    	System.err.println("videoIsNotAvailable");
	    }
	  }
}
