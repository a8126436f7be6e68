package com.b1g.mentalist;

import android.app.Activity;
import android.os.Bundle;

import com.ixvovik.android.eAndroidActivity;

/**
 * The game's activity: loads the game's native library and keeps itself where AdMob and Flurry
 * find it; the game's analytics session follows the activity's start and stop.
 */
public class Mentalist extends eAndroidActivity
{
	public static Activity g_currentActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		g_currentActivity = this;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Flurry.ResumeSession();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Flurry.StopSession();
	}
	
	@Override
	protected void OnLoadLibraries()
	{
		System.loadLibrary("mentalist");
	}
}
