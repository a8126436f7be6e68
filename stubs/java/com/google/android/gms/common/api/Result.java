package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served here): what a call answers.
 */
public interface Result
{
	Status getStatus();
}
