/*
 * Drives the store half of eAndroidHelper against PlayStoreBilling, which the harness binds as the
 * Play Store's billing service. The catalog holds only gems and hints, so coins serves as an
 * unknown product. Answers to native code are queued on the GL thread, and the result dialog
 * follows them on the main thread, so Answers waits for the GL thread before idling.
 */
package com.ixvovik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBilling;
import com.b1g.mentalist.GameHarness;
import com.ixvovik.google.GoogleStore;
import com.ixvovik.interfaces.IStore;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class StoreTest extends GameHarness
{
	static final String[] PRODUCTS = { "gems", "coins", "hints" };
	
	@Before
	public void FillCatalog() throws Exception
	{
		// Runs each AsyncTask at once on the calling thread, so a store request finishes inside
		// the call. This runs after the harness's Launch, because JUnit runs a superclass's
		// @Before methods first.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		billing.AddProduct("gems", "Gems", "A bag of gems", "$0.99");
		billing.AddProduct("hints", "Hints", "Ten hints", "$1.99");
	}
	
	static void Bind()
	{
		assertTrue(eAndroidHelper.InitializeStore());
		// InitializeStore only starts the binding. The service connection arrives when the looper
		// idles, and until then store calls return false.
		Idle();
	}
	
	/**
	 * The answers to native code, once the GL thread has run, and the dialog then shown.
	 */
	List<String> Answers() throws InterruptedException
	{
		WaitForGLThread();
		Idle();
		return Calls();
	}
	
	static String Dialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Joins the title and the message with a space, for example "Canceled! Purchase Operation
		// was Canceled.".
		return shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage();
	}
	
	void Result(int resultCode, Intent data)
	{
		// Stands in for the purchase screen, which never answers on its own, by handing its result
		// to the activity under the store's request code.
		shadowOf(game).callOnActivityResult(GoogleStore.REQUEST_PURCHASE_CODE, resultCode, data);
	}
	
	@Test
	public void CallsBeforeBindingReturnFalse()
	{
		assertFalse(eAndroidHelper.RequestProductInformation(PRODUCTS));
		assertTrue(eAndroidHelper.InitializeStore());
		assertFalse(eAndroidHelper.RequestProductInformation(PRODUCTS));
		assertFalse(eAndroidHelper.StartPurchase("gems"));
		assertFalse(eAndroidHelper.RestorePurchases());
	}
	
	@Test
	public void ProductInformationReachesNativeCodeWithoutDialog() throws InterruptedException
	{
		Bind();
		assertTrue(eAndroidHelper.RequestProductInformation(PRODUCTS));
		// Coins is not in the catalog, so only two answers come back, in the order they were
		// requested.
		assertEquals(Arrays.asList("ProductInformationAnswer(gems, A bag of gems, $0.99)", "ProductInformationAnswer(hints, Ten hints, $1.99)"), Answers());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	
	@Test
	public void PurchaseIsUnpaidUnlessPaid() throws Exception
	{
		Bind();
		assertTrue(eAndroidHelper.StartPurchase("gems"));
		assertEquals(GoogleStore.REQUEST_PURCHASE_CODE, shadowOf(game).getLastIntentSenderRequest().requestCode);
		
		Result(Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("PurchaseAnswer(false, null)"), Answers());
		assertEquals("Canceled! Purchase Operation was Canceled.", Dialog());
		
		// RESULT_FIRST_USER is neither OK nor canceled, and it is reported as a failure.
		Result(Activity.RESULT_FIRST_USER, null);
		assertEquals(Arrays.asList("PurchaseAnswer(false, null)"), Answers());
		assertEquals("Error! Purchase Operation Failed.", Dialog());
		
		Result(Activity.RESULT_OK, PlayStoreBilling.PaidResult("gems"));
		assertEquals(Arrays.asList("PurchaseAnswer(true, gems)"), Answers());
		assertEquals("Success! Purchase Operation Completed.", Dialog());
	}
	
	@Test
	public void UnknownAndOwnedItemsAreNotBought() throws InterruptedException
	{
		Bind();
		assertTrue(eAndroidHelper.StartPurchase("coins"));
		assertEquals(Arrays.asList("PurchaseAnswer(false, coins)"), Answers());
		assertEquals("Error! Purchase Operation Failed.", Dialog());
		
		billing.MarkOwned("gems");
		assertTrue(eAndroidHelper.StartPurchase("gems"));
		assertEquals(Arrays.asList("PurchaseRestoreAnswer(true, gems)"), Answers());
		assertEquals("Success! Purchase Restore Operation Completed.", Dialog());
	}
	
	@Test
	public void RestoreAnswersEachOwnedItem() throws InterruptedException
	{
		Bind();
		assertTrue(eAndroidHelper.RestorePurchases());
		// With nothing owned, a single answer with no product comes back.
		assertEquals(Arrays.asList("PurchaseRestoreAnswer(false, null)"), Answers());
		assertEquals("Not Purchased! This Item is not Purchased yet. ", Dialog());
		
		billing.MarkOwned("gems");
		billing.MarkOwned("hints");
		assertTrue(eAndroidHelper.RestorePurchases());
		// Each owned product gets its own answer, in the order that MarkOwned added them.
		assertEquals(Arrays.asList("PurchaseRestoreAnswer(true, gems)", "PurchaseRestoreAnswer(true, hints)"), Answers());
	}
	
	@Test
	public void RateAppOpensTheStorePageAndDestroyUnbinds()
	{
		Bind();
		assertTrue(IStore.Instance.RateApp());
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("market://details?id=com.b1g.mentalist", page.getDataString());
		
		controller.pause().stop().destroy();
		// Destroy must release the same connection that the store bound with, and the shadow
		// records it as unbound.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(GoogleStore.Instance.mServiceConn));
	}
}
