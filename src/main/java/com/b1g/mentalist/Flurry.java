/*
 * Wraps FlurryAgent with static calls against Mentalist.g_currentActivity. StartSession stores the
 * key that ResumeSession and StopSession need; until a key is stored, those two do nothing.
 */
package com.b1g.mentalist;

import com.flurry.android.FlurryAgent;

public class Flurry 
{
	private static String g_flurryKey = null;
	
	public static void StartSession(String key)
	{
		g_flurryKey = key;
		FlurryAgent.onStartSession(Mentalist.g_currentActivity, key);
	}
	
	public static void ResumeSession() 
	{
		if (g_flurryKey != null) 
		{			
			FlurryAgent.onStartSession(Mentalist.g_currentActivity, g_flurryKey);
		}
	}
	
	public static void StopSession()
	{
		if (g_flurryKey != null)
		{	
			FlurryAgent.onEndSession(Mentalist.g_currentActivity);
		}
	}
	
	public static void LogFlurryEvent(String eventName)
	{
		// Logs whether or not a session was started.
		FlurryAgent.logEvent(eventName);
	}
}
