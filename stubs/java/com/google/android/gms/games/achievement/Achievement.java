/*
 * Unlike the real class, every incremental achievement here reports TOTAL_STEPS as its total.
 */
package com.google.android.gms.games.achievement;

/**
 * Stand-in for Google Play games services (not served here): one achievement of the player.
 */
public class Achievement
{
	public static final int STATE_UNLOCKED = 0, STATE_REVEALED = 1;
	public static final int TYPE_STANDARD = 0, TYPE_INCREMENTAL = 1;
	
	final String m_id;
	final int m_type;
	int m_state = STATE_REVEALED;
	int m_currentSteps = 0;
	
	Achievement(String id, int type)
	{
		m_id = id;
		m_type = type;
	}
	
	public String getAchievementId()
	{
		return m_id;
	}
	
	public int getState()
	{
		return m_state;
	}
	
	public int getType()
	{
		return m_type;
	}
	
	public int getCurrentSteps()
	{
		return m_currentSteps;
	}
	
	public int getTotalSteps()
	{
		return TYPE_INCREMENTAL == m_type ? Achievements.TOTAL_STEPS : 0;
	}
}
