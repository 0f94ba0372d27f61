package com.midelin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetWallpaperTest extends AppTestBase {
	@Test
	public void widgetUpdateGivesEachIdTheButtonThatStartsTheMenu() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int[] ids = widgets.createWidgets(LuncherWidget.class, R.layout.widget, 2);
		// the update as Android sends it, through the receiver that the manifest registers
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		idle();
		for (int id : ids) {
			widgets.getViewFor(id).findViewById(R.id.btn).performClick();
			idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(ViewsMgrActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(Intent.ACTION_MAIN, started.getAction());
		}
	}

	/** Robolectric's wallpaper surface gives no canvas, so the engine's tile and its chain are read. */
	@Test
	public void wallpaperMovesItsTileEachSecondWhileVisibleOnly() {
		WallpaperService.Engine engine = Robolectric.setupService(CubeWallpaper.class).onCreateEngine();
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		assertNotNull(field(engine, "bmpBg"));
		engine.onVisibilityChanged(true);
		Rect first = new Rect((Rect) field(engine, "tileDest"));
		assertTrue(new Rect(0, 0, 480, 800).contains(first));
		assertEquals(80, first.width());
		assertTrue(movesWithin(engine, 3));

		engine.onVisibilityChanged(false);
		assertFalse(movesWithin(engine, 3));
		engine.onVisibilityChanged(true);
		assertTrue(movesWithin(engine, 3));
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertFalse(movesWithin(engine, 3));
	}

	private static boolean movesWithin(WallpaperService.Engine engine, int seconds) {
		Rect before = new Rect((Rect) field(engine, "tileDest"));
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (!before.equals(field(engine, "tileDest")))
				return true;
		}
		return false;
	}
}
