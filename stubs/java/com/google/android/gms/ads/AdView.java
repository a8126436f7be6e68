package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner (not served here): a plain view of one solid colour at
 * the banner's height.
 */
public class AdView extends View
{
	String m_adUnitId = null;
	AdListener m_listener = null;
	
	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(255, 193, 7));
	}
	
	public void setAdSize(AdSize size)
	{
		setMinimumHeight((int)(size.height * getResources().getDisplayMetrics().density));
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
}
