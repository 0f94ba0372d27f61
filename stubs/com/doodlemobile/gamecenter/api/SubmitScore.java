package com.doodlemobile.gamecenter.api;

import android.content.Context;

/**
 * Stand-in for the game center's score submission request: the score that Client.connect sends.
 */
public class SubmitScore {
	final int score;

	public SubmitScore(Context context, int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}
}
