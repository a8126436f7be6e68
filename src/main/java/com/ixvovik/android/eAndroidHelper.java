/*
 * Bridges native game code to the Java game-service, store and analytics back ends through static
 * methods. Native code first registers each leaderboard or achievement with a native pointer and
 * gets back a byte index. Later calls pass that index, which is turned into the string identifier
 * and forwarded to IGameCenter.Instance. Asynchronous results come back into SendGameCenterAnswer
 * and UpdateAchievementData with string identifiers, which Pointer turns back into native pointers
 * for the native callbacks. Both services are created later on the UI thread, so every forwarding
 * call returns false until its Instance exists.
 */
package com.ixvovik.android;

import android.app.Activity;

import com.ixvovik.analytics.Flurry;
import com.ixvovik.google.GoogleGameServices;
import com.ixvovik.google.GoogleStore;
import com.ixvovik.interfaces.IGameCenter;
import com.ixvovik.interfaces.IStore;

import java.util.ArrayList;
import java.util.List;

public class eAndroidHelper {
	/**
	 * Position in the list is the index handed back by RegisterLeaderboard, so entry i was
	 * registered with id i; null until the first registration.
	 */
	public static List<GCObject_t> Leaderboards = null;
	public static List<GCObject_t> Achievements = null;
	
	// Native pointer registered for the given identifier, or 0 if none.
	private static long Pointer(List<GCObject_t> items, String gameCenterIdentifier) {
		long pointer = 0;
		for( GCObject_t item : items ) {
			// The first match wins, so an identifier registered twice always resolves to the
			// pointer from its earliest registration.
			if( item.gc_identifier.equals(gameCenterIdentifier) ) {
				pointer = item.native_pointer;
				break;
			}
		}
		
		return pointer;
	}
	
	/**
	 * Maps an asynchronous service response to its native callback, resolving the identifier to
	 * the registered native pointer. An achievement sync's outcome is answered as a load of the
	 * achievements. Other responses, such as the login results, go to default and send nothing
	 * from here.
	 */
	protected static void SendGameCenterAnswer(IGameCenter.ResponseType response, String id) {
		switch(response) {
		case SYNC_ACHIEVEMENTS_COMPLETED:
		case LOAD_ACHIEVEMENTS_COMPLETED:
			LoadAchievementsAnswer(true);
			break;
		case SYNC_ACHIEVEMENTS_FAILED:
		case LOAD_ACHIEVEMENTS_FAILED:
			LoadAchievementsAnswer(false);
			break;
		case LOAD_LEADERBOARD_COMPLETED:
			LoadLeaderboardAnswer(true, Pointer(Leaderboards, id));
			break;
		case LOAD_LEADERBOARD_FAILED:
			LoadLeaderboardAnswer(false, Pointer(Leaderboards, id));
			break;
		case SUBMIT_SCORE_COMPLETED:
			SubmitScoreAnswer(true, Pointer(Leaderboards, id));
			break;
		case SUBMIT_SCORE_FAILED:
			SubmitScoreAnswer(false, Pointer(Leaderboards, id));
			break;
		case REPORT_ACHIVEMENT_COMPLETED:
			ReportAchievementAnswer(true, false, Pointer(Achievements, id));
			break;
		case REPORT_ACHIVEMENT_COMPLETED_AND_UNLOCKED:
			ReportAchievementAnswer(true, true, Pointer(Achievements, id));
			break;
		case REPORT_ACHIVEMENT_FAILED:
			ReportAchievementAnswer(false, false, Pointer(Achievements, id));
			break;
		default:
			break;
		}
	}
	
	protected static void UpdateAchievementData(String id, boolean completed, boolean incremental, int stepsCompleted, int totalSteps) {
		// An identifier that was never registered reaches the native side with pointer 0.
		SyncAchievementData(Pointer(Achievements, id), completed, incremental, stepsCompleted, totalSteps);
	}

	// GAME CENTER PROTOTYPES
	public static native void LoadLeaderboardAnswer(boolean success, long pointer);
	public static native void LoadAchievementsAnswer(boolean success);
	public static native void SubmitScoreAnswer(boolean success, long pointer); 
	public static native void ReportAchievementAnswer(boolean success, boolean unlocked, long pointer);
	public static native void SyncAchievementData(long pointer, boolean completed, boolean incremental, int stepsCompleted, int totalSteps);
	// GAME CENTER PROTOTYPES
	
	// IN-APP STORE PROTOTYPES
	public static native void PurchaseAnswer(boolean success, String transactionId);
	public static native void PurchaseRestoreAnswer(boolean success, String sku);
	public static native void ProductInformationAnswer(String sku, String description, String price);	
	// IN-APP STORE PROTOTYPES

	public static byte RegisterLeaderboard(String leaderboard, long pointer) {
		// The id is the list size before the add, so registrations get 0, 1, 2 and so on in call
		// order.
		byte id = 0;
		
		if( null == Leaderboards ) {
			Leaderboards = new ArrayList<GCObject_t>();
		}
		else {
			// The byte cast keeps the value as-is up to 127; the 129th registration, at size 128,
			// gets -128.
			id = (byte)Leaderboards.size();
		}
		
		Leaderboards.add(new GCObject_t(leaderboard, pointer, id));
		return id;
	}
	
