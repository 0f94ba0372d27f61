package com.doodlemobile.gamecenter.model;

import android.content.SharedPreferences;

/**
 * Stand-in for the game center's stored values: whether the game center was opened yet, when the
 * promote dialog was last shown, and the player's leaderboard entry. They live in the
 * SharedPreferences that DoodleMobileSettings.getInstance hands over.
 */
public final class GameCenterPrefences {
	public static final String FILE_NAME = "GameCenterPrefs";
	private static final String FIRST_OPEN = "FIRST_OPEN";
	private static final String LAST_PROMOTE_DIALOG = "LAST_PROMOTE_DIALOG";
	private static final String PLAYER_SCORE = "PLAYER_SCORE";
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	private static SharedPreferences prefs;

	private GameCenterPrefences() {
	}

	public static void use(SharedPreferences preferences) {
		prefs = preferences;
	}

	public static boolean getIsFirstOpen() {
		return prefs.getBoolean(FIRST_OPEN, true);
	}

	public static void setIsFirstOpen(boolean firstOpen) {
		prefs.edit().putBoolean(FIRST_OPEN, firstOpen).commit();
	}

	/** Yes when forced, or when no promote dialog was shown in the day before now. */
	public static boolean shouldPopPromoteDialog(long now, boolean force) {
		return force || now - prefs.getLong(LAST_PROMOTE_DIALOG, 0) >= ONE_DAY;
	}

	public static void setLastPromoteDialog(long time) {
		prefs.edit().putLong(LAST_PROMOTE_DIALOG, time).commit();
	}

	public static int getPlayerScore() {
		return prefs.getInt(PLAYER_SCORE, 0);
	}

	public static void setPlayerScore(int score) {
		prefs.edit().putInt(PLAYER_SCORE, score).commit();
	}
}
