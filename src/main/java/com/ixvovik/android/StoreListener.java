package com.ixvovik.android;

import android.app.AlertDialog;

import com.ixvovik.interfaces.IStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each purchase or restore result into a call on eAndroidHelper and, for most states, a
 * dialog. It works in two hops: the switch runs as an event queued on the activity's surface view,
 * and the dialog is built through runOnUiThread.
 */
class StoreListener implements IStore.IPurchaseResponseListener
{
	@Override
	public void OnPurchaseResponse(final IStore.PurchaseState state, final String sku, final String purchaseData) 
	{
		eAndroidActivity.SharedInstance().GetSurfaceView().queueEvent(
			new Runnable() 
			{
				public void run()
				{		
					// Report the result to the engine and show it in a dialog
					String heading = null;
					String message = null;
					switch(state)
					{
						case PURCHASE_CANCELED:
							heading = "Canceled!";
							message = "Purchase Operation was Canceled.";
							eAndroidHelper.PurchaseAnswer(false, sku);
							break;
						case PURCHASE_FAILED:
							heading = "Error!";
							message = "Purchase Operation Failed.";
							eAndroidHelper.PurchaseAnswer(false, sku);
							break;
						case PURCHASE_SUCCEDED:
							heading = "Success!";
							message = "Purchase Operation Completed.";
							eAndroidHelper.PurchaseAnswer(true, sku);
							break;
						// An item that is already owned is reported as a successful restore, not
						// as a new purchase.
						case PURCHASE_RESTORE_SUCCEDED:
						case PURCHASE_SUCCEDED_ALREADY_OWNED:
							heading = "Success!";
							message = "Purchase Restore Operation Completed.";
							eAndroidHelper.PurchaseRestoreAnswer(true, sku);
							break;
						case PURCHASE_RESTORE_CANCELED:
							heading = "Canceled!";
							message = "Purchase Restore Operation wad Canceled.";
							eAndroidHelper.PurchaseRestoreAnswer(false, sku);
							break;
						case PURCHASE_RESTORE_FAILED:
							heading = "Error!";
							message = "Purchase Restore Operation Failed.";
							eAndroidHelper.PurchaseRestoreAnswer(false, sku);
							break;
						case PURCHASE_RESTORE_EMPTY:
							heading = "Not Purchased!";
							message = "This Item is not Purchased yet. ";
							eAndroidHelper.PurchaseRestoreAnswer(false, sku);
							break;
						// A product's details reach native code without a dialog.
						case RECEIVED_PRODUCT_INFORMATION:
							try {
								// purchaseData must be a JSON object. Missing keys give empty
								// strings instead of an exception, while malformed text only
								// prints a stack trace and sends nothing to native code.
								JSONObject details = new JSONObject(purchaseData);
								eAndroidHelper.ProductInformationAnswer(sku, details.optString("description"), details.optString("price"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						// Unlisted states leave heading null, so nothing is reported and no dialog
						// is shown.
						default:
							break;
					}
					
					if(heading != null && message != null)
					{
						// heading and message are reassigned in the switch, so they are copied
						// into final locals that the inner Runnable can capture.
						final String title = heading;
						final String text  = message;
						eAndroidActivity.SharedInstance().runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder ad = new AlertDialog.Builder(eAndroidActivity.SharedInstance());
								
								ad.setTitle(title);					
								ad.setMessage(text);
								// A null listener means the button only closes the dialog.
								ad.setNegativeButton("Dismiss", null);			
								ad.setCancelable(true);
								
								ad.show();
							}
						});
					}
				}
			});
	}
}
