/*
 * Saves slot 1 in the shared preferences, opens the profile screen and checks its three slots. It
 * checks their labels, that a tapped slot lights alone, and what OK and delete do. OK with no slot
 * chosen stays put; on a saved slot it fades into that slot's stage, and on an empty slot it opens
 * the zombie choice. Delete asks only for a saved slot, and only the yes answer clears the slot's
 * saved keys.
 */
package com.ZALSANOR.Scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ZALSANOR.GameTest;
import com.ZALSANOR.InfectAllThem.G;

import java.util.Arrays;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.transitions.CCFadeTransition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectProfileSceneTest extends GameTest {
	static final String LIT = "image/ProfileSlotSelected.png", UNLIT = "image/ProfileSlotNormal.png";

	static SharedPreferences saves() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(G.APP_NAME, 0);
	}

	/** Starts the game with slot 1 saved at stage index 4 and opens the profile screen. */
	SelectProfileScene openWithSavedSlot() {
		saves().edit().putBoolean("Installed1", true).putInt("StageIndex1", 4).putInt("TotalScore1", 70).commit();
		start();
		tap(381, 285);
		return layer(SelectProfileScene.class);
	}

	@Test
	public void slotsShowTheSavesAndOkOpensTheChosenOne() {
		SelectProfileScene scene = openWithSavedSlot();
		assertEquals(" New Game", scene.m_lblProfileInfo[0].getString());
		// StageIndex1 is 4 but the label reads 5, so stages are shown counted from 1.
		assertEquals(" Stage : 5", scene.m_lblProfileInfo[1].getString());
		assertEquals(" New Game", scene.m_lblProfileInfo[2].getString());

		// No slot is chosen yet, so OK keeps the same layer running.
		tap(400, 40);
		assertSame(scene, layer());

		// Slot rows, as the OK results in these tests show: y 260 is slot 0, 180 is slot 1 and 100
		// is slot 2. After tapping slot 2 and then slot 1, only slot 1 stays lit.
		tap(240, 100);
		tap(240, 180);
		assertEquals(Arrays.asList(UNLIT), showing(scene.m_btnProfileFirst));
		assertEquals(Arrays.asList(LIT), showing(scene.m_btnProfileSecond));
		assertEquals(Arrays.asList(UNLIT), showing(scene.m_btnProfileThird));

		tap(400, 40);
		assertTrue(CCDirector.sharedDirector().getRunningScene() instanceof CCFadeTransition);
		GameStageScene stage = layer(GameStageScene.class);
		assertEquals(1, G.g_SharedProfile);
		assertEquals(4, stage.m_nStageIndex);
	}

	@Test
	public void okOnAnEmptySlotOpensTheZombieChoiceAndBackReturns() {
		openWithSavedSlot();
		tap(240, 260);
		tap(400, 40);
		layer(SelectZombieScene.class);
		assertEquals(0, G.g_SharedProfile);

		tap(160, 40);
		layer(SelectProfileScene.class);
		tap(240, 40);
		layer(MainMenuScene.class);
	}

	@Test
	public void deleteAsksFirstAndYesClearsTheSlot() {
		SelectProfileScene scene = openWithSavedSlot();
		tap(240, 260);
		// Slot 0 is empty, so delete does not bring up the confirm layer.
		tap(80, 40);
		assertFalse(scene.m_layerConfirm.getVisible());

		tap(240, 180);
		tap(80, 40);
		assertTrue(scene.m_layerConfirm.getVisible());
		// While the confirm layer is up, taps at the back position and at slot 0 change nothing:
		// the same layer runs and slot 1 stays lit.
		tap(240, 40);
		tap(240, 260);
		assertSame(scene, layer());
		assertEquals(Arrays.asList(LIT), showing(scene.m_btnProfileSecond));

		// (310, 110) is the no answer: the slot stays saved. (150, 110) below is the yes answer.
		tap(310, 110);
		assertFalse(scene.m_layerConfirm.getVisible());
		assertTrue(saves().getBoolean("Installed1", false));
		assertEquals(" Stage : 5", scene.m_lblProfileInfo[1].getString());

		tap(80, 40);
		tap(150, 110);
		assertFalse(scene.m_layerConfirm.getVisible());
		assertEquals(" New Game", scene.m_lblProfileInfo[1].getString());
		assertFalse(saves().getBoolean("Installed1", true));
		// Yes writes 0 rather than removing the keys, so reading with a default of -1 still gives
		// 0.
		assertEquals(0, saves().getInt("StageIndex1", -1));
		assertEquals(0, saves().getInt("TotalScore1", -1));
	}
}
