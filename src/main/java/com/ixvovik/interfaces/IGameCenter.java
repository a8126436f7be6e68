/*
 * Base for a game-services backend. The constructor stores the activity and listener and publishes
 * the object as Instance. Subclasses implement lifecycle forwarding, sign-in, scores and
 * achievements, and report their results through OnResponse and OnLoadAchievementData, which
 * forward to the listener. The hosting activity must pass its lifecycle calls and activity results
 * to the OnApplication methods.
 */
package com.ixvovik.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class IGameCenter {
	/**
	 * Holds the most recently constructed instance; each new construction replaces it.
	 */
	public static IGameCenter 						Instance 			= null;
	/**
	 * Receives the results that subclasses report through the two forwarding methods below.
	 */
	public interface IResponseListener
	{
		void OnResponse (ResponseType Response, String Data);
		void OnLoadAchievementData (String AchievementID, boolean Unlocked, boolean Incremental, int CurrentSteps,  int TotalSteps);
	}   
	public IResponseListener 		mListener			= null;
	public Activity					mActivity 			= null;
    /**
     * Each operation has a completed value and a failed value; achievement reporting adds a
     * completed-and-unlocked variant.
     */
    public enum ResponseType {
    	LOGIN_FAILED,
    	LOGIN_COMPLETED,
    	LOAD_LEADERBOARD_COMPLETED,
    	LOAD_LEADERBOARD_FAILED,
    	SUBMIT_SCORE_COMPLETED,
    	SUBMIT_SCORE_FAILED,
    	REPORT_ACHIVEMENT_COMPLETED,
    	REPORT_ACHIVEMENT_COMPLETED_AND_UNLOCKED,
    	REPORT_ACHIVEMENT_FAILED,    	
    	SYNC_ACHIEVEMENTS_COMPLETED,
    	SYNC_ACHIEVEMENTS_FAILED,
    	LOAD_ACHIEVEMENTS_FAILED,
    	LOAD_ACHIEVEMENTS_COMPLETED
    };
	public IGameCenter (Activity Activity, IResponseListener Listener)
	{
		mActivity 	= Activity;
		mListener 	= Listener;
		Instance	= this;
	}
	public abstract 		void 		OnApplicationStart 				();
	public abstract 		void 		OnApplicationStop 				();
	public abstract 		void 		OnApplicationDestroy 			();
	public abstract 		void 		OnApplicationPause 				();
	public abstract 		void 		OnApplicationResume 			();
	public abstract 		void 		OnApplicationResult 			(int requestCode, int resultCode, Intent data);
	public abstract 		void 		OnApplicationCreate 			(Bundle savedInstanceState);
	public abstract 		void		LogIn							();
	public abstract 		boolean 	IsLoggedIn	 					();
	public abstract 		boolean 	IsLoggingIn	 
	();
	public abstract 		boolean 	ReportAchievement				(String AchievementID);
	public abstract 		boolean 	ReportIncrementalAchievement	(String AchievementID, int Steps);
	public abstract 		boolean 	SubmitScore						(String LeaderboardID, long Score);
	public abstract 		boolean 	ShowLeaderboards				();
	public abstract 		boolean 	ShowAchievements				();
	public abstract 		boolean 	ShowLeaderboard					(String LeaderboardID);
	public abstract 		boolean 	SyncAchievements				();
	/**
	 * Does nothing when no listener was given, so subclasses can report without checking first.
	 */
	public 		 	 		void 		OnResponse						(ResponseType Response, String Data)
	{
		if (mListener != null)
		{
			mListener.OnResponse(Response, Data);
		}
	}
	/**
	 * Follows the same null-listener rule as OnResponse.
	 */
	public 		 	 		void 		OnLoadAchievementData			(String AchievementID, boolean Unlocked, boolean Incremental, int CurrentSteps,  int TotalSteps)
	{
		if (mListener != null)
		{
			mListener.OnLoadAchievementData(AchievementID, Unlocked, Incremental, CurrentSteps, TotalSteps);
		}
	}
}
