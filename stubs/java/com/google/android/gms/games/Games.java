package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for Google Play games services (not served here): the leaderboard and achievement
 * APIs, answering from the player's state kept in memory.
 */
public class Games
{
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
	
	/**
	 * One result type for every call: a status and, for a load, the achievements.
	 */
	public static class Answer implements Leaderboards.SubmitScoreResult, Achievements.UpdateAchievementResult, Achievements.LoadAchievementsResult
	{
		final Status m_status;
		final AchievementBuffer m_achievements;
		
		public Answer(int statusCode, AchievementBuffer achievements)
		{
			m_status = new Status(statusCode);
			m_achievements = achievements;
		}
		
		public Status getStatus()
		{
			return m_status;
		}
		
		public AchievementBuffer getAchievements()
		{
			return m_achievements;
		}
	}
}
