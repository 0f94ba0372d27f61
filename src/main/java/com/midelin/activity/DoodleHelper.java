/*
 * Static front end to a game center library. Each public static call posts a message to one shared
 * DoodleHelper, and handleMessage mostly passes the work to the activity's UI thread: it opens
 * leaderboards, shows or hides two overlay views, pops a promote dialog, or submits a score. init
 * must run before any other static call, because they all send through the handler field that init
 * sets. A score submission goes from _submitScore to SubmitScoreTask, which calls
 * submitScoreInternal in the background and reports the outcome in onPostExecute.
 */
package com.midelin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.PromoteDialog;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;

import java.util.Date;

public class DoodleHelper extends Handler{
	private static final boolean DISABLED = false;
	
	public static final int DIALOG_PROMOTE_DIALOG = 980002;
	
	private static final int OPEN_LEADER_BOARDS = 1;
	private static final int SHOW_FEATURE_GAMES = 2;
	private static final int HIDE_FEATURE_GAMES = 3;
	private static final int SUBMIT_SCORE = 4;
	private static final int SHOW_FEATURE_ICON = 5;
	private static final int HIDE_FEATURE_ICON = 6;
	private static final int CHECK_POP_DIALOG = 7;
	private static final int CHECK_POP_DIALOG_OR_FEATURE_GAMES = 8;
	private static final int SHOW_FEATURE_PROMOTE_DIALOG = 10;
	
	/**
	 * The single shared instance. init replaces it whenever it receives a different activity, so
	 * later messages act on that activity's views.
	 */
	static DoodleHelper handler;
	
	Activity activity;
	
	View featureIcon;
	View featureGames;
	
	static boolean started = false;
	
	boolean bShowLeaderboardsAfterSubmit = false;
	
	/**
	 * Read by submitScoreInternal on the background thread; the SUBMIT_SCORE message also carries
	 * the value as arg1, but handleMessage does not read it.
	 */
	public static int score = 0;
	
	private DoodleHelper(){
	}
	
	public static void onStop(){
		started = false;
	}
	
	public static void init(Activity ac){
		started = true;
		// Reusing the helper for the same activity avoids inflating and adding the two overlay
		// views a second time.
		if ((handler == null) || (handler.activity != ac)){
			// The no-argument Handler constructor binds to the Looper of the thread that calls
			// init.
			handler = new DoodleHelper();
			handler.activity = ac;
			LayoutInflater inflater = (LayoutInflater) ac
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup content = (ViewGroup) ac.findViewById(android.R.id.content);
			// Inflated with attachToRoot false and then added explicitly, so both overlays are
			// placed after, and so above, the activity's own content.
			handler.featureGames = inflater.inflate(R.layout.featureview, content, false);
			handler.featureIcon = inflater.inflate(R.layout.featureicon, content, false);
			content.addView(handler.featureGames);
			content.addView(handler.featureIcon);
		}
	}
	
	public static void openLeaderBoards(){
		handler.sendEmptyMessage(OPEN_LEADER_BOARDS);
	}
	
	public static void showFeatureGame(){
		handler.sendEmptyMessage(SHOW_FEATURE_GAMES);
	}
	
	public static void showFeatureDlg(){
		handler.sendEmptyMessage(SHOW_FEATURE_PROMOTE_DIALOG);
	}
	
	public static void hideFeatureGame(){
		handler.sendEmptyMessage(HIDE_FEATURE_GAMES);
	}
	
	public static void showFeatureIcon(){
		handler.sendEmptyMessage(SHOW_FEATURE_ICON);
	}
	
	public static void hideFeatureIcon(){
		handler.sendEmptyMessage(HIDE_FEATURE_ICON);
	}
	
	public static void checkPopDialog(){
		handler.sendEmptyMessage(CHECK_POP_DIALOG);
	}
	
	public static void checkPopDialogOrFeatureGames(){
		handler.sendEmptyMessage(CHECK_POP_DIALOG_OR_FEATURE_GAMES);	
	}
	public static void submitScore(int mScore){
		handler.sendMessage(handler.obtainMessage(SUBMIT_SCORE, mScore, 0));
		// onPostExecute reads this flag to choose between opening the leaderboards and showing a
		// success toast.
		handler.bShowLeaderboardsAfterSubmit = false;
		score = mScore;
	}
	
