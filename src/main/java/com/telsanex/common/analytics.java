package com.telsanex.common;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class analytics {
    public static Context ctx;
	public static void EventTracking(String category,	String action,String label,int value)
    {
        EasyTracker easyTracker = EasyTracker.getInstance(ctx);  
		if (easyTracker != null) {     
			easyTracker.send(  
					MapBuilder.createEvent(  
	                      category, // (String) category  
	                      action,  // (String) action
						  label, // (String) label 
						  (long)value // (long) The numerical value associated with this event. 
					).build());       
		} 
    }
	public static void UserTimings(String category,	int interval,String name,String label)
    {
        EasyTracker easyTracker = EasyTracker.getInstance(ctx);  
		if (easyTracker != null) {     
			easyTracker.send(  
					MapBuilder.createTiming(  
	                      category, // (String) category  
	                      (long)interval,  // (long) Length of time. 
	                      name, // (String) A variable name to identify the timing. 
	                      label // (String) A variable label for the timing. 
					).build());       
		} 
    }
}
