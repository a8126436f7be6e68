package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served here): the status code a result carries.
 */
public class Status
{
	final int m_statusCode;
	
	public Status(int statusCode)
	{
		m_statusCode = statusCode;
	}
	
	public int getStatusCode()
	{
		return m_statusCode;
	}
}
