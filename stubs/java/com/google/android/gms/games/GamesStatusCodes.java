package com.google.android.gms.games;

/**
 * Stand-in for Google Play games services (not served here): the status codes the callers read.
 */
public class GamesStatusCodes
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
	public static final int STATUS_ACHIEVEMENT_UNLOCKED = 3003;
}
