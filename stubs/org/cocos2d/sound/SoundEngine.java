// Stand-in for the cocos2d-android engine's sound engine (not served by any registry), in place of
// the audio device: it opens each raw resource it is asked to play (a missing one throws) and
// records what plays, at what volume. No audio is played.
package org.cocos2d.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SoundEngine {
	private static final SoundEngine sharedEngine = new SoundEngine();
	private int sound;
	private boolean soundPaused;
	private final List<Integer> effects = new ArrayList<Integer>();
	private float soundsVolume = 1, effectsVolume = 1;

	public static SoundEngine sharedEngine() {
		return sharedEngine;
	}

	private static void open(Context context, int resId) {
		try (InputStream in = context.getResources().openRawResource(resId)) {
			in.read();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void playSound(Context context, int resId, boolean loop) {
		open(context, resId);
		sound = resId;
		soundPaused = false;
	}

	public void playEffect(Context context, int resId) {
		open(context, resId);
		effects.add(resId);
	}

	public void pauseSound() {
		soundPaused = true;
	}

	public void resumeSound() {
		soundPaused = false;
	}

	public void realesAllSounds() {
		sound = 0;
	}

	public void realesAllEffects() {
		effects.clear();
	}

	/** The background sound playing now (not paused), or 0. */
	public int playingSound() {
		return soundPaused ? 0 : sound;
	}

	/** Every effect played since the effects were last released. */
	public List<Integer> playedEffects() {
		return new ArrayList<Integer>(effects);
	}

	public void setSoundVolume(float volume) {
		soundsVolume = volume;
	}

	public float getSoundsVolume() {
		return soundsVolume;
	}

	public void setEffectsVolume(float volume) {
		effectsVolume = volume;
	}

	public float getEffectsVolume() {
		return effectsVolume;
	}
}
