/*
 * Checks the engine activity's frame loop, its hand-off of touches, its handling of locks and
 * pauses, quitting, system sounds and the forwarding of lifecycle callbacks. The test draws frames
 * by hand through the harness. Each native call lands in EngineLog and is read back through Calls,
 * which also empties it, so each assert sees only the calls made since the previous one. Lock
 * fakes a locked device through the keyguard shadow's restricted input mode.
 */
package com.ixvovik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;

import com.b1g.mentalist.GameHarness;
import com.b1g.mentalist.Mentalist;
import com.ixvovik.interfaces.IGameCenter;
import com.ixvovik.interfaces.IStore;

import engine.EngineLog;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class eAndroidActivityTest extends GameHarness
{
	/**
	 * This is the per-frame call after the first frame: the setup arguments are null, and Calls
	 * has dropped the frame time.
	 */
	static final String UPDATE = "ProcessNativeApplicationJNI(null, null, null, null, 320, 470)";
	
	/**
	 * Builds one event that holds a pointer per id. Each pointer's position comes from its id, so
	 * id 2 sits at (21, 42), and the slots in the engine call can be told apart.
	 */
	static MotionEvent Touch(int action, int index, int... ids)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; ++i)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 * ids[i] + 1;
			coords[i].y = 20 * ids[i] + 2;
		}
		// The pointer index goes into the action's index bits, so ACTION_POINTER_DOWN with index 2
		// names the third pointer.
		return MotionEvent.obtain(0, 0, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
	
	void Lock(boolean locked)
	{
		shadowOf((KeyguardManager)game.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
	}
	
	@Test
	public void FramesRequestTheOrientationOncePerSettingChange()
	{
		Frame();
		assertTrue(Calls().contains("GetOrientationSettingsJNI()"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		
		Frame();
		// The orientation is not read again while the setting is unchanged. Each later frame asks
		// whether multiple touches are enabled and then updates.
		assertEquals(Arrays.asList("AreMultipleTouchesEnabledJNI()", UPDATE), Calls());
		
		// Turning auto-rotation on makes the next frame read the setting again and switch to
		// sensor portrait.
		Settings.System.putInt(game.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		Frame();
		assertEquals(Arrays.asList("AreMultipleTouchesEnabledJNI()", UPDATE, "GetOrientationSettingsJNI()"), Calls());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
	}
	
	@Test
	public void TouchesReachTheNextFrameOnceWithTheChangedSlots()
	{
		// Dropped before the application runs.
		game.onTouchEvent(Touch(MotionEvent.ACTION_DOWN, 0, 0));
		Frame();
		assertFalse(Calls().toString().contains("TouchesToNative"));
		
		// All three downs reach the same frame in one call, which comes before the update.
		game.onTouchEvent(Touch(MotionEvent.ACTION_DOWN, 0, 0));
		game.onTouchEvent(Touch(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 2));
		game.onTouchEvent(Touch(MotionEvent.ACTION_POINTER_DOWN, 2, 0, 2, 5));
		Frame();
		assertEquals(Arrays.asList("AreMultipleTouchesEnabledJNI()", "TouchesToNativeApplicationJNI(0x05, 1 0 1 0 0, 1 0 21 0 0, 2 0 42 0 0)", UPDATE), Calls());
		
		// With no new touch since the last frame, no touch call is made.
		Frame();
		assertFalse(Calls().toString().contains("TouchesToNative"));
		
		game.onTouchEvent(Touch(MotionEvent.ACTION_MOVE, 0, 0, 2));
		game.onTouchEvent(Touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 2));
		Frame();
		// Only the first slot differs from the earlier call, and the other two repeat their
		// values.
		assertTrue(Calls().contains("TouchesToNativeApplicationJNI(0x05, 3 0 2 0 0, 1 0 21 0 0, 2 0 42 0 0)"));
		
		game.onTouchEvent(Touch(MotionEvent.ACTION_CANCEL, 0, 2));
		Frame();
		assertTrue(Calls().contains("TouchesToNativeApplicationJNI(0x04, 3 0 4 0 0, 1 0 21 0 0, 2 0 42 0 0)"));
	}
	
	@Test
	public void FramesPassTheSecondsSinceThePreviousFrame() throws InterruptedException
	{
		Frame();
		Thread.sleep(100);
		EngineLog.lines.clear();
		Frame();
		// Index 1 skips the multiple-touch query that comes before the update. The time is the
		// last number before the closing bracket, and the 100 ms sleep sets its lower bound.
		String update = EngineLog.lines.get(1);
		float dt = Float.parseFloat(update.substring(update.lastIndexOf(' ') + 1, update.length() - 1));
		assertTrue(update, dt >= 0.1f && dt < 1);
	}
	
	@Test
	public void TouchWhileTheFrameSendsTouchesReachesTheNextFrame() throws Exception
	{
		Frame();
		game.onTouchEvent(Touch(MotionEvent.ACTION_DOWN, 0, 0));
		MotionEvent up = Touch(MotionEvent.ACTION_UP, 0, 0);
		// The frame's thread waits inside the native call that takes the touches.
		CountDownLatch sending = new CountDownLatch(1), go = new CountDownLatch(1);
		PrintStream out = System.out;
		System.setOut(new PrintStream(out)
		{
			@Override
			public void println(String line)
			{
				super.println(line);
				if (line.contains("TouchesToNative"))
				{
					sending.countDown();
					try { go.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) {}
				}
			}
		});
		try
		{
			Thread frame = new Thread(() -> Frame());
			frame.start();
			assertTrue(sending.await(5, TimeUnit.SECONDS));
			Thread touch = new Thread(() -> game.onTouchEvent(up));
			touch.start();
			// BLOCKED means the touch thread is waiting for a lock that the frame holds, and the
			// loop also ends if the touch got through.
			while (touch.isAlive() && Thread.State.BLOCKED != touch.getState())
				Thread.yield();
			go.countDown();
			frame.join();
			touch.join();
		}
		finally
		{
			System.setOut(out);
		}
		// Drops the held frame's calls, so the assert below sees only the next frame, which must
		// carry the up.
		Calls();
		Frame();
		assertTrue(Calls().contains("TouchesToNativeApplicationJNI(0x01, 3 0 0 0 0, 1 0 0 0 0, 2 0 0 0 0)"));
	}
	
	@Test
	public void LockedDeviceHoldsTheFirstFrameAndTheResume()
	{
		// A locked device holds back even the first frame's setup calls.
		Lock(true);
		Frame();
		assertTrue(Calls().isEmpty());
		Lock(false);
		Frame();
		Calls();
		
		controller.pause();
		assertEquals(Arrays.asList("ApplicationStateChangedJNI(1)"), Calls());
		controller.resume();
		Lock(true);
		Frame();
		// On a locked device, a frame after resume only updates, and only once; the next locked
		// frame does nothing.
		assertEquals(Arrays.asList(UPDATE), Calls());
		Frame();
		assertTrue(Calls().isEmpty());
		
		Lock(false);
		Frame();
		// Unlocking lets the held resume through as ApplicationStateChangedJNI(2) before the frame
		// goes on.
		assertEquals(Arrays.asList("ApplicationStateChangedJNI(2)", UPDATE, "AreMultipleTouchesEnabledJNI()", UPDATE), Calls());
	}
	
	@Test
	public void BackButtonAsksToQuitAndYesDestroysTheEngineOnce()
	{
		Frame();
		game.onBackPressed();
		Frame();
		assertTrue(Calls().contains("BackButtonPressedJNI()"));
		Idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit application ?", shadowOf(dialog).getTitle().toString());
		// The quit dialog can't be dismissed by the back key or by a touch outside it, so only its
		// buttons close it.
		assertFalse(shadowOf(dialog).isCancelable());
		
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Idle();
		Frame();
		assertFalse(Calls().toString().contains("Destroy"));
		assertFalse(game.isFinishing());
		
		game.onBackPressed();
		Frame();
		Idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle();
		Calls();
		Frame();
		// The two frames after Yes give a single destroy call, with true, and the activity
		// finishes.
		Frame();
		assertEquals(Arrays.asList("DestroyNativeApplicationJNI(true)"), Calls());
		assertTrue(game.isFinishing());
	}
	
	@Test
	public void ContextIsDestroyedOnlyOnTermination()
	{
		eAndroidActivity.OGLSurfaceView.ContextFactory factory = new eAndroidActivity.OGLSurfaceView.ContextFactory();
		// EGL can't be had under Robolectric: a null one shows whether the context gets destroyed.
		factory.destroyContext(null, null, null);
		
		game.TerminateApplication();
		try
		{
			// After TerminateApplication the factory uses the null arguments, and the
			// NullPointerException shows that it went on to destroy the context.
			factory.destroyContext(null, null, null);
			fail("the context is kept");
		}
		catch (NullPointerException destroyed)
		{
		}
		Frame();
		// Termination by code destroys the engine with false, unlike the true that comes from the
		// quit dialog.
		assertEquals(Arrays.asList("DestroyNativeApplicationJNI(false)"), Calls());
	}
	
	@Test
	public void SystemSoundsPlayTheDefaultSounds()
	{
		// No sound is set up on the device yet.
		assertFalse(eAndroidActivity.PlaySystemSound(eAndroidActivity.SYSTEM_SOUND_NOTIFICATION));
		
		// With media info for every source, the shadow player can load the default sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		assertTrue(eAndroidActivity.PlaySystemSound(eAndroidActivity.SYSTEM_SOUND_NOTIFICATION));
		assertTrue(eAndroidActivity.PlaySystemSound(eAndroidActivity.SYSTEM_SOUND_ALARM));
		assertTrue(eAndroidActivity.PlaySystemSound(eAndroidActivity.SYSTEM_SOUND_RINGTONE));
		// A code that the method has no sound for returns false.
		assertFalse(eAndroidActivity.PlaySystemSound((byte)3));
	}
	
	@Test
	public void LifecycleIsForwardedToGameCenterAndStore()
	{
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		ActivityController<Mentalist> second = Robolectric.buildActivity(Mentalist.class);
		// The recorders are made before setup so that the second activity's callbacks reach them,
		// and the store records only results and destroy.
		new GameCenterRecorder(events);
		new StoreRecorder(events);
		second.setup();
		shadowOf(second.get()).callOnActivityResult(7, 0, null);
		second.pause().stop().destroy();
		// For a result and for a destroy, the game center hears it first and the store second.
		assertEquals(Arrays.asList("create", "start", "resume", "result 7", "store result 7", "pause", "stop", "destroy", "store destroy"), events);
	}
	
	/**
	 * Records each lifecycle callback it gets, while its game-service calls do nothing and return
	 * false.
	 */
	static class GameCenterRecorder extends IGameCenter
	{
		final List<String> m_events;
		GameCenterRecorder(List<String> events) { super(null, null); m_events = events; }
		public void OnApplicationStart() { m_events.add("start"); }
		public void OnApplicationStop() { m_events.add("stop"); }
		public void OnApplicationDestroy() { m_events.add("destroy"); }
		public void OnApplicationPause() { m_events.add("pause"); }
		public void OnApplicationResume() { m_events.add("resume"); }
		public void OnApplicationResult(int requestCode, int resultCode, Intent data) { m_events.add("result " + requestCode); }
		public void OnApplicationCreate(Bundle savedInstanceState) { m_events.add("create"); }
		public void LogIn() {}
		public boolean IsLoggedIn() { return false; }
		public boolean IsLoggingIn() { return false; }
		public boolean ReportAchievement(String AchievementID) { return false; }
		public boolean ReportIncrementalAchievement(String AchievementID, int Steps) { return false; }
		public boolean SubmitScore(String LeaderboardID, long Score) { return false; }
		public boolean ShowLeaderboards() { return false; }
		public boolean ShowAchievements() { return false; }
		public boolean ShowLeaderboard(String LeaderboardID) { return false; }
		public boolean SyncAchievements() { return false; }
	}
	
	/**
	 * Records results and destroy, while its store calls return false.
	 */
	static class StoreRecorder extends IStore
	{
		final List<String> m_events;
		StoreRecorder(List<String> events) { super(null, null); m_events = events; }
		public void OnApplicationDestroy() { m_events.add("store destroy"); }
		public void OnApplicationResult(int requestCode, int resultCode, Intent data) { m_events.add("store result " + requestCode); }
		public boolean RequestProductInformation(String[] skus) { return false; }
		public boolean StartPurchase(String sku) { return false; }
		public boolean ConsumePurchase(String sku) { return false; }
		public boolean RestorePurchases() { return false; }
		public boolean RateApp() { return false; }
	}
}
