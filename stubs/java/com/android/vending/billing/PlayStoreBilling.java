package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play Store's billing service (not served here). It holds the store's catalog,
 * filled by whoever sets it up as the store's console would, and the items the player owns: none,
 * unless a test's own call marks one owned. The purchase screen behind a buy intent is the store's
 * and answers unpaid (canceled); only a test's own call makes the paid answer, PaidResult.
 */
public class PlayStoreBilling extends IInAppBillingService.Stub
{
	public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
	
	final Context m_context;
	final Map<String, JSONObject> m_catalog = new LinkedHashMap<String, JSONObject>();
	final Set<String> m_owned = new LinkedHashSet<String>();
	
	public PlayStoreBilling(Context context)
	{
		m_context = context;
	}
	
	public void AddProduct(String productId, String title, String description, String price) throws JSONException
	{
		m_catalog.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
			.put("title", title).put("description", description).put("price", price));
	}
	
	public void MarkOwned(String productId)
	{
		m_owned.add(productId);
	}
	
	/**
	 * The purchase screen's answer for a paid purchase.
	 */
	public static Intent PaidResult(String productId) throws JSONException
	{
		return new Intent().putExtra("RESPONSE_CODE", 0)
			.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", productId).toString());
	}
	
	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (m_catalog.containsKey(productId))
				details.add(m_catalog.get(productId).toString());
		}
		Bundle answer = Response(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}
	
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (m_owned.contains(sku))
			return Response(7);
		if (!m_catalog.containsKey(sku))
			return Response(4);
		
		Intent screen = new Intent(PURCHASE_SCREEN).setPackage("com.android.vending").putExtra("productId", sku);
		Bundle answer = Response(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}
	
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle answer = Response(0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(m_owned));
		return answer;
	}
	
	static Bundle Response(int code)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
