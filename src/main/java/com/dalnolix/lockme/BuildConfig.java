package com.dalnolix.lockme;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
