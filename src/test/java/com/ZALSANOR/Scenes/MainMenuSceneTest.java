/*
 * Checks what the main menu shows after start(): its images, its music, and the control and sound
 * settings read from the shared preferences. It then checks that each of its five buttons opens
 * its own screen, going back to the menu between taps.
 */
package com.ZALSANOR.Scenes;

import static org.junit.Assert.assertEquals;

import com.ZALSANOR.GameTest;
import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.InfectAllThem.R;

import java.util.Arrays;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuSceneTest extends GameTest {
	@Test
	public void startShowsTheMainMenuWithItsMusicAndTheSavedSettings() {
		// The preferences are written before start(), so the values checked below can only come
		// from loading them. No effect volume is saved, and with none saved it comes out as 0.5.
		RuntimeEnvironment.getApplication().getSharedPreferences(G.APP_NAME, 0).edit()
				.putInt("ControlMethod", G.FixedTilt).putFloat("Sound", 0.3f).commit();
		start();

		MainMenuScene menu = layer(MainMenuScene.class);
		assertEquals(Arrays.asList("image/MainMenuBkgnd.png", "image/MainMenuCampaignBtnNormal.png",
				"image/MainMenuSurvivalBtnNormal.png", "image/MainMenuBlitzBtnNormal.png",
				"image/MainMenuHowToPlayBtnNormal.png", "image/MainMenuOptionsBtnNormal.png"), showing(menu));
		assertEquals(R.raw.mainmenu_bgm, SoundEngine.sharedEngine().playingSound());
		assertEquals(G.FixedTilt, G.g_ControlMethod);
		assertEquals(0.3f, G.getSoundVolume(), 1e-6);
		assertEquals(0.5f, G.getEffectVolume(), 1e-6);
	}

	@Test
	public void eachButtonOpensItsScreen() {
		start();
		tap(381, 285);
		layer(SelectProfileScene.class);
		tap(240, 40);
		layer(MainMenuScene.class);

		tap(381, 235);
		layer(SelectZombieScene.class);
		assertEquals(G.SurvivalCampaign, G.g_SharedGameType);
		// There is no layer check after leaving the zombie choice. The Blitz assertion below only
		// holds if this tap led back to the main menu.
		tap(160, 40);
		tap(381, 185);
		layer(SelectZombieScene.class);
		assertEquals(G.BlitzCampaign, G.g_SharedGameType);
		tap(160, 40);

		tap(381, 135);
		layer(HowToPlayScene.class);
		tap(240, 40);
		tap(381, 85);
		layer(OptionsScene.class);
	}
}
