package com.b1g.mentalist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;
import com.ixvovik.android.eAndroidActivity;
import com.ixvovik.android.eAndroidHelper;
import com.ixvovik.google.GoogleGameServices;
import com.ixvovik.google.GoogleStore;
import com.ixvovik.interfaces.IGameCenter;
import com.ixvovik.interfaces.IStore;

import engine.EngineLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the launcher does, with the static state of earlier tests cleared, and draws
 * frames and waits for the GL thread as the tests need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness
{
	protected PlayStoreBilling billing;
	protected ActivityController<Mentalist> controller;
	protected Mentalist game;
	
	@Before
	public void Launch() throws Exception
	{
		IGameCenter.Instance = null;
		GoogleGameServices.Instance = null;
		IStore.Instance = null;
		GoogleStore.Instance = null;
		eAndroidHelper.Leaderboards = null;
		eAndroidHelper.Achievements = null;
		AdMob.g_sharedInstance = null;
		for (Class<?> flurry : new Class<?>[] { Flurry.class, com.ixvovik.analytics.Flurry.class })
		{
			Field key = flurry.getDeclaredField("g_flurryKey");
			key.setAccessible(true);
			key.set(null, null);
		}
		EngineLog.lines.clear();
		
		billing = new PlayStoreBilling(RuntimeEnvironment.getApplication());
		controller = com.b1g.mentalist.Launch.Start(billing);
		game = controller.get();
	}
	
	protected static void Frame()
	{
		new eAndroidActivity.OGLRenderer().onDrawFrame(null);
	}
	
	/**
	 * Waits until what was queued on the GL thread before now has run.
	 */
	protected void WaitForGLThread() throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		game.GetSurfaceView().queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}
	
	protected static void Idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * The engine calls so far, the time left out of each frame's, and forgets them.
	 */
	protected static List<String> Calls()
	{
		synchronized (EngineLog.lines)
		{
			List<String> calls = new ArrayList<String>();
			for (String line : EngineLog.lines)
				calls.add(line.startsWith("ProcessNative") ? line.replaceFirst(", [0-9.]+\\)$", ")") : line);
			EngineLog.lines.clear();
			return calls;
		}
	}
}
