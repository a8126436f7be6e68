/*
 * Base for a store backend. The constructor records the activity and listener and publishes the
 * object as Instance, subclasses implement the request methods, and they report every outcome
 * through OnPurchaseResponse.
 */
package com.ixvovik.interfaces;

import android.app.Activity;
import android.content.Intent;

public abstract class IStore {

	/**
	 * Each new construction overwrites this, so it refers to the latest store.
	 */
	public static IStore 							Instance 			= null;
	/**
	 * sku and purchaseData may be null, depending on the state reported.
	 */
	public   	interface IPurchaseResponseListener
	{
		void OnPurchaseResponse (PurchaseState State, String sku, String purchaseData);		
	}	
	public 	IPurchaseResponseListener 			mListener			= null;
	public 	Activity							mActivity 			= null;
    public enum PurchaseState {
    	PURCHASE_FAILED,
    	PURCHASE_SUCCEDED,
    	PURCHASE_CANCELED,
    	PURCHASE_SUCCEDED_ALREADY_OWNED,
    	PURCHASE_RESTORE_FAILED,
    	PURCHASE_RESTORE_SUCCEDED,
    	PURCHASE_RESTORE_CANCELED,
    	PURCHASE_RESTORE_EMPTY,
    	PURCHASE_CONSUME_FAILED,
    	PURCHASE_CONSUME_SUCCEDED,
    	REQUEST_PRODUCT_INFORMATION_FAILED,
    	REQUEST_PRODUCT_INFORMATION_SUCCEDED,    	
    	RECEIVED_PRODUCT_INFORMATION
    };		

	public IStore (Activity Activity, IPurchaseResponseListener Listener)
	{
		mActivity 	= Activity;
		mListener 	= Listener;
		Instance	= this;
	}

	public abstract 		void 			OnApplicationDestroy 						();
	public abstract 		void 			OnApplicationResult 						(int requestCode, int resultCode, Intent data);
	public abstract 		boolean 		RequestProductInformation					(String[] skus);
	public abstract 		boolean 		StartPurchase								(String sku);
	public abstract 		boolean 		ConsumePurchase								(String sku);
	public abstract 		boolean 		RestorePurchases							();
	public abstract 		boolean 		RateApp										();

 	/**
 	 * Drops the response when no listener was set, so subclasses can call it without checking
 	 * first.
 	 */
 	public 		 	 		void 			OnPurchaseResponse							(PurchaseState State, String sku, String purchaseData)
	{
		if (mListener != null)
		{
			mListener.OnPurchaseResponse(State, sku, purchaseData);
		}
	}
}
