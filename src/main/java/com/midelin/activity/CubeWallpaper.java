/*
 * Live wallpaper whose engine repaints a 480x800 background stretched over the whole surface, then
 * an 80x80 tile and a randomly chosen digit image at a random spot, once per second.
 * onSurfaceChanged computes the scale factors and decodes the bitmaps, and drawDynamicPic needs
 * both, because it reads width, height, tileEdge and the bitmaps. After each frame the engine
 * reschedules itself by posting the drawCube runnable to the handler. Visibility loss, surface
 * loss and engine destruction each remove the pending runnable.
 */
package com.midelin.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Random;

public class CubeWallpaper extends WallpaperService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	class CubeEngine extends Engine {
		/**
		 * Design size of the background in pixels; initScreen divides the real surface size by
		 * these to get scalex and scaley.
		 */
		private static final int BACKGROUND_WIDTH=480;
		private static final int BACKGROUND_HEIGHT=800;
		/**
		 * Tile side on the 480x800 design; initScreen scales it by the smaller of the two factors,
		 * so the drawn tile stays square.
		 */
		private static final int TILE_EDGE=80;
		
		/**
		 * Each message draws one frame, and drawDynamicPic posts the next message, so this handler
		 * drives the one-second redraw chain.
		 */
		private final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.v("zz_8_16", "will draw");
				drawDynamicPic();
			}
		};
		
		private final Runnable drawCube = new Runnable() {
			public void run() { 
				drawDynamicPic();
			}
		};
		private boolean isVisible = true;
		private Random random = new Random(System.currentTimeMillis());

		private Bitmap bmpBg;
		/**
		 * Source rectangles are in raw bitmap pixels, and destination rectangles are in surface
		 * pixels that initScreen and drawDynamicPic fill in.
		 */
		private Rect BGSrc = new Rect(0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
		private Rect BGDest = new Rect();

		private Bitmap bmpTile;
		private Rect tileSrc = new Rect(0, 0, TILE_EDGE, TILE_EDGE);
		private Rect tileDest = new Rect();
		private Bitmap[] bmpNumbers;
		private float scalex, scaley;
		private int width, height, tileEdge;

		CubeEngine() {
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawCube);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			isVisible = visible;
			if (visible) {
				// Draws a frame at once, and that call also schedules the following frame while
				// isVisible is true.
				drawDynamicPic();
			} else {
				handler.removeCallbacks(drawCube);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			initScreen(width, height);
			Log.v("zz_8_16", "init screen");
			initBitmap();
			Log.v("zz_8_16", "init bmp");
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			isVisible = false;
			handler.removeCallbacks(drawCube);
		}

		private void initScreen(int width, int height) {
			this.width=width;
			this.height=height;
			// Example: a 720x1280 surface gives scalex 1.5 and scaley 1.6, so tileEdge becomes
			// min(120, 128) = 120.
			scalex = width / (float) BACKGROUND_WIDTH;
			scaley = height / (float) BACKGROUND_HEIGHT;
			tileEdge = Math.min(stretchWidth(TILE_EDGE), stretchHeight(TILE_EDGE));
			BGDest.left=0;
			BGDest.top=0;
			BGDest.right=width;
			BGDest.bottom=height;
		}

		public int stretchWidth(int width) {
			return (int) (width * scalex);
		}

		public int stretchHeight(int height) {
			return (int) (height * scaley);
		}

		private void initBitmap() {
			Resources res = getResources();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decoding without density scaling keeps each bitmap at its own pixel size, which is
			// the size BGSrc and tileSrc are measured in.
			opts.inScaled = false;
			int resID = CubeWallpaper.this.getResources()
					.getIdentifier("background", "drawable", "com.midelin.activity");
			bmpBg = BitmapFactory.decodeResource(res, resID, opts);
			resID = CubeWallpaper.this.getResources()
					.getIdentifier("num_bg", "drawable", "com.midelin.activity");
			bmpTile = BitmapFactory.decodeResource(res, resID, opts);
			// Ten slots let digit d sit at index d; the loop fills 1 to 9 and leaves slot 0 null.
			bmpNumbers = new Bitmap[10];
			for (int i = 1; i <= 9; i++) {
				String name = "num" + i;
				resID = CubeWallpaper.this.getResources()
						.getIdentifier(name, "drawable", "com.midelin.activity");
				bmpNumbers[i] = BitmapFactory.decodeResource(res, resID, opts);
			}
		}

		private void drawDynamicPic() {
			// nextInt needs width and height larger than tileEdge. The left edge falls in
			// 0..width-tileEdge-1, so the tile always lies fully on the surface, for example
			// 0..599 for width 720 and tileEdge 120.
			tileDest.left = random.nextInt(width - tileEdge);
			tileDest.top = random.nextInt(height - tileEdge);
			tileDest.right = tileDest.left+tileEdge;
			tileDest.bottom = tileDest.top+tileEdge;
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas may return null when the surface is not ready; the frame is then
				// skipped, but the next one is still scheduled below.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					// The background is drawn first and covers the whole surface, which wipes the
					// previous frame. The tile and then the digit are drawn into the same
					// rectangle on top of it.
					canvas.drawBitmap(bmpBg, BGSrc, BGDest, null);
					canvas.drawBitmap(bmpTile, tileSrc, tileDest, null);
					// The index runs from 1 to 9, so the null slot 0 is never drawn.
					canvas.drawBitmap(bmpNumbers[random.nextInt(9)+1], tileSrc, tileDest, null);
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Hiding the wallpaper or losing the surface clears isVisible and removes the pending
			// drawCube, which ends the chain.
			if (isVisible) {
				handler.postDelayed(drawCube, 1000);
			}
		}
	}

}
