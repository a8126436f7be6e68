package com.b1g.mentalist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import com.android.vending.billing.PlayStoreBilling;
import com.ixvovik.android.eAndroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start, standing in for the device (README: mvn test -Dtest=Launch): under
 * Robolectric it gives the device an id, hands in the billing stand-in as the Play Store's billing
 * service, starts Mentalist as Android does and draws a few frames as the GL thread would, since
 * Robolectric's GLSurfaceView never creates a surface. The engine stand-in prints each native call.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch()
	{
		Application application = RuntimeEnvironment.getApplication();
		Mentalist game = Start(new PlayStoreBilling(application)).get();
		
		eAndroidActivity.OGLRenderer renderer = new eAndroidActivity.OGLRenderer();
		for (int frame = 0; frame < 3; ++frame)
			renderer.onDrawFrame(null);
		System.out.println("requested orientation: " + game.getRequestedOrientation());
	}
	
	/**
	 * The device's part: its id and its Play Store's billing service; then Android starts the game.
	 */
	public static ActivityController<Mentalist> Start(PlayStoreBilling billing)
	{
		Application application = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0e7a9b3f4c21");
		shadowOf(application).setComponentNameAndServiceForBindService(
			new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
		return Robolectric.buildActivity(Mentalist.class).setup();
	}
}
