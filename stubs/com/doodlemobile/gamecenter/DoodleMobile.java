package com.doodlemobile.gamecenter;

import android.content.Context;

/**
 * Stand-in for the game center's session calls (a sign-in and leaderboard service that no
 * registry here serves). Sessions are only accepted; no server is reached.
 */
public final class DoodleMobile {
	private DoodleMobile() {
	}

	public static void onStartSession(Context context, String appId) {
	}

	public static void onEndSession(Context context) {
	}
}
