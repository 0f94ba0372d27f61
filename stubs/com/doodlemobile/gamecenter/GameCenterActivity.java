package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

/**
 * Stand-in for the game center's screens: one plain screen that shows, per the "classname" extra,
 * the player's profile or the leaderboard with the player's entry. Showing the profile ends the
 * first open.
 */
public class GameCenterActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DoodleMobileSettings.getInstance(this);
		String classname = getIntent().getStringExtra("classname");
		TextView text = new TextView(this);
		if (classname != null && classname.endsWith("ProfileActivity")) {
			text.setText("Profile");
			GameCenterPrefences.setIsFirstOpen(false);
		} else {
			text.setText("Leaderboard\nYou: " + GameCenterPrefences.getPlayerScore());
		}
		setContentView(text);
	}
}
