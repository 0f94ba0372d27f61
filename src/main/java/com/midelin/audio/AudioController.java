package com.midelin.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.IOException;

/**
 * Sound effects from a SoundPool and one background track from a MediaPlayer, both read from the
 * assets. The activities call the static methods after ViewsMgrActivity has created an instance
 * and loaded the sounds.
 */
public class AudioController {
	private static final String TAG = "AudioController";

	private static Context context;
	private static SoundPool soundPool;
	// 音效编号 -> SoundPool中的声音
	private static final SparseIntArray sounds = new SparseIntArray();
	static MediaPlayer music;

	public AudioController(Context context) {
		AudioController.context = context.getApplicationContext();
		if (soundPool == null)
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Loads each assets file sound/files[i] into the SoundPool under ids[i].
	 */
	public void loadSounds(int[] ids, String[] files) {
		for (int i = 0; i < ids.length; i++) {
			try (AssetFileDescriptor afd = context.getAssets().openFd("sound/" + files[i])) {
				sounds.put(ids[i], soundPool.load(afd, 1));
			} catch (IOException e) {
				Log.w(TAG, "cannot load sound/" + files[i], e);
			}
		}
	}

	public static void playSound(int id, boolean loop) {
		soundPool.play(sounds.get(id), 1, 1, 1, loop ? -1 : 0, 1);
	}

	/**
	 * Plays the assets file in place of the track that was playing.
	 */
	public static void playMusic(String assetPath, boolean loop) {
		if (music != null)
			music.release();
		music = new MediaPlayer();
		try (AssetFileDescriptor afd = context.getAssets().openFd(assetPath)) {
			music.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			music.setLooping(loop);
			music.prepare();
			music.start();
		} catch (IOException e) {
			Log.w(TAG, "cannot play " + assetPath, e);
		}
	}

	public static void pauseMusic() {
		if (music != null && music.isPlaying())
			music.pause();
	}

	/**
	 * Goes on with the track that playMusic began; returns false when none was begun.
	 */
	public static boolean resumeMusic() {
		if (music == null)
			return false;
		if (!music.isPlaying())
			music.start();
		return true;
	}
}
