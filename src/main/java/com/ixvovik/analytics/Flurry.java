/*
 * Wraps FlurryAgent using the shared eAndroidActivity. The key from the first StartSession call is
 * kept and later keys are ignored. Until that key is stored, LogEvent returns false without
 * logging, and onStart and onStop do nothing.
 */
package com.ixvovik.analytics;

import com.ixvovik.android.eAndroidActivity;
import com.flurry.android.FlurryAgent;

public class Flurry 
{
	private static String g_flurryKey = null;
	
	public static void StartSession(String key)
	{
		if (g_flurryKey == null)
		{
			g_flurryKey = key;
			FlurryAgent.onStartSession(eAndroidActivity.SharedInstance(), g_flurryKey);
		}
	}
	
	public static boolean LogEvent(String eventName)
	{
		boolean success = false;
		if(g_flurryKey != null)
		{
			FlurryAgent.logEvent(eventName);
			success = true;
		}
		return success;
	}
	
	public static void onStart()
	{
		if(g_flurryKey != null)
		{
			FlurryAgent.onStartSession(eAndroidActivity.SharedInstance(), g_flurryKey);
		}
	}
	
	public static void onStop()
	{
		if(g_flurryKey != null)
		{
			FlurryAgent.onEndSession(eAndroidActivity.SharedInstance());
		}
	}
	
}
