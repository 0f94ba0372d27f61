/*
 * Checks DoodleHelper's game-center glue through the running menu activity: the game-center button
 * submits the saved score behind a progress dialog and then starts a game-center screen,
 * submitScore reports its outcome by toast, and the feature views and promote dialog show and hide
 * on request. Setup stores a best score and launches ViewsMgrActivity, and the tests then read
 * views from DoodleHelper.handler. Calls that post to the main looper are followed by idle() so
 * their effects land before the assertions, and GameCenterPrefences holds the values read back.
 */
package com.midelin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.PromoteDialog;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoodleHelperTest extends AppTestBase {
	private ViewsMgrActivity activity;

	@Before
	public void startWithScore() {
		// the submission's background work runs at once; its result comes back through the looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The best score of 30 is written before the activity starts; the leaderboard check later
		// expects to see it as "You: 30".
		RuntimeEnvironment.getApplication().getSharedPreferences(ViewsMgrActivity.SCORE_RECORD_NAME, 0)
				.edit().putInt(ViewsMgrActivity.SCORE_ITEM, 30).commit();
		activity = startApp().get();
	}

	/**
	 * Goes from the main screen to level select and taps the game-center button there, then pops
	 * one started-for-result intent, so each call consumes exactly one launch.
	 */
	private ShadowActivity.IntentForResult openGameCenter() {
		tap(activity.findViewById(R.id.play));
		tap(activity.findViewById(R.id.gamecenter));
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Builds the game-center screen from the intent and reads the text of the first child of its
	 * content frame; the tests expect that screen to put a single TextView there.
	 */
	private String shown(Intent intent) {
		GameCenterActivity screen = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void gameCenterButtonSubmitsThenOpensProfileFirstAndLeaderboardLater() {
		ShadowActivity.IntentForResult first = openGameCenter();
		// The latest dialog is the submission's progress dialog; it is already dismissed because
		// setup runs the background work inline and tap() idles the looper that delivers the
		// result.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getText(R.string.submitting), shadowOf(progress).getMessage());
		assertTrue(shadowOf(progress).hasBeenDismissed());
		// A first opening is expected to use request code 100001 and a profile screen, and to
		// clear the first-open flag, so the second opening takes the leaderboard branch with
		// 100002.
		assertEquals(100001, first.requestCode);
		assertTrue(first.intent.getStringExtra("classname").endsWith("ProfileActivity"));
		assertEquals("Profile", shown(first.intent));
		assertFalse(GameCenterPrefences.getIsFirstOpen());

		ShadowActivity.IntentForResult later = openGameCenter();
		assertEquals(100002, later.requestCode);
		assertTrue(later.intent.getStringExtra("classname").endsWith("LeaderBoardActivity"));
		assertTrue(shown(later.intent).endsWith("You: 30"));
	}

	@Test
	public void submitScoreToastsItsResult() {
		DoodleHelper.submitScore(12);
		// idle() lets the posted outcome raise its toast before the toast text is read.
		idle();
		assertEquals("Submit Score Success.", ShadowToast.getTextOfLatestToast());
		assertEquals(12, GameCenterPrefences.getPlayerScore());

		ConnectivityManager network =
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the submission is expected to fail and leave the stored player
		// score at 12 instead of 40.
		shadowOf(network).setActiveNetworkInfo(null);
		DoodleHelper.submitScore(40);
		idle();
		assertEquals("Submit Score Failed(Not Available Network)", ShadowToast.getTextOfLatestToast());
		assertEquals(12, GameCenterPrefences.getPlayerScore());
	}

	@Test
	public void featureGamesAndIconShowAndHide() {
		View games = DoodleHelper.handler.featureGames;
		View icon = DoodleHelper.handler.featureIcon;
		// Both feature views start GONE; each show or hide pair is followed by idle() so posted
		// work runs before visibility is checked.
		assertEquals(View.GONE, games.getVisibility());
		assertEquals(View.GONE, icon.getVisibility());
		DoodleHelper.showFeatureGame();
		DoodleHelper.showFeatureIcon();
		idle();
		assertTrue(games.isShown());
		assertTrue(icon.isShown());
		DoodleHelper.hideFeatureGame();
		DoodleHelper.hideFeatureIcon();
		idle();
		assertEquals(View.GONE, games.getVisibility());
		assertEquals(View.GONE, icon.getVisibility());
	}

	@Test
	public void promoteDialogShowsOnceADayElseFeatureGames() {
		// showFeatureDlg is expected to put a PromoteDialog on screen; it is dismissed so the next
		// check sees a fresh dialog.
		DoodleHelper.showFeatureDlg();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PromoteDialog && dialog.isShowing());
		dialog.dismiss();

		DoodleHelper.checkPopDialog();
		idle();
		Dialog promote = ShadowDialog.getLatestDialog();
		assertTrue(promote instanceof PromoteDialog && promote.isShowing());
		// After checkPopDialog shows the dialog, shouldPopPromoteDialog for the current time must
		// answer false, which is the once-a-day limit.
		assertFalse(GameCenterPrefences.shouldPopPromoteDialog(System.currentTimeMillis(), false));
		promote.dismiss();

		// Since today's dialog was already shown, this call is expected to fall back to showing
		// the feature games view and leave the dismissed dialog closed.
		DoodleHelper.checkPopDialogOrFeatureGames();
		idle();
		assertFalse(promote.isShowing());
		assertTrue(DoodleHelper.handler.featureGames.isShown());
	}
}
