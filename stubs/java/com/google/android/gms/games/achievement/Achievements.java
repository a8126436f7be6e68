/*
 * Unlike the real service, where achievements are defined for the game beforehand, any nonblank id
 * becomes an achievement when first reported, and load returns only those reported.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

/**
 * Stand-in for Google Play games services' achievements (not served here): keeps what the player
 * reports in the client's memory. An incremental achievement unlocks at TOTAL_STEPS; a blank id is
 * unknown.
 */
public class Achievements
{
	public static final int TOTAL_STEPS = 10;
	public static final String SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	
	public interface UpdateAchievementResult extends Result {}
	
	public interface LoadAchievementsResult extends Result
	{
		AchievementBuffer getAchievements();
	}
	
	public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id)
	{
		Achievement achievement = Find(client, id, Achievement.TYPE_STANDARD);
		if (achievement != null)
			achievement.m_state = Achievement.STATE_UNLOCKED;
		return Answer(achievement != null ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN);
	}
	
	public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps)
	{
		// Incrementing a standard achievement is not rejected here as not incremental.
		Achievement achievement = Find(client, id, Achievement.TYPE_INCREMENTAL);
		if (achievement == null)
			return Answer(GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN);
		
		achievement.m_currentSteps = Math.min(TOTAL_STEPS, achievement.m_currentSteps + numSteps);
		if (achievement.m_currentSteps < TOTAL_STEPS)
			return Answer(GamesStatusCodes.STATUS_OK);
		
		achievement.m_state = Achievement.STATE_UNLOCKED;
		return Answer(GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED);
	}
	
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
	{
		return new PendingResult<LoadAchievementsResult>(new Games.Answer(GamesStatusCodes.STATUS_OK, new AchievementBuffer(client.achievements.values())));
	}
	
	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		return new Intent(SHOW_ACHIEVEMENTS);
	}
	
	// The player's achievement with this id, first reported now as the given type; null for a blank id.
	static Achievement Find(GoogleApiClient client, String id, int type)
	{
		if (id == null || id.trim().isEmpty())
			return null;
		if (!client.achievements.containsKey(id))
			client.achievements.put(id, new Achievement(id, type));
		return client.achievements.get(id);
	}
	
	static PendingResult<UpdateAchievementResult> Answer(int statusCode)
	{
		return new PendingResult<UpdateAchievementResult>(new Games.Answer(statusCode, null));
	}
}
