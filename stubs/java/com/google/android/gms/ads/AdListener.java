package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): what an ad tells its owner.
 */
public abstract class AdListener
{
	public void onAdClosed() {}
	
	public void onAdFailedToLoad(int errorCode) {}
	
	public void onAdLoaded() {}
}
