package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services (not served here): hands its result to the callback on the
 * main looper, as the real service answers on the main thread.
 */
public class PendingResult<R extends Result>
{
	final R m_result;
	
	public PendingResult(R result)
	{
		m_result = result;
	}
	
	public void setResultCallback(final ResultCallback<R> callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(m_result);
			}
		});
	}
}
