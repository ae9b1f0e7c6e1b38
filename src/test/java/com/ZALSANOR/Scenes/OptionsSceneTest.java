/*
 * Opens the options screen and checks that the effect and sound bars follow a tap and a drag, and
 * that only one control button is lit at a time. The dragged sound level is not in G before back
 * is tapped. Back saves all three values: the later start() reloads them over values set by hand.
 * A second test, on a window 1.5 times larger, checks that a bar's touch area grows with its
 * drawing.
 */
package com.ZALSANOR.Scenes;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.ZALSANOR.GameTest;
import com.ZALSANOR.InfectAllThem.G;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OptionsSceneTest extends GameTest {
	@Test
	public void barsAndControlButtonsAreSavedByBack() {
		start();
		tap(381, 85);
		OptionsScene scene = layer(OptionsScene.class);
		assertEquals(Arrays.asList("image/OptionsJoypadDown.png"), showing(scene.m_btnJoyPad));

		tap(300, 205);
		assertEquals(0.25f, scene.m_barEffect.getVolume(), 1e-6);
		touch(MotionEvent.ACTION_DOWN, 260, 160);
		touch(MotionEvent.ACTION_MOVE, 400, 160);
		touch(MotionEvent.ACTION_UP, 400, 160);
		assertEquals(0.75f, scene.m_barSound.getVolume(), 1e-6);
		// The drag set the bar to 0.75, but G still holds 0.5 because nothing is applied before
		// back.
		assertEquals(0.5f, G.getSoundVolume(), 1e-6);

		tap(215, 110);
		assertEquals(G.FixedTilt, G.g_ControlMethod);
		tap(300, 110);
		assertEquals(Arrays.asList("image/OptionsFixedNormal.png"), showing(scene.m_btnFixedTilt));
		assertEquals(Arrays.asList("image/OptionsTiltDown.png"), showing(scene.m_btnAutoTilt));
		assertEquals(Arrays.asList("image/OptionsJoypadNormal.png"), showing(scene.m_btnJoyPad));

		tap(240, 40);
		layer(MainMenuScene.class);
		G.setSoundVolume(1);
		G.setEffectVolume(1);
		G.g_ControlMethod = G.JoyPad;
		start();
		assertEquals(0.75f, G.getSoundVolume(), 1e-6);
		assertEquals(0.25f, G.getEffectVolume(), 1e-6);
		assertEquals(G.AutoTilt, G.g_ControlMethod);
	}

	@Test
	@Config(qualifiers = "w720dp-h480dp-land-mdpi")
	public void aBarOnALargerScreenTakesTouchesAcrossItsWholeDrawnWidth() {
		start();
		tap(381 * 1.5f, 85 * 1.5f);
		OptionsScene scene = layer(OptionsScene.class);
		// 600 / 1.5 = 400 and 300 / 1.5 = 200. On the smaller screen that spot gives 0.75, so 0.75
		// here means the bar's hit area scaled with it.
		tap(600, 300);
		assertEquals(0.75f, scene.m_barEffect.getVolume(), 1e-6);
	}
}
