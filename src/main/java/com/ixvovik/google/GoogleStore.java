/*
 * Connects the IStore abstraction to the in-app billing service. The constructor binds the
 * service, and once the binding callback fills mService, the request methods run their billing
 * calls on AsyncTask background threads. Every outcome is reported through
 * Instance.OnPurchaseResponse as a PurchaseState plus an optional sku and data string, which
 * reaches the listener given at construction. A purchase takes two steps: __StartPurchase launches
 * the buy flow with REQUEST_PURCHASE_CODE, and the hosting activity must pass its activity result
 * to OnApplicationResult to finish it. OnApplicationDestroy releases the binding.
 */
package com.ixvovik.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ixvovik.interfaces.IStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStore extends IStore{

	/**
	 * Hides IStore.Instance; the constructors set both to the newest GoogleStore, and every
	 * response in this class is routed through this field rather than through this.
	 */
	public static GoogleStore 	Instance 					= null;	
	public static final int BILLING_RESPONSE_RESULT_OK 							= 0;  // Success
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED 				= 1;  // User pressed back or canceled a dialog
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE 		= 3;  // Billing API version is not supported for the type requested
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE 			= 4;  // Requested product is not available for purchase
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR 			= 5;  // Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
	public static final int BILLING_RESPONSE_RESULT_ERROR 						= 6;  // Fatal error during the API action
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED 			= 7;  // Failure to purchase since item is already owned
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED	 			= 8;  // Failure to consume since item is not owned	
	public ServiceConnection 		mServiceConn 			= null;		
	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected;
	 * RequestProductInformation, StartPurchase and RestorePurchases return false while it is null.
	 */
	public IInAppBillingService 	mService 		= null;
	public static String TAG = "GoogleStore";
	/**
	 * Request code used to start the buy flow; OnApplicationResult ignores results that carry any
	 * other code.
	 */
	public static final int REQUEST_PURCHASE_CODE = 100001;
	public GoogleStore (Activity Activity, IPurchaseResponseListener Listener)
	{
		super(Activity, Listener);				
		Instance = this;
		// Binding is asynchronous, so mService stays null for a while after construction, and
		// store methods called at once return false.
		mServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
		       mService = null;
		       Log.i(TAG, "GoogleStore.onServiceDisconnected(ComponentName name)");
		   }		   
		   @Override
		   public void onServiceConnected(ComponentName name, IBinder service) {
		       mService = IInAppBillingService.Stub.asInterface(service);
		       Log.i(TAG, "GoogleStore.onServiceConnected(ComponentName name, IBinder service)");
		   }
		};
		// The explicit package keeps the bind intent aimed at the store app's billing service;
		// BIND_AUTO_CREATE starts the service if it is not running.
		mActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Maps the buy-flow result to one PurchaseState. For example, resultCode RESULT_OK with
	 * RESPONSE_CODE 7 yields PURCHASE_SUCCEDED_ALREADY_OWNED, while RESULT_CANCELED yields
	 * PURCHASE_CANCELED whatever the response code. It must be called from the activity's
	 * onActivityResult.
	 */
	@Override
	public void OnApplicationResult (int requestCode, int resultCode, Intent data)
	{
		if (REQUEST_PURCHASE_CODE == requestCode)
		{
			// data may be null when the purchase flow is dismissed
			int responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", 0) : 0;
			// sku stays null unless the purchase JSON is present and has a productId; the raw JSON
			// string is forwarded unchanged as purchaseData.
			String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
			String sku = null;
			if (purchaseData != null)
			{
				JSONObject jo = null;
				try { jo = new JSONObject(purchaseData); } catch (JSONException e) { e.printStackTrace(); }
				try { sku = jo.getString("productId");    } catch (JSONException e) { e.printStackTrace(); }						
			}				        			
			if (resultCode == Activity.RESULT_OK)
			{								
				if (responseCode == BILLING_RESPONSE_RESULT_OK)
				{
					Instance.OnPurchaseResponse
					(
						PurchaseState.PURCHASE_SUCCEDED, 
						sku, 
						purchaseData
					);
				}
				else
				if (responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
				{
					Instance.OnPurchaseResponse
					(
						PurchaseState.PURCHASE_SUCCEDED_ALREADY_OWNED,
						sku, 
						purchaseData
					);
				}
				else
				if (responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED)
				{
					Instance.OnPurchaseResponse
					(
						PurchaseState.PURCHASE_CANCELED,
						sku, 
						purchaseData
					);
				}
			}
			else
			if (resultCode == Activity.RESULT_CANCELED) 
			{
				Instance.OnPurchaseResponse
				(
					PurchaseState.PURCHASE_CANCELED,
					sku, 
					purchaseData
				);
			}
			else
			{
				// Any result code other than RESULT_OK or RESULT_CANCELED is reported as a
				// failure.
				Instance.OnPurchaseResponse
				(
					PurchaseState.PURCHASE_FAILED, 
					sku, 
					purchaseData
				);
			}
		}
		
	}
	/**
	 * Releases the binding made in the constructor; call it once, when the activity is destroyed.
	 */
	@Override
	public void OnApplicationDestroy ()
	{
		if (mServiceConn != null)
		{
			mActivity.unbindService(mServiceConn);
		}
	}
	/**
	 * Returning true only means the query was scheduled; the results arrive later through the
	 * listener. skus must be non-null, and an empty array returns false without a query.
	 */
	@Override
	public boolean RequestProductInformation (String[] skus)
	{
		if (mService == null)
			return false;
		final int length = skus.length;
		if (length <= 0)
			return false;
		// The billing call blocks, so it runs on a background thread, and the listener is called
		// from that thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) 
			{		
				ArrayList<String> skuList = new ArrayList<String>();
				for (int i = 0; i < length; i++)
				{
					skuList.add(skus[i]);
				}
				__RequestProductsInformation(skuList);
				return null;
			}		
		}.execute();
		return true;
	}
	/**
	 * Returning true means the buy flow was scheduled, not that it started; failures before the
	 * flow opens are reported as PURCHASE_FAILED through the listener.
	 */
	@Override
	public boolean StartPurchase (final String sku)
	{
		if (mService == null)
			return false;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) 
			{
				__StartPurchase(sku, null);
				return null;
			}		
		}.execute();
		return true;
	}
	@Override
	public boolean ConsumePurchase (String sku)
	{
		Log.i(TAG, "GoogleStore.ConsumePurchase(String sku) not implemented");
		return false;
	}
	/**
	 * Queries owned items in the background; the result comes back as restore states through the
	 * listener.
	 */
	@Override
	public boolean RestorePurchases ()
	{
		if (mService == null)
			return false;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) 
			{
				__RestorePurchases(null);
				return null;
			}		
		}.execute();
		return true;
	}
	/**
	 * Opens the app's store page by market URI, and falls back to a web URL when no activity
	 * handles the market scheme; it always returns true.
	 */
	@Override
	public boolean RateApp ()
	{
        Uri uri = Uri.parse("market://details?id="+mActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try 
        {
            mActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) 
        {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, 
            Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
        }
		return true;
	}
	/**
	 * Runs on the background thread. If two SKUs both resolve, the listener gets two
	 * RECEIVED_PRODUCT_INFORMATION calls, each with the productId and its JSON, then one
	 * REQUEST_PRODUCT_INFORMATION_SUCCEDED call with null sku and null data.
	 */
	protected void __RequestProductsInformation (ArrayList<String> skus)
	{
        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skus);
        try 
        {
            // The first argument is the billing API version, and "inapp" limits the query to
            // one-time products.
            Bundle skuDetails = mService.getSkuDetails(3, mActivity.getApplicationContext().getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) 
            {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) 
                {
                	Instance.OnPurchaseResponse
                	(
                		PurchaseState.RECEIVED_PRODUCT_INFORMATION, 
                		new JSONObject(thisResponse).getString("productId"), 
                		thisResponse
                	);
                }
                Instance.OnPurchaseResponse
                (
                	PurchaseState.REQUEST_PRODUCT_INFORMATION_SUCCEDED,
                	null, 
                	null
                );
            }
        } catch (RemoteException e) 
        {  
        	// Errors are reported with a short exception label in the data slot in place of
        	// product JSON.
        	Instance.OnPurchaseResponse
        	(
        		PurchaseState.REQUEST_PRODUCT_INFORMATION_FAILED, 
        		null, 
        		"RemoteException"
        	);
        }catch (Exception ex) 
        {  
        	Instance.OnPurchaseResponse
        	(
        		PurchaseState.REQUEST_PRODUCT_INFORMATION_FAILED, 
        		null, 
        		"Exception"
        	);
        }
	}
    /**
     * devId is passed as the developer payload; the callers here always pass null. Success only
     * means the buy screen was launched; the outcome arrives later in OnApplicationResult.
     */
    protected void __StartPurchase (String sku, String devId) 
    {
        try 
        {
            Bundle buyIntentBundle = mService.getBuyIntent
            (
                3, 
                mActivity.getApplicationContext().getPackageName(),
                sku, 
                "inapp", //or "subs" for subscription
                devId
            );
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if( response == BILLING_RESPONSE_RESULT_OK) 
            { 
                try 
                {
                    // The PendingIntent in BUY_INTENT opens the purchase screen, and its result
                    // comes back to the activity under REQUEST_PURCHASE_CODE.
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    try 
                    {
						mActivity.startIntentSenderForResult
						(
							pendingIntent.getIntentSender(),
							REQUEST_PURCHASE_CODE, 
							new Intent(), 
							0, 
							0,
							0
						);						
					} 
                    catch (IntentSender.SendIntentException e) 
                    {
                    	Instance.OnPurchaseResponse
                    	(
                    		PurchaseState.PURCHASE_FAILED, 
                    		sku, 
                    		"SendIntentException"
                    	);
					} 
                    catch (Exception e) 
                    {
                    	Instance.OnPurchaseResponse
                    	(
                    		PurchaseState.PURCHASE_FAILED, 
                    		sku, 
                    		"Exception"
                    	);
					}                   
                } catch (Exception e) 
                {
                	Instance.OnPurchaseResponse
                	(
                		PurchaseState.PURCHASE_FAILED, 
                		sku, 
                		"Exception"
                	);
                }
            } 
            else
            if ((response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED))
            {
            	// An item that is already owned is reported as a success variant with no purchase
            	// data, since no buy flow was started.
            	Instance.OnPurchaseResponse
            	(
            		PurchaseState.PURCHASE_SUCCEDED_ALREADY_OWNED, 
            		sku, 
            		null
            	);
            }
            else
            {                
            	// Any other response code, for example 4 for an unavailable item, is reported as a
            	// failure labelled UnknownError.
            	Instance.OnPurchaseResponse
            	(
        			PurchaseState.PURCHASE_FAILED, 
        			sku, 
        			"UnknownError"
            	);
            }
        } 
        catch (RemoteException e) {
        	Instance.OnPurchaseResponse
        	(
        		PurchaseState.PURCHASE_FAILED, 
        		sku, 
        		"RemoteException"
        	);
        }            
    }
    /**
     * Reads one page of owned purchases; passing null asks for the first page. For an owned list
     * of three SKUs, the listener gets three PURCHASE_RESTORE_SUCCEDED calls; for an empty list,
     * it gets one PURCHASE_RESTORE_EMPTY call.
     */
    protected void __RestorePurchases (String continuationToken)
    {
        try 
        {   
            Bundle ownedItems = mService.getPurchases
            (
                3, 
                mActivity.getApplicationContext().getPackageName(), 
                "inapp", 
                continuationToken
            );
          int response = ownedItems.getInt("RESPONSE_CODE");
          if (response == 0) 
          {
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            // Records whether the loop ran at least once, so that an empty list gets its own
            // state.
            boolean succeded = false;
            for (String sku : ownedSkus)
            {
            	succeded = true;
            	Instance.OnPurchaseResponse
            	(
            		PurchaseState.PURCHASE_RESTORE_SUCCEDED,
            		sku,
            		null
            	);
            }    
            if (!succeded)
            {
            	Instance.OnPurchaseResponse
            	(
            		PurchaseState.PURCHASE_RESTORE_EMPTY,
            		null,
            		null
            	);
            }
            return;        	
          } 
          // Any non-zero response code is reported as a canceled restore, not as a failure.
          Instance.OnPurchaseResponse
          (
        	PurchaseState.PURCHASE_RESTORE_CANCELED, 
        	null, 
        	null
          );
        } catch (Exception e) 
        {
        	// Any exception from the remote call or from reading the result ends as
        	// PURCHASE_RESTORE_FAILED.
        	Instance.OnPurchaseResponse
        	(
        		PurchaseState.PURCHASE_RESTORE_FAILED, 
        		null, 
        		"Exception"
        	);
        } 
    }
}
