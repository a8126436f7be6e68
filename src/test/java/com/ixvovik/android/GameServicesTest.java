/*
 * Drives the game-services half of eAndroidHelper: registering ids, signing in, and the answers
 * sent back to native code. Start registers one leaderboard and two achievements. Its flag picks
 * whether answers are queued on the GL thread, which Answers waits for, or made directly, which
 * Idle alone lets through. Sign-in and service results finish only when the main looper idles.
 */
package com.ixvovik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.b1g.mentalist.GameHarness;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.ixvovik.interfaces.IGameCenter.ResponseType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GameServicesTest extends GameHarness
{
	/**
	 * These are the indexes that registration returns. Leaderboards and achievements are numbered
	 * separately from 0, so board and first are both 0 and steps is 1.
	 */
	byte board, first, steps;
	
	void Start(boolean async)
	{
		assertTrue(eAndroidHelper.InitializeGameCenter(async));
		// The second argument is the number that native code gets back in each answer, for example
		// 11 in SubmitScoreAnswer(true, 11).
		board = eAndroidHelper.RegisterLeaderboard("board", 11);
		first = eAndroidHelper.RegisterAchievement("first", 21);
		steps = eAndroidHelper.RegisterAchievement("steps", 22);
	}
	
	void SignIn()
	{
		assertTrue(eAndroidHelper.LogIn());
		Idle();
	}
	
	/**
	 * The answers to native code, once the service's results have come and the GL thread has run.
	 */
	List<String> Answers() throws InterruptedException
	{
		// Idling first lets the result arrive and queue its answer, and the GL wait then runs that
		// answer; doing the two in the other order would miss it.
		Idle();
		WaitForGLThread();
		return Calls();
	}
	
	@Test
	public void SignInStartsOnlyWhenSignedOut()
	{
		// Before InitializeGameCenter there is nothing to sign in to.
		assertFalse(eAndroidHelper.LogIn());
		Start(true);
		assertFalse(eAndroidHelper.IsLoggedIn());
		assertTrue(eAndroidHelper.LogIn());
		assertTrue(eAndroidHelper.IsLoggingIn());
		assertFalse(eAndroidHelper.LogIn());
		Idle();
		assertTrue(eAndroidHelper.IsLoggedIn());
		assertFalse(eAndroidHelper.IsLoggingIn());
		assertFalse(eAndroidHelper.LogIn());
	}
	
	@Test
	public void CallsWhileSignedOutReturnFalse()
	{
		Start(false);
		assertFalse(eAndroidHelper.SubmitScore(board, 5));
		assertFalse(eAndroidHelper.ReportAchievement(first));
		assertFalse(eAndroidHelper.ReportIncrementalAchievement(steps, 1));
		assertFalse(eAndroidHelper.SyncAchievements());
		// A screen asks the player to sign in.
		assertFalse(eAndroidHelper.ShowAchievements());
		// Showing a screen while signed out starts sign-in instead, yet no answer reaches native
		// code.
		assertTrue(eAndroidHelper.IsLoggingIn());
		Idle();
		assertTrue(Calls().isEmpty());
	}
	
	@Test
	public void ScoreIsAnsweredOnTheGLThread() throws InterruptedException
	{
		Start(true);
		SignIn();
		assertTrue(eAndroidHelper.SubmitScore(board, 1200));
		assertEquals(Arrays.asList("SubmitScoreAnswer(true, 11)"), Answers());
	}
	
	@Test
	public void ScreensShowOnceSignedIn()
	{
		Start(true);
		SignIn();
		assertTrue(eAndroidHelper.ShowLeaderboards());
		assertTrue(eAndroidHelper.ShowLeaderboard(board));
		assertTrue(eAndroidHelper.ShowAchievements());
		
		ShadowActivity screens = shadowOf(game);
		// The latest comes first.
		ShadowActivity.IntentForResult achievements = screens.getNextStartedActivityForResult(), one = screens.getNextStartedActivityForResult(),
			all = screens.getNextStartedActivityForResult();
		assertEquals(Leaderboards.SHOW_LEADERBOARDS, all.intent.getAction());
		assertEquals("board", one.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
		assertEquals(1001, one.requestCode);
		assertEquals(Achievements.SHOW_ACHIEVEMENTS, achievements.intent.getAction());
		assertEquals(1002, achievements.requestCode);
	}
	
	@Test
	public void AchievementsAreReportedAndSyncedOnTheCallersThread()
	{
		Start(false);
		SignIn();
		assertTrue(eAndroidHelper.ReportAchievement(first));
		assertTrue(eAndroidHelper.ReportIncrementalAchievement(steps, 4));
		Idle();
		assertEquals(Arrays.asList("ReportAchievementAnswer(true, false, 21)", "ReportAchievementAnswer(true, false, 22)"), Calls());
		
		// Four steps plus six brings the total to 10, and this call's second flag turns true.
		assertTrue(eAndroidHelper.ReportIncrementalAchievement(steps, 6));
		Idle();
		assertEquals(Arrays.asList("ReportAchievementAnswer(true, true, 22)"), Calls());
		
		assertTrue(eAndroidHelper.SyncAchievements());
		Idle();
		// The sync sends one entry per registered achievement with the steps reported so far, then
		// the overall answer.
		assertEquals(Arrays.asList("SyncAchievementData(21, true, false, 0, 0)", "SyncAchievementData(22, true, true, 10, 10)",
			"LoadAchievementsAnswer(true)"), Calls());
	}
	
	@Test
	public void FailuresAndUnknownIdsReachNativeCode() throws InterruptedException
	{
		Start(true);
		byte blank = eAndroidHelper.RegisterAchievement(" ", 23);
		assertEquals(Arrays.asList(0, 0, 1, 2), Arrays.asList((int)board, (int)first, (int)steps, (int)blank));
		SignIn();
		// The service refuses an id made of a single space, so the answer is false but still
		// carries its number, 23.
		assertTrue(eAndroidHelper.ReportAchievement(blank));
		assertEquals(Arrays.asList("ReportAchievementAnswer(false, false, 23)"), Answers());
		
		eAndroidHelper.SendGameCenterAnswer(ResponseType.SUBMIT_SCORE_COMPLETED, "other");
		eAndroidHelper.UpdateAchievementData("other", false, false, 0, 0);
		eAndroidHelper.SendGameCenterAnswer(ResponseType.SYNC_ACHIEVEMENTS_FAILED, null);
		// Ids that were never registered answer with 0, and a failed sync that has no id still
		// reaches native code.
		assertEquals(Arrays.asList("SubmitScoreAnswer(true, 0)", "SyncAchievementData(0, false, false, 0, 0)", "LoadAchievementsAnswer(false)"), Calls());
	}
}
