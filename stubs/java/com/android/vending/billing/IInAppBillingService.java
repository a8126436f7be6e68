package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's in-app billing interface (not served here), with the calls that
 * GoogleStore makes. Its Stub answers in the same process only: asInterface returns the service
 * object that the binder is.
 */
public interface IInAppBillingService extends IInterface
{
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		
		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}
		
		public static IInAppBillingService asInterface(IBinder binder)
		{
			return binder == null ? null : (IInAppBillingService)binder.queryLocalInterface(DESCRIPTOR);
		}
		
		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
