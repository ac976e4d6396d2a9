/*
 * Opens this app's store page on request: showAsRateIt posts a message to handler, and
 * onHandleMessage, when it is passed that message, hands ctx and ctx's package name to the market
 * helper. Both ctx and handler must be assigned before either call.
 */
package com.telsanex.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solbelor.bannerad.util.MarketUtil;

public class solbelor {
    public static Context ctx;
    public static Handler handler = null;
	public static final int MESSAGE_SOLBELOR_SHOWASRATEIT = 206;

	public static void onHandleMessage(Message msg)
    {
        switch (msg.what) {
	        case MESSAGE_SOLBELOR_SHOWASRATEIT:
	        	System.err.println("msg_showAsRateIt");
	        	// open the store page of this app
	        	MarketUtil.openMarket(ctx, ctx.getPackageName());
	            break;
	        default:
	            break;
        }
    }
    public static void showAsRateIt()
    {
    	System.err.println("showAsRateIt");
        handler.sendEmptyMessage(MESSAGE_SOLBELOR_SHOWASRATEIT);         
    }
}
