package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Flurry's analytics agent, whose served versions lack onStartSession: it only logs
 * each session's start and end and each event.
 */
public class FlurryAgent
{
	static final String TAG = "FlurryAgent";
	
	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "onStartSession " + apiKey);
	}
	
	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession");
	}
	
	public static void logEvent(String eventName)
	{
		Log.i(TAG, "logEvent " + eventName);
	}
}