	public static void submitScoreAndOpenLeaderBoards(int mScore){
		handler.sendMessage(handler.obtainMessage(SUBMIT_SCORE, mScore, 0));
		handler.bShowLeaderboardsAfterSubmit = true;
		score = mScore;
	}
	

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what){
		case OPEN_LEADER_BOARDS:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, GameCenterActivity.class);
					// The first open goes to the profile screen and later opens go to the
					// leaderboard; request codes 100001 and 100002 let the activity's result
					// handling tell the two apart.
					if (GameCenterPrefences.getIsFirstOpen()) {
						intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
						activity.startActivityForResult(intent, 100001);
					} else {
						intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
						activity.startActivityForResult(intent, 100002);
					}
					
				}
			});
			break;
		case SHOW_FEATURE_GAMES:
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Log.i ("message", "showfeatureGame");
					featureGames.setVisibility(View.VISIBLE);
				}
			});
			break;
		case HIDE_FEATURE_GAMES:
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					featureGames.setVisibility(View.GONE);
				}
			});
			break;
		case SUBMIT_SCORE:
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					_submitScore();
				}
			});
			break;
		case SHOW_FEATURE_ICON:
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					featureIcon.setVisibility(View.VISIBLE);
				}
			});
			break;
		case HIDE_FEATURE_ICON:
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					featureIcon.setVisibility(View.GONE);
				}
			});
			break;
		case CHECK_POP_DIALOG:
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Date now = new Date();
					// The time is stored before the dialog is shown, so the next check measures
					// its interval from this pop.
					if (GameCenterPrefences.shouldPopPromoteDialog(now.getTime(), false)){
						GameCenterPrefences.setLastPromoteDialog(now.getTime());
						activity.showDialog(DIALOG_PROMOTE_DIALOG);
					}
				}
			});
			break;
		case CHECK_POP_DIALOG_OR_FEATURE_GAMES:
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Date now = new Date();
					if (GameCenterPrefences.shouldPopPromoteDialog(now.getTime(), false)){
						GameCenterPrefences.setLastPromoteDialog(now.getTime());
						activity.showDialog(DIALOG_PROMOTE_DIALOG);
					} else {
						// When the dialog is not due, the feature games view is shown instead, so
						// exactly one of the two appears.
						featureGames.setVisibility(View.VISIBLE);
					}
				}
			});
			break; 
		case SHOW_FEATURE_PROMOTE_DIALOG:
			// Unlike the other cases, this one builds and shows the dialog directly on the thread
			// that owns the handler, without runOnUiThread.
			PromoteDialog dialog=new PromoteDialog(activity,R.style.NobackDialog);
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	private boolean isSubmitScore = false;
	private ProgressDialog mInitDialog = null;
	private SubmitScoreTask mSubmitScoreTask = null;
	public void _submitScore() {
		// Guards against overlapping submissions: a call made while a task is still running is
		// dropped, and onPostExecute clears the flag.
		if (isSubmitScore == true)
			return;
		isSubmitScore = true;
		// The progress dialog is created once per helper and reused for later submissions.
		if (mInitDialog == null) {
			mInitDialog = new ProgressDialog(activity);
			mInitDialog.setMessage(activity.getText(R.string.submitting));
		}
		mInitDialog.show();
		mSubmitScoreTask = new SubmitScoreTask();
		mSubmitScoreTask.execute();
	}
	
	private class SubmitScoreTask extends AsyncTask<Integer, String, Integer> {
		@Override
		public void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return submitScoreInternal();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Integer result) {
			// A success with the leaderboard flag set goes back through the handler as
			// OPEN_LEADER_BOARDS. Each other outcome gets its own toast.
			if (result == APICode.SUCCESS){
				if (bShowLeaderboardsAfterSubmit){
					DoodleHelper.openLeaderBoards();
				} else {
					Toast.makeText(activity.getBaseContext(), "Submit Score Success.", Toast.LENGTH_SHORT).show();
				}
			} else if (result == APICode.NETWORK_UNREACHABLE){
				Toast.makeText(activity.getBaseContext(),
						"Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getBaseContext(),
						"Submit Score Failed.", Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed and the guard is cleared on every outcome, so another
			// submission can start.
			if (mInitDialog != null && mInitDialog.isShowing()) {
				mInitDialog.dismiss();
			}
			isSubmitScore = false;
		}
	}

	/**
	 * Runs on the AsyncTask background thread. Every failure other than NETWORK_UNREACHABLE
	 * becomes ERROR, so onPostExecute only has to handle three codes.
	 */
	public int submitScoreInternal() {
		SubmitScore submitScoreAPI = new SubmitScore(
				activity.getBaseContext(), DoodleHelper.score);
		int res = Client.connect(activity.getBaseContext(),
				submitScoreAPI);
		if (res != APICode.SUCCESS){
			if (APICode.NETWORK_UNREACHABLE == res){
				return APICode.NETWORK_UNREACHABLE;
			} else {
				return APICode.ERROR;
			}
		}

		return APICode.SUCCESS;
	}
}
