/*
 * Checks the game activity's ties to the engine, to analytics and to ads, on top of the game the
 * harness has already started. Flurry output is read back from the lines Robolectric logs under
 * the FlurryAgent tag. Ad loads finish only when the test idles the main looper, so each check of
 * a loaded ad follows an Idle.
 */
package com.b1g.mentalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ixvovik.android.eAndroidHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MentalistTest extends GameHarness
{
	/**
	 * Messages logged under the FlurryAgent tag since the test began, oldest first, such as
	 * "onStartSession first" followed by "logEvent level".
	 */
	static List<String> FlurryLog()
	{
		List<String> log = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			log.add(item.msg);
		return log;
	}
	
	@Test
	public void FirstFrameStartsTheEngine()
	{
		// The activity stores itself before its base class's onCreate runs, and no engine call is
		// made until a frame is drawn.
		assertEquals(game, Mentalist.g_currentActivity);
		assertTrue(Calls().isEmpty());
		
		Frame();
		String files = game.getFilesDir().getAbsolutePath() + "/";
		// The first frame hands the engine the device id that Launch.Start stored, the files
		// directory with a trailing slash and the assets path; Calls has already dropped the frame
		// time.
		assertEquals("ProcessNativeApplicationJNI(5d1c0e7a9b3f4c21, 1.0.0, " + files + ", assets, 320, 470)", Calls().get(0));
	}
	
	@Test
	public void EngineAnalyticsKeepTheFirstKeyAndFollowTheActivity()
	{
		assertFalse(eAndroidHelper.Flurry_LogEvent("early"));
		assertTrue(FlurryLog().isEmpty());
		
		eAndroidHelper.Flurry_StartSession("first");
		// The second key is ignored, so the restart below resumes the session under "first".
		eAndroidHelper.Flurry_StartSession("second");
		assertTrue(eAndroidHelper.Flurry_LogEvent("level"));
		controller.pause().stop().restart();
		assertEquals(Arrays.asList("onStartSession first", "logEvent level", "onEndSession", "onStartSession first"), FlurryLog());
	}
	
	@Test
	public void GameAnalyticsSessionFollowsTheActivity()
	{
		// With no session started, stopping and restarting the activity logs nothing.
		controller.pause().stop().restart();
		assertTrue(FlurryLog().isEmpty());
		
		Flurry.StartSession("game");
		Flurry.LogFlurryEvent("quiz");
		controller.pause().stop().restart();
		assertEquals(Arrays.asList("onStartSession game", "logEvent quiz", "onEndSession", "onStartSession game"), FlurryLog());
	}
	
	@Test
	public void BannerIsLaidOnTopAndShownOnceLoaded()
	{
		AdMob.Initialize("banner", "interstitial");
		AdView banner = AdMob.g_sharedInstance.m_adBannerView;
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams)((View)banner.getParent()).getLayoutParams()).gravity);
		// The banner stays hidden until its load finishes, and that happens only on the next idle.
		assertEquals(View.GONE, banner.getVisibility());
		Idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		
		AdMob.ShowAdBanner(false);
		assertEquals(View.GONE, banner.getVisibility());
		AdMob.ShowAdBanner(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
	
	@Test
	public void FailedBannerLoadIsRetriedByTheNextShow()
	{
		// An empty banner unit id makes the first load fail, so the banner stays hidden until a
		// later show loads it again with a valid id.
		AdMob.Initialize("", "interstitial");
		Idle();
		AdView banner = AdMob.g_sharedInstance.m_adBannerView;
		assertEquals(View.GONE, banner.getVisibility());
		
		banner.setAdUnitId("banner");
		AdMob.ShowAdBanner(true);
		Idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
	
	@Test
	public void InterstitialIsShownOncePerLoadAndItsDismissalReachesTheListener()
	{
		final int[] dismissed = { 0 };
		AdMob.Initialize(null, "interstitial");
		AdMob ads = AdMob.g_sharedInstance;
		ads.m_listener = () -> ++dismissed[0];
		
		// The load is asynchronous, so nothing is cached until the looper idles, and each load
		// allows only one show.
		ads.CacheInterstitial();
		assertFalse(ads.HasCachedInterstitial());
		assertFalse(ads.ShowInterstitial());
		Idle();
		assertTrue(ads.HasCachedInterstitial());
		assertTrue(ads.ShowInterstitial());
		assertFalse(ads.ShowInterstitial());
		
		Idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		Idle();
		assertEquals(1, dismissed[0]);
	}
}
