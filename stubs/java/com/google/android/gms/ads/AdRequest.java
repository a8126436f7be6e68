package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for Google Mobile Ads (not served here): a request answers on the main looper, loaded
 * for any ad unit id, failed as an invalid request when none was set.
 */
public class AdRequest
{
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	
	void answer(final String adUnitId, final AdListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(adUnitId))
					listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				else
					listener.onAdLoaded();
			}
		});
	}
	
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
