/*
 * Tests the ability upgrade screen by writing slot 0 straight into the shared preferences,
 * starting the activity and replacing the scene. Taps at the screen's button points select
 * abilities, buy levels, step through the stages and start one. Each test then checks the labels,
 * the slot images and the saved profile.
 */
package com.ZALSANOR.Scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ZALSANOR.GameTest;
import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.BsToggleButton;
import com.ZALSANOR.Others.ProfileManager;

import java.util.Arrays;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AblityUpgradeSceneTest extends GameTest {
	/** Opens the upgrade screen of slot 0, saved at stage index 3 with the given score and levels. */
	AblityUpgradeScene open(int score, int level) {
		// The keys end in the slot index, and they are written before start() so the screen reads
		// them when it opens. Stage index 3 caps the stage choice at Stage 4.
		RuntimeEnvironment.getApplication().getSharedPreferences(G.APP_NAME, 0).edit().putBoolean("Installed0", true)
				.putInt("StageIndex0", 3).putInt("TotalScore0", score).putInt("LevelSpeed0", level)
				.putInt("LevelArmor0", level).putInt("LevelHealth0", level).commit();
		start();
		CCDirector.sharedDirector().replaceScene(AblityUpgradeScene.scene());
		idle(0.1f);
		return layer(AblityUpgradeScene.class);
	}

	/** The slots that show the selected slot image. */
	static long lit(AblityUpgradeScene scene) {
		List<BsToggleButton> slots = Arrays.asList(scene.m_btnHealth, scene.m_btnSpeed, scene.m_btnDamage,
				scene.m_btnArmor, scene.m_btnEating, scene.m_btnRecovery, scene.m_btnEndurance);
		// Counts the slots whose only image is the selected one, so exactly one lit slot means a
		// single selection.
		return slots.stream().filter(b -> showing(b).equals(Arrays.asList("image/UpgradeSlotSelected.png"))).count();
	}

	@Test
	public void upgradesAreBoughtWithTheScoreAndTheChosenStageStarts() {
		AblityUpgradeScene scene = open(100, 0);
		assertEquals(1, lit(scene));
		assertEquals(Arrays.asList("image/UpgradeSlotSelected.png"), showing(scene.m_btnHealth));
		String health = scene.m_lblComment.getString();
		// The slot grid sits at x 104 and 242, and y 270 and 222: 104,270 is health, 242,270 is
		// speed and 104,222 is armor.
		tap(242, 270);
		assertEquals(1, lit(scene));
		assertEquals(Arrays.asList("image/UpgradeSlotSelected.png"), showing(scene.m_btnSpeed));
		assertEquals("Speed Cost : 30\nIncrease Movement Speed.", scene.m_lblComment.getString());
		tap(104, 270);
		assertEquals(1, lit(scene));
		assertEquals(Arrays.asList("image/UpgradeSlotSelected.png"), showing(scene.m_btnHealth));
		assertEquals(health, scene.m_lblComment.getString());
		tap(242, 270);

		// With 100 to spend, the buy button at (240, 25) pays 30 and then 50, which leaves 20 and
		// level 2. The label shows the next price of 90, so a third tap buys nothing.
		tap(240, 25);
		tap(240, 25);
		assertEquals(" $ 20", scene.m_lblMoney.getString());
		assertEquals(" Lv.02", scene.m_lblSpeedLevel.getString());
		assertEquals("Speed\n$90", scene.m_lblSpeed.getString());
		tap(240, 25);
		ProfileManager saved = new ProfileManager(0);
		assertEquals(2, saved.m_nLvlSpeed);
		assertEquals(20, saved.m_nTotalScore);
		assertEquals(" Lv.02", scene.m_lblSpeedLevel.getString());

		assertFalse(scene.m_btnNext.getVisible());
		// (120, 80) steps back and (360, 80) forward. Forward hides at the saved Stage 4, and four
		// taps back from 4 stop at Stage 1, where back hides.
		tap(120, 80);
		assertEquals(" Stage 3", scene.m_lblStage.getString());
		assertTrue(scene.m_btnNext.getVisible());
		tap(360, 80);
		assertEquals(" Stage 4", scene.m_lblStage.getString());
		assertFalse(scene.m_btnNext.getVisible());
		for (int i = 0; i < 4; i++) {
			tap(120, 80);
		}
		assertEquals(" Stage 1", scene.m_lblStage.getString());
		assertFalse(scene.m_btnPrev.getVisible());

		// Starting from Stage 1 opens stage index 0 and also saves 0 as the slot's current stage,
		// replacing 3.
		tap(400, 25);
		assertEquals(0, layer(GameStageScene.class).m_nStageIndex);
		assertEquals(0, new ProfileManager(0).m_nCurrentStage);
	}

	@Test
	public void mainMenuReturns() {
		open(0, 0);
		tap(80, 25);
		layer(MainMenuScene.class);
	}

	@Test
	public void pricesGrowWithTheLevelAndEveryAbilityStopsAtNineteen() {
		AblityUpgradeScene scene = open(100000, 18);
		// Prices run 30, 50, 90 and up to 3830 at level 19, and a negative level costs the same as
		// level 0.
		assertEquals(30, scene.neededMoney(0));
		assertEquals(50, scene.neededMoney(1));
		assertEquals(90, scene.neededMoney(2));
		assertEquals(3830, scene.neededMoney(19));
		assertEquals(30, scene.neededMoney(-1));

		// Each of the two abilities starts at level 18 and gets two buy taps: the first reaches
		// 19, and the second is refused, so the score drops by two level 18 prices.
		for (int[] slot : new int[][] { { 104, 270 }, { 104, 222 } }) {
			tap(slot[0], slot[1]);
			tap(240, 25);
			tap(240, 25);
		}
		ProfileManager saved = new ProfileManager(0);
		assertEquals(19, saved.m_nLvlHealth);
		assertEquals(19, saved.m_nLvlArmor);
		assertEquals(100000 - 2 * scene.neededMoney(18), saved.m_nTotalScore);
	}
}
