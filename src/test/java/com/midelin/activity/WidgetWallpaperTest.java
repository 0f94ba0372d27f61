/*
 * Checks the home-screen widget and the live wallpaper. The widget test sends one update broadcast
 * per widget id through the registered receiver and expects each widget's button to start
 * ViewsMgrActivity with ACTION_MAIN. The wallpaper test drives CubeWallpaper's engine through its
 * lifecycle by hand. With nothing drawn, it watches the engine's private tileDest rectangle and
 * its random source to see that a frame comes once a second, only while the wallpaper is visible
 * and its surface exists.
 */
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
import java.util.Random;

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
		// Two widget ids using R.layout.widget, bound to LuncherWidget.
		int[] ids = widgets.createWidgets(LuncherWidget.class, R.layout.widget, 2);
		// the update as Android sends it, through the receiver that the manifest registers, for
		// one id at a time as when a widget is added: the earlier widget keeps a working button
		for (int id : ids) {
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
			idle();
		}
		for (int id : ids) {
			// performClick fires the button's click intent, and idling delivers it before the
			// started activity is read.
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
		// A 480x800 surface; the background bitmap is expected once the size is known.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		assertNotNull(field(engine, "bmpBg"));
		engine.onVisibilityChanged(true);
		Rect first = new Rect((Rect) field(engine, "tileDest"));
		assertTrue(new Rect(0, 0, 480, 800).contains(first));
		// The 80-pixel tile must lie inside the surface.
		assertEquals(80, first.width());
		assertTrue(movesWithin(engine, 3));

		engine.onVisibilityChanged(false);
		assertFalse(movesWithin(engine, 3));
		engine.onVisibilityChanged(true);
		assertTrue(movesWithin(engine, 3));
		// hidden and shown again within a second: still one frame a second
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		int[] frames = {0};
		// Calls to nextInt with bound 400 (480 - 80, the x range for an 80-pixel tile) count
		// frames. Three seconds must give exactly three, so hiding and showing again must not
		// leave a second chain running.
		setField(engine, "random", new Random() {
			@Override
			public int nextInt(int bound) {
				if (bound == 480 - 80)
					frames[0]++;
				return super.nextInt(bound);
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3, frames[0]);
		// Once the surface is gone the tile must stop moving.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertFalse(movesWithin(engine, 3));
	}

	private static boolean movesWithin(WallpaperService.Engine engine, int seconds) {
		// Copied so that an in-place change to the engine's rectangle still shows up as a
		// difference.
		Rect before = new Rect((Rect) field(engine, "tileDest"));
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Returns true at the first second in which the tile has moved, and false if it stays
			// put for the whole span.
			if (!before.equals(field(engine, "tileDest")))
				return true;
		}
		return false;
	}
}
