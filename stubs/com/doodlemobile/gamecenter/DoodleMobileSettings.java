package com.doodlemobile.gamecenter;

import android.content.Context;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

/**
 * Stand-in for the game center's settings. getInstance hands the given context's
 * SharedPreferences to GameCenterPrefences, which keeps the game center's values there.
 */
public final class DoodleMobileSettings {
	private static DoodleMobileSettings instance;

	private DoodleMobileSettings() {
	}

	public static DoodleMobileSettings getInstance(Context context) {
		GameCenterPrefences.use(context.getSharedPreferences(GameCenterPrefences.FILE_NAME,
				Context.MODE_PRIVATE));
		if (instance == null)
			instance = new DoodleMobileSettings();
		return instance;
	}
}
