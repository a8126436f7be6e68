package com.b1g.mentalist;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
