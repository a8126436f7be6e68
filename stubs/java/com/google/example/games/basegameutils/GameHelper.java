package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the games sign-in helper and the sign-in service behind it (not served here). A
 * user-initiated sign-in connects and signs in on the main looper; onStart reconnects silently
 * only a player who signed in before; onStop drops the connection.
 */
public class GameHelper
{
	static final String TAG = "GameHelper", SIGNED_IN_BEFORE = "signedInBefore";
	
	public interface GameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
	}
	
	final Activity m_activity;
	GameHelperListener m_listener = null;
	GoogleApiClient m_client = null;
	boolean m_debugLog = false;
	boolean m_connecting = false;
	boolean m_signedIn = false;
	
	public GameHelper(Activity activity, int clientsToUse)
	{
		m_activity = activity;
	}
	
	public void enableDebugLog(boolean enabled)
	{
		m_debugLog = enabled;
	}
	
	public void setup(GameHelperListener listener)
	{
		m_listener = listener;
		m_client = new GoogleApiClient();
	}
	
	public GoogleApiClient getApiClient()
	{
		return m_client;
	}
	
	public boolean isSignedIn()
	{
		return m_signedIn;
	}
	
	public boolean isConnecting()
	{
		return m_connecting;
	}
	
	public void onStart(Activity activity)
	{
		if (Preferences().getBoolean(SIGNED_IN_BEFORE, false))
			Connect();
		else
			m_listener.onSignInFailed();
	}
	
	public void onStop()
	{
		DebugLog("onStop: disconnected");
		m_connecting = false;
		m_signedIn = false;
	}
	
	public void beginUserInitiatedSignIn()
	{
		Connect();
	}
	
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		DebugLog("onActivityResult " + requestCode + " " + responseCode);
	}
	
	void Connect()
	{
		DebugLog("connecting");
		m_connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A connection dropped meanwhile by onStop stays dropped.
				if (!m_connecting)
					return;
				m_connecting = false;
				m_signedIn = true;
				Preferences().edit().putBoolean(SIGNED_IN_BEFORE, true).apply();
				m_listener.onSignInSucceeded();
			}
		});
	}
	
	SharedPreferences Preferences()
	{
		return m_activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
	}
	
	void DebugLog(String message)
	{
		if (m_debugLog)
			Log.d(TAG, message);
	}
}
