/*
 * Holds the game's shared constants, mutable global state and static helpers used across scenes
 * and objects. The scale factors _scaleX and _scaleY convert design coordinates and node sizes:
 * _getX/_getY scale single values and the setScale overloads apply them to nodes. loadSetting and
 * saveSetting persist the sound volume, effect volume and control method in a SharedPreferences
 * file named by APP_NAME. The volumes themselves live in SoundEngine, not in this class. These
 * helpers, like the playback wrappers, use the CCDirector's activity, so that activity must be set
 * before they run.
 */
package com.ZALSANOR.InfectAllThem;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;

public class G {
	public static final String APP_NAME							= "Hungry Zombies";
	public static final int ACTION_PER_SECOND					= 30;
	/**
	 * One action tick lasts 1/30 s, about 0.0333 s.
	 */
	public static final float ACTION_TIMER_INTERVAL				= 1.0f / ACTION_PER_SECOND;
	public static final int VICTIM_COUNT						= 15;
	public static final int ZOMBIE_COUNT						= 6;
	public static final int STAGE_COUNT							= 50;
	public static final int PROFILE_COUNT						= 3;
	public static final int DirectionCount						= 4;
	/**
	 * Character draws its starting direction with MathLib.random(LeftDown, RightUp), so these four
	 * codes must stay the contiguous range 0..3.
	 */
	public static final int LeftDown							= 0;
	public static final int LeftUp								= 1;
	public static final int RightDown							= 2;
	public static final int RightUp								= 3;
	/**
	 * Raw resource ids, meant to be passed to playSound or playEffect.
	 */
	public static final int ZombieDamage						= R.raw.zombie_damage;
	public static final int zombie_eat							= R.raw.zombie_eat;
	public static final int zombie_voice0						= R.raw.zombie_voice0;
	public static final int zombie_voice1						= R.raw.zombie_voice1;
	public static final int zombie_voice2						= R.raw.zombie_voice2;
	public static final int MainMenuBgm                         = R.raw.mainmenu_bgm;
	public static final int GameBgm                             = R.raw.game_bgm;
	public static final int SurvivalCampaign					= 1;
	public static final int BlitzCampaign						= 2;
	public static final int NormalCampaign						= 0;	
	/**
	 * Control method codes, persisted under the "ControlMethod" key.
	 */
	public static final int FixedTilt							= 0;
	public static final int AutoTilt							= 1;
	public static final int JoyPad								= 2;
	public static final int PAUSEMESSAGE_MESSAGECONTENT_LEFT	= 75;
	public static final int PAUSEMESSAGE_MESSAGECONTENT_TOP		= 235;
	public static final int PAUSEMESSAGE_MESSAGECONTENT_WIDTH	= 360;
	public static final int PAUSEMESSAGE_MESSAGECONTENT_HEIGHT	= 160;
	public static final int PAUSEMESSAGE_RESUME_BTN_LEFT		= 170;
	public static final int PAUSEMESSAGE_RESUME_BTN_TOP			= 110;
	public static final int PAUSEMESSAGE_QUIT_BTN_LEFT			= 290;
	public static final int PAUSEMESSAGE_QUIT_BTN_TOP			= 110;
	public static final int PAUSEMESSAGE_CONFIRMMESSAGE_TOP		= 220;
	public static final int PAUSEMESSAGE_CONFIRMMESSAGE_LEFT	= 75;
	/**
	 * Set by loadSetting, which falls back to JoyPad when no value is stored.
	 */
	public static int g_ControlMethod;
	public static int g_SharedGameType							= NormalCampaign;
	public static int g_SharedZombie							= 0;
	public static int g_SharedProfile							= 0;

	public static final float DEFAULT_W = 480.0f;
	public static final float DEFAULT_H = 320.0f;

	public static float WIN_W, WIN_H;
	/**
	 * Both factors start at 1.0, so every scaling helper returns its input unchanged until they
	 * are assigned.
	 */
	public static float _scaleX=1.0f, _scaleY=1.0f;

	/**
	 * Multiplies by the horizontal factor: with _scaleX 2.0, an x of 10 becomes 20. Ball passes
	 * its per-tick speed through this.
	 */
	public static float _getX(float x) {
		return x * _scaleX;
	}
	public static float _getY(float y) {
		return y * _scaleY;
	}

