package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' interstitial (not served here): loads as AdRequest answers, and
 * show() puts up a plain full-screen placeholder whose dismissal calls onAdClosed.
 */
public class InterstitialAd
{
	final Context m_context;
	String m_adUnitId = null;
	AdListener m_listener = null;
	
	public InterstitialAd(Context context)
	{
		m_context = context;
	}
	
	public void setAdUnitId(String adUnitId)
	{
		m_adUnitId = adUnitId;
	}
	
	public void setAdListener(AdListener listener)
	{
		m_listener = listener;
	}
	
	public void loadAd(AdRequest request)
	{
		request.answer(m_adUnitId, m_listener);
	}
	
	public void show()
	{
		Dialog ad = new Dialog(m_context, android.R.style.Theme_NoTitleBar_Fullscreen);
		View placeholder = new View(m_context);
		placeholder.setBackgroundColor(Color.rgb(33, 150, 243));
		ad.setContentView(placeholder);
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				m_listener.onAdClosed();
			}
		});
		ad.show();
	}
}
