package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the game center's promotion dialog: a plain dialog with a line of text.
 */
public class PromoteDialog extends Dialog {
	public PromoteDialog(Context context, int theme) {
		super(context, theme);
		TextView text = new TextView(context);
		text.setText("More games");
		setContentView(text);
	}
}
