/*
 * Forwards game-service responses and achievement data to eAndroidHelper. When it is built with
 * threadSafe true, each call is queued as an event on the shared activity's surface view and runs
 * later on that view's thread. Otherwise it runs at once on the calling thread. Parameters are
 * final so the queued Runnable can capture them.
 */
package com.ixvovik.android;

import com.ixvovik.interfaces.IGameCenter;

class GameCenterListener implements IGameCenter.IResponseListener 
{
	boolean m_threadSafe = false;
	
	public GameCenterListener(boolean threadSafe)
	{
		m_threadSafe = threadSafe;
	}
	
	@Override
	public void OnResponse(final IGameCenter.ResponseType response, final String message) 
	{
		if (m_threadSafe)
		{
			eAndroidActivity.SharedInstance().GetSurfaceView().queueEvent(
			new Runnable() 
			{
				public void run()
				{
					eAndroidHelper.SendGameCenterAnswer(response, message);
				}
			});
		}
		else
		{
			eAndroidHelper.SendGameCenterAnswer(response, message);
		}
	}
	
	@Override
	public void OnLoadAchievementData(final String achievementId, final boolean isUnlocked, final boolean isIncremental, 
		final int stepsCount, final int maxStepsCount) 
	{
		if (m_threadSafe)
		{
			eAndroidActivity.SharedInstance().GetSurfaceView().queueEvent(
			new Runnable() 
			{
				public void run()
				{
					eAndroidHelper.UpdateAchievementData(achievementId, isUnlocked, isIncremental, stepsCount, maxStepsCount);
				}
			});
		}
		else
		{
			eAndroidHelper.UpdateAchievementData(achievementId, isUnlocked, isIncremental, stepsCount, maxStepsCount);
		}
	}
}
