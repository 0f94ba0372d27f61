package com.doodlemobile.gamecenter;

import android.app.Activity;

/**
 * Stand-in for the game center's analytics calls. Nothing is recorded or sent.
 */
public final class DoodleMobileAnaylise {
	private DoodleMobileAnaylise() {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}
}