	private static final String _imgDirPath = "image/";
	private static final String _fntDirPath = "font/";

	/**
	 * For example, "Ball00" becomes "image/Ball00.png".
	 */
	public static String _getImg(String imgName) {
		return String.format("%s%s%s", _imgDirPath, imgName, ".png");
	}
	public static String _getFont(String fntName) {
		return String.format("%s%s%s", _fntDirPath, fntName, ".ttf");
	}
	public static void setScale(CCNode node) {
		node.setScaleX(_scaleX);
		node.setScaleY(_scaleY);
	}
	/**
	 * Scales each axis by its own factor times scaleFactor: with factors 1.5 and 1.25 and a
	 * scaleFactor of 2, the node gets 3.0 and 2.5.
	 */
	public static void setScale(CCNode node, float scaleFactor) {
		node.setScaleX(_scaleX * scaleFactor);
		node.setScaleY(_scaleY * scaleFactor);
	}
	/**
	 * Reads the values with defaults of 0.5 for both volumes and JoyPad for control, then pushes
	 * the volumes straight into SoundEngine.
	 */
	public static void loadSetting () {
		// The file is named after APP_NAME.
		SharedPreferences perf = CCDirector.sharedDirector().getActivity().getSharedPreferences(G.APP_NAME, Context.MODE_PRIVATE);

		G.setSoundVolume(perf.getFloat("Sound", 0.5f));
		G.setEffectVolume(perf.getFloat("Effect", 0.5f));

		G.g_ControlMethod = perf.getInt("ControlMethod", G.JoyPad);
	}
	/**
	 * Reads the volumes back from SoundEngine, so it saves whatever the engine holds at that
	 * moment. The keys must match those in loadSetting, and commit writes synchronously.
	 */
	public static void saveSetting () {
		SharedPreferences.Editor perf = CCDirector.sharedDirector().getActivity().getSharedPreferences(G.APP_NAME, Context.MODE_PRIVATE).edit();

		perf.putFloat("Sound", G.getSoundVolume());
		perf.putFloat("Effect", G.getEffectVolume());

		perf.putInt("ControlMethod", G.g_ControlMethod);
		perf.commit();
	}
	/**
	 * Applies one uniform scale so the aspect ratio is kept. With factors 1.5 and 1.25, bSmall
	 * picks 1.25 and otherwise 1.5.
	 */
	public static void setScale(CCNode node, boolean bSmall) {
		node.setScale(bSmall ? (G._scaleX < G._scaleY ? G._scaleX : G._scaleY) : (G._scaleX > G._scaleY ? G._scaleX : G._scaleY));
	}
	/**
	 * Releases all current sounds before starting the new one, so only one background track plays,
	 * and passes true as the loop flag.
	 */
	public static void playSound(int sndId) {
		stopSound();
		SoundEngine.sharedEngine().playSound(CCDirector.sharedDirector().getActivity(), sndId, true);
	}
	/**
	 * Effects are not stopped first, so several can overlap.
	 */
	public static void playEffect(int effID) {
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity(), effID);
	}
	public static float getEffectVolume() {
		return SoundEngine.sharedEngine().getEffectsVolume();
	}
	public static void setEffectVolume(float volume) {
		SoundEngine.sharedEngine().setEffectsVolume(volume);
	}
	public static void setSoundVolume(float volume) {
		SoundEngine.sharedEngine().setSoundVolume(volume);
	}
	public static float getSoundVolume() {
		return SoundEngine.sharedEngine().getSoundsVolume();
	}
	/**
	 * Releases the sounds rather than pausing them. Use pauseSound and resumeSound to keep the
	 * track.
	 */
	public static void stopSound() {
		SoundEngine.sharedEngine().realesAllSounds();
	}
	public static void stopEffect() {
		SoundEngine.sharedEngine().realesAllEffects();
	}
	public static void pauseSound() {
		SoundEngine.sharedEngine().pauseSound();
	}
	public static void resumeSound() {
		SoundEngine.sharedEngine().resumeSound();
	}
}
