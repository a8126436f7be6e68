package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Google Play games services (not served here): a loaded copy of the achievements.
 */
public class AchievementBuffer implements Iterable<Achievement>
{
	final List<Achievement> m_achievements;
	
	AchievementBuffer(Collection<Achievement> achievements)
	{
		m_achievements = new ArrayList<Achievement>(achievements);
	}
	
	public Iterator<Achievement> iterator()
	{
		return m_achievements.iterator();
	}
	
	public void release()
	{
		m_achievements.clear();
	}
}
