package com.doodlemobile.gamecenter.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

/**
 * Stand-in for the game center's network client. No server is reached: with an active network
 * the submitted score becomes the player's leaderboard entry.
 */
public final class Client {
	private Client() {
	}

	public static int connect(Context context, SubmitScore api) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected())
			return APICode.NETWORK_UNREACHABLE;
		GameCenterPrefences.setPlayerScore(api.getScore());
		return APICode.SUCCESS;
	}
}
