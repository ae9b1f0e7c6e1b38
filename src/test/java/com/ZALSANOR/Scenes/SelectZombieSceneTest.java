/*
 * Checks the zombie choice screen. Its arrows step through six zombie images and wrap both ways.
 * OK starts a stage and stores the choice: in the profile when the screen is reached from a
 * campaign slot, or in G when it is reached from the Blitz button.
 */
package com.ZALSANOR.Scenes;

import static org.junit.Assert.assertEquals;

import com.ZALSANOR.GameTest;
import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectZombieSceneTest extends GameTest {
	@Test
	public void arrowsCycleTheZombiesBothWays() {
		start();
		tap(381, 235);
		SelectZombieScene scene = layer(SelectZombieScene.class);
		assertEquals("image/SelectZombie00.png", image(scene.m_spZombieCharacter));
		// Back from zombie 00 wraps to 05. The two forward taps then go 05, 00, 01.
		tap(30, 180);
		assertEquals("image/SelectZombie05.png", image(scene.m_spZombieCharacter));
		tap(450, 180);
		tap(450, 180);
		assertEquals("image/SelectZombie01.png", image(scene.m_spZombieCharacter));
		assertEquals(1, showing(scene).stream().filter(s -> s.startsWith("image/SelectZombie0")).count());
	}

	@Test
	public void okInTheCampaignSavesTheChoiceIntoTheProfile() {
		start();
		tap(381, 285);
		tap(240, 100);
		tap(400, 40);
		layer(SelectZombieScene.class);
		// From 00, one tap back gives zombie 5, which OK stores in slot 2's profile along with
		// stage 0.
		tap(30, 180);
		tap(320, 40);
		GameStageScene stage = layer(GameStageScene.class);
		ProfileManager profile = new ProfileManager(2);
		assertEquals(5, profile.m_nZombieIndex);
		assertEquals(0, profile.m_nCurrentStage);
		assertEquals(0, stage.m_nStageIndex);
		assertEquals(2, G.g_SharedProfile);
	}

	@Test
	public void okInSurvivalAndBlitzSetsTheSharedZombie() {
		start();
		tap(381, 185);
		// The Blitz button and two forward taps go 00, 01, 02, so the shared zombie is 2.
		tap(450, 180);
		tap(450, 180);
		tap(320, 40);
		GameStageScene stage = layer(GameStageScene.class);
		assertEquals(2, G.g_SharedZombie);
		// Blitz starts at stage index 51 and saves no profile, so loading slot 0 still fails.
		assertEquals(51, stage.m_nStageIndex);
		assertEquals(false, new ProfileManager(0).loadInfo());
	}
}
