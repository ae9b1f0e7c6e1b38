/*
 * Opens the congratulation scene directly and checks that the button at (240, 40) goes back to the
 * main menu.
 */
package com.ZALSANOR.Scenes;

import com.ZALSANOR.GameTest;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CongratulationSceneTest extends GameTest {
	@Test
	public void backReturnsToTheMainMenu() {
		start();
		CCDirector.sharedDirector().replaceScene(CongratulationScene.scene());
		idle(0.1f);
		layer(CongratulationScene.class);
		tap(240, 40);
		layer(MainMenuScene.class);
	}
}
