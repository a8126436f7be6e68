/*
 * Hosts a native application inside an Android activity and drives it through JNI from the
 * rendering thread of an OpenGL ES 2.0 surface view. The UI thread records touches, back presses
 * and quit requests into fields that OnDrawFrame reads once per frame, so most native calls happen
 * on the rendering thread. Lifecycle callbacks and each frame move m_appState through inactive,
 * update, pause and resume, and the current state decides which native calls a frame makes. One
 * static EGL context is reused when the surface is recreated and is destroyed only after
 * termination has been requested.
 */
package com.ixvovik.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixvovik.analytics.Flurry;
import com.ixvovik.interfaces.IGameCenter;
import com.ixvovik.interfaces.IStore;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class eAndroidActivity extends Activity 
{
	/**
	 * Bounds the per-pointer arrays; the flush in OnDrawFrame passes slots 0 to 4 by index, so
	 * this value and that call go together.
	 */
	static final int MAX_TOUCHES_NUM = 5;
	
	/**
	 * Touch phases and app states are passed to native code as plain bytes.
	 */
	static final byte TouchPhaseInvalid = 0,
					  TouchPhaseBegan = 1,
					  TouchPhaseMoved = 2,
					  TouchPhaseEnded = 3,
					  TouchPhaseCanceled = 4,
		
					  APP_STATE_UPDATE = 0,
					  APP_STATE_PAUSE = 1,
					  APP_STATE_RESUME = 2,
					  APP_STATE_INACTIVE = 3;
	
	/**
	 * Applied to the byte from GetOrientationSettingsJNI: bits 0-1 allow portrait and bits 2-3
	 * allow landscape.
	 */
	static final byte UIContentOrientationPortraitMask = 0x03,
					  UIContentOrientationLandscapeMask = 0x0c;

	public static final byte SYSTEM_SOUND_NOTIFICATION = 0,
							 SYSTEM_SOUND_ALARM = 1,
							 SYSTEM_SOUND_RINGTONE = 2;
	
	/**
	 * Set in onCreate and read by the static helpers, the renderer and the context factory, which
	 * all rely on onCreate having run first.
	 */
	protected static eAndroidActivity s_sharedInstance = null;
	
	/**
	 * Written by TerminateApplication and read on the rendering thread by OnDrawFrame and
	 * destroyContext.
	 */
	protected boolean m_applicationWillTerminate = false;
	/**
	 * Makes DestroyNativeApplicationJNI run at most once, whether OnDrawFrame or destroyContext
	 * reaches it first.
	 */
	protected boolean m_nativeApplicationTerminated = false;
	/**
	 * Cleared by OnDrawFrame before the press is handled, so each press is handled once.
	 */
	protected boolean m_backButtonPressed = false;
	
	protected OGLSurfaceView m_glSurfaceView = null;
	protected AppInfo m_appInfo = null;
	
	/**
	 * Last accelerometer-rotation setting that was applied; it starts at -1 so that the first read
	 * counts as a change.
	 */
	protected int m_autorotationOption = -1;
	protected long m_lastFrameTime = System.nanoTime();
	
	protected byte[] m_touchesPhase = new byte[MAX_TOUCHES_NUM];
	protected float[] m_touchesX = new float[MAX_TOUCHES_NUM];
	protected float[] m_touchesY = new float[MAX_TOUCHES_NUM];
	/**
	 * Bit n set means slot n holds an event not yet sent; for example, pointer 2 going down sets
	 * 0x04.
	 */
	protected byte m_touchesMask = 0;
	/**
	 * Refreshed every update frame to 5 or 1; ids at or above it are dropped, which also keeps the
	 * shifted bit within the byte mask.
	 */
	protected int m_touchesNumAllowed = MAX_TOUCHES_NUM;
	
	/**
	 * Starts inactive so that the first unlocked frame initializes the native application.
	 */
	protected byte m_appState = APP_STATE_INACTIVE;
	
	public static eAndroidActivity SharedInstance()
	{
		return s_sharedInstance;
	}
	
	/**
	 * Maps the id to the default notification, alarm or ringtone URI and plays it. An unknown id
	 * returns false, and any exception, such as a null ringtone or no shared instance yet, is
	 * printed and also returns false.
	 */
	public static boolean PlaySystemSound( byte sound_id )
	{
		try
		{
			Uri uri = null;
			
			switch (sound_id)
			{
			case SYSTEM_SOUND_NOTIFICATION:
				uri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
				break;
				
			case SYSTEM_SOUND_ALARM:
				uri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_ALARM );
				break;
				
			case SYSTEM_SOUND_RINGTONE:
				uri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_RINGTONE );
				break;
				
			default:
				return false;
			}
			
			Ringtone r = RingtoneManager.getRingtone( s_sharedInstance.getApplicationContext(), uri );
		    r.play();
		    return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        s_sharedInstance = this;		// set this application as a singleton object
        // Subclass hook run before the surface view exists, so any library it loads is ready
        // before rendering-thread callbacks reach the JNI methods.
        OnLoadLibraries();

        m_appInfo = new AppInfo( this );
        // The view's renderer reaches this activity through s_sharedInstance, which is why that
        // field is set first.
        m_glSurfaceView = new OGLSurfaceView( this );
        setContentView( m_glSurfaceView );
        
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        // Makes the volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        
        if (null != IGameCenter.Instance)
        	IGameCenter.Instance.OnApplicationCreate( savedInstanceState );
        
        OnPostCreate( savedInstanceState );
    }
    
	@Override
	public void onStart()
	{
		super.onStart();
		
		if (null != IGameCenter.Instance)
			IGameCenter.Instance.OnApplicationStart();
		
        Flurry.onStart();
	}
    
	@Override
	public void onStop()
	{
		super.onStop();
		
		if (null != IGameCenter.Instance)
			IGameCenter.Instance.OnApplicationStop();
		
        Flurry.onStop();
	}
	
	@Override
	public void onBackPressed()
	{
		// Only records the press, so the default finishing behaviour does not happen; the
		// rendering thread acts on the flag in its next frame.
		m_backButtonPressed = true;
	}
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
		if (null != IGameCenter.Instance)
			IGameCenter.Instance.OnApplicationResume();
    	
    	m_glSurfaceView.onResume();
    }
    
    protected void onPause()
    {
    	super.onPause();
    	m_glSurfaceView.onPause();
    	
		if (null != IGameCenter.Instance)
			IGameCenter.Instance.OnApplicationPause();
		
		// Only an updating app moves to pause; an inactive app has not been initialized, so it
		// gets no state change.
		if (APP_STATE_UPDATE == m_appState)
		{
			m_appState = APP_STATE_PAUSE;
			// Sent from the UI thread; once rendering resumes, the next frame sees the pause state
			// and turns it into resume.
			ApplicationStateChangedJNI( m_appState );
		}
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
		super.onActivityResult( requestCode, resultCode, data );
		
		if (null != IGameCenter.Instance)
			IGameCenter.Instance.OnApplicationResult( requestCode, resultCode, data );
		
		if (null != IStore.Instance)
			IStore.Instance.OnApplicationResult( requestCode, resultCode, data );
    }

    protected void onDestroy()
    {
		if (null != IGameCenter.Instance)
			IGameCenter.Instance.OnApplicationDestroy();
		
		if (null != IStore.Instance)
			IStore.Instance.OnApplicationDestroy();
		
    	super.onDestroy();
    	// Ends the whole process after the listeners and the superclass are done, so static state
    	// such as s_sharedInstance and the shared EGL context does not carry into a later launch.
    	Process.killProcess(Process.myPid());
    }
    
    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
    	super.onSaveInstanceState( outState );
    }

    @Override
	public synchronized boolean onTouchEvent( MotionEvent event )
	{
    	if (APP_STATE_UPDATE != m_appState)
    		return true;		// do not allow touches if application is listening to a different application state

    	// For down and up actions the action index picks the single pointer that changed, while
    	// move and cancel walk every pointer.
    	int p = event.getActionIndex(), pointer_id = event.getPointerId( p );
    	
    	switch (event.getActionMasked())
    	{
    	case MotionEvent.ACTION_DOWN:
    	case MotionEvent.ACTION_POINTER_DOWN:
    		if (pointer_id < m_touchesNumAllowed)
    		{
    			// Later events for the same id before the next flush overwrite its phase and
    			// position, so a down followed by an up inside one frame reaches native code only
    			// as Ended.
    			m_touchesMask |= (1<<pointer_id);
    			m_touchesPhase[pointer_id] = TouchPhaseBegan;
    			m_touchesX[pointer_id] = event.getX( p );
    			m_touchesY[pointer_id] = event.getY( p );
    		}
    		
    		break;
    		
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_POINTER_UP:
    		if (pointer_id < m_touchesNumAllowed)
    		{
    			m_touchesMask |= (1<<pointer_id);
    			m_touchesPhase[pointer_id] = TouchPhaseEnded;
    			m_touchesX[pointer_id] = event.getX( p );
    			m_touchesY[pointer_id] = event.getY( p );
    		}
    		
    		break;

    	case MotionEvent.ACTION_MOVE:
    		int pointer_count = event.getPointerCount();
    		
    		for (p = 0; p < pointer_count; ++p)
    		{
    			pointer_id = event.getPointerId( p );
    			
    			if (pointer_id < m_touchesNumAllowed)
    			{
    				m_touchesMask |= (1<<pointer_id);
    				m_touchesPhase[pointer_id] = TouchPhaseMoved;
    				m_touchesX[pointer_id] = event.getX( p );
	    			m_touchesY[pointer_id] = event.getY( p );
    			}
    		}
    		
    		break;
    		
    	case MotionEvent.ACTION_CANCEL:
			pointer_count = event.getPointerCount();
    		
    		for (p = 0; p < pointer_count; ++p)
    		{
    			pointer_id = event.getPointerId( p );
    			
    			if (pointer_id < m_touchesNumAllowed)
    			{
    				m_touchesMask |= (1<<pointer_id);
    				m_touchesPhase[pointer_id] = TouchPhaseCanceled;
    				m_touchesX[pointer_id] = event.getX( p );
	    			m_touchesY[pointer_id] = event.getY( p );
    			}
    		}
    		
    		break;
    		
		default:
			break;
    	}
        
        return true;
    }
    
    // callback functions
    
    protected void OnLoadLibraries()
    {
    	
    }
    
    /**
     * Subclass hook called at the end of onCreate, after the game center listener has seen
     * OnApplicationCreate.
     */
    protected void OnPostCreate( Bundle savedInstanceState )
    {
    	
    }
    
	protected boolean IsDevicePinUnlocked()
    {
    	KeyguardManager keyguardManager = (KeyguardManager)getSystemService( Activity.KEYGUARD_SERVICE );
    	// True when the keyguard is not restricting input, meaning the device is not locked.
    	return !keyguardManager.inKeyguardRestrictedInputMode();
    }
    
    /**
     * Called by the renderer once per frame on the rendering thread. It handles a pending
     * termination, then the back button, then advances m_appState.
     */
    protected void OnDrawFrame( GL10 gl, OGLRenderer renderer )
    {
    	if (m_applicationWillTerminate)
    	{
    		// handle the case if terminate was called outside the rendering thread
    		TerminateNativeApplication( true );
    		// TerminateNativeApplication gets true here because onDrawFrame runs with the
    		// rendering context current.
    		finish();
    		
    		return;
    	}
    	
    	if (m_backButtonPressed)
		{
			m_backButtonPressed = false;
			HandleBackButtonPressed();
		}

    	// Seconds since the previous frame; the first frame counts from the activity's creation.
    	final long now = System.nanoTime();
    	// For example, frames 16,666,667 ns apart give a dt of about 0.0167 seconds.
    	final float dt = (float)(1e-9 * (now - m_lastFrameTime));
    	m_lastFrameTime = now;
    	
    	// m_lastFrameTime is updated before the locked-device early returns below, so the first
    	// frame after unlock gets an ordinary interval.
    	if (APP_STATE_INACTIVE == m_appState)
    	{
    		if (IsDevicePinUnlocked())
    		{
	    		// initialize the native application
	    		ProcessNativeApplicationJNI( m_appInfo.device_id, m_appInfo.version, m_appInfo.documents_dir, m_appInfo.assetManager,
	    				m_appInfo.display.getWidth(), m_appInfo.display.getHeight(), dt );
	    		// The update branch below also runs in this same frame, so initialization is
	    		// followed at once by a touch flush and a second process call with the same dt.
	    		m_appState = APP_STATE_UPDATE;
    		}
    		else
    			return;		// next frame wait for pin unlock
    	}
    	else if (APP_STATE_RESUME == m_appState)
    	{
    		if (IsDevicePinUnlocked())
    		{
	    		ApplicationStateChangedJNI( m_appState );
	    		
	    		// notify application object
	    		ProcessNativeApplicationJNI( null, null, null, null, m_appInfo.display.getWidth(), m_appInfo.display.getHeight(), dt );
	    		// As after initialization, the update branch below also runs in this frame.
	    		m_appState = APP_STATE_UPDATE;
    		}
    		else
    			return;		// next frame wait for pin unlock
    	}
    	
    	// The frame after rendering resumes turns pause into resume with one process call; the
    	// next unlocked frame then reports the resume to native code.
    	if (APP_STATE_PAUSE == m_appState)
    	{
    		// notify application first
    		ProcessNativeApplicationJNI( null, null, null, null, m_appInfo.display.getWidth(), m_appInfo.display.getHeight(), dt );
    		m_appState = APP_STATE_RESUME;
    	}
    	else if (APP_STATE_UPDATE == m_appState)
    	{
	    	// Asked every frame, so native code can switch between single and multiple touch at
	    	// any time; in single-touch mode only pointer id 0 is recorded.
	    	m_touchesNumAllowed = AreMultipleTouchesEnabledJNI() ? MAX_TOUCHES_NUM : 1;
	    	
	    	// Held against onTouchEvent so no touch is recorded between sending and clearing.
	    	synchronized (this)
	    	{
		    	if (0 != m_touchesMask)
		    	{
		    		// if multiple touches are not allowed we still need to send the "ended" event if it is the case
		    		TouchesToNativeApplicationJNI( m_touchesMask,
		    				m_touchesPhase[0], m_touchesPhase[1], m_touchesPhase[2], m_touchesPhase[3], m_touchesPhase[4],
							m_touchesX[0], m_touchesX[1], m_touchesX[2], m_touchesX[3], m_touchesX[4],
							m_touchesY[0], m_touchesY[1], m_touchesY[2], m_touchesY[3], m_touchesY[4] );
					// The arrays keep their old values; only the mask says which slots were
					// written since the last flush.
					m_touchesMask = 0;
		    	}
	    	}
			
			ProcessNativeApplicationJNI( null, null, null, null, m_appInfo.display.getWidth(), m_appInfo.display.getHeight(), dt );
			// Runs every update frame, but it reads the native mask and requests an orientation
			// only when the rotation setting has changed.
			ResolveOrientationSettings();
    	}
    }
    
	/**
	 * Converts the native orientation mask and the system auto-rotate setting into a requested
	 * activity orientation.
	 */
	@SuppressLint("InlinedApi")
	private void ResolveOrientationSettings()
	{
		// The setting is 1 when auto-rotate is on, and defaults to 0 if it is absent.
		final int setting = Settings.System.getInt( getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0 );
		
		if (setting != m_autorotationOption)
		{
			// For example, a mask of 0x05 gives portrait 0x01 and landscape 0x04, so both are
			// allowed and the user orientation is requested. A mask of 0x08 is landscape only: it
			// follows the sensor when the setting is 1 and is fixed otherwise.
			final byte orientation_mask = GetOrientationSettingsJNI(), portrait_mask = (byte)(orientation_mask & UIContentOrientationPortraitMask),
					landscape_mask = (byte)(orientation_mask & UIContentOrientationLandscapeMask);
			boolean portrait_allowed = false, landscape_allowed = false;
			
			if (0 != portrait_mask)
				portrait_allowed = true;
			
			if (0 != landscape_mask)
				landscape_allowed = true;
			
			if (portrait_allowed && landscape_allowed)
			{
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_USER );
			}
			else if (portrait_allowed)
			{
				if (1 == setting)
				{
					setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
				}
				else
				{
					setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
				}
			}
			else
			{
				// Reached for landscape-only masks and also when neither bit group is set.
				if (1 == setting)
					setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
				else
					setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
			}
			
			// Stored only after a request is made, so the native mask is read again only when the
			// setting changes.
			m_autorotationOption = setting;
		}
	}
	
	// methods
	public OGLSurfaceView GetSurfaceView()
	{
		return m_glSurfaceView;
	}

	public AppInfo GetAppInfo()
	{
		return m_appInfo;
	}
	
	public void TerminateApplication()
	{
		// Only raises the flag; the rendering thread acts on it in OnDrawFrame or destroyContext.
		m_applicationWillTerminate = true;
	}

	public boolean ApplicationWillTerminate()
	{
		return m_applicationWillTerminate;
	}
	
	// be ready to release data attached to the context (rendering thread)
	protected void TerminateNativeApplication( boolean valid_rendering_ctx )
	{
		// valid_rendering_ctx is true from OnDrawFrame and false from destroyContext, which tells
		// native code whether the rendering context can still be used.
		if (!m_nativeApplicationTerminated)
		{
			m_nativeApplicationTerminated = true;

			DestroyNativeApplicationJNI( valid_rendering_ctx );
		}
	}
	
	protected void HandleBackButtonPressed()
	{
		// A true result means native code took the press; otherwise a quit confirmation is shown.
		if (BackButtonPressedJNI())
			return;

		// The dialog is built on the UI thread because this method runs on the rendering thread.
		s_sharedInstance.runOnUiThread( new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder ad = new AlertDialog.Builder( s_sharedInstance );
				ad.setTitle( "Quit application ?" );
				
				ad.setNegativeButton( "No", null );
				ad.setPositiveButton( "Yes", new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int id ) 
					{
						// Yes only raises the flag; the next frame releases native code and
						// finishes the activity.
						s_sharedInstance.TerminateApplication();
					}
				} );

				// Not cancelable, so only the two buttons close the dialog.
				ad.setCancelable( false );
				ad.show();
			}
		} );
	}
	
	/**
	 * Only the first call, from the inactive state, passes device id, version, directory and
	 * assets; every later call passes null for them.
	 */
	public native static void ProcessNativeApplicationJNI( String device_id, String version, String documents_dir, AssetManager asset_manager,
		int width, int height, float dt );
	public native static void TouchesToNativeApplicationJNI( byte touches_mask, byte phase1, byte phase2, byte phase3, byte phase4, byte phase5,
		float x1, float x2, float x3, float x4, float x5,float y1, float y2, float y3, float y4, float y5 );
	public native static byte GetOrientationSettingsJNI();
	public native static void ApplicationStateChangedJNI( byte app_state );
	public native static boolean AreMultipleTouchesEnabledJNI();
	public native static boolean BackButtonPressedJNI();
	public native static void DestroyNativeApplicationJNI( boolean valid_rendering_ctx );
	
	/**
	 * Gathered once in onCreate and handed to native code when it is first initialized.
	 */
	public static class AppInfo
	{
		public String device_id;
		public String version;
		public String documents_dir;
		public Display display;
		public AssetManager assetManager;
		
		public AppInfo( eAndroidActivity sender )
		{
			device_id = Settings.Secure.getString( sender.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID );
			
			try
			{
				version = sender.getPackageManager().getPackageInfo(sender.getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// Used when the package manager cannot find this package's own info.
				version = "1.0.0";
				e.printStackTrace();
			}
			
			documents_dir = sender.getApplicationContext().getFilesDir().getAbsolutePath();
			// Adds a trailing separator when one is missing, for example "/x/files" becomes
			// "/x/files/".
			if (documents_dir.charAt( documents_dir.length()-1 ) != '/')
				documents_dir += '/';
			
			WindowManager wm = (WindowManager)sender.getApplicationContext().getSystemService( Activity.WINDOW_SERVICE );
			// Keeps the Display itself rather than its size, so each frame reads the current width
			// and height.
			display = wm.getDefaultDisplay();
			assetManager = sender.getAssets();
		}
	}
	
	/**
	 * Holds no state of its own and forwards each frame to the shared activity.
	 */
	public static class OGLRenderer implements GLSurfaceView.Renderer 
	{
	    @Override
	    public void onDrawFrame( GL10 gl ) 
	    {
	    	s_sharedInstance.OnDrawFrame( gl, this );
	    }

	    @Override
	    public void onSurfaceCreated( GL10 gl, EGLConfig config )
	    {
	    }

	    @Override
	    public void onSurfaceChanged( GL10 gl, int width, int height )
	    {
	    	AppInfo info = s_sharedInstance.GetAppInfo();
	    	// Gives the viewport the display size and places it at the top-right of the surface.
	    	// For example, a 1080x1920 surface with a 1080x1800 display gives origin (0,120) and
	    	// size 1080x1800.
	    	gl.glViewport( width - info.display.getWidth(), height - info.display.getHeight(), info.display.getWidth(), info.display.getHeight() );
	    }
	}
	
	public static class OGLSurfaceView extends GLSurfaceView
	{
		/**
		 * Shared by all view instances and kept across pauses and surface recreation; it is
		 * cleared only when termination destroys it.
		 */
		protected static EGLContext s_renderingContext = null;
		
		public OGLSurfaceView( Context context ) 
		{
	        super( context );
	        
	        // Requests ES 2.0; the factory below sets client version 2 again in its own attribute
	        // list because it creates the context itself.
	        setEGLContextClientVersion( 2 );
	        setEGLContextFactory( new ContextFactory() );
	        
	        try
	        {
	        	// Keeps the context across onPause where the method exists; on platforms without
	        	// it, the NoSuchMethodError is caught and construction continues.
	        	setPreserveEGLContextOnPause( true );
	        }
	        catch (NoSuchMethodError e)
	        {
	        	e.printStackTrace();
	        }
	        
	        // Comes after setEGLContextFactory, because GLSurfaceView requires the factory to be
	        // set before the renderer.
	        setRenderer( new OGLRenderer() ); 
	    }
		
	    static class ContextFactory implements GLSurfaceView.EGLContextFactory
	    {
	        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	        
	        public EGLContext createContext( EGL10 egl, EGLDisplay display, EGLConfig eglConfig )
	        {
	        	// Hands back the existing context, so a recreated surface gets the same context.
	        	if (null == s_renderingContext)
	        	{
	        		// Asks for client version 2, with the list ended by EGL_NONE.
	        		int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
	        		s_renderingContext = egl.eglCreateContext( display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list );
	        	}
	        	
	            return s_renderingContext;
	        }

	        public void destroyContext( EGL10 egl, EGLDisplay display, EGLContext context )
	        {
	        	// Unless termination was requested, the context stays alive so that createContext
	        	// can return it later.
	        	if (s_sharedInstance.ApplicationWillTerminate())
	        	{
	        		// Native code is released first and told with false not to rely on the
	        		// context; only then is the context destroyed.
	        		s_sharedInstance.TerminateNativeApplication( false );
	        		s_renderingContext = null;
	        		egl.eglDestroyContext( display, context );
	        	}
	        }
	    }
	}
}
