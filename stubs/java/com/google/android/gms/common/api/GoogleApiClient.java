package com.google.android.gms.common.api;

import com.google.android.gms.games.achievement.Achievement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services (not served here): the signed-in player's connection, holding
 * that player's achievements in memory by id, in the order first reported.
 */
public class GoogleApiClient
{
	public final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
}
