package com.b1g.mentalist;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

/**
 * StartSession stores the key. ResumeSession and StopSession do nothing until it has been called.
 */
public class Flurry 
{
	private static String g_flurryKey = null;
	
	public static void StartSession(String key)
	{
		Activity activity = Mentalist.g_currentActivity;
		
		g_flurryKey = key;
		FlurryAgent.onStartSession(activity, key);
	}
	
	public static void ResumeSession() 
	{
		if (g_flurryKey != null) 
		{			
			Activity activity = Mentalist.g_currentActivity;
			FlurryAgent.onStartSession(activity, g_flurryKey);
		}
	}
	
	public static void StopSession()
	{
		if (g_flurryKey != null)
		{	
			Activity activity = Mentalist.g_currentActivity;
			FlurryAgent.onEndSession(activity);
		}
	}
	
	/**
	 * Logs without checking whether a session was started.
	 */
	public static void LogFlurryEvent(String eventName)
	{
		FlurryAgent.logEvent(eventName);
	}
}
