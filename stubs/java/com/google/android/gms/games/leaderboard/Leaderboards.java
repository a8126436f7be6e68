/*
 * Unlike the real service, submitScoreImmediate ignores the leaderboard id and score, always
 * answers OK, and carries no score data.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

/**
 * Stand-in for Google Play games services' leaderboards (not served here): a submitted score is
 * accepted; the screens are intents that name them.
 */
public class Leaderboards
{
	public static final String SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS",
							   SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD",
							   EXTRA_LEADERBOARD_ID = "leaderboardId";
	
	public interface SubmitScoreResult extends Result {}
	
	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score)
	{
		return new PendingResult<SubmitScoreResult>(new Games.Answer(GamesStatusCodes.STATUS_OK, null));
	}
	
	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return new Intent(SHOW_LEADERBOARDS);
	}
	
	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
	{
		return new Intent(SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}
}