	public static byte RegisterAchievement(String achievement, long pointer) {
		byte id = 0;

		if( null == Achievements ) {
			Achievements = new ArrayList<GCObject_t>();
		}
		else {
			id = (byte)Achievements.size();
		}
		
		Achievements.add(new GCObject_t(achievement, pointer, id));
		return id;
	}

	public static boolean InitializeGameCenter(final boolean async) {
		if( null == IGameCenter.Instance ) {
			Activity activity = eAndroidActivity.SharedInstance();
			// Construction is posted to the UI thread, so Instance is still null right after this
			// returns and calls made before the runnable runs return false; async is only handed
			// to the listener.
			activity.runOnUiThread(new Runnable() { public void run() { IGameCenter.Instance = new GoogleGameServices(activity, new GameCenterListener(async)); } });
		}
		
		// Returns true whether the service already existed or creation was only scheduled.
		return true;
	}
	
	public static boolean IsLoggingIn() {	
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			ok = IGameCenter.Instance.IsLoggingIn();
		}
		return ok;
	}
	
	public static boolean IsLoggedIn() {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			ok = IGameCenter.Instance.IsLoggedIn();
		}		
		return ok;
	}
	
	public static boolean LogIn() {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			// A login starts only when the user is neither logged in nor logging in, so this also
			// returns false when already logged in.
			if( !IGameCenter.Instance.IsLoggedIn() && !IGameCenter.Instance.IsLoggingIn() ) {
				IGameCenter.Instance.LogIn();
				ok = true;
			}
		}
		return ok;
	}
	
	public static boolean SubmitScore(byte id, long score) {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			// The id must be a value from RegisterLeaderboard, since it is used directly as the
			// list index.
			GCObject_t object = Leaderboards.get( id );		
			if( null != object ) {
				// ok only says the request was issued; success or failure arrives later as a
				// response for this identifier.
				ok = IGameCenter.Instance.SubmitScore(object.gc_identifier, score);
			}
		}
		return ok;
	}

	public static boolean ShowLeaderboards() {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			ok = IGameCenter.Instance.ShowLeaderboards();
		}	
		return ok;
	}
	
	public static boolean ShowLeaderboard(byte id) {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			// Same index lookup as SubmitScore, with ids from RegisterLeaderboard.
			GCObject_t object = Leaderboards.get( id ); 
			if( null != object ) {
				ok = IGameCenter.Instance.ShowLeaderboard(object.gc_identifier);
			}
		}	
		return ok;
	}
	
	public static boolean SyncAchievements() {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			ok = IGameCenter.Instance.SyncAchievements();
		}
		return ok;
	}
	
	public static boolean ReportAchievement(byte id) {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			// The id must come from RegisterAchievement and indexes the Achievements list.
			GCObject_t object = Achievements.get( id );
			if( null != object ) {			
				ok = IGameCenter.Instance.ReportAchievement(object.gc_identifier);
			}
		}
		return ok;
	}
	
	public static boolean ReportIncrementalAchievement(byte id, int progress) {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			GCObject_t object = Achievements.get( id );
			if( null != object ) {			
				// progress is passed on unchanged as the step count for the service.
				ok = IGameCenter.Instance.ReportIncrementalAchievement(object.gc_identifier, progress);
			}
		}
		return ok;
	}
	
	public static boolean ShowAchievements() {
		boolean ok = false;
		if( null != IGameCenter.Instance ) {
			ok = IGameCenter.Instance.ShowAchievements();
		}
		return ok;
	}
	
	public static boolean InitializeStore() {
		if( null == IStore.Instance ) {
			Activity activity = eAndroidActivity.SharedInstance();
			// Same deferred creation as InitializeGameCenter: IStore.Instance stays null until the
			// UI thread runs the runnable.
			activity.runOnUiThread(new Runnable() { public void run() { IStore.Instance = new GoogleStore(activity, new StoreListener()); } });
		}
		return true;
	}
	public static boolean RequestProductInformation(String[] productIds) {
		boolean ok = false;
		if( null != IStore.Instance ) {
			ok = IStore.Instance.RequestProductInformation(productIds);
		}		
		return ok;
	}
	
	public static boolean StartPurchase(String productId) {
		boolean ok = false;
		if( null != IStore.Instance ) {
			ok = IStore.Instance.StartPurchase(productId);
		}		
		return ok;
	}
	
	public static boolean RestorePurchases() {
		boolean ok = false;		
		if( null != IStore.Instance ) {
			ok = IStore.Instance.RestorePurchases();
		}		
		return ok;
	}
	
	public static void Flurry_StartSession(String key) {
		// Pure pass-through; the session key is handed to Flurry unchanged.
		Flurry.StartSession(key);
	}
	
	public static boolean Flurry_LogEvent(String event) {
		return Flurry.LogEvent(event);
	}
}
