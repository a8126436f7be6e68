/*
 * Implements the game-service back end on Google Play Games, using GameHelper to handle sign-in
 * and the connected API client. Every operation first asks IsConnected, which returns true only
 * once signed in and can start a user sign-in when asked to. Score, achievement and sync calls
 * return true once the request is issued, and their outcome is later reported through the static
 * Instance's OnResponse, tagged with the identifier. The Show methods open the service's own
 * screens with request codes, and activity results must be passed to OnApplicationResult so the
 * helper can finish sign-in flows.
 */
package com.ixvovik.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixvovik.interfaces.IGameCenter;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;

public class GoogleGameServices extends IGameCenter {
	/**
	 * Request codes for the service screens; their results come back through OnApplicationResult
	 * to the helper.
	 */
	static final int REQUEST_LEADERBOARD = 1001;
	static final int REQUEST_ACHIEVEMENTS = 1002;
	static final String TAG = "GoogleGameServices";
	
	protected GameHelper m_helper;
	
	/**
	 * Set by the constructor, so the most recently created object receives every callback's
	 * response.
	 */
	public static GoogleGameServices Instance = null;
	
	public GoogleGameServices(Activity activity, IResponseListener listener) {
		super(activity, listener);
		
		Instance = this;
		
        // Create the helper and turn on debug logging
        m_helper = new GameHelper(activity, 1);
        m_helper.enableDebugLog(true);
        
        // The sign-in listener only logs; sign-in outcomes are not passed to the response
        // listener.
        m_helper.setup(new GameHelper.GameHelperListener() {
            @Override
            public void onSignInSucceeded() {
            	Log.w(TAG, "onSignInSucceeded()");
            }

            @Override
            public void onSignInFailed() {
            	Log.w(TAG, "onSignInFailed()");
            }
        });
        
       	// Connecting starts at construction, so IsLoggingIn can report true right after creation.
       	m_helper.onStart(mActivity);
	}
	
	/**
	 * Returns true only when signed in; with login set and not signed in, it starts user sign-in
	 * and still returns false for this call.
	 */
	private boolean IsConnected(boolean login) {
		boolean ok = false;
		if( m_helper != null ) {
			if( !m_helper.isSignedIn() ) {
				if( login ) {
					m_helper.beginUserInitiatedSignIn();
				}
			}
			else if( !m_helper.isSignedIn() && !m_helper.isConnecting() ) {				
				m_helper.onStart(mActivity);
			}
			else {						
				ok = true;
			}
		}

		return ok;
	}
	
	@Override
	public void OnApplicationCreate(Bundle savedInstanceState) {

	}

	@Override
	public void OnApplicationResult(int requestCode, int resultCode, Intent data) {
		if( m_helper != null ) {
			m_helper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void OnApplicationStart() {

	}

	@Override
	public void OnApplicationStop() {

	}

	@Override
	public void OnApplicationPause() {
		
	}

	@Override
	public void OnApplicationResume() {
		
	}

	@Override
	public void OnApplicationDestroy() {
		// The helper is stopped only on destroy; the other lifecycle hooks do nothing.
		if( m_helper != null ) {
			m_helper.onStop();
		}
	}

	@Override
	public void LogIn() {
		IsConnected(true);
	}

	@Override
	public boolean IsLoggedIn() {
		// Passes false so checking the state never prompts the user to sign in.
		return IsConnected(false);
	}

	@Override
	public boolean IsLoggingIn() {
		return m_helper != null ? m_helper.isConnecting() : false;
	}

	@Override
	public boolean SubmitScore(final String identifier, final long score) {
		boolean ok = false;
		
		if( IsConnected(false) ) {
			// Any exception while issuing the request leaves ok false, and no response is sent.
			try {
				PendingResult<Leaderboards.SubmitScoreResult> result = 
					Games.Leaderboards.submitScoreImmediate(m_helper.getApiClient(), identifier, score);
				result.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {

					@Override
					public void onResult(Leaderboards.SubmitScoreResult result) {
						// Any status other than OK is reported as a failure.
						if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
							Instance.OnResponse(ResponseType.SUBMIT_SCORE_COMPLETED, identifier);
						}
						else {
							Instance.OnResponse(ResponseType.SUBMIT_SCORE_FAILED, identifier);
						}						
					}
				});
				
				ok = true;
			}
			catch(Exception ex) {
				
			}
		}
		
		return ok;
	}

