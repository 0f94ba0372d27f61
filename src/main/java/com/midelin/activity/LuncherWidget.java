package com.midelin.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class LuncherWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		// One RemoteViews is built and applied to every widget id, because the button does the
		// same thing for all of them.
		RemoteViews views = buildUpdate(context, -1);
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	static RemoteViews buildUpdate(Context context, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		views.setOnClickPendingIntent(R.id.btn,
				getLaunchPendingIntent(context, appWidgetId));
		return views;
	}

	private static PendingIntent getLaunchPendingIntent(Context context,
			int appWidgetId) {
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setClass(context, ViewsMgrActivity.class);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Every widget uses request code 0 and the same intent, so all of them share one
		// PendingIntent. FLAG_UPDATE_CURRENT keeps it valid for the widgets that already hold it.
		return PendingIntent.getActivity(context, 0 /* no requestCode */,
				launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