	@Override
	public boolean ShowLeaderboards() {
		boolean ok = true;
				
		// When not signed in this starts sign-in and returns false; the caller must call again
		// after sign-in completes to open the screen.
		if( IsConnected(true) ) {
			mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(m_helper.getApiClient()), REQUEST_LEADERBOARD);
		}
		else {
			ok = false;
		}
		
		return ok;
	}

	@Override
	public boolean ShowLeaderboard(String identifier) {
		boolean ok = true;
		
		if( IsConnected(true) ) {
			mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(m_helper.getApiClient(), identifier), REQUEST_LEADERBOARD);
		}
		else {
			ok = false;
		}
		
		return ok;
	}

	@Override
	public boolean SyncAchievements() {	
		boolean ok = true;
		
		if( IsConnected(false) ) {
			// The true argument forces a fresh load from the server instead of cached data.
			PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load(m_helper.getApiClient(), true);
			result.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
				@Override
				public void onResult(Achievements.LoadAchievementsResult result) {
					if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
						AchievementBuffer buffer = result.getAchievements();
						for( Achievement achievement : buffer ) {
							// Each achievement is passed on with unlocked and incremental flags
							// and its step counts, before the completion response is sent.
							Instance.OnLoadAchievementData(achievement.getAchievementId(), 
									achievement.getState() == Achievement.STATE_UNLOCKED, 
									achievement.getType() == Achievement.TYPE_INCREMENTAL, 
									achievement.getCurrentSteps(), 
									achievement.getTotalSteps());
						}
						// The buffer is released only after every entry has been read; entries
						// must not be used after this.
						buffer.release();
						
						// Sync responses carry no identifier, as they cover every achievement.
						Instance.OnResponse(ResponseType.SYNC_ACHIEVEMENTS_COMPLETED, null);
					}
					else {
						Instance.OnResponse(ResponseType.SYNC_ACHIEVEMENTS_FAILED, null);
					}
				}
			});
		}
		else {
			ok = false;
		}
		
		return ok;
	}

	@Override
	public boolean ReportAchievement(final String identifier) {
		boolean ok = false;
		
		if( IsConnected(false) ) {			
			PendingResult<Achievements.UpdateAchievementResult> result = 
					Games.Achievements.unlockImmediate(m_helper.getApiClient(), identifier);
			result.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

				@Override
				public void onResult(Achievements.UpdateAchievementResult result) {
					// The unlocked status is checked before OK, so an update that newly unlocks is
					// reported as completed and unlocked instead of just completed.
					if( GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED == result.getStatus().getStatusCode() ) {
						Instance.OnResponse(ResponseType.REPORT_ACHIVEMENT_COMPLETED_AND_UNLOCKED, identifier);
					}
					else if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
						Instance.OnResponse(ResponseType.REPORT_ACHIVEMENT_COMPLETED, identifier);
					}
					else {
						Instance.OnResponse(ResponseType.REPORT_ACHIVEMENT_FAILED, identifier);
					}
				}
				
			});
			
			ok = true;
		}
		
		return ok;
	}

	@Override
	public boolean ReportIncrementalAchievement(final String identifier, int stepsCompleted) {
		boolean ok = false;
		
		if( IsConnected(false) ) {
			PendingResult<Achievements.UpdateAchievementResult> result = 
					Games.Achievements.incrementImmediate(m_helper.getApiClient(), identifier, stepsCompleted);
			result.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

				@Override
				public void onResult(Achievements.UpdateAchievementResult result) {
					if( GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED == result.getStatus().getStatusCode() ) {
						Instance.OnResponse(ResponseType.REPORT_ACHIVEMENT_COMPLETED_AND_UNLOCKED, identifier);
					}
					else if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
						Instance.OnResponse(ResponseType.REPORT_ACHIVEMENT_COMPLETED, identifier);
					}
					else {
						Instance.OnResponse(ResponseType.REPORT_ACHIVEMENT_FAILED, identifier);
					}
				}
				
			});
			
			ok = true;
		}
		
		return ok;
	}

	@Override
	public boolean ShowAchievements() {
		boolean ok = true;
		
		if( IsConnected(true) ) {
			// Same sign-in-then-retry rule as ShowLeaderboards.
			mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(m_helper.getApiClient()), REQUEST_ACHIEVEMENTS);
		}
		else {
			ok = false;
		}
		
		return ok;
	}
}
